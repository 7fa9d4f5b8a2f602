/*
 * Shows one model element as a Swing component on the drawing canvas and turns mouse, key and menu
 * input into edits of that element and of the model. The constructor ties the component and its
 * element together in both directions. After that, PeerMouseMotionAdapter sends clicks into the
 * selection methods and sends drag releases into moving, grouping, binding or reconnecting
 * elements. Selection lives in the frame's shared list of selected components. A pending link, the
 * focus lock and the drag state are static fields, so one gesture can span several components.
 * Screen positions are copied back into each element's XOFFSET and YOFFSET, and DX and DY hold a
 * child's offset from its group while the group is contracted.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Polygon;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

/**
 * Every instance registers itself as its element's peer, so element.peer() leads back to this
 * component. Other methods cast that peer to VModelPeerElement, so the elements they handle must
 * have been shown through this class or a subclass.
 */
public class VModelPeerElement extends VModelPanel implements VModelConstants, VModelPeer, FocusListener {
  /**
   * The element this component draws. The constructor sets it and also points the element back at
   * this component.
   */
  protected VModelElement peer = null;
  public VModelElement peer() {
    return peer;
  }
  public VModelElement peer(VModelElement peer) {
    this.peer = peer;
    return peer;
  }

  protected VModelModel model = null;
  public VModelModel model() {
    return model;
  }
  public VModelModel model(VModelModel model) {
    this.model = model;
    return model;
  }

  /**
   * Built lazily by menu(). showPopupMenu reads the field directly, which is only safe because
   * makePopupMenu has called menu() just before.
   */
  protected JPopupMenu menu = null;
  public JPopupMenu menu() {
    if (menu == null) {
      menu(new JPopupMenu());
    }
    return menu;
  }
  public JPopupMenu menu(JPopupMenu menu) {
    this.menu = menu;
    return menu;
  }

  protected boolean selected = false;
  public boolean selected() {
    return selected;
  }
  /**
   * Stores true only while the component is visible, so a hidden component never counts as
   * selected. It adds the component to the frame's selection list at most once, and it removes the
   * component there on any call that does not end selected. It then repaints the model's component
   * so the borders redraw. The return value is the argument, not the stored field.
   */
  public boolean selected(boolean selected) {
    this.selected = selected && isVisible();
    if (selected && isVisible()) {
      if (!((VModelFrame) model().peer()).selectedElements().contains(this))
        ((VModelFrame) model().peer()).selectedElements().addElement(this);
      Container pane = getParent();
      if (pane != null) {
        // The static focus lock is raised while the component is removed, re-added and focused,
        // then restored to its earlier value rather than simply cleared.
        boolean lock = focuslock;
        focuslock = true;
        // Move to the front of the parent
        pane.remove(this);
        // Index 0 makes Swing paint this child last, so it appears above its siblings.
        pane.add(this, 0);
        grabfocus();
        focuslock = lock;
      }
    } else {
      ((VModelFrame) model().peer()).selectedElements().removeElement(this);
    }
    ((Component) model().modelElement().peer()).repaint();
    return selected;
  }

  /**
   * When false, mouse presses and drags on this component are ignored, and so are clicks on its
   * link icons.
   */
  protected boolean active = true;
  public boolean active() {
    return active;
  }
  public boolean active(boolean active) {
    this.active  = active;
    repaint();
    return active;
  }

  /**
   * The constructor sets this to the component itself. The drop logic tests self() instanceof
   * VModelPeerMarker to decide whether a release should reconnect a relationship end.
   */
  protected VModelPeerElement self = null;
  public VModelPeerElement self() {
    return self;
  }
  public VModelPeerElement self(VModelPeerElement self) {
    this.self = self;
    return self;
  }
  public JTextField label = null;
  public JTextField label() {
    return label;
  }

  public JTextField label(JTextField label) {
    this.label = label;
    return label;
  }

  public JTextField unboxedLabel = null;
  public JTextField boxedLabel = null;

  /**
   * Requests keyboard focus for the label field only when it lacks focus, holding the focus lock
   * while doing so.
   */
  public void grabfocus() {
    boolean lock = focuslock;
    focuslock = true;
    if (label != null) {
      if (label.hasFocus() == false) {
        label.requestFocus();
      }
    }
    focuslock = lock;
  }

  /**
   * Climbs the element's parent chain and returns true at the first ancestor whose component is
   * selected. It returns false for markers, for components without an element and for top-level
   * elements, whose parent is the model element. Unlike ancestorSelected, it also stops with false
   * as soon as a parent has no component.
   */
  public boolean isAncestorSelected() {
    boolean selected = false;
    VModelPeerElement ancestor = null;
    if ((self() instanceof VModelPeerMarker) ||
        (peer() == null)) {
      return false;
    }
    VModelElement parent = peer().parent();
    if ((model() == null) ||
        (parent == model().modelElement())) {
      return false;
    }
    ancestor = (VModelPeerElement) parent.peer();
    if (ancestor != null) {
      if (ancestor.selected()) {
        selected = true;
      } else {
        selected = ancestor.isAncestorSelected();
      }
    }
    return selected;
  }

  /**
   * Shows the direct children of an OBJECT or GROUP one level deep, placing each child at the
   * group's location plus the child's DX and DY. Example: a group at (100,50) and a child with DX
   * 20 and DY 30 puts the child at (120,80), and that position is also stored as XOFFSET and
   * YOFFSET. Children without a component get one from makePeer and are added to the canvas pane
   * if they have no container.
   */
  public void expandOne(VModelElement element) {
    VModelElement item = null;
    VModelPeerElement peer = null;
    VModelPeerElement component = null;
    if (element == null) {
      return;
    }
    if ((element.tag().equalsIgnoreCase("OBJECT") == false) &&
        (element.tag().equalsIgnoreCase("GROUP") == false)) {
      return;
    }
    peer = (VModelPeerElement) element.peer();
    if (peer == null) {
      return;
    }
    // The flags are set only when there are children, so expanding an empty group leaves its
    // appearance unchanged.
    if (element.elements().isEmpty() == false) {
      element.set("HAS-EXTENDED-ELEMENTS", true);
      element.set("SKINNED", true);
    }
    for (int i = 0; i < element.elements().size(); i++) {
      item = (VModelElement) element.elements().elementAt(i);
      item.set("EXTENDED", true);
      int xpos = 0;
      int ypos = 0;
      xpos = item.getInt("DX") + peer.getLocation().x;
      ypos = item.getInt("DY") + peer.getLocation().y;
      item.set("XOFFSET", xpos);
      item.set("YOFFSET", ypos);
      component = (VModelPeerElement) item.peer();
      if (component == null) {
        component = makePeer(item);
      }
      if (component != null) {
        if (component.getParent() == null) {
          ((VModelPeerModel) model().modelElement().peer()).cadPane().componentpane.add(component);
        }
        component.setLocation(xpos, ypos);
        component.setVisible(true);
        // Sizing happens after the component is made visible and uses its preferred size, so a
        // newly made peer gets a real size.
        component.setSize(component.getPreferredSize().width, component.getPreferredSize().height);
      }
    }
  }

  /**
   * Same placement as expandOne, but it also recurses into each child after placing it. A nested
   * group is therefore offset from its own new position. Unlike expandOne, it does not set
   * SKINNED.
   */
  public void expandAll(VModelElement element) {
    VModelElement item = null;
    VModelPeerElement slotpeer = null;
    VModelPeerElement component = null;
    if (element == null) {
      return;
    }
    if ((element.tag().equalsIgnoreCase("OBJECT") == false) &&
        (element.tag().equalsIgnoreCase("GROUP") == false)) {
      return;
    }
    slotpeer = (VModelPeerElement) element.peer();
    if (slotpeer == null) {
      return;
    }
    if (element.elements().isEmpty() == false) {
      element.set("HAS-EXTENDED-ELEMENTS", true);
    }
    for (int i = 0; i < element.elements().size(); i++) {
      item = (VModelElement) element.elements().elementAt(i);
      item.set("EXTENDED", true);
      int xpos = 0;
      int ypos = 0;
      xpos = item.getInt("DX") + slotpeer.getLocation().x;
      ypos = item.getInt("DY") + slotpeer.getLocation().y;
      item.set("XOFFSET", xpos);
      item.set("YOFFSET", ypos);
      component = (VModelPeerElement) item.peer();
      if (component == null) {
        component = makePeer(item);
      }
      if (component != null) {
        if (component.getParent() == null) {
          ((VModelPeerModel) model().modelElement().peer()).cadPane().componentpane.add(component);
        }
        component.setLocation(xpos, ypos);
        component.setVisible(true);
        component.setSize(component.getPreferredSize().width, component.getPreferredSize().height);
      }
      expandAll(item);
    }
  }

  /**
   * Reverses expansion for the whole subtree. It clears the group flags, turns each child's
   * absolute XOFFSET and YOFFSET back into DX and DY relative to the group, and hides the child.
   * Example: a child stored at XOFFSET 120 under a group at x=100 gets DX 20. The recursion works
   * because hiding a child does not change its location.
   */
  public void contractAll(VModelElement element) {
    VModelElement item = null;
    VModelPeerElement slotpeer = null;
    VModelPeerElement component = null;
    if (element == null) {
      return;
    }
    if ((element.tag().equalsIgnoreCase("OBJECT") == false) &&
         (element.tag().equalsIgnoreCase("GROUP") == false)) {
      return;
    }
    slotpeer = (VModelPeerElement) element.peer();
    if (slotpeer == null) {
      return;
    }
    element.set("HAS-EXTENDED-ELEMENTS", false);
    element.set("SKINNED", false);
    for (int i = 0; i < element.elements().size(); i++) {
      item = (VModelElement) element.elements().elementAt(i);
      item.set("EXTENDED", false);
      // Uses the stored offsets rather than the child's current location. mouseReleased keeps
      // those offsets up to date for dragged selections.
      item.set("DX", item.getInt("XOFFSET") - slotpeer.getLocation().x);
      item.set("DY", item.getInt("YOFFSET") - slotpeer.getLocation().y);
      component = (VModelPeerElement) item.peer();
      // A child with no component gets one here only so that it can be hidden.
      if (component == null) {
        component = makePeer(item);
      }
      if (component != null) {
        component.setVisible(false);
      }
      contractAll(item);
    }
  }

  /**
   * Returns the existing peer when there is one. Otherwise it builds a component chosen by the
   * checks in order: the RELATIONSHIP type first, then ATTRIBUTE or DESCRIBER, then the OBJECT,
   * GROUP and MODEL tags. HISTORY, SESSION and ACTION get null without a log entry, and any other
   * tag is logged and gets null, so callers must check for null.
   */
  public VModelPeerElement makePeer(VModelElement element) {
    VModelPeerElement component = null;
    if (element.peer() != null) {
      component = (VModelPeerElement) element.peer();
    } else if (element.typep("RELATIONSHIP")) {
      component = new VModelPeerRelationship(gui(), model(), element);
    } else if ((element.typep("ATTRIBUTE") == true) ||
      (element.typep("DESCRIBER") == true)) {
      component = new VModelPeerDescriber(gui(), model(), element);
    } else if (element.tag().equalsIgnoreCase("OBJECT")) {
      component = new VModelPeerObject(gui(), model(), element);
    } else if (element.tag().equalsIgnoreCase("GROUP")) {
      component = new VModelPeerGroup(gui(), model(), element);
    } else if (element.tag().equalsIgnoreCase("MODEL")) {
      component = new VModelPeerGroup(gui(), model(), element);
    } else if (element.tag().equalsIgnoreCase("HISTORY")) {
      component = null;
    } else if (element.tag().equalsIgnoreCase("SESSION")) {
      component = null;
    } else if (element.tag().equalsIgnoreCase("ACTION")) {
      component = null;
    } else {
      QRGutils.debug("VModelCAD", "makePeer element=" + element.tag());
      component = null;
    }
    return component;
  }

  /**
   * Returns true if any ancestor element up to the model element has a selected component.
   * Ancestors with no component are passed over and the climb continues, which differs from
   * isAncestorSelected.
   */
  public boolean ancestorSelected(VModelElement element) {
    boolean selected = false;
    VModelElement item = null;
    VModelPeerElement peer = null;
    item = element.parent();
    if ((item == null) ||
        (item == model().modelElement())) {
      return false;
    }
    peer = (VModelPeerElement) item.peer();
    if ((peer != null) && (peer.selected())) {
      selected = true;
    } else {
      selected = ancestorSelected(item);
    }
    return selected;
  }

  /**
   * Moves the current selection into the given group. The group itself and any element whose
   * ancestor is also selected are deselected instead, so only the topmost selected element of each
   * chain joins. Each member's DX and DY are taken from its stored offsets relative to the group.
   * The group is then switched to box display.
   */
  public void groupSelected(VModelPeerElement slot) {
    VModelPeerElement component = null;
    VModelElement member = null;
    slot.peer().set("HAS-EXTENDED-ELEMENTS", true);
    slot.peer().set("SKINNED", true);
    // Walks the list backwards because selected(false) removes entries from it, and a forward walk
    // would skip the entry after each removal.
    for (int i = ((VModelFrame) model().peer()).selectedElements().size() - 1; i >= 0; i--) {
      component = (VModelPeerElement) ((VModelFrame) model().peer()).selectedElements().elementAt(i);
      member = component.peer();
      if ((component == slot) || (ancestorSelected(member) == true)) {
        component.selected(false);
        continue;
      }
      member.set("SKINNED", false);
      member.set("DX", member.getInt("XOFFSET") - slot.getLocation().x);
      member.set("DY", member.getInt("YOFFSET") - slot.getLocation().y);
      model().addToGroup(slot.peer(), member);
    }
    slot.displayMode(BOX_MODE);
    slot.getParent().repaint();
    ((VModelFrame) model().peer()).repaint();
  }

  /**
   * The first endpoint of a link in progress. It is static, so a press on a second component can
   * complete the link started on another.
   */
  static protected VModelPeerElement linkpoint = null;
  public VModelPeerElement linkpoint() {
    return linkpoint;
  }
  /**
   * A small state machine. A null argument clears the pending link. With none pending, it selects
   * this component and records the endpoint. With a different endpoint pending, it creates a
   * relationship of the selected ontology type from that endpoint to self(). Passing the pending
   * endpoint again cancels the link.
   */
  public VModelPeerElement linkpoint(VModelPeerElement linkpoint) {
    if (linkpoint == null) {
      this.linkpoint = null;
    } else if (this.linkpoint == null) {
      // selectOne itself calls linkpoint(null), so the endpoint has to be stored after it or it
      // would be wiped at once.
      selectOne();
      this.linkpoint = linkpoint;
    } else if (linkpoint != this.linkpoint) {
      VModelElement relationship = model().makeEntity(VModelPeerOntology.selectedOntology());
      VModelElement from = this.linkpoint.peer();
      VModelElement to = self().peer();
      // Order from and to for describer
      if ((relationship.typep("DESCRIBER") == true) &&
          (from.typep("ATTRIBUTE") == true) &&
          (to.typep("OBJECT") == true)) {
        from = to;
        to = this.linkpoint.peer();
      }
      int fromx = ((VModelPeerElement) from.peer()).getX();
      int fromy = ((VModelPeerElement) from.peer()).getY();
      int tox =   ((VModelPeerElement) to.peer()).getX();
      int toy =   ((VModelPeerElement) to.peer()).getY();
      // The relationship is placed midway between the two ends. Example: ends at (100,40) and
      // (300,60) give (200,50). There |dy|=20 is not greater than |dx|=200, so the link is
      // horizontal, and because tox is greater than fromx it faces EAST. Ties also count as
      // horizontal.
      int xpos =  (fromx + tox) / 2;
      int ypos =  (fromy + toy) / 2;
      relationship.set("XOFFSET", xpos);
      relationship.set("YOFFSET", ypos);
      if (Math.abs(toy - fromy) > Math.abs(tox - fromx)) {
        // Vertical link
        if (toy > fromy) {
          relationship.set("ORIENTATION", "SOUTH");
        } else {
          relationship.set("ORIENTATION", "NORTH");
        }
      } else {
        if (tox > fromx) {
          relationship.set("ORIENTATION", "EAST");
        } else {
          relationship.set("ORIENTATION", "WEST");
        }
      }
      // The relationship joins the top-level model group before it is connected. Its new component
      // is added to the same container as self().
      model().addToGroup(model().modelElement(), relationship);
      model().connect(relationship, from, to);
      Component c = null;
      c = new VModelPeerRelationship(gui(), model(), relationship);
      if (c != null) {
        self().getParent().add(c);
        c.setVisible(true);
        c.setSize(c.getPreferredSize().width, c.getPreferredSize().height);
        c.validate();
      }
      this.linkpoint.deselectAll();
      this.deselectAll();
      // This call re-enters the method through the null branch, which clears the static endpoint.
      this.linkpoint(null);
      VModelPeerOntology.selectedTree(null);
    } else {
      // Canceling link
      VModelPeerOntology.selectedTree(null);
      this.linkpoint.deselectAll();
      this.deselectAll();
      this.linkpoint(null);
    }
    ((Component) model().peer()).repaint();
    return this.linkpoint;
  }

  /**
   * A stored DISPLAY_MODE always wins. Otherwise the mode is derived from type and tag. As a side
   * effect, attribute and describer elements get their tag rewritten to ATTRIBUTE. An OBJECT with
   * children shows as a box. The constructor stores the derived mode, so later calls return it
   * even if the children change.
   */
  public int displayMode() {
    int mode = UNKNOWN_MODE;
    if (peer().get("DISPLAY_MODE") != null) {
      mode = peer().getInt("DISPLAY_MODE");
    } else if (peer().typep("RELATIONSHIP")) {
      mode = RELATIONSHIP_MODE;
    } else if ((peer().typep("ATTRIBUTE") == true) ||
      (peer().typep("DESCRIBER") == true)) {
      peer().tag("ATTRIBUTE");
      mode = ATTRIBUTE_MODE;
    } else if (peer().tag().equalsIgnoreCase("OBJECT")) {
      if (peer().elements().size() > 0) {
        mode = BOX_MODE;
      } else {
        mode = OBJECT_MODE;
      }
    } else if (peer().tag().equalsIgnoreCase("GROUP")) {
      mode = BOX_MODE;
    } else if (peer().tag().equalsIgnoreCase("MODEL")) {
      mode = MODEL_MODE;
    }
    return mode;
  }
  public int displayMode(int displaymode) {
    peer().set("DISPLAY_MODE", displaymode);
    return displaymode;
  }

  /**
   * Builds a row of 16x16 link icons, one for each connection kind (RELATOR,
   * QUANTITY-RELATIONSHIP, DESCRIBER, CONTROLLER) named in ALLOWED-INPUTS or ALLOWED-OUTPUTS. A
   * kind listed in both uses the both-ways image, inputs only uses up and outputs only uses down.
   * Each icon gets a LinkListener that starts or completes a link. If ALLOW-CONNECTIONS is false,
   * the panel stays empty.
   */
  public VModelPanel makeLinksPanel(VModelGUI gui) {
    VModelPanel panel = new VModelPanel(gui);
    ImageIcon image = null;
    JLabel link = null;
    panel.setLayout(new FlowLayout());
    ((FlowLayout) panel.getLayout()).setVgap(2);
    if (peer().getBoolean("ALLOW-CONNECTIONS")) {
      if (peer().containsString("ALLOWED-INPUTS", "RELATOR") ||
          peer().containsString("ALLOWED-OUTPUTS", "RELATOR")) {
        if (peer().containsString("ALLOWED-INPUTS", "RELATOR")) {
          if (peer().containsString("ALLOWED-OUTPUTS", "RELATOR")) {
            image = gui().getImage("black-both.gif");
          } else {
            image = gui().getImage("black-up.gif");
          }
        } else {
          image = gui().getImage("black-down.gif");
        }
        link = new JLabel(image);
        link.setSize(16, 16);
        link.setBorder(new LineBorder(peer().getColor("COLOR"), 2));
        link.addMouseListener(new LinkListener(this, this));
        panel.add(link);
        // The panel width is refreshed after each icon, but the final setSize below overrides it:
        // preferred width plus 2, height 20.
        panel.setSize(panel.getPreferredSize().width + 14, 18);
        panel.revalidate();
      }
      if (peer().containsString("ALLOWED-INPUTS", "QUANTITY-RELATIONSHIP") ||
          peer().containsString("ALLOWED-OUTPUTS", "QUANTITY-RELATIONSHIP")) {
        if (peer().containsString("ALLOWED-INPUTS", "QUANTITY-RELATIONSHIP")) {
          if (peer().containsString("ALLOWED-OUTPUTS", "QUANTITY-RELATIONSHIP")) {
            image = gui().getImage("blue-both.gif");
          } else {
            image = gui().getImage("blue-up.gif");
          }
        } else {
          image = gui().getImage("blue-down.gif");
        }
        link = new JLabel(image);
        link.setSize(16, 16);
        link.setBorder(new LineBorder(peer().getColor("COLOR"), 2));
        link.addMouseListener(new LinkListener(this, this));
        panel.add(link);
        panel.setSize(panel.getPreferredSize().width + 14, 18);
        panel.revalidate();
      }
      if (peer().containsString("ALLOWED-INPUTS", "DESCRIBER") ||
          peer().containsString("ALLOWED-OUTPUTS", "DESCRIBER")) {
        if (peer().containsString("ALLOWED-INPUTS", "DESCRIBER")) {
          if (peer().containsString("ALLOWED-OUTPUTS", "DESCRIBER")) {
            image = gui().getImage("turq-both.gif");
          } else {
            image = gui().getImage("turq-up.gif");
          }
        } else {
          image = gui().getImage("turq-down.gif");
        }
        link = new JLabel(image);
        link.setSize(16, 16);
        link.setBorder(new LineBorder(peer().getColor("COLOR"), 2));
        link.addMouseListener(new LinkListener(this, this));
        panel.add(link);
        panel.setSize(panel.getPreferredSize().width + 14, 18);
        panel.revalidate();
      }
      if (peer().containsString("ALLOWED-INPUTS", "CONTROLLER") ||
          peer().containsString("ALLOWED-OUTPUTS", "CONTROLLER")) {
        if (peer().containsString("ALLOWED-INPUTS", "CONTROLLER")) {
          if (peer().containsString("ALLOWED-OUTPUTS", "CONTROLLER")) {
            image = gui().getImage("dkred-both.gif");
          } else {
            image = gui().getImage("dkred-up.gif");
          }
        } else {
          image = gui().getImage("dkred-down.gif");
        }
        link = new JLabel(image);
        link.setSize(16, 16);
        link.setBorder(new LineBorder(peer().getColor("COLOR"), 2));
        link.addMouseListener(new LinkListener(this, this));
        panel.add(link);
        panel.setSize(panel.getPreferredSize().width + 14, 18);
        panel.revalidate();
      }
    }
    panel.setSize(panel.getPreferredSize().width + 2, 20);
    return panel;
  }

  /**
   * Clears every selection and any pending link, then selects only this component. The focus lock
   * is held during the clearing, and the result of selected(true) is returned.
   */
  public boolean selectOne() {
    boolean lock = focuslock;
    focuslock = true;
    deselectAll();
    linkpoint(null);
    focuslock = lock;
    return selected(true);
  }

  /**
   * Selects every element that has a component, except HISTORY elements and the model element
   * itself. Invisible ones stay unselected because selected(true) refuses them.
   */
  public void selectAll() {
    VModelElement element = null;
    if (peer() == null) {
      return;
    }
    for (int i = 0; i < model().allElements().size(); i++) {
      element = (VModelElement) model().allElements().elementAt(i);
      if ((element != null) &&
          (element.peer() != null) &&
          (element.typep("HISTORY") == false) &&
          (element != model().modelElement())) {
        ((VModelPeerElement) element.peer()).selected(true);
      }
    }
  }

  /**
   * Static form of selectAll for callers that have a model but no component. It skips the check
   * that this component has an element.
   */
  public static void selectAll(VModelModel model) {
    VModelElement element = null;
    for (int i = 0; i < model.allElements().size(); i++) {
      element = (VModelElement) model.allElements().elementAt(i);
      if ((element != null) &&
          (element.peer() != null) &&
          (element.typep("HISTORY") == false) &&
          (element != model.modelElement())) {
        ((VModelPeerElement) element.peer()).selected(true);
      }
    }
  }

  /**
   * Walks backwards because each selected(false) removes its entry. It returns this component's
   * own flag afterwards, which is false if it was in the list.
   */
  public boolean deselectAll() {
    for (int i = ((VModelFrame) model().peer()).selectedElements().size() - 1; i >= 0; i--) {
      ((VModelPeerElement) ((VModelFrame) model().peer()).selectedElements().elementAt(i)).selected(false);
    }
    return selected();
  }

  /**
   * Key handling for a label field, tied to the element component passed in.
   */
  public static class TextKeyAdapter extends KeyAdapter {
    private final VModelPeerElement outer;
    public TextKeyAdapter(final VModelPeerElement element) {
      outer = element;
    }
    public void keyTyped(KeyEvent e) {
      int keycode = e.getKeyCode();
      int modifiers = e.getModifiers();
      JTextField text = (JTextField) e.getSource();
      // Replaces empty text with a single space.
      if ((text != null) && (text.getText().length() == 0)) {
        text.setText(" ");
      }
      // Meta, Ctrl or Alt held
      if ((modifiers == KeyEvent.META_MASK) ||
          (modifiers == KeyEvent.CTRL_MASK) ||
          (modifiers == KeyEvent.ALT_MASK)) {
        outer.gui().keyPressed(e);
        e.consume();
        return;
      }
      if (keycode == KeyEvent.VK_TAB) {
        e.consume();
        text.transferFocus();
        return;
      }
    }
    /**
     * Any key press marks the selected model as changed.
     */
    public void keyPressed(KeyEvent e) {
      outer.gui().selectedModel().dirty(true);
    }
    /**
     * Copies the text into LABEL and resizes the element's component to its preferred width, with
     * a floor of 64. Example: a preferred width of 40 becomes 64, while 90 stays 90. The component
     * keeps its height.
     */
    public void keyReleased(KeyEvent e) {
      outer.peer().set("LABEL", ((JTextField) e.getSource()).getText());
      int width = outer.self().getPreferredSize().width;
      if (width < 64) {
        width = 64;
      }
      outer.self().setSize(width, outer.self().getHeight());
      outer.self().revalidate();
      outer.self().getParent().repaint();
    }
  }

  public void focusGained(FocusEvent e) {
  }

  /**
   * Raised by selection and focus code while it moves focus or reorders components, and always
   * restored to its previous value afterwards.
   */
  public static boolean focuslock = false;
  /**
   * Casts the event source to JTextField, so this listener belongs on text fields only. It saves
   * the edited text into LABEL when focus leaves.
   */
  public void focusLost(FocusEvent e) {
    JTextField text = (JTextField) e.getSource();
    if (peer() != null) {
      peer().set("LABEL", text.getText());
    }
    return;
  }

  /**
   * Drag state is static because the press, drag and release of one gesture must agree across all
   * selected components. While growondragflag is true, the drag is not clamped to the model size,
   * which lets the canvas grow. It drops to false after one growth and returns to true on release,
   * so each gesture adds at most one page in width or height.
   */
  public static boolean growondragflag = false;
  public static int clickX = 0;
  public static int clickY = 0;
  public static boolean dragged = false;
  /**
   * The constructor registers two separate instances, one as the mouse listener and one as the
   * motion listener. They share state only through the enclosing component and the static fields.
   */
  public class PeerMouseMotionAdapter implements MouseListener, MouseMotionListener {
    public void mouseEntered(MouseEvent e) {
    }
    public void mouseExited(MouseEvent e) {
    }
    public void mouseClicked(MouseEvent e) {
    }
    /**
     * Acts only at the end of a drag of a selected component. It scans every visible group,
     * object, attribute and relationship for a drop target and stops at the first match. A dropped
     * marker reconnects its relationship end. A drop onto a variable binds the selection, and a
     * drop onto a group joins it. In every case it ends by storing the final positions.
     */
    public void mouseReleased(MouseEvent e) {
      VModelPeerElement component = null;
      if ((dragged == true) && (selected() == true) && (model() != null)) {
        VModelElement element = null;
        for (int i = 0; i < model().allElements().size(); i++) {
          element = (VModelElement) model().allElements().elementAt(i);
          if (element == null) {
            continue;
          }
          if (element == model().modelElement()) {
            continue;
          }
          if (element.typep("GROUP") ||
              element.typep("OBJECT") ||
              element.typep("ATTRIBUTE") ||
              element.typep("RELATIONSHIP")) {
            ;
          } else {
            continue;
          }
          component = (VModelPeerElement) element.peer();
          if (component == null) {
            continue;
          }
          if (component.isVisible() == false) {
            continue;
          }
          // A relationship marker that overlaps another non-marker component attaches to that
          // element. It becomes the input if it is the relationship's input marker and the output
          // otherwise, and it is then removed from the canvas.
          if ((self() instanceof VModelPeerMarker) &&
              (component != null) &&
              ((component instanceof VModelPeerMarker) == false) &&
              (self().peer() != element) &&
              (self().getBounds().intersects(component.getBounds()))) {
            self().selected(false);
            if (self() == ((VModelPeerMarker) self()).relationship().inputMarker()) {
              model().connectInput(peer(), element);
              ((VModelPeerMarker) self()).relationship().inputMarker(null);
              self().getParent().remove(self());
              break;
            } else {
              model().connectOutput(peer(), element);
              ((VModelPeerMarker) self()).relationship().outputMarker(null);
              self().getParent().remove(self());
              break;
            }
          }
          // The pointer position is moved into the parent's coordinates by adding this component's
          // location. Example: a release at (5,8) on a component at (100,200) tests the point
          // (105,208) against the target's bounds, which are compared in the same frame.
          if (((element.getBoolean("VARIABLE") == true) || (element.tag().equalsIgnoreCase("GROUP"))) &&
              (component != null) &&
              (component.selected() == false) &&
              (component.getBounds().contains(e.getX() + self().getLocation().x, e.getY() + self().getLocation().y))) {
            VModelPeerElement comp = null;
            // Reset positions to the stored offsets
            for (int j = 0; j < ((VModelFrame) model().peer()).selectedElements().size(); j++) {
              comp = (VModelPeerElement) ((VModelFrame) model().peer()).selectedElements().elementAt(j);
              VModelElement selected = comp.peer();
              if (selected != null) {
                comp.setLocation(selected.getInt("XOFFSET"), selected.getInt("YOFFSET"));
              }
            }
            if (element.getBoolean("VARIABLE") == true) {
              for (int j = 0; j < ((VModelFrame) model().peer()).selectedElements().size(); j++) {
                comp = (VModelPeerElement) ((VModelFrame) model().peer()).selectedElements().elementAt(j);
                VModelElement selected = comp.peer();
                if (selected == null) {
                  continue;
                }
                // Relationship components in the selection are not bound to the variable.
                if (comp instanceof VModelPeerRelationship) {
                  continue;
                }
                model().bind(element, selected);
              }
              break;
            }
            groupSelected(component);
            break;
          }
        }
        // Stores the final positions of the visible, non-marker selected components as their
        // offsets, so later contract, group and link steps see where they are.
        for (int i = 0; i < ((VModelFrame) model().peer()).selectedElements().size(); i++) {
          component = (VModelPeerElement) ((VModelFrame) model().peer()).selectedElements().elementAt(i);
          if (component == null) {
            continue;
          }
          if (component instanceof VModelPeerMarker) {
            continue;
          }
          if (!component.isVisible()) {
            continue;
          }
          VModelElement slot = component.peer();
          slot.set("XOFFSET", component.getLocation().x);
          slot.set("YOFFSET", component.getLocation().y);
        }
        ((VModelFrame) gui().selectedModel().peer()).dirty(true);
      }
      // These resets run after every release, dragged or not, so the next gesture starts fresh.
      dragged = false;
      ((Component) model().peer()).repaint();
      growondragflag = true;
      e.consume();
    }
    public void mousePressed(MouseEvent e) {
      // Stores the press point in this component's coordinates. mouseDragged measures each step
      // from it, and because the component moves with the pointer, each step is incremental.
      clickX = e.getX();
      clickY = e.getY();
      if (active() == true) {
        if (QRGutils.isRightClick(e) == false) {
          // Ctrl toggles this component, Shift adds it, and a plain press on an unselected
          // component selects it alone. A plain press on a component already selected keeps the
          // whole selection, so a drag moves all of it.
          if (e.isControlDown()) {
            selected(!selected());
          } else if (e.isShiftDown()) {
            selected(true);
          } else if (selected() == false) {
            selectOne();
          }
        } else {
          // A right click clears the selection before opening the popup.
          deselectAll();
          showPopupMenu(e.getX(), e.getY());
        }
      }
      e.consume();
      return;
    }
    public void mouseMoved(MouseEvent e) {
    }
    /**
     * Moves every selected component by the pointer's change since the press. Example: pressed at
     * (10,10) and now at (14,12) gives dx 4 and dy 2, and the dragged component ends up under the
     * pointer again at (10,10).
     */
    public void mouseDragged(MouseEvent e) {
      if ((active == true) && (selected() == true)) {
        boolean grow = false;
        int x = e.getX();
        int y = e.getY();
        int dx = x - clickX;
        int dy = y - clickY;
        int xpos = 0;
        int ypos = 0;
        int width = 0;
        int height = 0;
        int xgrow = 0;
        int ygrow = 0;
        int viewwidth = ((VModelPeerModel) model().modelElement().peer()).cadPane().view().getWidth();
        int viewheight = ((VModelPeerModel) model().modelElement().peer()).cadPane().view().getHeight();
        int hpos = ((VModelPeerModel) model().modelElement().peer()).cadPane().hbar().getValue();
        int vpos = ((VModelPeerModel) model().modelElement().peer()).cadPane().vbar().getValue();
        int hbar = 0;
        int vbar = 0;
        int vbarwidth = ((VModelPeerModel) model().modelElement().peer()).cadPane().vbar().getWidth();
        int hbarheight = ((VModelPeerModel) model().modelElement().peer()).cadPane().hbar().getHeight();
        int pinx = 0;
        int piny = 0;
        dragged = true;
        VModelPeerElement component = null;
        // The first pass clamps the shared delta so that no selected component crosses the top or
        // left edge, or the model's far edges unless growth is allowed. This keeps the whole
        // group's layout intact. Example: a component at x=3 with dx -10 would reach -7, so dx
        // becomes -3 for everyone.
        for (int i = 0; i < ((VModelFrame) model().peer()).selectedElements().size(); i++) {
          component = (VModelPeerElement) ((VModelFrame) model().peer()).selectedElements().elementAt(i);
          if (component.selected() == false) {
            continue;
          }
          xpos = component.getX();
          ypos = component.getY();
          width = component.getWidth();
          height = component.getHeight();
          pinx = xpos + dx;
          piny = ypos + dy;
          if (pinx < 0) {
            pinx = 0;
            dx = pinx - xpos;
          }
          if (piny < 0) {
            piny = 0;
            dy = piny - ypos;
          }
          if (growondragflag == false) {
            if (pinx > ((VModelPeerModel) model().modelElement().peer()).cadPane().modelwidth() - width) {
              dx = ((VModelPeerModel) model().modelElement().peer()).cadPane().modelwidth() - width - xpos;
            }
            if (piny > ((VModelPeerModel) model().modelElement().peer()).cadPane().modelheight() - height) {
              dy = ((VModelPeerModel) model().modelElement().peer()).cadPane().modelheight() - height - ypos;
            }
          }
        }
        for (int i = 0; i < ((VModelFrame) model().peer()).selectedElements().size(); i++) {
          component = (VModelPeerElement) ((VModelFrame) model().peer()).selectedElements().elementAt(i);
          if (component.selected() == false) {
            continue;
          }
          xpos = component.getX();
          ypos = component.getY();
          width = component.getWidth();
          height = component.getHeight();
          pinx = xpos + dx;
          piny = ypos + dy;
          // Grow drawing area
          if ((grow == false) &&
            (pinx > ((VModelPeerModel) model().modelElement().peer()).cadPane().modelwidth() - width)) {
            xgrow = ((VModelPeerModel) model().modelElement().peer()).cadPane().modelwidth();
            ((VModelPeerModel) model().modelElement().peer()).cadPane().modelwidth(xgrow + PAGE_WIDTH);
            grow = true;
          }
          if ((grow == false) &&
            (piny > ((VModelPeerModel) model().modelElement().peer()).cadPane().modelheight() - height)) {
            ygrow = ((VModelPeerModel) model().modelElement().peer()).cadPane().modelheight();
            ((VModelPeerModel) model().modelElement().peer()).cadPane().modelheight(ygrow + PAGE_HEIGHT);
            grow = true;
          }
          // When a component would land outside the visible area, the scroll bar moves by the same
          // delta. The visible area runs from the scroll value to the view size minus the
          // component's size and the opposite scroll bar's thickness.
          if ((pinx < hpos) ||
            (pinx > hpos + viewwidth - width - vbarwidth)) {
            hbar = dx;
          }
          if ((piny < vpos) ||
            (piny > vpos + viewheight - height - hbarheight)) {
            vbar = dy;
          }
          component.setLocation(pinx, piny);
        }
        // After growth the canvas is reshaped and validated, and further growth is blocked until
        // release.
        if (grow == true) {
          ((VModelPeerModel) model().modelElement().peer()).cadPane().reshaper();
          ((VModelPeerModel) model().modelElement().peer()).cadPane().validate();
          growondragflag = false;
        }
        ((VModelPeerModel) model().modelElement().peer()).cadPane().hbar().setValue(hpos + hbar);
        ((VModelPeerModel) model().modelElement().peer()).cadPane().vbar().setValue(vpos + vbar);
        ((VModelFrame) model().peer()).dirty(true);
        ((VModelPeerModel) model().modelElement().peer()).cadPane().repaint();
      }
      repaint();
      self().getParent().repaint();
      e.consume();
    }
  }

  /**
   * Reserves the given thickness as empty insets and draws an outline only when needed: red when
   * the element component is selected, pink when an ancestor is. A describer gets a rounded
   * rectangle and a marker gets a fixed diamond inside a 25-pixel square drawn from the origin.
   * The original colour is restored afterwards.
   */
  public static class ComponentLineBorder extends EmptyBorder {
    public int thickness = 0;
    private final VModelPeerElement outer;
    public ComponentLineBorder(final VModelPeerElement element, int thickness) {
      super(thickness, thickness, thickness, thickness);
      outer = element;
      this.thickness = thickness;
    }
    public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
      Color color = g.getColor();
      int[] xc = {0, 13, 24, 13};
      int[] yc = {12, 24, 12, 0};
      if (outer.selected() == true) {
        g.setColor(QRGconstants.RED);
        if (c instanceof VModelPeerDescriber) {
          g.drawRoundRect(x, y, width - 1, height - 1, 40, 40);
        } else if (c instanceof VModelPeerMarker) {
          g.drawPolygon(new Polygon(xc, yc, 4));
        } else {
          g.drawRect(x, y, width - 1, height - 1);
        }
      } else if (outer.isAncestorSelected() == true) {
        g.setColor(QRGconstants.PINK);
        if (c instanceof VModelPeerDescriber) {
          g.drawRoundRect(x, y, width - 1, height - 1, 40, 40);
        } else if (c instanceof VModelPeerMarker) {
          g.drawPolygon(new Polygon(xc, yc, 4));
        } else {
          g.drawRect(x, y, width - 1, height - 1);
        }
      }
      g.setColor(color);
    }
  }

  /**
   * Fills the panel with one of two images stretched to its size and then paints children on top.
   * boxImage is used while the element has HAS-EXTENDED-ELEMENTS set, which expanding sets and
   * contracting clears, and openImage otherwise. The one-image constructor uses the same image for
   * both.
   */
  public static class BoxPane extends VModelPanel {
    public ImageIcon boxImage = null;
    public ImageIcon openImage = null;
    private final VModelPeerElement outer;
    public BoxPane(final VModelPeerElement element, VModelGUI gui) {
      super(gui);
      outer = element;
      boxImage = gui.getImage("box.gif");
      openImage = gui.getImage("box2.gif");
    }
    public BoxPane(final VModelPeerElement element, VModelGUI gui, ImageIcon image) {
      super(gui);
      outer = element;
      boxImage = image;
      openImage = image;
    }
    public BoxPane(final VModelPeerElement element, VModelGUI gui, ImageIcon boxImage_arg, ImageIcon openImage_arg) {
      super(gui);
      outer = element;
      boxImage = boxImage_arg;
      openImage = openImage_arg;
    }
    public void paint(Graphics g) {
      if (outer.peer().getBoolean("HAS-EXTENDED-ELEMENTS")) {
        g.drawImage(boxImage.getImage(), 0, 0, getSize().width, getSize().height, null);
      } else {
        g.drawImage(openImage.getImage(), 0, 0, getSize().width, getSize().height, null);
      }
      paintChildren(g);
    }
  }

  /**
   * Ignores presses unless an ontology entry of type RELATIONSHIP is chosen and the component is
   * active. It then passes its stored component to linkpoint, so the first press starts a link, a
   * press on another component completes it, and a repeat press cancels it.
   */
  public static class LinkListener extends MouseAdapter {
    VModelPeerElement component = null;
    private final VModelPeerElement outer;
    public LinkListener(final VModelPeerElement element, VModelPeerElement peer) {
      super();
      outer = element;
      component = peer;
    }
    public void mousePressed(MouseEvent e) {
      if (VModelPeerOntology.selectedOntology() == null) {
        return;
      }
      if (VModelPeerOntology.selectedOntology().typep("RELATIONSHIP") == false) {
        return;
      }
      if (outer.active() == true) {
        outer.linkpoint(component);
        ((Component) outer.model().peer()).repaint();
      }
    }
  }

  /**
   * Notes kept only on this component. Modal show() blocks until OK hides the dialog, and only
   * then is the text read back and the dialog released.
   */
  public String annotation = "";
  public void annotate() {
    JDialog d = new JDialog();
    Container pane = d.getContentPane();
    JTextArea text = new JTextArea(annotation);
    JPanel p = new JPanel(new BorderLayout());
    JButton b = new JButton("OK");
    p.add(b, BorderLayout.EAST);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        d.hide();
      }
    });
    text.setBorder(new EmptyBorder(5,5,5,5));
    text.setLineWrap(true);
    pane.setLayout(new BorderLayout());
    pane.add(new JLabel(gui().getImage("wizard.gif")), BorderLayout.WEST);
    pane.add(new JLabel("Enter Notes:"), BorderLayout.NORTH);
    pane.add(text, BorderLayout.CENTER);
    pane.add(p, BorderLayout.SOUTH);
    d.setModal(true);
    d.setSize(300,200);
    d.setLocation(QRGutils.center(getSize()));
    d.show();
    annotation = text.getText();
    d.dispose();
  }

  /**
   * The menu items below share one pattern. Each is created once, on first access, with a closure
   * bound to this component, and the setters replace the field without attaching any listener.
   */
  protected JMenuItem menuitemAnnotate = null;
  public JMenuItem menuitemAnnotate() {
    if (menuitemAnnotate == null) {
      menuitemAnnotate(new JMenuItem("Annotate"));
      menuitemAnnotate.addActionListener(new VModelPeerElementAnnotateClosure(this));
    }
    return menuitemAnnotate;
  }
  public JMenuItem menuitemAnnotate(JMenuItem menuitemAnnotate) {
    this.menuitemAnnotate = menuitemAnnotate;
    return menuitemAnnotate;
  }

  protected JMenuItem menuitemHelp = null;
  public JMenuItem menuitemHelp() {
    if (menuitemHelp == null) {
      menuitemHelp(new JMenuItem("Help"));
      menuitemHelp.addActionListener(new VModelPeerElementHelpClosure(this));
    }
    return menuitemHelp;
  }
  public JMenuItem menuitemHelp(JMenuItem menuitemHelp) {
    this.menuitemHelp = menuitemHelp;
    return menuitemHelp;
  }

  protected JMenuItem menuitemDisconnectAll = null;
  public JMenuItem menuitemDisconnectAll() {
    if (menuitemDisconnectAll == null) {
      menuitemDisconnectAll(new JMenuItem("Disconnect All"));
      menuitemDisconnectAll.addActionListener(new VModelPeerElementDisconnectAllClosure(this));
    }
    return menuitemDisconnectAll;
  }
  public JMenuItem menuitemDisconnectAll(JMenuItem menuitemDisconnectAll) {
    this.menuitemDisconnectAll = menuitemDisconnectAll;
    return menuitemDisconnectAll;
  }

  /**
   * A menu entry that carries one connection element and is its own listener. Choosing it starts a
   * DisconnectThread with the entry.
   */
  public static class VMenuItem extends javax.swing.JMenuItem implements java.awt.event.ActionListener  {
    public VModelElement element = null;
    final VModelPeerElement outer;

    public VMenuItem(final VModelPeerElement par, String str) {
      super(str);
      outer = par;
    }

    public void actionPerformed(ActionEvent actionEvent) {
      try {
        new DisconnectThread(this).start();
      } catch (Exception e1) {
      }
    }
  }

  protected JMenu menuitemDisconnectConnections = null;
  /**
   * Rebuilds the submenu on every call. It adds one entry per connection, labelled with the
   * connection's TYPE, in reverse order of the connections list.
   */
  public JMenu menuitemDisconnectConnections() {
    VModelElement element = null;
    VMenuItem menuitem = null;
    if (menuitemDisconnectConnections == null) {
      menuitemDisconnectConnections(new JMenu("Disconnect"));
    }
    menuitemDisconnectConnections.removeAll();
    for (int i = peer().connections().size() - 1; i >= 0; i--) {
      element = (VModelElement) peer().connections().elementAt(i);
      menuitem = new VMenuItem(this,element.getString("TYPE"));
      menuitem.element = element;
      menuitem.addActionListener(menuitem);
      menuitemDisconnectConnections.add(menuitem);
    }
    return menuitemDisconnectConnections;
  }
  public JMenu menuitemDisconnectConnections(JMenu menuitemDisconnectConnections) {
    this.menuitemDisconnectConnections = menuitemDisconnectConnections;
    return menuitemDisconnectConnections;
  }

  protected JMenuItem menuitemExtendOne = null;
  public JMenuItem menuitemExtendOne() {
    if (menuitemExtendOne == null) {
      menuitemExtendOne(new JMenuItem("Expand One Level"));
      menuitemExtendOne.addActionListener(new VModelPeerElementExpandOneClosure(this));
    }
    return menuitemExtendOne;
  }
  public JMenuItem menuitemExtendOne(JMenuItem menuitemExtendOne) {
    this.menuitemExtendOne = menuitemExtendOne;
    return menuitemExtendOne;
  }

  protected JMenuItem menuitemExtendAll = null;
  public JMenuItem menuitemExtendAll() {
    if (menuitemExtendAll == null) {
      menuitemExtendAll(new JMenuItem("Expand All Levels"));
      menuitemExtendAll.addActionListener(new VModelPeerElementExpandAllClosure(this));
    }
    return menuitemExtendAll;
  }
  public JMenuItem menuitemExtendAll(JMenuItem menuitemExtendAll) {
    this.menuitemExtendAll = menuitemExtendAll;
    return menuitemExtendAll;
  }

  protected JMenuItem menuitemContractAll = null;
  public JMenuItem menuitemContractAll() {
    if (menuitemContractAll == null) {
      menuitemContractAll(new JMenuItem("Contract All Levels"));
      menuitemContractAll.addActionListener(new VModelPeerElementContractAllClosure(this));
    }
    return menuitemContractAll;
  }
  public JMenuItem menuitemContractAll(JMenuItem menuitemContractAll) {
    this.menuitemContractAll = menuitemContractAll;
    return menuitemContractAll;
  }

  protected JMenuItem menuitemSelectGrouped = null;
  public JMenuItem menuitemSelectGrouped() {
    if (menuitemSelectGrouped == null) {
      menuitemSelectGrouped(new JMenuItem("Select Grouped Elements"));
      menuitemSelectGrouped.addActionListener(new VModelPeerElementSelectGroupedClosure(this));
    }
    return menuitemSelectGrouped;
  }
  public JMenuItem menuitemSelectGrouped(JMenuItem menuitemSelectGrouped) {
    this.menuitemSelectGrouped = menuitemSelectGrouped;
    return menuitemSelectGrouped;
  }

  protected JMenuItem menuitemUnBind = null;
  public JMenuItem menuitemUnBind() {
    if (menuitemUnBind == null) {
      menuitemUnBind(new JMenuItem("UnBind"));
      menuitemUnBind.addActionListener(new VModelPeerElementUnBindClosure(this));
    }
    return menuitemUnBind;
  }
  public JMenuItem menuitemUnBind(JMenuItem menuitemUnBind) {
    this.menuitemUnBind = menuitemUnBind;
    return menuitemUnBind;
  }

  protected JMenuItem menuitemVariablize = null;
  public JMenuItem menuitemVariablize() {
    if (menuitemVariablize == null) {
      menuitemVariablize(new JMenuItem("Variablize"));
      menuitemVariablize.addActionListener(new VModelPeerElementVariablizeClosure(this));
    }
    return menuitemVariablize;
  }
  public JMenuItem menuitemVariablize(JMenuItem menuitemVariablize) {
    this.menuitemVariablize = menuitemVariablize;
    return menuitemVariablize;
  }

  protected JMenuItem menuitemUnVariablize = null;
  public JMenuItem menuitemUnVariablize() {
    if (menuitemUnVariablize == null) {
      menuitemUnVariablize(new JMenuItem("UnVariablize"));
      menuitemUnVariablize.addActionListener(new VModelPeerElementUnVariablizeClosure(this));
    }
    return menuitemUnVariablize;
  }
  public JMenuItem menuitemUnVariablize(JMenuItem menuitemUnVariablize) {
    this.menuitemUnVariablize = menuitemUnVariablize;
    return menuitemUnVariablize;
  }

  protected JMenuItem menuitemSkin = null;
  public JMenuItem menuitemSkin() {
    if (menuitemSkin == null) {
      menuitemSkin(new JMenuItem("Skin"));
      menuitemSkin.addActionListener(new VModelPeerElementSkinClosure(this));
    }
    return menuitemSkin;
  }
  public JMenuItem menuitemSkin(JMenuItem menuitemSkin) {
    this.menuitemSkin = menuitemSkin;
    return menuitemSkin;
  }

  protected JMenuItem menuitemUnSkin = null;
  public JMenuItem menuitemUnSkin() {
    if (menuitemUnSkin == null) {
      menuitemUnSkin(new JMenuItem("UnSkin"));
      menuitemUnSkin.addActionListener(new VModelPeerElementUnSkinClosure(this));
    }
    return menuitemUnSkin;
  }
  public JMenuItem menuitemUnSkin(JMenuItem menuitemUnSkin) {
    this.menuitemUnSkin = menuitemUnSkin;
    return menuitemUnSkin;
  }

  protected JMenuItem menuitemSkinColor = null;
  public JMenuItem menuitemSkinColor() {
    if (menuitemSkinColor == null) {
      menuitemSkinColor(new JMenuItem("Change Skin Color"));
      menuitemSkinColor.addActionListener(new VModelPeerElementSkinColorClosure(this));
    }
    return menuitemSkinColor;
  }
  public JMenuItem menuitemSkinColor(JMenuItem menuitemSkinColor) {
    this.menuitemSkinColor = menuitemSkinColor;
    return menuitemSkinColor;
  }

  /**
   * Rebuilt on every popup, and at this level it holds only the Annotate and Help entries.
   */
  public void makePopupMenu() {
    menu().removeAll();
    menu().add(menuitemAnnotate());
    menu().add(menuitemHelp());
  }
  public void showPopupMenu(int x, int y) {
    makePopupMenu();
    menu.show(this, x, y);
  }

  /**
   * The element link is set first because displayMode, the colour and the location all read from
   * it. The derived display mode is stored so later calls keep it. The border is two pixels of
   * empty space around a two-pixel selection outline, so content starts four pixels in. The final
   * setSize keeps the current height but takes the preferred width.
   */
  public VModelPeerElement(VModelGUI gui, VModelModel model, VModelElement slot) {
    super(gui);
    peer(slot);
    peer().peer(this);
    self(this);
    model(model);
    setBackground(peer().getColor("COLOR"));
    setOpaque(false);
    addMouseListener(new PeerMouseMotionAdapter());
    addMouseMotionListener(new PeerMouseMotionAdapter());
    displayMode(displayMode());
    setLocation(peer().getInt("XOFFSET"), peer().getInt("YOFFSET"));
    setSize(getSize().width + 6, getSize().height + 6);
    setBorder(new CompoundBorder(new EmptyBorder(2,2,2,2), new ComponentLineBorder(this, 2)));
    setVisible(true);
    setSize(getPreferredSize().width, getHeight());
    setAutoscrolls(true);
  }
}
