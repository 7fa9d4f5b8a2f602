/*
 * Shows one model element as a scrollable drawing canvas whose size is kept in whole pages. The
 * constructor stores the GUI, model and element, then builds the layered model pane. That pane
 * creates the component panel, which makes a peer component for every model element, and the
 * page-ruler and background layers. The pane is placed inside viewPane, which becomes the
 * viewport's view. Both reshaper methods round modelwidth and modelheight up to page multiples and
 * size their parts to match; only the outer one writes the size back to the element and sets
 * scroll increments. The component panel draws skins, diamonds and link lines under its children
 * and handles rubber-band selection and click placement from the selected ontology.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JLayeredPane;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 Scrollable CAD view of a model element.
 Holds the model pane with its component, page ruler and background layers
 and keeps the model size in whole pages.
 */
public class VModelCAD extends JScrollPane implements VModelConstants,ComponentListener {

    /**
     *	Back pointer to the GUI
     */
    protected VModelGUI gui=null;
    public VModelGUI gui(){
        return(gui);
    }
    public VModelGUI gui(VModelGUI g){
        gui=g;
        return(gui);
    }
    /**
     *	The model being displayed in this CAD
     */
    protected VModelModel model=null;		// The model in this CAD
    public VModelModel model(){
        return(model);
    }
    public VModelModel model(VModelModel x){
        model=x;
        return(model);
    }
    /**
     *	The frame containing this CAD
     */
    protected VModelFrame frame=null;	// a back pointer to our window
    public VModelFrame frame(){
        return(frame);
    }
    public VModelFrame frame(VModelFrame x){
        frame=x;
        return(frame);
    }
    /**
     *	The model element displayed in this CAD
     */
    protected VModelElement peer=null;
    public VModelElement peer(){
        return(peer);
    }
    public VModelElement peer(VModelElement x){
        peer=x;
        return(peer);
    }
    /**
     *	The horizontal or vertical scroll bars 
     */
    protected JScrollBar hbar=null;
    public JScrollBar hbar(){
        return(hbar);
    }
    public JScrollBar hbar(JScrollBar hbar_w){
        hbar=hbar_w;
        return(hbar);
    }
    protected JScrollBar vbar=null;
    public JScrollBar vbar(){
        return(vbar);
    }
    public JScrollBar vbar(JScrollBar vbar_w){
        vbar=vbar_w;
        return(vbar);
    }
    /**
     *	the view port represents the window within which
     *	all drawing/image production takes place
     */
    protected JViewport view=null;		// the currently visible stuff
    /**
     * Lazily creates a plain viewport on first use; the constructor installs it with setViewport.
     */
    public JViewport view(){
        if(view==null)view(new JViewport());
        return(view);
    }
    public JViewport view(JViewport x){
        view=x;
        return(view);
    }
    /*	The viewpane is the viewport's view and holds the model pane
    	*/
    protected VModelPanel viewPane=null; 
    /**
     * Lazily creates the panel that the viewport scrolls; the model pane is added to it at
     * "Center".
     */
    public VModelPanel viewPane()
    {
        if(viewPane==null)viewPane(new VModelPanel(gui()));
        return viewPane;
    }
    public VModelPanel viewPane(VModelPanel panel){
        viewPane=panel;
        return(viewPane);
    }
    /**
     *	The layered pane holding components, page rulers and background
     */
    protected VModelCADpane modelPane=null; 
    /**
     * Lazily builds the layered pane. Its constructor calls componentpane(), which walks model()
     * and reads peer(), so gui, model and peer must be set before the first call.
     */
    public VModelCADpane modelPane(){
        if(modelPane==null)modelPane(new VModelCADpane(this,gui()));
        return(modelPane);
    }
    public VModelCADpane modelPane(VModelCADpane x){
        modelPane=x;
        return(modelPane);
    }
    /**
     *	incremental dimensions of the total model space as presently defined
     *	also defined by reshaper method below
     */
    protected int modelheight=0;		// the size of the model as currently defined
    /**
     * The model height and width only grow: reshaper takes the larger of the stored value and the
     * current size, then rounds up to whole pages.
     */
    public int modelheight(){
        return(modelheight);
    }
    public int modelheight(int x){
        modelheight=x;
        return(modelheight);
    }
    /**
     * Public field that is also read directly by the page-ruler panel; the same-named methods
     * below get and set it.
     */
    public int modelwidth=0;		// the size of the model as currently defined
    public int modelwidth(){
        return(modelwidth);
    }
    public int modelwidth(int x){
        modelwidth=x;
        return(modelwidth);
    }
    /**
     *	componentpane
     */
    protected ComponentPanel componentpane=null; 
    /**
     * Lazily builds the component panel. Its constructor makes peers for every element of model(),
     * so the model must be set first.
     */
    public ComponentPanel componentpane()
    {
        if(componentpane==null)componentpane(new ComponentPanel(this,gui()));
        return componentpane;
    }
    public ComponentPanel componentpane(ComponentPanel x){
        componentpane=x;
        return(componentpane);
    }
    /**
     *	Add a model to the zero view
     */
    public void addVModelElement(VModelElement m)
    {		
        // An added element tagged MODEL is retagged GROUP, so makePeer gives it a group peer and
        // it sits in this view as a nested group.
        if(m.tag().equalsIgnoreCase("MODEL")){
            m.tag("GROUP");
        }
        // The element joins the model before its peer is made. makePeer returns an already
        // existing peer in preference to making a new one.
        model().add(m);
        VModelPeerElement component=makePeer(m);
        if(component!=null){
            // The component panel uses a null layout, so a peer without an explicit size would
            // have zero width and height and would not appear.
            component.setSize(component.getPreferredSize().width,component.getPreferredSize().height);
            componentpane().add(component);
            // A relationship gets input and output markers for any end with no element attached;
            // expandAll then runs for every kind of peer.
            if(component instanceof VModelPeerRelationship) markerize((VModelPeerRelationship)component);
            component.expandAll(m);
        }
    }
    /**
      *	Insertion of markers for relationships that have no input or output element
      */
    public void markerize(VModelPeerRelationship relationship)
    {
        // Marker positions come from the element's stored offsets, not from the peer's current
        // location.
        VModelElement element=relationship.peer();
        int xofs=element.getInt("XOFFSET");
        int yofs=element.getInt("YOFFSET");
        int xpof=0,ypof=0;
        // An input marker is placed 42 px left of the relationship's XOFFSET and 3 px below its
        // YOFFSET, clamped at zero. With XOFFSET 30 and YOFFSET 50 that gives x -12, clamped to 0,
        // and y 53.
        if(element.input()==null)
        {
            if(relationship.inputMarker()==null)
            {
                xpof=xofs-42;
                if(xpof<0)xpof=0;
                ypof=yofs+3;
                if(ypof<0)ypof=0;
                relationship.inputMarker(new VModelPeerMarker(gui(),model(),element,relationship,xpof,ypof));
                componentpane().add(relationship.inputMarker());
            } 
            else
            {
                // An existing marker is only made visible again; its position is left as it was.
                relationship.inputMarker().setVisible(true);
            }
        }
        if(element.output()==null)
        {
            if(relationship.outputMarker()==null)
            {
                // An output marker is placed 10 px past the relationship's right edge. With
                // XOFFSET 100 and a width of 60 it lands at x 170.
                xpof=xofs+relationship.getSize().width+10;
                if(xpof<0)xpof=0;
                ypof=yofs+3;
                if(ypof<0)ypof=0;
                relationship.outputMarker(new VModelPeerMarker(gui(),model(),element,relationship,xpof,ypof));
                componentpane().add(relationship.outputMarker());
            } 
            else
            {
                relationship.outputMarker().setVisible(true);
            }
        }
    }
    /**
     *	Set the back ground color of ourselves and the CADpane
     */
    public void setBackground(Color c)
    {
        // Reads the field rather than calling modelPane(), so changing the colour never creates
        // the pane before model and peer exist.
        super.setBackground(c);
        if(modelPane!=null)modelPane().setBackground(c);
    }
    /**
     *	Resize the CAD and recompute the model dimensions
     */
    public void reshape(int x,int y,int w,int h) 
    {
        // Component bounds changes pass through reshape, so every move or resize recomputes the
        // page-rounded model size.
        super.reshape(x,y,w,h);
        reshaper();
        invalidate();
    }
    /**
     *	Round the model size up to whole pages, store it in the peer
     *	and resize the model pane and scroll increments to match
     */
    public void reshaper() 
    {
        // Takes the larger of the stored model size and this scroll pane's size, so the canvas
        // always at least fills the visible area.
        Dimension mySize=getSize();
        int w=mySize.width,h=mySize.height;
        modelwidth(Math.max(modelwidth,w));
        modelheight(Math.max(modelheight,h));            
        // A size that is not an exact page multiple is rounded up to the next one. With a page
        // height of 1000, a height of 1500 has floor 1, which differs from 1.5, so it becomes
        // (1+1)*1000 = 2000. A height of 2000 stays as it is.
        if(Math.floor(modelheight()*1.0/PAGE_HEIGHT)!=modelheight()*1.0/PAGE_HEIGHT)
            modelheight((int)(Math.floor(modelheight()*1.0/PAGE_HEIGHT)+1)*PAGE_HEIGHT);
        if(Math.floor(modelwidth()*1.0/PAGE_WIDTH)!=modelwidth()*1.0/PAGE_WIDTH)
            modelwidth((int)(Math.floor(modelwidth()*1.0/PAGE_WIDTH)+1)*PAGE_WIDTH);
        // Writing the rounded size back into the element lets the constructor of a later view of
        // the same element start from it.
        peer().set("MODELWIDTH",modelwidth);    
        peer().set("MODELHEIGHT",modelheight);
        // Increments scale with the page count, which is exact after rounding. Two pages wide
        // gives a unit step of 10 and a block step of 100.
        hbar().setUnitIncrement(modelwidth()/PAGE_WIDTH*5);
        hbar().setBlockIncrement(modelwidth/PAGE_WIDTH*50);
        vbar().setUnitIncrement(modelheight/PAGE_HEIGHT*5);
        vbar().setBlockIncrement(modelheight/PAGE_HEIGHT*50);
        // Preferred size must match the real size because the scroll pane reads the view's
        // preferred size to set the scroll range.
        modelPane().setSize(modelwidth(),modelheight());
        modelPane().setPreferredSize(modelPane().getSize());
        modelPane().revalidate();
        invalidate();
        validate();
    }
    /**
     *	Return the element's existing peer or make a view of the matching type
     */
    public VModelPeerElement makePeer(VModelElement e)
    {
        // Checks run in order: an existing peer wins, then the RELATIONSHIP type, then the
        // ATTRIBUTE or DESCRIBER types, then tags. HISTORY, SESSION and ACTION elements
        // deliberately get no peer, and unknown tags are logged and also return null, so every
        // caller must handle null.
        VModelPeerElement ve=null;
        if(e.peer()!=null)	
            ve=(VModelPeerElement)e.peer();
        else if(e.typep("RELATIONSHIP"))		
            ve=new VModelPeerRelationship(gui(),model(),e);
        else if(e.typep("ATTRIBUTE")||e.typep("DESCRIBER"))		
            ve=new VModelPeerDescriber(gui(),model(),e);
        else if(e.tag().equalsIgnoreCase("OBJECT"))	
            ve=new VModelPeerObject(gui(),model(),e);
        else if(e.tag().equalsIgnoreCase("GROUP"))	
            ve=new VModelPeerGroup(gui(),model(),e);
        else if(e.tag().equalsIgnoreCase("MODEL"))	
            ve=new VModelPeerGroup(gui(),model(),e);
        else if(e.tag().equalsIgnoreCase("HISTORY"))	
            ve=null;
        else if(e.tag().equalsIgnoreCase("SESSION"))	
            ve=null;
        else if(e.tag().equalsIgnoreCase("ACTION"))	
            ve=null;
        else
        {
            QRGutils.debug("VModelCAD","makePeer element="+e.tag());
        }
        return ve;
    }
    
    
    
    	/**
    *	componenthidden event
    **/
   public void componentHidden(ComponentEvent e){}
	/**
    *	movement event
 	**/
    public void componentMoved(ComponentEvent e) 
    {
          // Moving or resizing this component recomputes the page-rounded size in the same way as
          // reshape.
          reshaper();
    }
    /**
    *	resize event
    **/
    public void componentResized(ComponentEvent e) 
    {
         reshaper();
    }
    /**
    *	unhide event
 	**/
    public void componentShown(ComponentEvent e){}
    
    /**
     *	Build the CAD for a model element: size the model pane to at least one page
     *	and place it in the viewport
     */
    public VModelCAD(VModelGUI gui, VModelModel model, VModelElement element)
    {
        // gui, model and peer must be stored first because modelPane() and componentpane(), called
        // below, read all three.
        gui(gui);
        model(model);
        peer(element);
        // Keeps the scroll pane's own bars so reshaper and mouse dragging can set their increments
        // and values.
        hbar(getHorizontalScrollBar());
        vbar(getVerticalScrollBar());
        setOpaque(false);
        // Starts from the element's saved MODELWIDTH and MODELHEIGHT, but never smaller than one
        // page in each direction.
        modelwidth(Math.max(peer().getInt("MODELWIDTH"),PAGE_WIDTH));
        modelheight(Math.max(peer().getInt("MODELHEIGHT"),PAGE_HEIGHT));
        peer().set("MODELWIDTH",modelwidth());
        peer().set("MODELHEIGHT",modelheight());
        // The first modelPane() call here builds the layered pane, component panel, rulers and
        // background, and makes every element peer.
        modelPane().setSize(modelwidth(),modelheight());
        modelPane().setPreferredSize(modelPane().getSize());
        modelPane().setOpaque(false);
        viewPane().setOpaque(false);
        view().setOpaque(false);
        // The chain of views is viewport, then viewPane, then modelPane with its layers. The
        // viewport scrolls viewPane.
        viewPane().add(modelPane(),"Center");
        view().setView(viewPane());
        setViewport(view());
        // Peers already exist at this point, made by the component panel. Each relationship now
        // gets markers for its unconnected ends.
        for(int i=0;i<model().allElements().size();i++){
            VModelElement item=(VModelElement)model().allElements().elementAt(i);
            if(item.peer() instanceof VModelPeerRelationship)
                markerize((VModelPeerRelationship)item.peer());
        }
    }
    
    /**
     *	Layered pane holding the component panel, the page rulers and the light blue background
     */
    public static class VModelCADpane extends JLayeredPane implements VModelConstants,ComponentListener
    {
       
        /**
          *	Back pointer to the GUI
          */
         protected VModelGUI gui=null;
         public VModelGUI gui(){
             return(gui);
         }
         public VModelGUI gui(VModelGUI g){
             gui=g;
             return(gui);
         }
        	//
        	// Inner class variables
         //
         public PageRulersPanel pagerulers=null;
         public VModelPanel background=null;
        	//
        	//	Public methods
        	//
        	
         
         private final VModelCAD cad;
         
         /**
          * The pane stays transparent; the opaque background panel, created below, supplies the
          * visible colour.
          */
         public VModelCADpane(VModelCAD cad, VModelGUI gui)
             {
                 this.cad = cad;
                 
             gui(gui);
             setOpaque(false);
             
             // The component panel comes first. Each moveToBack sends the panel just added behind
             // those already in its layer.
             cad.componentpane().setOpaque(false);
            add(cad.componentpane(),20);
            cad.componentpane().show();
            moveToBack(cad.componentpane());

             // The ruler panel is transparent so that the background colour shows through between
             // its lines.
             pagerulers=new PageRulersPanel(cad, gui());
             pagerulers.setOpaque(false);
            add(pagerulers,20);
            pagerulers.show();
            moveToBack(pagerulers);
             // The background panel must exist before setBackground is called, because the
             // override below forwards the colour to it.
             background=new VModelPanel(gui);
             background.setOpaque(true);
             // Sets the light-blue canvas colour through the override, so it reaches both this
             // pane and the background panel.
             setBackground(QRGconstants.LIGHTBLUE);
            add(background,10);
            background.show();
            moveToBack(background);
             show();
             
         }
        	
         /**
          *	Set the back ground color of ourselves and the background panel
          */
         public void setBackground(Color c)
         {
             // Forwards the colour to the background panel, which is the only opaque layer; the
             // background field must already be set.
             super.setBackground(c);
             background.setBackground(c);
         }
         /**
          *	Resize the pane and its layers
          */
         public void reshape(int x,int y,int w,int h) 
         {
             // Same hook as in the scroll pane: any bounds change resizes all layers.
             super.reshape(x,y,w,h);
        	reshaper();
        	invalidate();
         }
         /**
          *	Round the model size up to whole pages and size every layer to it
          */
         public void reshaper() 
         {
             // Uses the same page rounding as the scroll pane's reshaper, but based on this pane's
             // own size. It stores the result in the scroll pane's fields without writing it to
             // the element.
             Dimension mySize=getSize();
             int w=mySize.width,h=mySize.height;
             cad.modelwidth(Math.max(cad.modelwidth(),w));
             cad.modelheight(Math.max(cad.modelheight(),h));            
             if(Math.floor(cad.modelheight()*1.0/PAGE_HEIGHT)!=cad.modelheight()*1.0/PAGE_HEIGHT)
                 cad.modelheight((int)(Math.floor(cad.modelheight()*1.0/PAGE_HEIGHT)+1)*PAGE_HEIGHT);
             if(Math.floor(cad.modelwidth()*1.0/PAGE_WIDTH)!=cad.modelwidth()*1.0/PAGE_WIDTH)
                 cad.modelwidth((int)(Math.floor(cad.modelwidth()*1.0/PAGE_WIDTH)+1)*PAGE_WIDTH);
            // All three layers are given the full model size so they overlay exactly and the
            // rulers and links line up with the peers.
            background.setSize(cad.modelwidth(),cad.modelheight());
            background.setPreferredSize(background.getSize());
            background.revalidate();
            pagerulers.setSize(cad.modelwidth(),cad.modelheight());
            pagerulers.setPreferredSize(pagerulers.getSize());
            pagerulers.revalidate();
            cad.componentpane().setSize(cad.modelwidth(),cad.modelheight());
            cad.componentpane().setPreferredSize(cad.componentpane().getSize());
            cad.componentpane().revalidate();
        	invalidate();
        }
        
        /**
         *	componenthidden event
         */
        public void componentHidden(ComponentEvent e){}
        /**
         *	movement event
         */
        public void componentMoved(ComponentEvent e) 
        {
             // Moving or resizing this pane resizes its layers through reshaper.
             reshaper();
        }
        /**
         *	resize event
         */
        public void componentResized(ComponentEvent e) 
        {
             reshaper();
        }
        /**
         *	unhide event
         */
        public void componentShown(ComponentEvent e){}        


     }
    
    
    /**
     * Transparent top layer that holds the peer components. It draws the figures behind them and
     * turns mouse input into selection, auto-scrolling and element placement.
     */
    public static class ComponentPanel extends VModelPanel implements VModelConstants,MouseListener,MouseMotionListener
    {
        /**
         * The drag anchor is the press point in panel coordinates; dragx and dragy are the latest
         * drag point. Together they span the selection box.
         */
        public int clickx;
        public int clicky;
        public int dragx;
        public int dragy;
        public boolean dragging; // Are we dragging the selector box around?
        
        private final VModelCAD cad;
        
        public ComponentPanel(VModelCAD cad, VModelGUI gui)
        {
           // The null layout means each peer keeps the location it sets for itself, and each must
           // be sized explicitly.
           super(gui);
           
           this.cad = cad;
           
           clickx=clicky=dragx=dragy=0;
           dragging=false;
           setOpaque(false);
           setLayout(null); 
           addMouseListener(this);
           addMouseMotionListener(this);
           
           VModelPeerElement component=null;
           VModelElement element=null;
           
           // Makes a peer for every model element except the model's own top element. makePeer
           // returns an existing peer when there is one.
           for(int i=0;i<cad.model().allElements().size();i++){
               element=(VModelElement)cad.model().allElements().elementAt(i);
               if(element!=cad.model().modelElement()){
                   component=cad.makePeer(element);
                   if(component!=null){
                       component.setSize(component.getPreferredSize().width,component.getPreferredSize().height);
                       this.add(component);
                       component.validate();
                       // hide peers that are not direct children of this view unless extended
                       if(element.parent()!=cad.peer()&&!element.getBoolean("EXTENDED"))
                           component.setVisible(false);
                   }
               }
           }
        }
        
        /**
         * Returning true keeps keyboard focus traversal cycling among this panel's peers.
         */
        public boolean isFocusCycleRoot(){
            return true;
        }
        /**
         *	Set group color based on parent group or self
         */
        public Color getGroupColor(VModelElement y){
            // Walks up the parent chain. The model element gives GREEN, and the first ancestor, or
            // the element itself, with a visible peer and SKINNED set gives its GROUPCOLOR. With
            // no parent left the result is null. For a plain element inside a visible skinned
            // group, the group's colour is returned.
            Color a=null;
            if(y==cad.model().modelElement()){
                a=QRGconstants.GREEN;
            }    
            else if(y.peer()!=null&&((VModelPeerElement)y.peer()).isVisible()&&y.getBoolean("SKINNED"))    
                a=(y.getColor("GROUPCOLOR"));    //   if element group substitute group color
            else if(y.parent()!=null)
                a=getGroupColor(y.parent());

                
            return a;        
        }
        /**
         *	Determine if this element is in a group area
         */
        public boolean isSkinned(VModelElement y){
            // Uses the same upward walk as getGroupColor. The result is true when the element or
            // an ancestor has a visible skinned peer; the walk stops with false at the model
            // element or at the top of the chain.
            boolean b=false;
            if(y==cad.model().modelElement())
                b=false;   
            else if(y.peer()!=null&&((VModelPeerElement)y.peer()).isVisible()&&y.getBoolean("SKINNED"))    
                b=true;
            else if(y.parent()!=null)
                b=isSkinned(y.parent());
            return b;        
        }

        /*
        Draws the group skins, the variable/bound diamonds with their binding lines
        and the relationship links behind the components
        */

        public void print(Graphics g){
            // Two passes over all elements. The first draws skins and diamonds with their binding
            // lines; the second draws relationship links, so links lie over skins. paint calls
            // this before drawing the children, so every figure sits beneath the peer components.
            Color selectedcolor=null;
            Container c1=null;
            VModelPeerElement x1=null;
            VModelPeerElement x4=null;
            VModelPeerElement x5=null;
            int centroidx1=0;
            int centroidy1=0;
            int centroidx2=0;
            int centroidy2=0;
            int bx=0;
            int by=0;
            int bw=0;
            int bh=0;
            int bxr=0;
            int byb=0;
            Color GROUPCOLOR=QRGconstants.GREEN;
            Color skinnedcolor=QRGconstants.GOLD;
            Color unskinnedcolor=QRGconstants.SLATEGREY;    //this is for the outline circles when text is no longer visible
            if(GROUPCOLOR==QRGconstants.BLACK)
                GROUPCOLOR=QRGconstants.GREEN;
                // The model's own element never has a drawn figure, so x1 stays null for it.
                VModelElement k=null;
                for(int i=0;i<cad.model().allElements().size();i++){
                k=(VModelElement)cad.model().allElements().elementAt(i);
                x1=null;
                if(k!=cad.model().modelElement()){
                    x1=(VModelPeerElement)(k.peer());
                }

                if(x1!=null){
                    // A missing or black group colour falls back to GREEN.
                    selectedcolor=getGroupColor(k);
                    if((selectedcolor==null)||(selectedcolor==QRGconstants.BLACK))
                        selectedcolor=GROUPCOLOR;
                     bx=x1.getLocation().x;
                     by=x1.getLocation().y;
                     bw=x1.getSize().width;
                     bh=x1.getSize().height;
                     // The skin fills a rectangle 3 px larger than the peer on every side.
                     // Describers get rounded corners (50 px arcs); other peers get a plain
                     // rectangle.
                     if(isSkinned(k)&&(x1.isVisible())){
                            // 3 pixel border around the element
                            int sx=bx-3;
                            int sy=by-3;
                            int sw=bw+6;
                            int sh=bh+6;
                            g.setColor(selectedcolor);
                            if(x1 instanceof VModelPeerDescriber)
                                g.fillRoundRect(sx,sy,sw,sh,50,50);
                            else
                                g.fillRect(sx,sy,sw,sh);
                    }
                    // VARIABLE draws a gold diamond with a slate outline and BOUND the reverse;
                    // with both set, the VARIABLE colours win. Only BOUND elements also draw lines
                    // to their bindings.
                    boolean jvar=k.getBoolean("VARIABLE");
                    boolean jbou=k.getBoolean("BOUND");
                    if(jvar||jbou){
                        // 5 pixel border around the element for the diamond
                        int dx=bx-5;
                        int dy=by-5;
                        int dw=bw+10;
                        int dh=bh+10;
                        // The diamond's four points are the midpoints of the sides of a box 5 px
                        // larger than the peer. For a peer at (100,100) sized 40x20, the box is
                        // (95,95) 50x30, giving the points (120,95), (95,110), (120,125) and
                        // (145,110).
                        if(x1.isVisible()){//so certain diamonds are not drawn when a ancestor is collapsed
                            Polygon m=new Polygon();
                            m.addPoint(dx+(dw/2),dy);
                            m.addPoint(dx,dy+(dh/2));
                            m.addPoint(dx+(dw/2),dy+dh);
                            m.addPoint(dx+(dw),dy+(dh/2));
                            if(jvar)
                                g.setColor(skinnedcolor);
                            else
                                g.setColor(unskinnedcolor);
                            g.fillPolygon(m);
                            if(jvar)
                                g.setColor(unskinnedcolor);
                            else
                                g.setColor(skinnedcolor);
                            g.drawPolygon(m);
                            if(jbou){
                                try {
                                for(int iii=0;iii<k.bindings().size();iii++)//do record bindings
                                {
                                    VModelElement j=(VModelElement)k.bindings().elementAt(iii);
                                    if(j!=null){
                                        centroidx1=bx+bw/2;
                                        centroidy1=by+bh/2;
                                        // climb to the nearest visible peer of the binding
                                        VModelPeerElement l=(VModelPeerElement)j.peer();
                                        // The climb stops when it reaches a null parent or the
                                        // viewed element; the last peer found is used even if it
                                        // is hidden.
                                        while(l==null||!l.isVisible()){
                                            j=j.parent();
                                            if(j==null||j==cad.peer())
                                                break;
                                            l=(VModelPeerElement)j.peer();
                                        }
                                        if(l!=null){
                                             int lx=l.getLocation().x+l.getSize().width/2;
                                             int ly=l.getLocation().y+l.getSize().height/2;
                                        
                                             // Each binding line is drawn as a wide slate band
                                             // (offsets of 2 and 3 px) with a five-stroke gold
                                             // core on top. Any exception ends this element's
                                             // remaining bindings without drawing them.
                                             g.setColor(unskinnedcolor);
                                             g.drawLine(lx-2,ly,centroidx1-2,centroidy1);
                                             g.drawLine(lx+2,ly,centroidx1+2,centroidy1);
                                             g.drawLine(lx,ly-2,centroidx1,centroidy1-2);
                                             g.drawLine(lx,ly+2,centroidx1,centroidy1+2);
                                             g.drawLine(lx-3,ly,centroidx1-3,centroidy1);
                                             g.drawLine(lx+3,ly,centroidx1+3,centroidy1);
                                             g.drawLine(lx,ly-3,centroidx1,centroidy1-3);
                                             g.drawLine(lx,ly+3,centroidx1,centroidy1+3);
                                        
                                            g.setColor(skinnedcolor);
                                            g.drawLine(lx,ly,centroidx1,centroidy1);
                                            g.drawLine(lx-1,ly,centroidx1-1,centroidy1);
                                            g.drawLine(lx+1,ly,centroidx1+1,centroidy1);
                                            g.drawLine(lx,ly-1,centroidx1,centroidy1-1);
                                            g.drawLine(lx,ly+1,centroidx1,centroidy1+1);

                                        }
                                    }
                                }}catch(Exception up){
                                }
                            }
                        }

                    }
                }
            }
            // Second pass: draws the links of relationship peers only.
            for(int i=0;i<cad.model().allElements().size();i++){
                k=(VModelElement)cad.model().allElements().elementAt(i);
                x1=null;
                if(k!=cad.model().modelElement())
                    x1=(VModelPeerElement)(k.peer());
                if(x1!=null&&x1 instanceof VModelPeerRelationship){
                     // climb to the nearest visible peer of the relationship
                     VModelElement f=k;
                     // A relationship hidden inside a collapsed group is drawn from its nearest
                     // visible ancestor peer instead. The climb stops at the viewed element.
                     c1=x1;
                     while(c1==null||!c1.isVisible()){
                         f=f.parent();
                         if(f==null||f==cad.peer())
                             break;
                         c1=(VModelPeerElement)f.peer();
                     }
                    if(c1!=null){
                        selectedcolor=getGroupColor(k);
                        if((selectedcolor==null)||(selectedcolor==QRGconstants.BLACK))
                            selectedcolor=GROUPCOLOR;
                        bx=c1.getLocation().x;
                        by=c1.getLocation().y;
                        bw=c1.getSize().width;
                        bh=c1.getSize().height;
                        bxr=bx+bw;
                        byb=by+bh;

                        // The halo colour is used only when the relationship is EXTENDED and lies
                        // in a skinned group.
                        boolean inside=isSkinned(k);
                        // Sets the relationship's COLOR for the through-line. drawConnectingLine
                        // also ends by setting this colour, so the line between the two ends stays
                        // in it.
                        g.setColor((k).getColor("COLOR"));
                            try {
                                
                                VModelElement r=k.input();
                                VModelElement t=k.output();
                                x4=((VModelPeerRelationship)x1).inputMarker();
                                x5=((VModelPeerRelationship)x1).outputMarker();
                                // The input end depends on ORIENTATION: NORTH uses the bottom
                                // centre, SOUTH the top centre, EAST the left middle and WEST the
                                // right middle. A hidden relationship uses the centre of its
                                // visible ancestor for both ends.
                                if(!x1.isVisible()){
                                    centroidx1=bx+bw/2;
                                    centroidy1=by+bh/2;
                                    
                                }
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("NORTH")){
                                     centroidx1=bx+bw/2;
                                     centroidy1=byb;
                                }
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("SOUTH")){
                                     centroidx1=bx+bw/2;
                                     centroidy1=by;
                                }
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("EAST")){
                                     centroidy1=by+bh/2;
                                     centroidx1=bx;
                                }
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("WEST")){
                                     centroidy1=by+bh/2;
                                     centroidx1=bxr;
                                }
                                // A visible input marker is linked to the input end. The marker is
                                // itself visible, so the climb loop below does not run.
                                if(x4!=null&&x4.isVisible()){
                                
                                    VModelPeerElement l=x4;
                                    while(l==null||!l.isVisible()){
                                        r=r.parent();
                                        if(r==cad.peer())
                                            break;
                                        l=(VModelPeerElement)r.peer();
                                    }
                                    if((l!=null)&&l.peer()!=cad.peer()&&l.isVisible()){
                                        int lx=l.getLocation().x+l.getSize().width/2;
                                        int ly=l.getLocation().y+l.getSize().height/2;
                                        Color linkcolor=null;
                                        if((k).getBoolean("EXTENDED")&&inside)    
                                            linkcolor=selectedcolor;
                                        drawConnectingLine(g,lx,ly,centroidx1,centroidy1,(k).getColor("COLOR"),linkcolor);
                                    }
                                }
                                // Links the input element, or its nearest visible ancestor, to the
                                // input end. No line is drawn when the climb ends at a peer
                                // belonging to the viewed element or at a hidden one.
                                if(r!=null){
                                
                                    VModelPeerElement l=(VModelPeerElement)r.peer();
                                    while(l==null||!l.isVisible()){
                                        r=r.parent();
                                        if(r==cad.peer())
                                            break;
                                        l=(VModelPeerElement)r.peer();
                                    }
                                    if((l!=null)&&l.peer()!=cad.peer()&&l.isVisible()){
                                        int lx=l.getLocation().x+l.getSize().width/2;
                                        int ly=l.getLocation().y+l.getSize().height/2;
                                        Color linkcolor=null;
                                        if((k).getBoolean("EXTENDED")&&inside)    
                                            linkcolor=selectedcolor;
                                        drawConnectingLine(g,lx,ly,centroidx1,centroidy1,(k).getColor("COLOR"),linkcolor);
                                    }
                                }
                                
                                // The output end mirrors the input side: NORTH uses the top
                                // centre, SOUTH the bottom, EAST the right middle and WEST the
                                // left middle.
                                if(!x1.isVisible()){
                                    centroidx2=bx+bw/2;
                                    centroidy2=by+bh/2;
                                }
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("NORTH")){
                                     centroidx2=bx+bw/2;
                                     centroidy2=by;
                                } 
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("SOUTH")){
                                     centroidx2=bx+bw/2;
                                     centroidy2=byb;
                                } 
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("EAST")){
                                     centroidy2=by+bh/2;
                                     centroidx2=bxr;
                                }
                                else if(k.getString("ORIENTATION").equalsIgnoreCase("WEST")){
                                     centroidy2=by+bh/2;
                                     centroidx2=bx;
                                }
                                // A visible output marker is linked to the output end with the
                                // same colours as the element links.
                                if(x5!=null&&x5.isVisible()){
                                    VModelPeerElement l=x5;
                                    while(l==null){
                                        t=t.parent();
                                        l=(VModelPeerElement)t.peer();
                                    }
                                    if(l!=null){
                                        int lx=l.getLocation().x+l.getSize().width/2;
                                        int ly=l.getLocation().y+l.getSize().height/2;
                                        Color linkcolor=null;
                                        if((k).getBoolean("EXTENDED")&&inside)    
                                            linkcolor=selectedcolor;
                                        drawConnectingLine(g,lx,ly,centroidx2,centroidy2,(k).getColor("COLOR"),linkcolor);
                                    }
                                }
                                // Links the output element, or its nearest visible ancestor, to
                                // the output end.
                                if(t!=null){
                                    VModelPeerElement l=(VModelPeerElement)t.peer();
                                    while(l==null||!l.isVisible()){
                                        t=t.parent();
                                        if(t==cad.peer())
                                            break;
                                        l=(VModelPeerElement)t.peer();
                                    }
                                    if(l!=null&&l.isVisible()){
                                        int lx=l.getLocation().x+l.getSize().width/2;
                                        int ly=l.getLocation().y+l.getSize().height/2;
                                        Color linkcolor=null;
                                        if((k).getBoolean("EXTENDED")&&inside)    
                                            linkcolor=selectedcolor;
                                        drawConnectingLine(g,lx,ly,centroidx2,centroidy2,(k).getColor("COLOR"),linkcolor);
                                    }
                                }
                                // The five-stroke line through the relationship itself is drawn
                                // only when its own peer is visible.
                                if(x1.isVisible()){
                                    g.drawLine(centroidx1,centroidy1,centroidx2,centroidy2);
                                    g.drawLine(centroidx1-1,centroidy1,centroidx2-1,centroidy2);
                                    g.drawLine(centroidx1+1,centroidy1,centroidx2+1,centroidy2);
                                    g.drawLine(centroidx1,centroidy1-1,centroidx2,centroidy2-1);
                                    g.drawLine(centroidx1,centroidy1+1,centroidx2,centroidy2+1);
                                }
                                // red underline for relationships missing required connections
                                if(x1.isVisible() && !(cad.model().checkConnectable(k)))
                                {
                                    // Underlines the peer's bottom edge in red whenever the
                                    // model's checkConnectable rejects the relationship.
                                    g.setColor(QRGconstants.RED);
                                    bx=x1.getLocation().x;
                                    by=x1.getLocation().y;
                                    bw=x1.getSize().width;
                                    bh=x1.getSize().height;
                                    g.drawLine(bx,by+bh,bx+bw,by+bh);
                                }
                            } catch (Exception uuu) {
                            } 
                    }
                 }
            }
        }
        
        /**
         * Draws the five-stroke core (centre, plus and minus 1 px in x and y) in colour c. When k
         * is not null, a wider band at offsets of 2 and 3 px in colour k is drawn first
         * underneath. The graphics colour is left set to c.
         */
        public void drawConnectingLine(Graphics g,int centroidx1,int centroidy1,int centroidx2,int centroidy2,Color c,Color k){
            if(k!=null){
                g.setColor(k);
                g.drawLine(centroidx1-2,centroidy1,centroidx2-2,centroidy2);
                g.drawLine(centroidx1+2,centroidy1,centroidx2+2,centroidy2);
                g.drawLine(centroidx1,centroidy1-2,centroidx2,centroidy2-2);
                g.drawLine(centroidx1,centroidy1+2,centroidx2,centroidy2+2);

                g.drawLine(centroidx1-3,centroidy1,centroidx2-3,centroidy2);
                g.drawLine(centroidx1+3,centroidy1,centroidx2+3,centroidy2);
                g.drawLine(centroidx1,centroidy1-3,centroidx2,centroidy2-3);
                g.drawLine(centroidx1,centroidy1+3,centroidx2,centroidy2+3);
            }
            g.setColor(c);
            g.drawLine(centroidx1,centroidy1,centroidx2,centroidy2);
            g.drawLine(centroidx1-1,centroidy1,centroidx2-1,centroidy2);
            g.drawLine(centroidx1+1,centroidy1,centroidx2+1,centroidy2);
            g.drawLine(centroidx1,centroidy1-1,centroidx2,centroidy2-1);
            g.drawLine(centroidx1,centroidy1+1,centroidx2,centroidy2+1);
        }
        /**
         * Figures first, then the child peers over them, then the selection box on top while a
         * drag is in progress.
         */
        public void paint(Graphics g){
            print(g);
            
            super.paint(g);
            
            if(dragging){
                 stretch(g);
            }
        }
       
        public void stretch(Graphics g)// draw a rectangle from clickx,clicky to dragx,dragy
        {
            // Normalises the corners so the box can be dragged in any direction. Click (50,80) and
            // drag (20,120) give a box at (20,80) that is 30 wide and 40 high.
            int i1 = Math.min(clickx,dragx);
            int i2 = Math.max(clickx,dragx);
            int j1 = Math.min(clicky,dragy);
            int j2 = Math.max(clicky,dragy);
            g.setColor(Color.red);
            {
                // XOR mode against the background colour makes the red box visible over any
                // drawing. The opaque flag is set only while drawing and is then restored.
                boolean opaque=isOpaque();
                if(!opaque)setOpaque(true);
                g.setXORMode(getBackground());
                g.drawRect(i1,j1,(i2 - i1),(j2 - j1));
                setOpaque(opaque);
            }
        }
       
        /**
         * Same normalisation as stretch, returned as the rectangle used for hit-testing on
         * release.
         */
        public Rectangle dragRectangle(){
            int i1 = Math.min(clickx,dragx);
            int i2 = Math.max(clickx,dragx);
            int j1 = Math.min(clicky,dragy);
            int j2 = Math.max(clicky,dragy);
            return new Rectangle(i1,j1,(i2 - i1),(j2 - j1));
        }
       
        /**
          *	Deselect all children
          */
        public void deselectAll(){
            // Delegates to the first child peer's deselectAll; with no children nothing happens.
            if(getComponentCount()>0)
                ((VModelPeerElement)(getComponent(0))).deselectAll();
        }
    	//
        //	mouse listener methods
        //
       
        public void mouseEntered(MouseEvent e){ e.consume(); }
        public void mouseExited(MouseEvent e){ e.consume(); }
        public void mousePressed(MouseEvent e)
        {
            clickx=e.getX();
            clicky=e.getY();
            // A press clears the selection and records the anchor; dragging stays false until the
            // first drag event.
            deselectAll();
            repaint();
            e.consume();
        }
        // Select the components intersecting the drag rectangle
        public void mouseReleased(MouseEvent e) 
        {
            VModelPeerElement component=null;
            // A release without a prior drag selects nothing; a click is handled by mouseClicked.
            if(dragging)
            {
                Rectangle r=dragRectangle();
                Rectangle b=new Rectangle();
                // Holding Shift adds to the current selection instead of replacing it.
                if(!e.isShiftDown())		
                    deselectAll();
               
                // Every child whose bounds intersect the box is selected, even if it only partly
                // overlaps.
                for(int i=0;i<cad.componentpane().getComponentCount();i++)
                {
                    component=(VModelPeerElement)cad.componentpane().getComponent(i);
                    b=component.getBounds(b);
                    if(r.intersects(b))
                    {
                        component.selected(true);
                    }
                }
                // Clearing the flag stops paint from drawing the box on the next repaint.
                dragging=false;
                repaint();
            }
            e.consume();
        } 
       
        public void mouseClicked(MouseEvent e)
        {
            
            // With an ontology entry selected, a click places a copy of it with its offsets set to
            // the click point.
            if(VModelPeerOntology.selectedOntology()!=null)
            {
                //create a new element based on the selected ontology
                VModelElement e1=gui().cloneElement(VModelPeerOntology.selectedOntology());
                // Only a clone that has child elements is set up as a group by the model.
                if(!e1.elements().isEmpty())
                    cad.model().groupInit(e1);//initialize elements if it is a group
                e1.set("XOFFSET",e.getX());
                e1.set("YOFFSET",e.getY());
                cad.addVModelElement(e1);
                // Without Shift the ontology selection is cleared after one placement; with Shift
                // it stays selected so more copies can be placed.
                if(!e.isShiftDown())VModelPeerOntology.selectedTree(null);
                validate();
                ((Component)cad.model().peer()).repaint();
            }
            else
            {
                QRGutils.debug("ComponentPaneMouseListener","selectedontology is null");
                deselectAll();
                
            }
            e.consume();
        }
       
        public void mouseMoved(MouseEvent e){ e.consume(); }
       
        public void mouseDragged(MouseEvent e)// while dragging, show stretch box
        {
            int x=e.getX();
            int y=e.getY();
            int vx=cad.hbar().getValue();
            int vy=cad.vbar().getValue();
            // Scrolls so the drag point stays in view. With a view 400 wide, scroll value 100 and
            // x 550, the point is past 500, so dx = 100 + 550 - 500 = 150. With x below the scroll
            // value, dx becomes x.
            int dx=vx,dy=vy;
            // scroll to follow the drag, kept inside the model area
            if(x>vx+cad.view().getSize().width)
                dx=vx+x-(vx+cad.view().getSize().width);
            if(y>vy+cad.view().getSize().height)
                dy=vy+y-(vy+cad.view().getSize().height);
            if(x<vx)
                dx=x;
            if(y<vy)
                dy=y;
            // The scroll target is clamped below at zero, then above so the view does not pass the
            // model edge: at most modelwidth minus the view width.
            if(dx<0)
                dx=0;    
            if(dy<0)    
                dy=0;                        
            if(dx>cad.modelwidth()-cad.view().getSize().width){
                dx=cad.modelwidth()-cad.view().getSize().width;
            }
            if(dy>cad.modelheight()-cad.view().getSize().height){
                dy=cad.modelheight()-cad.view().getSize().height;
            }
            // Moving the scroll bars scrolls the viewport; drag coordinates stay in panel space.
            cad.hbar().setValue(dx);
            cad.vbar().setValue(dy);
                {
                // Records the current corner and turns on box drawing for paint and selection for
                // mouseReleased.
                dragx=x;
                dragy=y;
                dragging=true;
            }
            repaint();
            e.consume();
        }
     }
        	
    /**
     *	Draws a 10 pixel grid for groups, otherwise the page boundaries and page numbers
     */
    public static class PageRulersPanel extends VModelPanel implements VModelConstants
    {
        	
        	
        /**
         * The CAD is kept so that paint can read its element tag and model size.
         */
        public PageRulersPanel(VModelCAD cad, VModelGUI gui)
        {
		super(gui);

            this.cad = cad;
        }

        private final VModelCAD cad;

        /**
         * Lines span the panel's own size. Their count comes from the CAD's model size, which
         * reshaper keeps equal to the panel size.
         */
        public void paint(Graphics g)
        {
            int i,k,h;
            int pageNo=1;
            super.paint(g);
            h=getSize().height;
            int w=getSize().width;
        	
            // A group view gets a fine white grid every 10 px; any other element gets page
            // boundaries.
            if(cad.peer().tag().equalsIgnoreCase("GROUP"))
            {
                g.setColor(QRGconstants.WHITE);
                for(i=0;i<cad.modelheight;i+=10)
                {
                    g.drawLine(0,i,w,i);
                }
                for(i=0;i<cad.modelwidth;i+=10)
                {
                    g.drawLine(i,0,i,h);
                }
            }
            else
            {
                // Draws a line at every page boundary, starting at 0. A model two pages wide gets
                // lines at 0 and one page width.
                g.setColor(new Color(180,250,250));
                for(i=0;i<cad.modelheight;i+=PAGE_HEIGHT)
                {
                    g.drawLine(0,i,w,i);
                }
                for(i=0;i<cad.modelwidth;i+=PAGE_WIDTH)
                {
                    g.drawLine(i,0,i,h);
                }
                // Pages are numbered row by row from left to right, with each label 20 px in from
                // the page's top-left corner. On a 2x2 model the top row reads 1, 2 and the second
                // row 3, 4.
                g.setColor(new Color(130,250,250));
                for(i=0;i<cad.modelheight;i+=PAGE_HEIGHT)
                {
                    for(k=0;k<cad.modelwidth;k+=PAGE_WIDTH)
                    {
                        g.drawString("Page: "+pageNo++,k+20,i+20);
                    }
                }
            }
        }
        	
    }

    
    
}
