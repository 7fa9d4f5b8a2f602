import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 *  Class VModelPeerOntology maintains references to VModelElements.
 */
public class VModelPeerOntology
  implements VModelConstants,
             MouseListener,
             ActionListener {
  

  //***************************
  // PULLDOWNS
  //***************************

  /** FIELD: system is the global VModel. */
  protected VModel system = null;
  /** @see system */
  public VModel system() { return system; }
  /** @see system */
  public VModel system(VModel system) { this.system = system; return system; }
  /** FIELD: GUI of the global VModel system. */
  protected VModelGUI gui = null;
  /** @see gui */
  public VModelGUI gui() { return gui; }
  /** @see gui */
  public VModelGUI gui(VModelGUI gui) { this.gui = gui; return gui; }
  /** FIELD: peer is the corresponding element in the imported\exported ontology. */
  protected VModelElement peer = null;
  /** @see peer */
  public VModelElement peer() { return peer; }
  /** @see peer */
  public VModelElement peer(VModelElement peer) { this.peer = peer; return peer; }
  /** FIELD: ontologyRightClickMenu lists of options associated with this ontology. */
  protected JPopupMenu ontologyRightClickMenu = null;
  /** @see ontologyRightClickMenu */
  public JPopupMenu ontologyRightClickMenu() { return ontologyRightClickMenu; }
  /** @see ontologyRightClickMenu */
  public JPopupMenu ontologyRightClickMenu(JPopupMenu ontologyRightClickMenu) { this.ontologyRightClickMenu = ontologyRightClickMenu; return ontologyRightClickMenu; }


  //***************************
  // ATTRIBUTES
  //***************************

  /** FIELD: the VModel system-specific label for the Ontology Library. */
  protected String label = null;
  /** @see label */
  public String label() {
    // The label is worked out once and cached, so later changes to ALIAS, LABEL or TYPE on the
    // peer do not show. It falls back from ALIAS to LABEL to TYPE.
    if (label == null) {
      if (peer() != null) {
        label = peer().getString("ALIAS");
        if (((label == null) || label.equals("")) ) {
          label = (String)peer().get("LABEL");
          // A LABEL of "???" in any case counts as no label, so TYPE is used instead.
          if ((label != null) && label.equalsIgnoreCase("???")) {
            label = null; }
        }
        if ((label == null) || label.equals("")) { label = peer().getString("TYPE"); }}
      else { label("???"); }}
    return label; }
  /** @see label */
  public String label(String label) { this.label = label; return label; }
  /** FIELD: the VModel system-specific image for the Ontology Library. */
  protected ImageIcon image = null;
  /** @see image */
  public ImageIcon image() { return image; }
  /** @see image */
  public ImageIcon image(ImageIcon image) { this.image = image; return image; }
  /** FIELD: the button that shows up on the toolbar. */
  protected PeerButton button = null;
  /** @see button */
  public PeerButton button() { return button; }
  /** @see button */
  public PeerButton button(PeerButton button) { this.button = button; return button; }
  /** FIELD: the menuitem that shows up on the top-level menu. */
  protected JMenuItem menuitem = null;
  /** @see menuitem */
  public JMenuItem menuitem() { return menuitem; }
  /** @see menuitem */
  public JMenuItem menuitem(JMenuItem menuitem) { this.menuitem = menuitem; return menuitem; }
  /** FIELD: the treenode that shows up on the top-level tree for the ontology. */
  protected PeerTreeNode treenode = null;
  /** @see treenode */
  public PeerTreeNode treenode() { return treenode; }
  /** @see treenode */
  public PeerTreeNode treenode(PeerTreeNode treenode) { this.treenode = treenode; return treenode; }
  /** FIELD: parent parent ontology libray of this one. */
  protected VModelPeerOntology parent = null;
  /** @see parent */
  public VModelPeerOntology parent() { return parent; }
  /** @see parent */
  public VModelPeerOntology parent(VModelPeerOntology parent) { this.parent = parent; return parent; }
  /** FIELD: children child ontology libraries of this one. */
  protected Vector children = null;
  /** @see children */
  public Vector children() { if (children == null) { children(new Vector()); }return children; }
  /** @see children */
  public Vector children(Vector children) { this.children = children; return children; }
  /** FIELD: allPeerOntologies is the global list of all peer ontologies. */
  protected static Vector allPeerOntologies = null;
  /** @see allPeerOntologies */
  public static Vector allPeerOntologies() { if (allPeerOntologies == null) {
    allPeerOntologies(new Vector());} return allPeerOntologies; }
  /** @see allPeerOntologies */
  public static Vector allPeerOntologies(Vector allPeerOntologies) { VModelPeerOntology.allPeerOntologies = allPeerOntologies; return allPeerOntologies; }
  /** FIELD: tree the JTree widget representing this ontology. */
  protected JTree tree = null;
  /** @see tree */
  public JTree tree() { return tree; }
  /** @see tree */
  public JTree tree(JTree tree) { this.tree = tree; return tree; }
  /** FIELD: treemodel the tree model of the JTree component which represents this ontology. */
  protected DefaultTreeModel treemodel = null;
  /** @see treemodel */
  public DefaultTreeModel treemodel() { return treemodel; }
  /** @see treemodel */
  public DefaultTreeModel treemodel(DefaultTreeModel treemodel) { this.treemodel = treemodel; return treemodel; }
  /** FIELD: treepath the defaulttreepath of this ontology. */
  protected TreePath treepath = null;
  /** @see treepath */
  public TreePath treepath() { return treepath; }
  /** @see treepath */
  public TreePath treepath(TreePath treepath) { this.treepath = treepath; return treepath; }
  /** FIELD: treepane the scroll pane where the tree goes. */
  protected JScrollPane treepane = null;
  /** @see treepane */
  public JScrollPane treepane() { return treepane;}
  /** @see treepane */
  public JScrollPane treepane(JScrollPane treepane) { this.treepane = treepane; return treepane;}
  /** FIELD: tabindex the index of the tabbed pane in which this ontology resides. */
  protected int tabindex = -1;
  /** @see tabindex */
  public int tabindex() { return tabindex; }
  /** @see tabindex */
  public int tabindex(int tabindex) { this.tabindex = tabindex; return tabindex; }
  /** FIELD: tabpane is the tabbed pane that contains all peer ontologies (shared by all ontologies). */
  protected static JTabbedPane tabpane = null;
  /** @see tabpane */
  public static JTabbedPane tabpane() { if (tabpane == null) {
    tabpane(new JTabbedPane());} return tabpane; }
  /** @see tabpane */
  public static JTabbedPane tabpane(JTabbedPane tabpane) { VModelPeerOntology.tabpane = tabpane; return tabpane; }
  /** FIELD: selectedOntology is the ontology element that matches the selected peer. */
  protected static VModelElement selectedOntology = null;
  /** @see selectedOntology */
  public static VModelElement selectedOntology() { return selectedOntology; }
  /** @see selectedOntology */
  public static VModelElement selectedOntology(VModelElement selectedOntology) { VModelPeerOntology.selectedOntology = selectedOntology; return selectedOntology; }
  /** FIELD: selectedPeer is the currently selected peer. */
  protected static VModelPeerOntology selectedPeer = null;
  /** @see selectedPeer */
  public static VModelPeerOntology selectedPeer() { return selectedPeer; }
  /** @see selectedPeer */
  public static VModelPeerOntology selectedPeer(VModelPeerOntology selectedPeer) { 
    // This only does work when a different, non-null peer is chosen. Choosing the current peer
    // again leaves selectedOntology as it is.
    if ((selectedPeer != null) && (VModelPeerOntology.selectedPeer != selectedPeer)){
      VModelElement element = selectedPeer.peer();
      // rawElement keeps the original peer because element is overwritten by each lookup below and
      // may become null.
      VModelElement rawElement = selectedPeer.peer();
      // A FILE peer is resolved to an ontology element with the same tag and LABEL. The objects,
      // groups and models libraries are searched in that order and the first hit wins. If none
      // matches, selectedOntology becomes null.
      if (element.typep("FILE")) {
        VModelElement objectsLibrary = VModelOntology.find("OBJECTS-ONTOLOGY-LIBRARY");
        if (objectsLibrary != null) {
          element = VModelOntology.find(objectsLibrary, rawElement.tag(), rawElement.getString("LABEL")); }
        if (element == null) {
          VModelElement groupsLibrary = VModelOntology.find("GROUPS-ONTOLOGY-LIBRARY");
          if (groupsLibrary != null) {
            element = VModelOntology.find(groupsLibrary, rawElement.tag(), rawElement.getString("LABEL")); }}
        if (element == null) {
          VModelElement modelsLibrary = VModelOntology.find("MODELS-ONTOLOGY-LIBRARY");
          if (modelsLibrary != null) {
            element = VModelOntology.find(modelsLibrary, rawElement.tag(), rawElement.getString("LABEL")); }}}
      // A peer that is not a FILE is its own ontology element.
      selectedOntology(element); }
    if (selectedPeer == null) {
      selectedOntology(null); }
    VModelPeerOntology.selectedPeer = selectedPeer; return selectedPeer; }
  /** FIELD: selectedTree is the tree in the selected tab, used to find the selected component. */
  protected static JTree selectedTree = null;
  /** @see selectedTree */
  public static JTree selectedTree() { return selectedTree; }
  /** @see selectedTree */
  public static JTree selectedTree(JTree selectedTree) { 
    // Taking a tree that has a selected node also selects that node's peer. A tree with nothing
    // selected leaves selectedPeer unchanged.
    if ((selectedTree != null) && (selectedTree.getLastSelectedPathComponent() != null)){ 
      selectedPeer(((PeerTreeNode)selectedTree.getLastSelectedPathComponent()).data()); }
    if (selectedTree == null) {
      selectedPeer(null); }
    // Only one tree keeps a selection at a time. The old tree must be cleared before the field is
    // overwritten below.
    if ((VModelPeerOntology.selectedTree != null) && (VModelPeerOntology.selectedTree != selectedTree)) {
      VModelPeerOntology.selectedTree.clearSelection(); }
    VModelPeerOntology.selectedTree = selectedTree; return selectedTree; }
  /** FIELD: the JToolBar holding the buttons of the nested ontologies. */
  protected static JToolBar toolbarOntologies = null;
  /** @see toolbarOntologies */
  public static JToolBar toolbarOntologies() { if (toolbarOntologies == null) {
    toolbarOntologies(new JToolBar());} return toolbarOntologies; }
  /** @see toolbarOntologies */
  public static JToolBar toolbarOntologies(JToolBar toolbarOntologies) { VModelPeerOntology.toolbarOntologies = toolbarOntologies; return toolbarOntologies; }
  /** FIELD: the JToolBar holding the buttons of the top-level ontologies. */
  protected static JToolBar toolbarTopOntologies = null;
  /** @see toolbarTopOntologies */
  public static JToolBar toolbarTopOntologies() { if (toolbarTopOntologies == null) {
    toolbarTopOntologies(new JToolBar());} return toolbarTopOntologies; }
  /** @see toolbarTopOntologies */
  public static JToolBar toolbarTopOntologies(JToolBar toolbarTopOntologies) { VModelPeerOntology.toolbarTopOntologies = toolbarTopOntologies; return toolbarTopOntologies; }


  //***************************
  // SUBCLASSES
  //***************************

  /**
   *  Class PeerButton specializes a JButton so we can associate references to a particular node.
   */
  public static class PeerButton
    extends JButton  {

    //***************************
    // ATTRIBUTES
    //***************************

    /** FIELD: data is the peer ontology associated with this button. */
    protected VModelPeerOntology data = null;
    /** @see data */
    public VModelPeerOntology data() { return data;}
    /** @see data */
    public VModelPeerOntology data(VModelPeerOntology data) { this.data = data; return data;}


    //***************************
    // BEHAVIOR
    //***************************

    /**
     *  CONSTRUCTOR: make a PeerButton, which knows which peer ontology is associated with it.
     */
    public PeerButton(VModelPeerOntology me, VModelPeerOntology data) { super(me.label(), me.image());
      data(data);
      addKeyListener(me.system().gui()); }
  }

  /**
   *  Class PeerMenu specializes a JMenu so we can associate references to a particular node.
   */
  public static class PeerMenu
    extends JMenu {

    //***************************
    // ATTRIBUTES
    //***************************

    /** FIELD: data is the peer ontology associated with this menu. */
    protected VModelPeerOntology data = null;
    /** @see data */
    public VModelPeerOntology data() { return data;}
    /** @see data */
    public VModelPeerOntology data(VModelPeerOntology data) { this.data = data; return data;}


    //***************************
    // BEHAVIOR
    //***************************

    /**
     *  CONSTRUCTOR: make a PeerMenu, which knows which peer ontology is associated with it.
     */
    public PeerMenu(VModelPeerOntology me, VModelPeerOntology data) { super(me.label());
      data(data);
      setIcon(me.image()); }
  }

  /**
   *  Class PeerMenuItem specializes a JMenuItem so we can associate references to a particular peer ontology.
   */
  public static class PeerMenuItem
    extends JMenuItem  {

    //***************************
    // ATTRIBUTES
    //***************************

    /** FIELD: data is the peer ontology associated with this menu item. */
    protected VModelPeerOntology data = null;
    /** @see data */
    public VModelPeerOntology data() { return data;}
    /** @see data */
    public VModelPeerOntology data(VModelPeerOntology data) { this.data = data; return data;}


    //***************************
    // BEHAVIOR
    //***************************

    /**
     *  CONSTRUCTOR: make a PeerMenuItem, which knows which peer ontology is associated with it.
     */
    public PeerMenuItem(VModelPeerOntology me, VModelPeerOntology data) { super(me.label(), me.image());
      data(data); }
  }

  /**
   *  Class PeerTreeNode specializes a JTreeNode so we can associate references to a particular node.
   */
  public static class PeerTreeNode
    extends DefaultMutableTreeNode {

    //***************************
    // ATTRIBUTES
    //***************************

    /** FIELD: data is the peer ontology associated with this tree node. */
    protected VModelPeerOntology data = null;
    /** @see data */
    public VModelPeerOntology data() { return data;}
    /** @see data */
    public VModelPeerOntology data(VModelPeerOntology data) { this.data = data; return data;}


    //***************************
    // BEHAVIOR
    //***************************

    /**
     *  CONSTRUCTOR: make a PeerTreeNode, which knows which peer ontology is associated with it.
     */
    public PeerTreeNode(VModelPeerOntology me, VModelPeerOntology data) { super(me.label());
      data(data); }
  }


  /**
   *  Class PeerTreeRenderer is the tree node render for ontologies.  We basically just make
   *           sure that the icons get set appropriately.
   */
  public static class PeerTreeRenderer
    extends DefaultTreeCellRenderer {
    

    /** FIELD: me is the ontology that owns this renderer. */
    private final VModelPeerOntology me;


    //***************************
    // BEHAVIOR
    //***************************

    /**
     *  SETTING: set up the object icon and tool tip.
     */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                                                  boolean leaf, int row, boolean hasFocus) { super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
      // Every node in a tree using this renderer must be a PeerTreeNode, or this cast throws.
      // Setting the icon after the super call replaces the default leaf and folder icons.
      PeerTreeNode node = (PeerTreeNode) value;
      ImageIcon imageIcon = node.data().image();
      setToolTipText(node.data().peer().getString("TYPE"));
      if (imageIcon != null) {
        setIcon(imageIcon); }
      else { 
        setIcon(me.system().gui().getImage("vmodel2.gif")); }
      return this; }


    //***************************
    // CONSTRUCTOR
    //***************************

  public PeerTreeRenderer(VModelPeerOntology me) {this.me = me;}}


  //***************************
  // BEHAVIOR
  //***************************

  /**
   *  If the mode has changed, make sure we are displayed correctly.
   */
  public void modeChange(String mode) {
      // First we do the trivial stuff with a tabed pane.
    boolean modep = isMode(mode);
    // A tabindex of -1 means this ontology has no tab of its own.
    if (tabindex > -1) {
      tabpane().setEnabledAt(tabindex(), modep); }
    if (button() != null) {
      button().setEnabled(modep);
      button().setVisible(modep);
      // Top-level buttons live on the top toolbar. Among children, only ONTOLOGY peers get a
      // button on the nested toolbar, as in the constructor.
      if (parent() == null) {
        if (modep) {
          toolbarTopOntologies().add(button()); }
        else {
          toolbarTopOntologies().remove(button()); }}
      else {
        if (peer().typep("ONTOLOGY")) {
          if (modep) {
            toolbarOntologies().add(button()); }
          else {
            toolbarOntologies().remove(button());  }}}}
    if (menuitem() != null) {
      menuitem().setEnabled(modep); }
    if (tree() != null) {
      tree().setEnabled(modep); }
    // Any mode change drops the selection when this ontology is the selected peer.
    if (this == VModelPeerOntology.selectedPeer()) {
      VModelPeerOntology.selectedTree(null); }
      // Now we sweep down through all of our children.
    for (int i = 0; i < children().size(); i++) {
      ((VModelPeerOntology) children().elementAt(i)).modeChange(mode); }
      // Finally, we ought to recalculate.
    if (parent() == null) {
      // Only the root revalidates the toolbars, once the whole subtree has added or removed its
      // buttons.
      toolbarOntologies().invalidate();
      toolbarOntologies().validate();
      toolbarTopOntologies().invalidate();
      toolbarTopOntologies().validate(); }}

  /** 
   *  Add given ontology as a child.
   */
  public void add(VModelPeerOntology object) { 
    // The child's treenode must already exist, because it is attached to this node here.
    children().addElement(object); 
    if (treenode() != null) {
      treenode().add(object.treenode()); }
    if (treepath() != null) {
      // The child's path extends this one, so this ontology's treepath must be set before its
      // children are added.
      object.treepath(treepath().pathByAddingChild(object.treenode())); }}

  /** 
   *  TEST: answer whether this is in a given mode.
   */
  public boolean isMode(String mode) {
    // MODE is matched by substring, so a peer must have a MODE value. For example, MODE "EDIT
    // VIEW" matches mode "VIEW", and any MODE containing "ALL" matches every mode.
    String modes = peer().getString("MODE");
    return ((modes.indexOf(mode) > -1) || (modes.indexOf("ALL") > -1)); }

  /**
   *  Expand all the nodes of the tree.
   */
  public void expandTree(JTree tree) {
    // Expanding rows reveals new rows, so the loop repeats until the row count stops growing. For
    // example, 3 rows are expanded; if that yields 7 rows, the next pass covers rows 3 to 6.
    if (tree != null) { int rowCount = tree.getRowCount();
      int i = 0;
      while(i < rowCount) {
        for(int j = i; j < rowCount; j++)
          tree.expandRow(j);
        i = rowCount;
        rowCount = tree.getRowCount(); }}}

  /**
   *  Expand all the children of the given node.
   */
  public void expandNode(JTree tree, PeerTreeNode node) {
    if (tree != null) {
      // This expands only the node and its direct children; deeper levels keep their state.
      tree.expandPath(node.data().treepath());
      for(int i = 0; i < node.data().children().size(); i++) {
        tree.expandPath(((VModelPeerOntology)node.data().children().elementAt(i)).treepath()); }}}

  /**
   *  Ontology libraries are represented as parallel menu. Child libraries show up
   *           as submenus.
   */
  public JMenuItem makeMenu() {
    // The loop only runs for ontologies with children, whose menuitem is a PeerMenu that can hold
    // submenus.
    for(int i = 0; i < children().size(); i++) {
      menuitem().add(((VModelPeerOntology)children().elementAt(i)).makeMenu()); }
    return menuitem(); }

  /**
   *  Ontology libraries are represented as a parallel popup menu shown at the button.
   *           Child libraries show up as submenus.
   */
  public void popupMenu() {
    try {
      Runnable thread = new Runnable() {
          public void run() {
            // The popup is built on the Swing event thread and shown at the button's top-left
            // corner.
            JPopupMenu popup = new JPopupMenu(label());
            for(int i = 0; i < children().size(); i++) {
              popup.add(((VModelPeerOntology)children().elementAt(i)).makeMenu()); }
            popup.show(button(), 0, 0); }};
      // invokeLater only queues the work, so exceptions thrown inside run are not caught by this
      // try.
      SwingUtilities.invokeLater(thread); }
    catch (Exception e) {
      QRGutils.debug("VModelPeerOntology", "popupMenu e="+e);
      e.printStackTrace(); }}


  //***************************
  // METHODS
  //***************************

  /**
   *  Respond to the menu being clicked.
   */
  public void actionPerformed(ActionEvent e) {
    final ActionEvent event = e;
    try {
      Runnable thread = new Runnable() {
          public void run() {
            // A button opens a popup of its children. A leaf menu item may open a model and
            // becomes the selection.
            if (event.getSource() instanceof PeerButton) {
              ((PeerButton) event.getSource()).data().popupMenu(); }
            else
              if (event.getSource() instanceof PeerMenuItem) { int confirmation;
                PeerMenuItem source = (PeerMenuItem) event.getSource();
                if (source.data() != null) { 
                  QRGutils.debug("VModelPeerOntology", "actionPerformed e="+source.data().peer().tag()); }
                if (source != null) {
                  // A MODEL item asks before loading, and any answer but yes leaves it closed. The
                  // selection below happens either way.
                  if ((source.data() != null) && 
                      source.data().peer().tag().equalsIgnoreCase("MODEL")) {
                    confirmation =  JOptionPane.showConfirmDialog(system().gui().frame(), "Do you want to open "+source.data().label()+"?");
                    if (confirmation == JOptionPane.YES_OPTION) {
                      system().gui().loadModel(source.data().peer()); }}
                  // Any item that is not an ONTOLOGY becomes the selected peer. The tree selection
                  // is cleared first so the tree and selectedPeer agree.
                  if ((source.data() != null) && 
                      (! source.data().peer().tag().equalsIgnoreCase("ONTOLOGY"))) {
                    if (selectedTree() != null) {
                      selectedTree().clearSelection(); }
                    selectedPeer(source.data());
                    system().gui().statusbar(source.data().label()+": "+source.data().peer().get("DESCRIPTION")); }}}}};
      SwingUtilities.invokeLater(thread); }
    catch (Exception ee) {
      QRGutils.debug("VModelPeerOntology", "popupMenu e="+ee);
      ee.printStackTrace(); }}

  /**
   * Perform event when the mouse is pressed.
   */
  @Override
  public void mousePressed(MouseEvent event) { int rowNumber = tree.getRowForLocation(event.getX(), event.getY());
    TreePath path = tree.getPathForLocation(event.getX(), event.getY());
    // The path under the mouse is selected first, so a right click also acts on that node. A click
    // outside every row gives a null path and clears the selection.
    JTree sourceTree = (JTree)event.getSource(); sourceTree.setSelectionPath(path);
    PeerTreeNode selectedNode = (PeerTreeNode)sourceTree.getLastSelectedPathComponent();
    // A row number of -1 means the click missed every row, and nothing else happens.
    if (rowNumber != -1) {
      if (event.getClickCount() == 1) {
        if (selectedNode != null) {
          // After the right-click menu is shown, the click still falls through to the handling
          // below.
          if (QRGutils.isRightClick(event)) {
            QRGutils.debug("VModelPeerOntology", "peer="+selectedNode.data().peer());
            selectedNode.data().ontologyRightClickMenu().show(sourceTree, event.getX(), event.getY()); }
          // A non-ONTOLOGY node becomes the selected peer. An ONTOLOGY node works as a folder: it
          // toggles open or closed and its selection is cleared, so it never becomes the selected
          // peer.
          if (! selectedNode.data().peer().tag().equalsIgnoreCase("ONTOLOGY")) {
            selectedTree(sourceTree);
            sourceTree.expandPath(path);
            system().gui().statusbar(selectedNode.data().label()+": "+selectedNode.data().peer().get("DESCRIPTION")); }
          else {
            if (sourceTree.isCollapsed(rowNumber)) {
              expandNode(sourceTree, selectedNode); }
            else {
              sourceTree.collapsePath(path); }
            system().gui().statusbar(selectedNode.data().label()+": "+selectedNode.data().peer().get("DESCRIPTION"));
            sourceTree.clearSelection(); }
          // A node with no recorded treepath takes it from the current selection the first time it
          // is clicked.
          if (selectedNode.data().treepath() == null) {
            selectedNode.data().treepath(tree().getSelectionPath()); }}}
      else {
        if (event.getClickCount() == 2) {}
        else
          if (event.getClickCount() == 3) {}}}}
  @Override
  public void mouseEntered(MouseEvent event) {}
  @Override
  public void mouseExited(MouseEvent event) {}
  @Override
  public void mouseClicked(MouseEvent event) {}
  @Override
  public void mouseReleased(MouseEvent event) {}

  //***************************
  // CONSTRUCTOR
  //***************************

  /** 
   *  CONSTRUCTOR: if we generate one without an element, we just
   *           make a phantom ontology.
   *           This uses all the defaults.
   */
  public VModelPeerOntology(VModel system, VModelGUI gui) {
    system(system);
    gui(gui);
    // Every instance, including one with no element, is registered in the shared list.
    allPeerOntologies().addElement(this); }

  /** 
   *  CONSTRUCTOR: if we generate one with just the 
   *           ontology.
   *           This uses all the defaults.
   */
  public VModelPeerOntology(VModel system, VModelGUI gui, VModelElement element) { this(system,gui,element,null);
    // This constructor passes a null parent, so it builds a root with its own tree and tab. With
    // asksAllowsChildren true, nodes that allow children, as DefaultMutableTreeNode does by
    // default, are drawn as folders even when empty.
    treemodel(new DefaultTreeModel(treenode(),true));
    tree(new JTree(treemodel()));
    tree().setCellRenderer(new PeerTreeRenderer(this));
    // Single selection ensures getLastSelectedPathComponent names exactly one peer.
    tree().getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    treepane(new JScrollPane(tree()));
    treepane().addKeyListener(system().gui());
    treepane().setOpaque(false);
    tree().addMouseListener(this);
    tree().addKeyListener(system().gui());
    // The root is hidden, so its children form the top level of the tab.
    tree().setRootVisible(false);
    if (image() == null) {
      tabpane().add(peer().getString("LABEL"), treepane()); }
    else {
      tabpane().addTab(peer().getString("LABEL"), image(), treepane()); }
    tabpane().addKeyListener(system().gui());
    // modeChange uses this index to enable or disable the tab.
    tabindex(tabpane().indexOfComponent(treepane()));
    // The MY LIBRARY button and tab take the preference COLOR, or BLUE if none is set.
    if (label().equalsIgnoreCase("MY LIBRARY")) {
      if (system().preferences().get("COLOR") != null) {
        button().setBackground(system().preferences().getColor("COLOR"));
        tabpane().setForegroundAt(tabindex(), system().preferences().getColor("COLOR")); }
      else {
        button().setBackground(QRGconstants.BLUE);
        tabpane().setForegroundAt(tabindex(), QRGconstants.BLUE); }}
    // The button shows only its icon, with the label as tooltip. The width is fixed at 30, and the
    // preferred size is pinned so the toolbar keeps that width.
    button().setText(null);
    button().setToolTipText(label());
    button().setSize(30, button().getPreferredSize().height);
    button().setPreferredSize(button().getSize());
    toolbarTopOntologies().add(button()); }

  /** 
   *  CONSTRUCTOR: if we generate one with the element and the parent.
   */
  public VModelPeerOntology(VModel system, VModelGUI gui, VModelElement element, VModelPeerOntology parent) { this(system, gui);
    // The peer must be set before the label, image and button are made, because they all read it.
    peer(element);
    // The element keeps a reference back to this wrapper.
    peer().peer(this);
    parent(parent);
    if (parent() != null) {
      parent().children().addElement(this); }
    if (peer() != null) {
      if (peer().get("GRAPHIC") != null) {
        image(system().gui().getImage(peer().getString("GRAPHIC"))); }
      else {
        image(system().gui().getImage("vmodel2.gif")); }
      button(new PeerButton(this,this));
      button().addActionListener(this);
      treenode(new PeerTreeNode(this,this));
      // A root sets its treepath before its children are built, because add derives each child's
      // path from it.
      if (parent() == null) {
          treepath(new TreePath(treenode())); }
      else {
        parent().add(this);
        // Child ontologies share the root's JTree and have no tab of their own.
        tree(parent().tree());
        if (peer().typep("ONTOLOGY")) {
          button().setText(null);
          button().setToolTipText(label());
          button().setSize(30, button().getPreferredSize().height);
          button().setPreferredSize(button().getSize());
          if (label().equalsIgnoreCase("MY OBJECTS") ||
              label().equalsIgnoreCase("MY GROUPS") ||
              label().equalsIgnoreCase("MY MODELS")) {            
            if (system().preferences().get("COLOR") != null) {
              button().setBackground(system().preferences().getColor("COLOR")); }
            else {
              button().setBackground(QRGconstants.BLUE); }}
          toolbarOntologies().add(button()); }}
      // Children are built recursively, and each child's constructor attaches itself to this one.
      for(int i = 0; i < peer().elements().size(); i++) {
        new VModelPeerOntology(system(),gui(),(VModelElement)peer().elements().elementAt(i),this); }
      // The menu type is chosen after the children exist: a PeerMenu for a branch, or a
      // PeerMenuItem with this listener for a leaf.
      if (children().size() != 0) {
        menuitem(new PeerMenu(this,this)); }
      else { 
        menuitem(new PeerMenuItem(this,this)).addActionListener(this); }
      ontologyRightClickMenu(new JPopupMenu(label()));
      if (peer().typep("MODEL") || peer().typep("GROUP")) {
        JMenuItem modelOpen = new JMenuItem("Open as Model");
        modelOpen.addActionListener(new ActionListener() { public void actionPerformed(ActionEvent e) {
          try {
            // loadModel runs on a new thread, not the Swing event thread. Exceptions from starting
            // that thread are ignored.
            Thread thread = new Thread() {
                public void run() {
                  gui().loadModel(peer()); }};
            thread.start(); }
          catch (Exception ee) {}}});
        ontologyRightClickMenu().add(modelOpen); }
      JMenuItem helpMenuItem = new JMenuItem("Help");
      helpMenuItem.addActionListener(new VModelPeerOntologyHelpClosure(this));
      ontologyRightClickMenu().add(helpMenuItem); }}}

// end of VModelPeerOntology.java
