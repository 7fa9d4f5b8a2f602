/*
 * Builds and runs the main window of a modelling editor. It lays out toolbars, menus, an ontology
 * tree and a desktop of model windows, then routes menu clicks, button presses, keystrokes and
 * model events to editing, file, printing and mode-switching methods. Nearly every widget and
 * helper sits behind a lazy getter that creates it on first call, so the constructor fixes the
 * order in which the window is assembled. selectedModel is state shared by almost every action,
 * and select and modeChange keep it, the toolbar highlight and the enabled state of controls in
 * step. A rule-checking coach scores relationship connections after edits and recolours its
 * button, and window placement depends on frameContainment and on whether an applet appears in the
 * browser.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.LayoutManager;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.FilteredImageSource;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JRootPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultTreeModel;

/**
 * Acts as its own key, window and VModelEvent listener. The constructor registers it with
 * VModelEvent and with the frame, so keystrokes reach keyPressed and window closing reaches
 * windowClosing.
 */
public class VModelGUI implements VModelConstants,
		WindowConstants,
		SwingConstants,
		VModelEvent.VModelEventListener,
		KeyListener,
		WindowListener {

	/**
	 * Owning application object. It must be set before any other getter runs, because
	 * preferences(), browser() and the button getters all reach through it.
	 */
	protected VModel system = null;

	public VModel system() {
		return system;
	}

	public VModel system(VModel p) {
		system = p;
		return system;
	};

	// ****************************************************************************
	// frame stuff

	protected Container frame = null; // open window

	/**
	 * Holds either the applet itself, when an applet is shown in the browser, or a new JFrame.
	 * getContentPane and the other pane getters cast it to match.
	 */
	public Container frame() {
		return frame;
	}

	public Container frame(Container p) {
		frame = p;
		return frame;
	};

	protected JLabel statusbar = null;

	/**
	 * The first call builds the label from a fixed banner plus the total and free heap byte counts
	 * read at that moment. It then adds the label to the South of the content pane, so the frame
	 * must already exist. Later calls just return the label.
	 */
	public JLabel statusbar() {
		if (statusbar == null) {
			statusbar(new JLabel(
					("VModel v0.54 Copyright 2002 Example Institute, Jane Doe  "
							+ "MEM:" + Runtime.getRuntime().totalMemory() + "/" + Runtime
							.getRuntime().freeMemory())));
			statusbar.setBorder(new LineBorder(QRGconstants.GREY, 2));
			getContentPane().add(statusbar, "South");
			statusbar.setVisible(true);
			getContentPane().validate();
		}
		return statusbar;
	};

	public JLabel statusbar(JLabel p) {
		statusbar = p;
		return statusbar;
	};

	/**
	 * When true, model windows are internal frames on modelsDesktop and the ontology tabs share a
	 * split pane with it. When false, each model gets its own window and the ontology gets
	 * ontologyFrame. An applet shown in the browser follows the contained layout whatever this
	 * holds.
	 */
	protected boolean frameContainment = false;

	public boolean frameContainment() {
		return frameContainment;
	}

	public boolean frameContainment(boolean p) {
		frameContainment = p;
		return frameContainment;
	};

	/**
	 * Splash shown during start-up. In applet mode it is a JPanel on the applet's layered pane,
	 * otherwise a JWindow. showSplash creates it once and reuses it.
	 */
	protected Container VModelGUISplash = null;

	public Container VModelGUISplash() {
		return VModelGUISplash;
	}

	public Container VModelGUISplash(Container p) {
		VModelGUISplash = p;
		return VModelGUISplash;
	};

	protected PrintPreviewDialog printPreview = null;

	public PrintPreviewDialog printPreview() {
		return printPreview;
	}

	public PrintPreviewDialog printPreview(PrintPreviewDialog p) {
		printPreview = p;
		return printPreview;
	};

	protected ModelOverviewDialog modelOverview = null;

	public ModelOverviewDialog modelOverview() {
		return modelOverview;
	}

	public ModelOverviewDialog modelOverview(ModelOverviewDialog p) {
		modelOverview = p;
		return modelOverview;
	};

	/**
	 * Cache of loaded icons, stored as VModelAttribute pairs of file name and ImageIcon. findImage
	 * searches it and loadImage fills it.
	 */
	protected Vector images = null;

	public Vector images() {
		if (images == null) images(new Vector());
		return images;
	}

	public Vector images(Vector p) {
		images = p;
		return images;
	};

	/**
	 * Window icon. loadImages reads it, and the constructor sets it on the JFrame after loadImages
	 * has run.
	 */
	protected Image icon = null;

	public Image icon() {
		return icon;
	}

	public Image icon(Image p) {
		icon = p;
		return icon;
	};

	/**
	 * Optional image that both background panels tile behind their children. Null means no tiling.
	 */
	protected ImageIcon backgroundImage = null;

	public ImageIcon backgroundImage() {
		return backgroundImage;
	}

	public ImageIcon backgroundImage(ImageIcon p) {
		backgroundImage = p;
		return backgroundImage;
	};

	/**
	 * Holds the clones made by copy and cut. paste clones these again, so one clipboard can be
	 * pasted many times. Setting the field to null is how copy and cut empty it, because the
	 * getter then makes a fresh Vector.
	 */
	protected java.util.Vector clipboard = null;

	public java.util.Vector clipboard() {
		if (clipboard == null) clipboard(new java.util.Vector());
		return clipboard;
	}

	public java.util.Vector clipboard(java.util.Vector p) {
		clipboard = p;
		return clipboard;
	};

	/**
	 * Open models in the order they were opened. closeModelAux selects the last entry when the
	 * current model closes.
	 */
	protected Vector models = null;

	public Vector models() {
		if (models == null) models(new Vector());
		return models;
	}

	public Vector models(Vector p) {
		models = p;
		return models;
	};

	protected JFileChooser fileDialog = null;

	/** model file dialog */
	public JFileChooser fileDialog() {
		// One chooser is shared by open, save and export. Each caller resets the type, title,
		// button text and filter before showing it, because the previous caller's settings
		// persist.
		if (fileDialog == null) {
			fileDialog(new VModelFileChooser(this));
			fileDialog.setFileHidingEnabled(true);
			fileDialog.setFileSelectionMode(
					JFileChooser.FILES_AND_DIRECTORIES);
			fileDialog.setMultiSelectionEnabled(false);
		}
		return fileDialog;
	}

	public JFileChooser fileDialog(JFileChooser p) {
		fileDialog = p;
		return fileDialog;
	};

	protected VModelFileFilter modelFileFilter = null;

	public VModelFileFilter modelFileFilter() {
		if (modelFileFilter == null) {
			// Each filter is built from an extension and a description; the JPEG, TIFF, HTML and
			// CML filters below follow the same pattern.
			modelFileFilter(new VModelFileFilter("vmf", "VModel File"));
		}
		return modelFileFilter;
	}

	public VModelFileFilter modelFileFilter(VModelFileFilter p) {
		modelFileFilter = p;
		return modelFileFilter;
	};

	protected VModelFileFilter jpgFileFilter = null;

	public VModelFileFilter jpgFileFilter() {
		if (jpgFileFilter == null) {
			jpgFileFilter(new VModelFileFilter("jpg", "JPEG File"));
		}
		return jpgFileFilter;
	}

	public VModelFileFilter jpgFileFilter(VModelFileFilter p) {
		jpgFileFilter = p;
		return jpgFileFilter;
	};

	protected VModelFileFilter tifFileFilter = null;

	public VModelFileFilter tifFileFilter() {
		if (tifFileFilter == null) {
			tifFileFilter(new VModelFileFilter("tif", "TIFF File"));
		}
		return tifFileFilter;
	}

	public VModelFileFilter tifFileFilter(VModelFileFilter p) {
		tifFileFilter = p;
		return tifFileFilter;
	};

	protected VModelFileFilter htmlFileFilter = null;

	public VModelFileFilter htmlFileFilter() {
		if (htmlFileFilter == null) {
			htmlFileFilter(new VModelFileFilter("html", "HTML File"));
		}
		return htmlFileFilter;
	}

	public VModelFileFilter htmlFileFilter(VModelFileFilter p) {
		htmlFileFilter = p;
		return htmlFileFilter;
	};

	protected VModelFileFilter cmlFileFilter = null;

	public VModelFileFilter cmlFileFilter() {
		if (cmlFileFilter == null) {
			cmlFileFilter(new VModelFileFilter("cml",
					"Compositional Modeling Language File"));
		}
		return cmlFileFilter;
	}

	public VModelFileFilter cmlFileFilter(VModelFileFilter p) {
		cmlFileFilter = p;
		return cmlFileFilter;
	};

	/**
	 * Model whose window is current. Edit actions, mode changes and the coach all act on it, and
	 * select is the method that keeps it in step with the front window.
	 */
	protected VModelModel selectedModel = null;

	public VModelModel selectedModel() {
		return selectedModel;
	}

	public VModelModel selectedModel(VModelModel p) {
		selectedModel = p;
		return selectedModel;
	};

	protected ModelsDesktopPane modelsDesktop = null;

	/**
	 * Desktop that holds internal model frames. In external-frame mode it is still created, and
	 * makeModel still calls moveToFront on it.
	 */
	public ModelsDesktopPane modelsDesktop() {
		if (modelsDesktop == null) modelsDesktop(
				new ModelsDesktopPane(this));
		return modelsDesktop;
	}

	public ModelsDesktopPane modelsDesktop(ModelsDesktopPane p) {
		modelsDesktop = p;
		return modelsDesktop;
	};

	protected BackgroundPanel backgroundPane = null;

	/**
	 * Root panel placed in the centre of the content pane. It paints the tiled background under
	 * outsidePanel.
	 */
	public BackgroundPanel backgroundPane() {
		if (backgroundPane == null) backgroundPane(
				new BackgroundPanel(this,new BorderLayout()));
		return backgroundPane;
	}

	public BackgroundPanel backgroundPane(BackgroundPanel p) {
		backgroundPane = p;
		return backgroundPane;
	};

	protected JPanel outsidePanel = null;

	/**
	 * outsidePanel carries the top toolbar row in its North. insidePanel holds the expanded
	 * ontology toolbar in its North and either the split pane or the desktop in its Center.
	 */
	public JPanel outsidePanel() {
		if (outsidePanel == null) outsidePanel(
				new JPanel(new BorderLayout()));
		return outsidePanel;
	}

	public JPanel outsidePanel(JPanel p) {
		outsidePanel = p;
		return outsidePanel;
	};

	protected JPanel insidePanel = null;

	public JPanel insidePanel() {
		if (insidePanel == null) insidePanel(
				new JPanel(new BorderLayout()));
		return insidePanel;
	}

	public JPanel insidePanel(JPanel p) {
		insidePanel = p;
		return insidePanel;
	};

	/**
	 * Separate window for the ontology tabs. It is created only when models are not contained and
	 * stays null otherwise, so callers test the same containment condition before touching it.
	 */
	protected JFrame ontologyFrame = null;

	public JFrame ontologyFrame() {
		return ontologyFrame;
	}

	public JFrame ontologyFrame(JFrame p) {
		ontologyFrame = p;
		return ontologyFrame;
	};

	/**
	 * Created only in the contained layout. showModelLibrary swaps the desktop in and out of it.
	 */
	protected JSplitPane splitpane = null;

	public JSplitPane splitpane() {
		return splitpane;
	}

	public JSplitPane splitpane(JSplitPane p) {
		splitpane = p;
		return splitpane;
	};

	protected HTMLbrowser browser = null;

	public HTMLbrowser browser() {
		// Help and export viewer, built on first use from the system object. The coach and
		// saveHTML both resize it, centre it and point it at a page.
		if (browser == null)
			browser(new HTMLbrowser(system()));
		return browser;
	}

	public HTMLbrowser browser(HTMLbrowser p) {
		browser = p;
		return browser;
	};

	protected VModelPreferencesDialog preferencesDialog = null;

	public VModelPreferencesDialog preferencesDialog() {
		if (preferencesDialog == null) {
			preferencesDialog(new VModelPreferencesDialog(this));
		}
		return preferencesDialog;
	}

	public VModelPreferencesDialog preferencesDialog(
			VModelPreferencesDialog p) {
		preferencesDialog = p;
		return preferencesDialog;
	};

	protected EMailDialog eMailDialog = null;

	public EMailDialog eMailDialog() {
		if (eMailDialog == null) {
			eMailDialog(new EMailDialog(this));
		}
		return eMailDialog;
	}

	public EMailDialog eMailDialog(EMailDialog p) {
		eMailDialog = p;
		return eMailDialog;
	};

	protected  JToolBar modeToolbar = null;

	public  JToolBar modeToolbar() {
		if (modeToolbar == null) {
			modeToolbar(new  JToolBar());
		}
		return modeToolbar;
	}

	public  JToolBar modeToolbar( JToolBar p) {
		modeToolbar = p;
		return modeToolbar;
	};

	protected  JToolBar coachToolbar = null;

	public  JToolBar coachToolbar() {
		if (coachToolbar == null) {
			coachToolbar(new  JToolBar());
		}
		return coachToolbar;
	}

	public  JToolBar coachToolbar( JToolBar p) {
		coachToolbar = p;
		return coachToolbar;
	};

	protected  JToolBar editToolbar = null;

	public  JToolBar editToolbar() {
		if (editToolbar == null) {
			editToolbar(new  JToolBar());
		}
		return editToolbar;
	}

	public  JToolBar editToolbar( JToolBar p) {
		editToolbar = p;
		return editToolbar;
	};

	protected  JButton problemMode = null;

	/**
	 * The mode buttons go through modeChange(String), which may refuse to leave problem mode, so a
	 * click does not guarantee that the mode changes. Each button also takes the GUI as key
	 * listener so shortcuts still work while the button has focus. This needs system().gui() to be
	 * set already.
	 */
	public  JButton problemMode() {
		if (problemMode == null) {
			problemMode(new  JButton("Problem Statement"
					, getImage("prob-statement.jpg")));
			problemMode.setToolTipText("Problem Statement Mode");
			problemMode.addKeyListener(system().gui());
			problemMode.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					modeChange("PROBLEM");
				}
			});
		}
		return problemMode;
	}

	public  JButton problemMode( JButton p) {
		problemMode = p;
		return problemMode;
	};

	protected  JButton buildMode = null;

	public  JButton buildMode() {
		if (buildMode == null) {
			buildMode(new  JButton("Build Model"
					, getImage("model-mode.jpg")));
			buildMode.addKeyListener(system().gui());
			buildMode.setToolTipText("Build Model Mode");
			buildMode.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					modeChange("BUILD");
				}
			});
		}
		return buildMode;
	}

	public  JButton buildMode( JButton p) {
		buildMode = p;
		return buildMode;
	};

	protected  JButton selectButton = null;

	/**
	 * Clears the static selected tree and ontology on VModelPeerOntology. Escape does the same
	 * reset in keyPressed.
	 */
	public  JButton selectButton() {
		if (selectButton == null) {
			selectButton(new  JButton(getImage("hand.gif")));
			selectButton.setToolTipText("Select items.");
			selectButton.addKeyListener(system().gui());
			selectButton.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					VModelPeerOntology
							.selectedTree(null);
					VModelPeerOntology
							.selectedOntology(
									null);
				}
			});
		}
		return selectButton;
	}

	public  JButton selectButton( JButton p) {
		selectButton = p;
		return selectButton;
	};

	protected  JButton groupButton = null;

	/**
	 * Acts on selectedModel without a null test. modeChange enables this button only in build
	 * mode, and that path runs only while a model is selected.
	 */
	public  JButton groupButton() {
		if (groupButton == null) {
			groupButton(new  JButton(getImage("group.jpg")));
			groupButton.setToolTipText(
					"Group selected items.");
			groupButton.addKeyListener(system().gui());
			groupButton.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					((VModelPeerModel) selectedModel()
							.modelElement().peer())
							.groupSelected();
				}
			});
		}
		return groupButton;
	}

	public  JButton groupButton( JButton p) {
		groupButton = p;
		return groupButton;
	};

	protected  JButton deleteButton = null;

	/**
	 * The delete, cut, copy and paste buttons each skip their action when no model is selected.
	 */
	public  JButton deleteButton() {
		if (deleteButton == null) {
			deleteButton(new  JButton(getImage("delete.jpg")));
			deleteButton.setToolTipText(
					"Delete selected items.");
			deleteButton.addKeyListener(system().gui());
			deleteButton.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					if (selectedModel() != null)
						delete();
				}
			});
		}
		return deleteButton;
	}

	public  JButton deleteButton( JButton p) {
		deleteButton = p;
		return deleteButton;
	};

	protected  JButton cutButton = null;

	public  JButton cutButton() {
		if (cutButton == null) {
			cutButton(new  JButton(getImage("cut.gif")));
			cutButton.setToolTipText("Cut selected items.");
			cutButton.addKeyListener(system().gui());
			cutButton.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					if (selectedModel() != null)
						cut();
				}
			});
		}
		return cutButton;
	}

	public  JButton cutButton( JButton p) {
		cutButton = p;
		return cutButton;
	};

	protected  JButton copyButton = null;

	public  JButton copyButton() {
		if (copyButton == null) {
			copyButton(new  JButton(getImage("copy.gif")));
			copyButton.setToolTipText("Copy selected items.");
			copyButton.addKeyListener(system().gui());
			copyButton.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					if (selectedModel() != null)
						copy();
				}
			});
		}
		return copyButton;
	}

	public  JButton copyButton( JButton p) {
		copyButton = p;
		return copyButton;
	};

	protected  JButton pasteButton = null;

	public  JButton pasteButton() {
		if (pasteButton == null) {
			pasteButton(new  JButton(getImage("paste.gif")));
			pasteButton.setToolTipText(
					"Paste selected items.");
			pasteButton.addKeyListener(system().gui());
			pasteButton.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {
					if (selectedModel() != null)
						paste();
				}
			});
		}
		return pasteButton;
	}

	public  JButton pasteButton( JButton p) {
		pasteButton = p;
		return pasteButton;
	};

	protected  JButton coachButton = null;

	/**
	 * Runs grammarCheck, the interactive form of the coach. grammarCheckAux only recolours this
	 * button.
	 */
	public  JButton coachButton() {
		if (coachButton == null) {
			coachButton(new  JButton(getImage("smiley-coach.gif")));
			coachButton.setToolTipText(
					"Build mode coach.");
			coachButton.addKeyListener(system().gui());
			coachButton.addActionListener(
					new java.awt.event.ActionListener() {
				public void actionPerformed(
						java.awt.event.ActionEvent
								event) {

					grammarCheck();
				}
			});
		}
		return coachButton;
	}

	/**
	 * Walks every element of the selected model. For each one of type RELATIONSHIP it checks the
	 * input and output ends with the model's connectable tests and adds one menu item. A missing
	 * end counts as connectable.
	 */
	public void grammarCheck() {
		if (selectedModel() != null) {
			VModelElement ve = null;
			int count = 0;
			int errcount = 0;
			int i = 0;
			JPopupMenu coachMenu = null;

			coachMenu = new JPopupMenu("VModel Coach");
			for (i=0; i<selectedModel().allElements().size(); i++) {
				ve = (VModelElement) selectedModel().allElements().elementAt(i);

				if (ve.typep("RELATIONSHIP")) {
					QRGutils.debug("VModelGUI", "coachButton actionPerformed relationship=" + ve.getString("LABEL"));

					boolean input = true;
					boolean output = true;
					boolean connectable = true;
					// The item label names only the failing ends. A relationship labelled Causes
					// whose input Rain fails and whose output passes reads Rain->Causes. One with
					// both ends passing reads just Causes.
					String label = "";

					if (ve.input() != null) {
						input = selectedModel().checkConnectableInput(ve,ve.input());
						connectable = connectable && input;
						if (!input) {
							label = label + ve.input().getString("LABEL") + "->";
						}
						QRGutils.debug("VModelGUI", "coachButton actionPerformed input?=" + selectedModel()
								.checkConnectableInput(ve,ve.input()));
					}

					label = label + ve.getString("LABEL");

					if (ve.output() != null) {
						output = selectedModel().checkConnectableOutput(ve,ve.output());
						connectable = connectable && output;
						if (!output) {
							label = label + "->" + ve.output().getString("LABEL");
						}
						QRGutils.debug("VModelGUI", "coachButton actionPerformed output?=" + selectedModel()
								.checkConnectableOutput(ve,ve.output()));
					}

					// Passing items get the smiley icon and failing ones the puzzle icon; errcount
					// counts the failures.
					CoachMenuItem coachItem = new CoachMenuItem(this,label,ve);
					if (connectable) {
						coachItem.setIcon(getImage("smiley-coach-small.gif"));
					} else {
						coachItem.setIcon(getImage("puzzle-coach-small.gif"));
						errcount++;
					}

					coachMenu.add(coachItem);
					count++;
				}

			}

			// With no relationships, or with all of them passing, the all-clear dialog appears
			// instead of the menu. The popup therefore shows only when at least one item is a
			// puzzle, and it opens at the top-left corner of the model window.
			if (count == 0 || errcount == 0) {
				ImageIcon icon = getImage("professor-coach.jpg");
				JOptionPane.showMessageDialog(null,"No worries, Mate.","VModel Coach",
				JOptionPane.ERROR_MESSAGE, icon);

				return;
			}

			coachMenu.show((Component) selectedModel().peer(), 0, 0);
		}
	}

	public CoachMenuItem makeCoachMenuItem(String label, VModelElement vmve) {
		return new CoachMenuItem(this,label,vmve);
	}

	/**
	 * Menu entry bound to one relationship. It listens to itself and, when chosen, checks that
	 * relationship again against the current selected model and explains any failing end.
	 */
	public static class CoachMenuItem extends javax.swing.JMenuItem implements ActionListener {

		VModelElement relationship = null;
		String rlabel = "";
		private final VModelGUI gui;

		/**
		 * The check runs again at click time, so edits made after the menu opened are taken into
		 * account. For a failing input the message names the input's TYPE, the relationship's
		 * LABEL and CATEGORY, and the input's ALLOWED-OUTPUTS list. A failing output uses the
		 * output's ALLOWED-INPUTS list instead.
		 */
		public void actionPerformed(java.awt.event.ActionEvent actionEvent) {
			ImageIcon icon = null;
			String message = "";
			boolean culpable = false;
			int result = 0;
			message += "The connection between " + rlabel + " does not work becuase:\r\n\r\n";

			if (relationship.input() != null) {
				if (!gui.selectedModel().checkConnectableInput(
						relationship, relationship.input())) {
					culpable = true;
					message += "Objects of type "
							+ relationship.input().getString("TYPE")
							+ " cannot be connected as input to a "
							+ relationship.getString("LABEL")
							+ " relationship.\r\n";
					message += "Because "
							+ relationship.getString("LABEL")
							+ " is a "
							+ relationship.getString("CATEGORY")
							+ ".\r\n";
					message += "And objects of type "
							+ relationship.input().getString(
							"TYPE")
							+ " can only be connected as input to\r\n";
					message += "relationships of type(s): "
							+ relationship.input().getString(
							"ALLOWED-OUTPUTS")
							+ ".\r\n\r\n";
				}
			}

			if (relationship.output() != null) {
				if (!gui.selectedModel().checkConnectableOutput(
						relationship, relationship.output())) {
					culpable = true;
					message += "Objects of type "
							+ relationship.output().getString("TYPE")
							+ " cannot be connected as output from a "
							+ relationship.getString("LABEL")
							+ " relationship.\r\n";
					message += "Because "
							+ relationship.getString("LABEL")
							+ " is a "
							+ relationship.getString("CATEGORY")
							+ ".\r\n";
					message += "And objects of type "
							+ relationship.output().getString(
							"TYPE")
							+ " can only be connected as output\r\n";
					message += "from relationships of type(s): "
							+ relationship.output().getString(
							"ALLOWED-INPUTS")
							+ ".\r\n\r\n";
				}
			}

			// Option 0 is the help button and option 1 is OK. showOptionDialog returns the chosen
			// index, so only 0 opens help; closing the dialog returns a negative value and does
			// nothing.
			Object[] options = {
					"View help information on "
							+ relationship
							.getString(
									"TYPE") + " relationships.",
					"OK" };

			if (culpable) {
				result = JOptionPane.showOptionDialog(null,message,"VModel Coach",JOptionPane.YES_NO_OPTION,
						JOptionPane.WARNING_MESSAGE,gui.getImage("professor-coach.jpg"),options,null);
				if (0 == result) {
					gui.browser().setTitle("VModel Coach");
					gui.browser().setSize(700, 300);
					gui.browser().setLocation(
							QRGutils.center(gui.browser().getSize()));
					// The help page is the relationship's HELP-LINK inside resources/help under
					// the application root.
					gui.browser().gotoPage(
							QRGutils.QRGroot()
									+ "resources/help/",
							relationship.getString("HELP-LINK"));
				}
			} else {
				// Reached when neither end fails any more, for example when the model was changed
				// after the menu was built.
				icon = gui.getImage("professor-coach.jpg");
				JOptionPane.showMessageDialog(null,"No worries, Mate.","VModel Coach",
				JOptionPane.ERROR_MESSAGE, icon);
			};
		}

		/**
		 * Keeps the label so the explanation can quote it, and registers the item as its own
		 * action listener.
		 */
		public CoachMenuItem(VModelGUI gui, String label, VModelElement vmve) {
			super(label);
			this.gui = gui;
			addActionListener(this);
			relationship = vmve;
			rlabel = label;
		}
	}

	/**
	 * Silent form of the coach. It counts relationships and failing ones the same way grammarCheck
	 * does, turns them into a score and recolours the coach button. It runs on every modeChange
	 * and after connect, disconnect and remove events.
	 */
	public void grammarCheckAux() {
		if (selectedModel() != null) {
			VModelElement ve = null;
			double count = 0;
			double errcount = 0;
			double score = 0;
			int i = 0;

			for (i=0; i<selectedModel().allElements().size(); i++) {
				ve = (VModelElement) selectedModel().allElements().elementAt(i);

				if (ve.typep("RELATIONSHIP")) {
					boolean input = true;
					boolean output = true;
					boolean connectable = true;

					if (ve.input() != null) {
						input = selectedModel().checkConnectableInput(ve,ve.input());
						connectable = connectable && input;
						if (!connectable)
							QRGutils.debug("VModelGUI", "grammarCheckAux connectable=" + ve);
						if (!connectable)
							QRGutils.debug("VModelGUI", "grammarCheckAux connectable.input=" + ve.input());
					}

					if (ve.output() != null) {
						output = selectedModel().checkConnectableOutput(ve,ve.output());
						connectable = connectable && output;
						if (!connectable)
							QRGutils.debug("VModelGUI", "grammarCheckAux connectable=" + ve);
						if (!connectable)
							QRGutils.debug("VModelGUI", "grammarCheckAux connectable.output=" + ve.output());
					}

					if (!connectable) {
						errcount++;
					}

					count++;
				}

			}

			// With no relationships the score is 1, which gives the smiley. Otherwise it is the
			// passing fraction: 4 relationships with 1 failing give 0.75.
			if (count == 0)
				score = 1.0;
			else
				score = (count - errcount) / count;

			QRGutils.debug("VModelGUI", "grammarCheckAux score=" + score);
			QRGutils.debug("VModelGUI", "grammarCheckAux count=" + count);
			QRGutils.debug("VModelGUI", "grammarCheckAux errcount=" + errcount);

			// Above 0.99 means every relationship passes. Any passing relationship below that
			// gives the puzzle, and none passing gives the frowny face.
			if (score > 0.99) {
				coachButton().setIcon(getImage("smiley-coach.jpg"));
			} else if (score > 0) {
				coachButton().setIcon(getImage("puzzle-coach.jpg"));
			} else {
				coachButton().setIcon(getImage("frowny-coach.jpg"));
			}

			// The background shifts from grey towards red as the score falls. Score 1 gives
			// (128,128,128), 0.75 gives (159,96,96) and 0 gives (255,1,1).
			coachButton().setBackground(
					new Color((int) Math.floor(128.0
							+ ((1.0 - score) * 127.0)),
							(int) Math.floor(128.0
									- ((1.0 - score) * 127.0)),
							(int) Math.floor(128.0
									- ((1.0 - score) * 127.0))));
		}
	}

	public  JButton coachButton( JButton p) {
		coachButton = p;
		return coachButton;
	};

	/**
	 * Starts at -1 so that the first groupColor call returns the first entry.
	 */
	protected int groupColorIndex = -1;

	protected Color[] groupColors = {
			QRGconstants.GREEN,
			QRGconstants.YELLOW,
			QRGconstants.PURPLE,
			QRGconstants.DARKRED,
			QRGconstants.LIGHTPINK,
			QRGconstants.ORANGE,
			QRGconstants.CYAN,
			QRGconstants.LAVENDER,
			QRGconstants.YUCKYPUCE,
			QRGconstants.NUTBROWN,
			QRGconstants.GRASSGREEN,
			QRGconstants.ROYALBLUE,
			QRGconstants.DARKYELLOW,
			QRGconstants.MAGENTA,
			QRGconstants.PLUM,
			QRGconstants.DARKGRASSGREEN,
			QRGconstants.DARKYUCKYPUCE,
			QRGconstants.GREENBROWN,
			QRGconstants.BRIGHTGREEN,
			QRGconstants.LIGHTYELLOW,
			QRGconstants.SKYBLUE,
			QRGconstants.DARKPINK,
			QRGconstants.DARKGREEN,
			QRGconstants.DARKLAVENDER,
			QRGconstants.REDBROWN,
			QRGconstants.DARKGOLD,
			QRGconstants.MEDIUMGREEN,
			QRGconstants.DARKSKYBLUE,
			QRGconstants.LIGHTBROWN,
			QRGconstants.LIGHTBLUE,
			QRGconstants.REDORANGE
	};

	/**
	 * Advances the index, then wraps it. With the 31 colours listed, the 32nd call returns GREEN
	 * again. Each call changes state, so two calls give two different colours.
	 */
	public Color groupColor() {
		groupColorIndex++;
		if (groupColorIndex >= groupColors.length)
			groupColorIndex = 0;
		return groupColors[groupColorIndex];
	}

	// ****************************************************************************
	// menu stuff

	protected JMenuBar menubar = null;

	public JMenuBar menubar() {
		if (menubar == null) menubar(new JMenuBar());
		return menubar;
	}

	public JMenuBar menubar(JMenuBar p) {
		menubar = p;
		return menubar;
	};

	protected JMenu menuFile = null;

	public JMenu menuFile() {
		if (menuFile == null) menuFile = new JMenu("File");
		return menuFile;
	}

	public JMenu menuFile(JMenu p) {
		menuFile = p;
		return menuFile;
	};

	protected JMenuItem menuFileNew = null;

	public JMenuItem menuFileNew() {
		if (menuFileNew == null) {
			// Menu items hand their work to closure classes that receive this GUI; the behaviour
			// of each item lives in those classes.
			menuFileNew = new JMenuItem("New Model",getImage("new.gif"));
			menuFileNew.addActionListener(new VModelGUIMakeModelClosure(this));
		}
		return menuFileNew;
	}

	public JMenuItem menuFileNew(JMenuItem p) {
		menuFileNew = p;
		return menuFileNew;
	};

	protected JMenuItem menuFileOpen = null;

	public JMenuItem menuFileOpen() {
		if (menuFileOpen == null) {
			menuFileOpen = new JMenuItem("Open Model File",getImage("open.gif"));
			menuFileOpen.addActionListener(new VModelGUILoadModelClosure(this));
		}
		return menuFileOpen;
	}

	public JMenuItem menuFileOpen(JMenuItem p) {
		menuFileOpen = p;
		return menuFileOpen;
	};

	protected JMenuItem menuFileSave = null;

	public JMenuItem menuFileSave() {
		if (menuFileSave == null) {
			menuFileSave = new JMenuItem("Save Model File",getImage("save.gif"));
			menuFileSave.addActionListener(new VModelGUISaveClosure(this));
		}
		return menuFileSave;
	}

	public JMenuItem menuFileSave(JMenuItem p) {
		menuFileSave = p;
		return menuFileSave;
	};

	protected JMenuItem menuFileSaveAs = null;

	public JMenuItem menuFileSaveAs() {
		if (menuFileSaveAs == null) {
			menuFileSaveAs = new JMenuItem("Save Model File As");
			menuFileSaveAs.addActionListener(new VModelGUISaveAsClosure(this));
		}
		return menuFileSaveAs;
	}

	public JMenuItem menuFileSaveAs(JMenuItem p) {
		menuFileSaveAs = p;
		return menuFileSaveAs;
	};

	protected JMenu menuFileExport = null;

	public JMenu menuFileExport() {
		if (menuFileExport == null) {
			menuFileExport = new JMenu("Export");
		}
		return menuFileExport;
	}

	public JMenu menuFileExport(JMenu p) {
		menuFileExport = p;
		return menuFileExport;
	};

	protected JMenuItem menuFileExportJPG = null;

	public JMenuItem menuFileExportJPG() {
		if (menuFileExportJPG == null) {
			menuFileExportJPG = new JMenuItem("Export to JPEG");
			menuFileExportJPG.addActionListener(new VModelGUISaveJpegClosure(this));
		}
		return menuFileExportJPG;
	}

	public JMenuItem menuFileExportJPG(JMenuItem p) {
		menuFileExportJPG = p;
		return menuFileExportJPG;
	};

	protected JMenuItem menuFileExportTIF = null;

	public JMenuItem menuFileExportTIF() {
		if (menuFileExportTIF == null) {
			menuFileExportTIF = new JMenuItem("Export to TIFF");
			menuFileExportTIF.addActionListener(new VModelGUISaveTiffClosure(this));
		}
		return menuFileExportTIF;
	}

	public JMenuItem menuFileExportTIF(JMenuItem p) {
		menuFileExportTIF = p;
		return menuFileExportTIF;
	};

	protected JMenuItem menuFileExportHTML = null;

	public JMenuItem menuFileExportHTML() {
		if (menuFileExportHTML == null) {
			menuFileExportHTML = new JMenuItem("Export to HTML");
			menuFileExportHTML.addActionListener(new VModelGUISaveHtmlClosure(this));
		}
		return menuFileExportHTML;
	}

	public JMenuItem menuFileExportHTML(JMenuItem p) {
		menuFileExportHTML = p;
		return menuFileExportHTML;
	};

	protected JMenuItem menuFileClose = null;

	public JMenuItem menuFileClose() {
		if (menuFileClose == null) {
			menuFileClose = new JMenuItem("Close");
			menuFileClose.addActionListener(new VModelGUICloseModelClosure(this));
		}
		return menuFileClose;
	}

	public JMenuItem menuFileClose(JMenuItem p) {
		menuFileClose = p;
		return menuFileClose;
	};

	protected JMenuItem menuFileCloseAll = null;

	public JMenuItem menuFileCloseAll() {
		if (menuFileCloseAll == null) {
			menuFileCloseAll = new JMenuItem("Close All");
			menuFileCloseAll.addActionListener(new VModelGUICloseAllModelsClosure(this));
		}
		return menuFileCloseAll;
	}

	public JMenuItem menuFileCloseAll(JMenuItem p) {
		menuFileCloseAll = p;
		return menuFileCloseAll;
	};

	protected JMenuItem menuFilePrintPreview = null;

	public JMenuItem menuFilePrintPreview() {
		if (menuFilePrintPreview == null) {
			menuFilePrintPreview = new JMenuItem("Print Preview",getImage("preview.gif"));
			menuFilePrintPreview.addActionListener(new VModelGUIPrintPreviewClosure(this));
		}
		return menuFilePrintPreview;
	}

	public JMenuItem menuFilePrintPreview(JMenuItem p) {
		menuFilePrintPreview = p;
		return menuFilePrintPreview;
	};

	protected JMenuItem menuFilePrint = null;

	public JMenuItem menuFilePrint() {
		if (menuFilePrint == null) {
			menuFilePrint = new JMenuItem("Print", getImage("print.gif"));
			menuFilePrint.addActionListener(new VModelGUIPrintModelClosure(this));
		}
		return menuFilePrint;
	}

	public JMenuItem menuFilePrint(JMenuItem p) {
		menuFilePrint = p;
		return menuFilePrint;
	};

	protected JMenuItem menuFileExit = null;

	public JMenuItem menuFileExit() {
		if (menuFileExit == null) {
			menuFileExit = new JMenuItem("Exit");
			menuFileExit.addActionListener(new VModelGUIExitClosure(this));
		}
		return menuFileExit;
	}

	public JMenuItem menuFileExit(JMenuItem p) {
		menuFileExit = p;
		return menuFileExit;
	};

	protected JMenu menuEdit = null;

	public JMenu menuEdit() {
		if (menuEdit == null) menuEdit = new JMenu("Edit");
		return menuEdit;
	}

	public JMenu menuEdit(JMenu p) {
		menuEdit = p;
		return menuEdit;
	};

	protected JMenuItem menuEditSelectAll = null;

	public JMenuItem menuEditSelectAll() {
		if (menuEditSelectAll == null) {
			menuEditSelectAll = new JMenuItem("Select All");
			menuEditSelectAll.addActionListener(new VModelGUISelectAllClosure(this));
		}
		return menuEditSelectAll;
	}

	public JMenuItem menuEditSelectAll(JMenuItem p) {
		menuEditSelectAll = p;
		return menuEditSelectAll;
	};

	protected JMenuItem menuEditCut = null;

	public JMenuItem menuEditCut() {
		if (menuEditCut == null) {
			menuEditCut = new JMenuItem("Cut", getImage("cut.gif"));
			menuEditCut.addActionListener(new VModelGUICutClosure(this));
		}
		return menuEditCut;
	}

	public JMenuItem menuEditCut(JMenuItem p) {
		menuEditCut = p;
		return menuEditCut;
	};

	protected JMenuItem menuEditCopy = null;

	public JMenuItem menuEditCopy() {
		if (menuEditCopy == null) {
			menuEditCopy = new JMenuItem("Copy", getImage("copy.gif"));
			menuEditCopy.addActionListener(new VModelGUICopyClosure(this));
		}
		return menuEditCopy;
	}

	public JMenuItem menuEditCopy(JMenuItem p) {
		menuEditCopy = p;
		return menuEditCopy;
	};

	protected JMenuItem menuEditPaste = null;

	public JMenuItem menuEditPaste() {
		if (menuEditPaste == null) {
			menuEditPaste = new JMenuItem("Paste" , getImage("paste.gif"));
			menuEditPaste.addActionListener(new VModelGUIPasteClosure(this));
		}
		return menuEditPaste;
	}

	public JMenuItem menuEditPaste(JMenuItem p) {
		menuEditPaste = p;
		return menuEditPaste;
	};

	protected JMenuItem menuEditGroup = null;

	public JMenuItem menuEditGroup() {
		if (menuEditGroup == null) {
			menuEditGroup = new JMenuItem("Group" , getImage("group.jpg"));
			menuEditGroup.addActionListener(new VModelGUIGroupClosure(this));
		}
		return menuEditGroup;
	}

	public JMenuItem menuEditGroup(JMenuItem p) {
		menuEditGroup = p;
		return menuEditGroup;
	};

	protected JMenuItem menuEditPreferences = null;

	public JMenuItem menuEditPreferences() {
		if (menuEditPreferences == null) {
			menuEditPreferences = new JMenuItem("Preferences");
			menuEditPreferences.addActionListener(new VModelGUIPreferencesClosure(this));
		}
		return menuEditPreferences;
	}

	public JMenuItem menuEditPreferences(JMenuItem p) {
		menuEditPreferences = p;
		return menuEditPreferences;
	};

	protected JMenu menuView = null;

	public JMenu menuView() {
		if (menuView == null) menuView = new JMenu("View");
		return menuView;
	}

	public JMenu menuView(JMenu p) {
		menuView = p;
		return menuView;
	};

	protected JRadioButtonMenuItem menuViewCascade = null;

	public JRadioButtonMenuItem menuViewCascade() {
		if (menuViewCascade == null) {
			menuViewCascade = new JRadioButtonMenuItem("Cascade Model Windows");
			menuViewCascade.addActionListener(new VModelGUICascadeClosure(this));
		}
		return menuViewCascade;
	}

	public JRadioButtonMenuItem menuViewCascade(JRadioButtonMenuItem p) {
		menuViewCascade = p;
		return menuViewCascade;
	};

	protected JRadioButtonMenuItem menuViewTile = null;

	public JRadioButtonMenuItem menuViewTile() {
		if (menuViewTile == null) {
			menuViewTile = new JRadioButtonMenuItem("Tile Model Windows");
			menuViewTile.addActionListener(new VModelGUITileClosure(this));
		}
		return menuViewTile;
	}

	public JRadioButtonMenuItem menuViewTile(JRadioButtonMenuItem p) {
		menuViewTile = p;
		return menuViewTile;
	};

	protected JCheckBoxMenuItem menuViewProblem = null;

	public JCheckBoxMenuItem menuViewProblem() {
		if (menuViewProblem == null) {
			menuViewProblem = new JCheckBoxMenuItem("Show Problem Statement");
			menuViewProblem.addActionListener(new VModelGUIProblemStatementClosure(this));
		}
		return menuViewProblem;
	}

	public JCheckBoxMenuItem menuViewProblem(JCheckBoxMenuItem p) {
		menuViewProblem = p;
		return menuViewProblem;
	};

	protected JRadioButtonMenuItem menuViewAll = null;

	public JRadioButtonMenuItem menuViewAll() {
		if (menuViewAll == null) {
			menuViewAll = new JRadioButtonMenuItem("View All Maps");
		}
		return menuViewAll;
	}

	public JRadioButtonMenuItem menuViewAll(JRadioButtonMenuItem p) {
		menuViewAll = p;
		return menuViewAll;
	};

	protected JRadioButtonMenuItem menuViewCausal = null;

	public JRadioButtonMenuItem menuViewCausal() {
		if (menuViewCausal == null) {
			menuViewCausal = new JRadioButtonMenuItem("Highlight Causes");
		}
		return menuViewCausal;
	}

	public JRadioButtonMenuItem menuViewCausal(JRadioButtonMenuItem p) {
		menuViewCausal = p;
		return menuViewCausal;
	};

	protected JRadioButtonMenuItem menuViewSituation = null;

	public JRadioButtonMenuItem menuViewSituation() {
		if (menuViewSituation == null) {
			menuViewSituation = new JRadioButtonMenuItem("Highlight Objects & Describers");
		}
		return menuViewSituation;
	}

	public JRadioButtonMenuItem menuViewSituation(JRadioButtonMenuItem p) {
		menuViewSituation = p;
		return menuViewSituation;
	};

	protected JRadioButtonMenuItem menuViewEvidence = null;

	public JRadioButtonMenuItem menuViewEvidence() {
		if (menuViewEvidence == null) {
			menuViewEvidence = new JRadioButtonMenuItem("Highlight Justify Map");
		}
		return menuViewEvidence;
	}

	public JRadioButtonMenuItem menuViewEvidence(JRadioButtonMenuItem p) {
		menuViewEvidence = p;
		return menuViewEvidence;
	};

	protected JRadioButtonMenuItem menuViewButJustify = null;

	public JRadioButtonMenuItem menuViewButJustify() {
		if (menuViewButJustify == null) {
			menuViewButJustify = new JRadioButtonMenuItem("Hide Justify Map");
		}
		return menuViewButJustify;
	}

	public JRadioButtonMenuItem menuViewButJustify(JRadioButtonMenuItem p) {
		menuViewButJustify = p;
		return menuViewButJustify;
	};

	protected JMenu menuWindow = null;

	public JMenu menuWindow() {
		if (menuWindow == null) menuWindow = new JMenu("Window");
		return menuWindow;
	}

	public JMenu menuWindow(JMenu p) {
		menuWindow = p;
		return menuWindow;
	};

	protected JMenu menuWindowModels = null;

	/**
	 * closeModelAux removes a model's item from this menu, and select checks the current model's
	 * item.
	 */
	public JMenu menuWindowModels() {
		if (menuWindowModels == null)
			menuWindowModels(new JMenu("Models"));
		return menuWindowModels;
	}

	public JMenu menuWindowModels(JMenu p) {
		menuWindowModels = p;
		return menuWindowModels;
	};

	protected ButtonGroup menuWindowModelsGroup = null;

	public ButtonGroup menuWindowModelsGroup() {
		if (menuWindowModelsGroup == null)
			menuWindowModelsGroup(new ButtonGroup());
		return menuWindowModelsGroup;
	}

	public ButtonGroup menuWindowModelsGroup(ButtonGroup p) {
		menuWindowModelsGroup = p;
		return menuWindowModelsGroup;
	};

	protected JCheckBoxMenuItem menuWindowLibrary = null;

	public JCheckBoxMenuItem menuWindowLibrary() {
		if (menuWindowLibrary == null) {
			menuWindowLibrary = new JCheckBoxMenuItem("Show Model Library");
			menuWindowLibrary.addActionListener(new VModelGUILibraryClosure(this));
		}
		return menuWindowLibrary;
	}

	public JCheckBoxMenuItem menuWindowLibrary(JCheckBoxMenuItem p) {
		menuWindowLibrary = p;
		return menuWindowLibrary;
	};

	protected JMenuItem menuWindowModelOverview = null;

	public JMenuItem menuWindowModelOverview() {
		if (menuWindowModelOverview == null) {
			menuWindowModelOverview = new JMenuItem("Model Overview",getImage("preview.gif"));
			menuWindowModelOverview.addActionListener(new VModelGUIOverviewClosure(this));
		}
		return menuWindowModelOverview;
	}

	public JMenuItem menuWindowModelOverview(JMenuItem p) {
		menuWindowModelOverview = p;
		return menuWindowModelOverview;
	};

	protected JMenu menuHelp = null;

	public JMenu menuHelp() {
		if (menuHelp == null) menuHelp = new JMenu("Help");
		return menuHelp;
	}

	public JMenu menuHelp(JMenu p) {
		menuHelp = p;
		return menuHelp;
	};

	protected JMenuItem menuHelpIndex = null;

	public JMenuItem menuHelpIndex() {
		if (menuHelpIndex == null) {
			menuHelpIndex = new JMenuItem("Index");
			menuHelpIndex.addActionListener(new VModelGUIHelpClosure(this));
		}
		return menuHelpIndex;
	}

	public JMenuItem menuHelpIndex(JMenuItem p) {
		menuHelpIndex = p;
		return menuHelpIndex;
	};

	protected JMenuItem menuEMailCoach = null;

	public JMenuItem menuEMailCoach() {
		if (menuEMailCoach == null) {
			menuEMailCoach = new JMenuItem("eMail Doctor V.");
			menuEMailCoach.addActionListener(new VModelGUIEmailClosure(this));
		}
		return menuEMailCoach;
	}

	public JMenuItem menuEMailCoach(JMenuItem p) {
		menuEMailCoach = p;
		return menuEMailCoach;
	};

	protected JMenuItem menuGrammarCoach = null;

	public JMenuItem menuGrammarCoach() {
		if (menuGrammarCoach == null) {
			menuGrammarCoach = new JMenuItem("VModel Coach");
			menuGrammarCoach.addActionListener(new VModelGUIGrammarCheckClosure(this));
		}
		return menuGrammarCoach;
	}

	public JMenuItem menuGrammarCoach(JMenuItem p) {
		menuGrammarCoach = p;
		return menuGrammarCoach;
	};

	protected JMenuItem menuHelpAbout = null;

	public JMenuItem menuHelpAbout() {
		if (menuHelpAbout == null) {
			menuHelpAbout = new JMenuItem("About");
			menuHelpAbout.addActionListener(new VModelGUIAboutClosure(this));
		}
		return menuHelpAbout;
	}

	public JMenuItem menuHelpAbout(JMenuItem p) {
		menuHelpAbout = p;
		return menuHelpAbout;
	};

	// ****************************************************************************
	// methods

	public void showFrame(boolean visible) {
		// Skips the call when the frame is the system object itself, which is the
		// applet-in-browser case set up by the constructor.
		if (frame() != system()) {
			frame().setVisible(visible);
		}
	}

	/**
	 * In the separate-window layout this only shows or hides the ontology window. In the contained
	 * layout it moves the desktop: showing puts it back as the split pane's right side at the
	 * saved TREE-WIDTH divider, and hiding takes it out of the split pane and puts it straight
	 * into insidePanel's centre.
	 */
	public void showModelLibrary(boolean visible) {
		if (!frameContainment() && !(QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			ontologyFrame().setVisible(visible);
		} else if (visible) {
			insidePanel().remove(modelsDesktop());
			splitpane().setRightComponent(modelsDesktop());
			splitpane().setDividerLocation(preferences().getInt("GUI","TREE-WIDTH"));
			insidePanel().add(splitpane(), "Center");
			insidePanel().validate();
		} else {
			splitpane().remove(modelsDesktop());
			insidePanel().remove(splitpane());
			insidePanel().add(modelsDesktop(), "Center");
			insidePanel().validate();
		};

		if (visible) {
			// setLabel makes the checkbox text read Hide or Show to match the new state.
			menuWindowLibrary().setLabel("Hide Model Library");
		} else {
			menuWindowLibrary().setLabel("Show Model Library");
		};
	}

	/**
	 * Picks the applet's or the JFrame's pane by repeating the constructor's test, so it must
	 * agree with how frame was chosen. The layered, root and glass pane getters below follow the
	 * same rule.
	 */
	public Container getContentPane() {
		Container contentPane = null;
		if (QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER")) {
			contentPane = ((JApplet) frame()).getContentPane();
		} else {
			contentPane = ((JFrame) frame()).getContentPane();
		};
		return contentPane;
	}

	public JLayeredPane getLayeredPane() {
		JLayeredPane layeredPane = null;
		if (QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))
			layeredPane = ((JApplet) frame()).getLayeredPane();
		else
			layeredPane = ((JFrame) frame()).getLayeredPane();
		return layeredPane;
	}

	public JRootPane getRootPane() {
		JRootPane rootPane = null;
		if (QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))
			rootPane = ((JApplet) frame()).getRootPane();
		else
			rootPane = ((JFrame) frame()).getRootPane();
		return rootPane;
	}

	public java.awt.Component getGlassPane() {
		java.awt.Component glassPane = null;
		if (QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))
			glassPane = ((JApplet) frame()).getGlassPane();
		else
			glassPane = ((JFrame) frame()).getGlassPane();
		return glassPane;
	}

	/**
	 * Sets the text and returns what the label now holds.
	 */
	public String statusbar(String text) {
		statusbar().setText(text);
		return statusbar().getText();
	}

	/**
	 * Revalidates so the layout closes or opens the space the status bar takes.
	 */
	public boolean statusbar(boolean visible) {
		statusbar().setVisible(visible);
		getContentPane().validate();
		return visible;
	}

	/**
	 * Builds the splash once; later calls only change its visibility. A missing image is reported
	 * with a warning, and the label is then built with a null icon.
	 */
	public Container showSplash(boolean up) {
		int splashWidth = 302;
		int splashHeight = 202;
		String QRGicondir = QRGutils.QRGroot() + "resources/icons/";
		ImageIcon icon = null;
		JLabel vmodelsplash = null;
		JPanel panel = null;
		if (VModelGUISplash() == null) {
			if (QRGutils.isApplet()) {
				panel = new JPanel(new BorderLayout());
				panel.setBackground(SPLASH);
				icon = QRGutils.getImageIcon(QRGicondir + "VModelSplash.gif");
				if (icon == null) {
					QRGutils.warn("Splash Screen","File not Found: VmodelSplash.gif");
				}
				vmodelsplash = new JLabel(icon);
				VModelGUISplash(panel);
				panel.add(vmodelsplash, "Center");
				panel.setLocation(0,0);
				// The applet panel covers the whole applet content pane and is added at index 0 of
				// the applet's layered pane.
				panel.setSize(((JApplet) QRGutils.applet()).getContentPane().getSize());
				((JApplet) QRGutils.applet()).getLayeredPane().add(panel, 0);
				frame().validate();
			} else {
				VModelGUISplash(new JWindow());
				icon = QRGutils.getImageIcon(QRGicondir + "VModelSplash.gif");
				if (icon == null) {
					QRGutils.warn("Splash Screen","File not Found: VmodelSplash.gif");
				}
				vmodelsplash = new JLabel(icon);
				((JWindow) VModelGUISplash()).getContentPane().setLayout(new GridLayout(1,1));
				((JWindow) VModelGUISplash()).getContentPane().add(vmodelsplash);
				// Centres the fixed 302 by 202 window. On a 1024 by 768 screen it lands at (361,
				// 283).
				QRGutils.calcScreenSize();
				((JWindow) VModelGUISplash())
					.setLocation((QRGutils.screenDimensions.getSize().width - splashWidth) / 2,
						(QRGutils.screenDimensions.getSize().height - splashHeight) / 2);
				((JWindow) VModelGUISplash()).setSize(splashWidth,splashHeight);
			};
			vmodelsplash.setVisible(true);
		};

		// In an applet that is not shown in the browser, the splash stays visible even after
		// showSplash(false), because the second operand stays true.
		VModelGUISplash().setVisible(up || (QRGutils.isApplet()
				&& !preferences().getBoolean("GUI","APPEAR-IN-BROWSER")));
		VModelGUISplash().validate();
		VModelGUISplash().repaint();
		frame().validate();
		frame().repaint();
		return VModelGUISplash();
	}

	/**
	 * Resets both mode buttons' backgrounds, then marks the given button yellow. Null leaves both
	 * plain.
	 */
	public void hilite( JButton b) {
		problemMode().setBackground(null);
		buildMode().setBackground(null);
		if (b!=null)
			b.setBackground(QRGconstants.YELLOW);
	}

	/**
	 * The mode buttons share a ButtonGroup. Each toolbar then gets a one-row GridLayout sized to
	 * its current button count, so its buttons split the width equally. The layout is set after
	 * the buttons are added because the column count is read from the toolbar.
	 */
	public void makeToolbars() {
		ButtonGroup bg = new ButtonGroup();

		bg.add(problemMode());
		bg.add(buildMode());

		modeToolbar().add(problemMode());
		modeToolbar().add(buildMode());
		modeToolbar().setLayout(
				new GridLayout(1,modeToolbar().getComponentCount()));

		editToolbar().add(groupButton());
		editToolbar().add(deleteButton());
		editToolbar().add(cutButton());
		editToolbar().add(copyButton());
		editToolbar().add(pasteButton());

		editToolbar().setLayout(
				new GridLayout(1,editToolbar().getComponentCount()));

		coachToolbar().add(coachButton());

		coachToolbar().setLayout(
				new GridLayout(1,coachToolbar().getComponentCount()));
	}

	/**
	 * In applet mode the File menu keeps only New, Close, Close All and Exit, and Edit loses
	 * Preferences. The separators follow the same test, so no separators stand next to each other.
	 */
	public void makeMenubar() {
		boolean isApplet = QRGutils.isApplet();

		menubar().add(menuFile());
		menuFile().add(menuFileNew());
		if (!isApplet) {
			menuFile().add(menuFileOpen());
			menuFile().addSeparator();
			menuFile().add(menuFileSave());
			menuFile().add(menuFileSaveAs());
			menuFile().add(menuFileExport());

			menuFileExport().add(menuFileExportJPG());
			menuFileExport().add(menuFileExportHTML());
			menuFileExport().addSeparator();
			menuFileExport().add(menuFileExportTIF());
		};
		menuFile().addSeparator();
		menuFile().add(menuFileClose());
		menuFile().add(menuFileCloseAll());
		if (!isApplet) {
			menuFile().addSeparator();
			menuFile().add(menuFilePrintPreview());
			menuFile().add(menuFilePrint());
		};
		menuFile().addSeparator();
		menuFile().add(menuFileExit());

		menubar().add(menuEdit());
		menuEdit().add(menuEditSelectAll());
		menuEdit().addSeparator();
		menuEdit().add(menuEditCut());
		menuEdit().add(menuEditCopy());
		menuEdit().add(menuEditPaste());
		menuEdit().add(menuEditGroup());
		if (!isApplet) {
			menuEdit().addSeparator();
			menuEdit().add(menuEditPreferences());
		};

		menubar().add(menuView());
		menuView().add(menuViewProblem());

		menubar().add(menuWindow());
		// Cascade and Tile are radio items in a local ButtonGroup, so picking one unchecks the
		// other.
		ButtonGroup bg = new ButtonGroup();
		bg.add(menuViewCascade());
		bg.add(menuViewTile());
		menuWindow().add(menuViewCascade());
		menuWindow().add(menuViewTile());
		menuWindow().addSeparator();
		menuWindow().add(menuWindowLibrary());
		menuWindow().addSeparator();
		menuWindow().add(menuWindowModelOverview());
		menuWindow().addSeparator();
		menuWindow().add(menuWindowModels());

		menubar().add(menuHelp());
		menuHelp().add(menuHelpIndex());
		menuHelp().add(menuGrammarCoach());
		menuHelp().addSeparator();
		menuHelp().add(menuEMailCoach());
		menuHelp().addSeparator();
		menuHelp().add(menuHelpAbout());
	}

	/**
	 * Linear, case-insensitive search of the cache by file name. Returns null when the name is not
	 * cached.
	 */
	public VModelAttribute findImage(String name) {
		VModelAttribute attr = null;
		for (int i = 0; i < images().size(); i++) {
			attr = (VModelAttribute) images().elementAt(i);
			if (attr.tag().equalsIgnoreCase(name)) {
				return attr;
			};
		};
		return null;
	}

	/**
	 * Reads an icon from resources/icons under the application root and records it in the cache
	 * under the given name.
	 */
	public ImageIcon loadImage(String iconName) {
		ImageIcon icon = null;
		String iconPath = QRGutils.QRGroot() + "resources/icons/" + iconName;
		VModelAttribute vimage = findImage(iconName);

		// Outside an applet, an uncached icon whose file is missing returns null at once without
		// caching anything, so a later call tries the disk again.
		if (!QRGutils.isApplet())
			if (vimage == null) {
				File test = new File(iconPath);
				if (false == test.exists()) {
					QRGutils.debug("loadImage","File Not Found: " + iconPath);
					return icon;
				};
			};

		icon = QRGutils.getImageIcon(iconPath);

		// A successful load adds or refreshes the cache entry. A failed load falls back to any
		// icon already cached under that name.
		if (icon != null) {
			if (vimage == null)
				images().addElement(new VModelAttribute(iconName,icon));
			else
				vimage.value(icon);
		} else {
			if (vimage != null)
				icon = (ImageIcon) vimage.value();
		};

		return icon;
	}

	/**
	 * Looks in the cache first, so an icon is read from disk once. Unlike loadImage, it never
	 * replaces a cached icon.
	 */
	public ImageIcon getImage(String iconName) {
		ImageIcon icon = null;
		VModelAttribute vimage = findImage(iconName);

		if (vimage == null) {
			icon = loadImage(iconName);
		} else {
			icon = (ImageIcon) vimage.value();
		};

		return icon;
	}

	/**
	 * Preloads the main window icon, the optional background image named in the GUI preferences
	 * and a fixed list of icons, so later getImage calls hit the cache.
	 */
	public void loadImages() {
		icon(QRGutils.getImage(QRGutils.QRGroot() + "resources/icons/" + "vmodel.gif"));

		String imageName;
		imageName = preferences().getString("GUI","BACKGROUND-IMAGE");
		if (imageName != null) {
			backgroundImage(getImage(imageName));
		};

		loadImage("back.gif");
		loadImage("new.gif");
		loadImage("open.gif");
		loadImage("save.gif");
		loadImage("print.gif");
		loadImage("preview.gif");
		loadImage("hand.gif");
		loadImage("cut.gif");
		loadImage("copy.gif");
		loadImage("paste.gif");
		loadImage("explain-on.jpg");
		loadImage("explain-off.jpg");
		loadImage("exp-arrow.jpg");
		loadImage("dynamicbox-off.jpg");
		loadImage("describe-on.jpg");
		loadImage("describe-off.jpg");
		loadImage("des-arrow.jpg");
		loadImage("situationbox-off.jpg");
		loadImage("justify-on.jpg");
		loadImage("justify-off.jpg");
		loadImage("just-arrow.jpg");
		loadImage("evidentiarybox-off.jpg");
		loadImage("vmodel.gif");
		loadImage("vmodelabout.gif");
		loadImage("vmodelsplash.gif");
		loadImage("background.jpg");
		loadImage("smiley-coach.gif");
		loadImage("smiley-coach2.gif");
	}

	/**
	 * Prepares the model for writing, then lets the model's SAVEDONCE flag decide whether the user
	 * is asked for a file name. Returns 0 when the model is written and -1 when the user cancels.
	 */
	public int save() {
		boolean savedOnce = false;
		selectedModel().savePrep();
		selectedModel().savePrepAux(selectedModel().modelElement());
		savedOnce = selectedModel().getBoolean("SAVEDONCE");
		return save(savedOnce);
	}

	public int save(boolean savedOnce) {
		String  FULLFILEPATH = "";
		// On the first save it offers the model label with a vmf extension inside the user models
		// folder. On approval it stores the chosen name as LABEL and FILE, the folder as PATH and
		// both joined as FILEPATH, and retitles the window.
		if (!savedOnce) {
			fileDialog().setDialogType(JFileChooser.SAVE_DIALOG);
			fileDialog.setDialogTitle("Save VModel File");
			fileDialog.setApproveButtonText("Save");
			String model = selectedModel().getString("LABEL");
			if (!model.toUpperCase().endsWith(".VMF"))
				model = QRGutils.replaceExtension(model, "vmf");
			String dir = QRGutils.QRGroot() + QRGutils.QRGuserpath() + "models/";
			java.io.File modelFile = new java.io.File(dir + model);
			java.io.File modelpath = null;
			int retval = JFileChooser.APPROVE_OPTION;
			fileDialog().setFileFilter(modelFileFilter());
			fileDialog().setSelectedFile(modelFile);
			fileDialog().setCurrentDirectory(modelFile);
			fileDialog().rescanCurrentDirectory();
			retval = fileDialog().showDialog(frame(), null);
			if (retval == JFileChooser.APPROVE_OPTION) {
				modelpath = fileDialog.getSelectedFile();
				model = modelpath.getName();
				if (model == null) {
					((java.awt.Component) selectedModel()
						.peer()).requestFocus();
					return -1;
				};
				// The chosen name passes through addExtension with vmf before it is stored and
				// written.
				model = QRGutils.addExtension(model,
					"vmf");
				dir = modelpath.getParent() + "/";
				FULLFILEPATH = dir + model;
				((VModelFrame) selectedModel()
					.peer()).setTitle(model);
				selectedModel().set("LABEL", model);
				selectedModel().set(
					"FILEPATH",
					FULLFILEPATH);
				selectedModel().set(
					"FILE",
					model);
				selectedModel().set(
					"PATH", dir);
				return save(model);
			};
			return -1;
		};
		// Later saves reuse the stored FILE value without showing the dialog.
		String model = selectedModel()
			.getString("FILE");
		return save(model);
	}

	/**
	 * Marks SAVEDONCE before writing, then clears the window's dirty flag so closing will not
	 * warn. It returns 0 in every case.
	 */
	public int save(String model) {
		selectedModel().set("SAVEDONCE", true);

		selectedModel().save(model);
		((VModelFrame) selectedModel().peer()).dirty(false);
		return 0;
	}

	/**
	 * Makes three passes over the selection, each from the last index down, so entries below the
	 * current index are unaffected if the vector shrinks. Pass one trims the selection to
	 * top-level picks, pass two contracts each remaining element, and pass three deselects it and
	 * removes it with cutAux.
	 */
	public void delete() {
		VModelPeerElement selected = null;
		VModelElement doomed = null;
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null && selected.isAncestorSelected()) {
				// do not delete children of ancestor groups
				// which are being deleted recursively
				selected.selected(false);
			};
		};
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null) {
				doomed = selected.peer();
				if (doomed != null) {
					selected.contractAll(doomed);
				};
			};
		};
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null) {
				doomed = selected.peer();
				if (doomed != null) {
					selected.selected(false);
					cutAux(doomed);
				};
			};
		};
		((VModelFrame) selectedModel().peer()).repaint();
	}

	/**
	 * Empties the clipboard and trims the selection to top-level picks as delete does. It then
	 * deselects each remaining element and stores a clone of it, leaving the model unchanged apart
	 * from the selection.
	 */
	public void copy() {
		clipboard(null);
		VModelPeerElement selected = null;
		VModelElement copy = null;
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null && selected.isAncestorSelected()) {
				// do not copy children of ancestor groups
				// which are being copied recursively
				selected.selected(false);
			};
		};
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null) {
				copy = selected.peer();
			};
			if (copy != null) {
				if (selected != null) {
					selected.selected(false);
				};
				clipboard().addElement(
						copy.clone());
			};
		};
		((VModelFrame) selectedModel().peer()).repaint();
	}

	/**
	 * Works like delete, except that each element is cloned onto the emptied clipboard after it is
	 * contracted and before cutAux removes it. The clipboard therefore holds the removed items.
	 */
	public void cut() {
		clipboard(null);
		VModelPeerElement selected = null;
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null && selected.isAncestorSelected()) {
				// do not cut children of ancestor groups
				// which are being cut recursively
				selected.selected(false);
			};
		};
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null) {
				VModelElement ve = selected.peer();
				if (ve != null) {
					selected.contractAll(ve);
					clipboard().addElement(
							ve.clone());
				};
			};
		};
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null) {
				VModelElement ve = selected.peer();
				if (ve != null) {
					selected.selected(false);
					cutAux(ve);
				};
			};
		};
		((VModelFrame) selectedModel().peer()).repaint();
	}

	/**
	 * Removes an element and its whole subtree depth first, children before their parent. The
	 * child list is cloned so recursive removals cannot shift the indices this loop uses. After
	 * the model drops the element, its component leaves its parent container and the element's
	 * peer link is cleared.
	 */
	public void cutAux(VModelElement victim) {
		VModelPeerElement selected = null;
		VModelElement doomed = null;
		Vector elements = (Vector) victim.elements().clone();
		for (int i = elements.size() - 1; i >= 0; i--) {
			if (elements.size() > 0 && elements.size() > i) {
				doomed = (VModelElement) elements
					.elementAt(i);
				if (doomed != null) {
					cutAux(doomed);
				};
			};
		};
		selected = (VModelPeerElement) victim.peer();
		selectedModel().remove(victim);
		if (selected != null) {
			if (selected.getParent() != null) {
				selected.getParent().remove(selected);
			};
		};
		victim.peer(null);
	}

	/**
	 * Makes a deep copy. savePrep runs on the original before its attributes are copied, and
	 * children are cloned recursively through copyElements. The copy gets a fresh KEY from its own
	 * id, keeps the original ID and points to the original's parent.
	 */
	public VModelElement cloneElement(VModelElement original) {
		VModelElement copy = new VModelElement(original.tag());
		original.savePrep();
		copy.copyAttributes(original);
		copyElements(original,copy);
		copy.set("KEY", copy.id());
		copy.set("ID", original.get("ID"));
		copy.parent(original.parent());
		return copy;
	}

	public void copyElements(VModelElement parent, VModelElement copy) {
		VModelElement child = null;
		VModelElement cclone = null;
		for (int i = 0; i < parent.elements().size(); i++) {
			child = (VModelElement) parent.elements().elementAt(i);
			cclone = cloneElement(child);
			copy.add(cclone);
		};
	}

	/**
	 * Clears the current selection and clones every clipboard entry into a temporary GROUP.
	 * groupInit prepares the clones before each one is added to the model's drawing pane. The new
	 * peers are then validated, sized to their preferred size and selected, so the pasted items
	 * become the selection.
	 */
	public void paste() {
		VModelElement group = new VModelElement("GROUP");
		VModelPeerElement selected = null;
		VModelElement paste = null;
		VModelElement pclone = null;
		VModelPeerElement vpe = null;
		for (int i = ((VModelFrame) selectedModel().peer())
				.selectedElements().size() - 1; i >= 0; i--) {
			selected = (VModelPeerElement) ((VModelFrame) selectedModel()
					.peer()).selectedElements().elementAt(i);
			if (selected != null) {
				selected.selected(false);
			};
		};
		for (int i = clipboard().size() - 1; i >= 0; i--) {
			paste = (VModelElement) clipboard()
				.elementAt(i);
			pclone = cloneElement(paste);
			group.add(pclone);
			pclone.set("ID", paste.get("ID"));
			// Both the clone and the clipboard entry move by 5, so repeated pastes step down and
			// right. An entry at XOFFSET 100 pastes at 105, then 110, then 115.
			pclone.set("XOFFSET", paste.getInt("XOFFSET") + 5);
			pclone.set("YOFFSET", paste.getInt("YOFFSET") + 5);
			paste.set("XOFFSET", paste.getInt("XOFFSET") + 5);
			paste.set("YOFFSET", paste.getInt("YOFFSET") + 5);
		};
		selectedModel().groupInit(group);
		for (int i = group.elements().size() - 1; i >= 0; i--) {
			pclone = (VModelElement) group
				.elements().elementAt(i);
			((VModelPeerModel) selectedModel()
				.modelElement().peer()).cadPane()
				.addVModelElement(pclone);
		};
		for (int i = group.elements().size() - 1; i >= 0; i--) {
			vpe = (VModelPeerElement) ((VModelElement) group
					.elements().elementAt(i)).peer();
			if (vpe != null) {
				vpe.validate();
				vpe.setVisible(true);
				vpe.setSize(vpe.getPreferredSize().width,
					vpe.getPreferredSize().height);
				vpe.selected(true);
			};
		};
		// Drops the temporary GROUP from the model's element list once its members are on the
		// pane.
		selectedModel().allElements().removeElement(group);
		((VModelPeerModel) selectedModel()
				.modelElement().peer()).validate();
		((VModelPeerModel) selectedModel()
				.modelElement().peer()).repaint();
		((javax.swing.JComponent) selectedModel().peer())
				.repaint();
	}

	/**
	 * Stagger offsets for new model windows. makeModel resets both to 0 when no model is open and
	 * advances them by 20 after each window.
	 */
	protected int nextX = 0;

	public int nextX() {
		return nextX;
	}

	public int nextX(int p) {
		nextX = p;
		return nextX;
	};

	protected int nextY = 0;

	public int nextY() {
		return nextY;
	}

	public int nextY(int p) {
		nextY = p;
		return nextY;
	};

	/**
	 * A fresh model starts in problem mode with the problem statement shown, so select brings up
	 * problem mode for it.
	 */
	public void makeModel() {
		VModelModel model = new VModelModel(system);
		model.modelElement().set("MODEL_MODE", PROBLEM_MODE);
		model.modelElement().set("SHOW-PROBLEM-STATEMENT", true);
		makeModel(model);
	}

	/**
	 * Turns on the model's log and stamps the author name and email from preferences. It then
	 * opens a window for the model in the current layout, records it in models and selects it.
	 */
	public void makeModel(VModelModel model) {
		VModelFrame vframe = null;
		VModelElement modelElement = model.modelElement();
		model.log(true);
		modelElement.set("AUTHOR", preferences().getString("NAME"));
		modelElement.set("EMAIL", preferences().getString("EMAIL"));
		int desWidth = 0;
		int desHeight = 0;
		if (models().isEmpty()) {
			nextX(0);
			nextY(0);
		};
		if (frameContainment() || (QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			// In the contained layout the new internal frame is half the desktop in each direction
			// and sits at the current stagger. On an 800 by 600 desktop it is 400 by 300, and
			// nextX runs 0, 20, up to 400, after which 420 wraps to 20.
			desWidth = modelsDesktop().getSize().width / 2;
			desHeight = modelsDesktop().getSize().height / 2;
			vframe = new VModelInternalFrame(this,model,
				nextX(), nextY(), desWidth, desHeight);
			nextX(nextX() + 20);
			if (nextX() > desWidth)
				nextX(nextX() - desWidth);
			nextY(nextY() + 20);
			if (nextY() > desHeight)
				nextY(nextY() - desHeight);
			modelsDesktop().add((java.awt.Component) vframe);
			models().addElement(model);
			// setMaximum may throw, and that exception is ignored. When detectPlatform reports
			// MACINTOSH, the frame is also reshaped to the full desktop size.
			if (preferences().getBoolean("GUI","MAXIMIZE-NEW-MODELS")) {
				try {
					vframe.setMaximum(true);
				} catch (Exception ex) {
				};
				if (QRGutils.detectPlatform() == MACINTOSH) {
					vframe.reshape(0,0,desWidth * 2,desHeight * 2);
				};
			};
		} else {
			// In the external layout the width argument is the ontology window's width plus 15
			// (just 15 when that window is hidden) and the height argument is the main window's
			// height plus 33. frameX and frameY are the offsets that centre a box of that size on
			// the screen.
			desWidth = (ontologyFrame().isVisible() ? ontologyFrame()
					.getSize().width : 0) + 15;
			desHeight = frame().getSize().height + 33;
			int frameX = (QRGutils.screenDimensions().width - desWidth) / 2;
			int frameY = (QRGutils.screenDimensions().height - desHeight) / 2;
			// When maximizing, the stagger is neither used nor advanced. Otherwise it is added to
			// the size arguments and wraps against frameX and frameY.
			if (preferences().getBoolean("GUI","MAXIMIZE-NEW-MODELS")) {
				vframe = new VModelExternalModelFrame(this,model,
						desWidth,desHeight,(frameX * 2),(frameY * 2));
			} else {
				vframe = new VModelExternalModelFrame(this,model,
						desWidth + nextX(),desHeight + nextY(),frameX, frameY);
				nextX(nextX() + 20);
				if (nextX() > frameX)
					nextX(nextX() - frameX);
				nextY(nextY() + 20);
				if (nextY() > frameY)
					nextY(nextY() - frameY);
			};
			models().addElement(model);
		};
		// The peer must be set before select, because select reads the model's peer to find the
		// frame.
		vframe.setVisible(true);
		modelsDesktop().moveToFront((java.awt.Component) vframe);
		model.peer(vframe);
		select(model);
	}

	public void select(VModelModel model) {
		select((VModelFrame) model.peer());
	}

	/**
	 * Deselects the previous internal frame, ignoring a refusal. It then makes the given frame
	 * current, restores the toolbar and menus for the mode stored in its model, checks its Window
	 * menu item and raises it.
	 */
	public void select(VModelFrame frame) {
		if (selectedModel() != null) {
			if (selectedModel()
				.peer() instanceof JInternalFrame) {
				try {
					((JInternalFrame) selectedModel()
						.peer()).setSelected(false);
				} catch (Exception ex) {
				};
			};
		};
		frame.setVisible(true);
		frame.show();
		// selectedModel comes from the frame's peer, which is the model the frame displays.
		selectedModel(frame.peer());
		modeChange(selectedModel().modelElement().getInt("MODEL_MODE"));
		frame.menuitem().setSelected(true);
		modelsDesktop().moveToFront((java.awt.Component) frame);
	}

	/**
	 * Maps stored mode numbers to the names modeChange(String) understands. NULL_MODE becomes
	 * problem mode, and any unknown number disables editing as if no model were open.
	 */
	public void modeChange(int mode) {
		switch (mode) {
			case NULL_MODE:
				modeChange(PROBLEM_MODE);
				break;
			case PROBLEM_MODE:
				modeChange("PROBLEM");
				break;
			case BUILD_MODE:
				modeChange("BUILD");
				break;
			case ANALYZE_MODE:
				modeChange("ANALYZE");
				break;
			case JUSTIFY_MODE:
				modeChange("JUSTIFY");
				break;
			default:
				modeChange((String) null);
				break;
		};
	}

	/**
	 * Central switch for the whole UI. A real mode needs a selected model, because it updates that
	 * model's problem statement and mode. Null, empty or NULL_MODE leaves the models alone and
	 * greys out everything model-related. Both paths finish by rebuilding toolbar layouts and
	 * enabling controls by mode.
	 */
	public void modeChange(String mode) {
		grammarCheckAux();
		if (mode != null && !mode.equals("")
				&& !mode.equalsIgnoreCase("NULL_MODE")) {
			((VModelPeerModel) selectedModel()
				.modelElement().peer())
				.updateProblemStatement();

			// Leaving problem mode is refused while the statement is null, empty or ???. The mode
			// is forced back to PROBLEM before the ontology peers and buttons are updated.
			if (selectedModel().modelElement().getInt("MODEL_MODE") == PROBLEM_MODE
					&& !mode.equalsIgnoreCase("PROBLEM")) {
				String test = selectedModel().modelElement()
					.getString("PROBLEM_STATEMENT");

				if (test == null ||
					test.equalsIgnoreCase("???") ||
					test.equalsIgnoreCase("")) {
					JOptionPane.showMessageDialog(null,
						"You have not entered a Problem Statement.", "OK",
						JOptionPane.ERROR_MESSAGE);
					mode = "PROBLEM";
				};
			};

			// Every ontology peer is told the final mode, so their toolbars match it before they
			// are laid out again below.
			for (int i = 0; i < system().ontology().ontologies()
					.size(); i++) {
				((VModelPeerOntology) ((VModelElement) system()
					.ontology().ontologies().elementAt(i)).peer())
					.modeChange(mode);
			};

			// Only PROBLEM and BUILD change the stored mode and the highlight. ANALYZE and JUSTIFY
			// reach the ontologies but leave editing disabled, because only BUILD enables it.
			if (mode.equalsIgnoreCase("PROBLEM")) {
				hilite(problemMode());
				if (selectedModel() != null) {
					selectedModel().modelElement()
						.set("MODEL_MODE", PROBLEM_MODE);
					((VModelPeer) selectedModel()
						.modelElement().peer())
						.displayMode(PROBLEM_MODE);
					// Problem mode hides the frame's problem statement. Build mode shows it again
					// according to SHOW-PROBLEM-STATEMENT and mirrors the result in the View menu
					// checkbox.
					if (selectedModel().peer() != null) {
						((VModelFrame) selectedModel()
							.peer()).hideProblemStatement();
					};
				};
			} else if (mode.equalsIgnoreCase("BUILD")) {
				hilite(buildMode());
				if (selectedModel() != null) {
					selectedModel().modelElement()
						.set("MODEL_MODE", BUILD_MODE);
					((VModelPeer) selectedModel()
						.modelElement().peer())
						.displayMode(MODEL_MODE);
					if (selectedModel().peer() != null) {
						menuViewProblem()
							.setState(((VModelFrame) selectedModel()
								.peer()).showProblemStatement(
									selectedModel().getBoolean(
										"SHOW-PROBLEM-STATEMENT")));
					};
				};
			};
		} else {
			mode = "NULL_MODE";
			for (int i = 0; i < system().ontology().ontologies()
					.size(); i++) {
				((VModelPeerOntology) ((VModelElement) system()
					.ontology().ontologies().elementAt(i)).peer())
					.modeChange(mode);
			};
			hilite(null);
		};

		// The ontology toolbars may have gained or lost buttons in their modeChange. Each toolbar
		// therefore gets a new one-row GridLayout with its current count and is revalidated. The
		// mode toolbar's two parents are revalidated too, so the outer layout picks up size
		// changes.
		VModelPeerOntology.toolbarTopOntologies()
			.setLayout(new GridLayout(1,VModelPeerOntology
				.toolbarTopOntologies().getComponentCount()));
		VModelPeerOntology.toolbarTopOntologies().validate();

		VModelPeerOntology.toolbarOntologies()
			.setLayout(new GridLayout(1,VModelPeerOntology
				.toolbarOntologies().getComponentCount()));
		VModelPeerOntology.toolbarOntologies().validate();

		modeToolbar().setLayout(
			new GridLayout(1,modeToolbar().getComponentCount()));
		modeToolbar().validate();
		modeToolbar().getParent().validate();
		modeToolbar().getParent().getParent().validate();

		editToolbar().setLayout(
			new GridLayout(1,editToolbar().getComponentCount()));
		editToolbar().validate();

		coachToolbar().setLayout(
			new GridLayout(1,coachToolbar().getComponentCount()));
		coachToolbar().validate();

		// Enable rules: file and window items need any real mode, edit items and the View menu
		// need build mode, and the coach, overview and email items need a selected model.
		problemMode().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		buildMode().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		selectButton().setEnabled(mode.equalsIgnoreCase("BUILD"));
		groupButton().setEnabled(mode.equalsIgnoreCase("BUILD"));
		deleteButton().setEnabled(mode.equalsIgnoreCase("BUILD"));
		cutButton().setEnabled(mode.equalsIgnoreCase("BUILD"));
		copyButton().setEnabled(mode.equalsIgnoreCase("BUILD"));
		pasteButton().setEnabled(mode.equalsIgnoreCase("BUILD"));
		coachButton().setEnabled(selectedModel() != null);

		menuFileSave().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuFileSaveAs().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuFileExport().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuFileClose().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuFileCloseAll().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuFilePrint().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuFilePrintPreview().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));

		menuEditSelectAll().setEnabled(mode.equalsIgnoreCase("BUILD"));
		menuEditCut().setEnabled(mode.equalsIgnoreCase("BUILD"));
		menuEditCopy().setEnabled(mode.equalsIgnoreCase("BUILD"));
		menuEditPaste().setEnabled(mode.equalsIgnoreCase("BUILD"));
		menuEditGroup().setEnabled(mode.equalsIgnoreCase("BUILD"));

		menuView().setEnabled(mode.equalsIgnoreCase("BUILD"));

		menuViewCascade().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuViewTile().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));

		menuWindowModels().setEnabled(!mode.equalsIgnoreCase("NULL_MODE"));
		menuWindowModelOverview().setEnabled(selectedModel() != null);

		menuGrammarCoach().setEnabled(selectedModel() != null);
		menuEMailCoach().setEnabled(selectedModel() != null);
	}

	/**
	 * Shows the open dialog on the user models folder. Cancelling, or a selection without a name,
	 * returns null. Otherwise the chosen file is loaded after passing its name through
	 * addExtension with vmf.
	 */
	public VModelModel loadModel() {
		VModelModel retval = null;
		fileDialog().setDialogType(JFileChooser.OPEN_DIALOG);
		fileDialog().setDialogTitle("Open VModel File");
		fileDialog.setApproveButtonText("Open");
		String model = "";
		String dir = QRGutils.QRGroot() + QRGutils.QRGuserpath() + "models/";
		java.io.File modelFile = new java.io.File(dir + model);
		java.io.File modelpath = null;
		int choice = JFileChooser.APPROVE_OPTION;
		fileDialog().setFileFilter(modelFileFilter());
		fileDialog().setSelectedFile(modelFile);
		fileDialog().setCurrentDirectory(modelFile);
		fileDialog().rescanCurrentDirectory();
		choice = fileDialog().showDialog(frame(), null);
		if (choice == JFileChooser.APPROVE_OPTION) {
			modelpath = fileDialog().getSelectedFile();
			model = modelpath.getName();
			if (model != null) {
				model = QRGutils.addExtension(model, "vmf");
				retval = loadModel(
						modelpath.getParent() + "/",model);
			};
		};
		return retval;
	}

	/**
	 * An element of type FILE is read from its FULLFILEPATH; any other element becomes a model
	 * built directly from it. The static system is set first for loading. A loaded model is marked
	 * SAVEDONCE so Save writes back without asking, and is then opened; null is returned when
	 * loading fails.
	 */
	public VModelModel loadModel(VModelElement me) {
		VModelModel model = null;
		VModelModel.system(system());
		if (me.typep("FILE")) {
			model = VModelModel.loadModel(
				me.getString("FULLFILEPATH"));
		} else {
			model = new VModelModel(system(),me);
		};
		if (model != null) {
			model.set("SAVEDONCE", true);
			makeModel(model);
		};

		return model;
	}

	/**
	 * Same as the element form for a folder and file name. The folder must end with a separator,
	 * because the two strings are simply joined.
	 */
	public VModelModel loadModel(String dir, String file) {
		VModelModel model = null;
		String  FULLFILEPATH = "";
		VModelModel.system(system());
		FULLFILEPATH = dir + file;
		model = VModelModel.loadModel(FULLFILEPATH);
		if (model != null) {
			model.set("SAVEDONCE", true);
			makeModel(model);
		};
		return model;
	}

	/**
	 * The separate-window layout arranges each open model's frame in the order of models. The
	 * contained layout arranges every internal frame on the desktop.
	 */
	public void cascadeModelFrames() {
		if (!frameContainment() && !(QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			Container[] cFrames = new Container[models().size()];
			for (int i = 0; i < models().size(); i++) {
				cFrames[i] = (Container) ((VModelModel) models().elementAt(i))
					.peer();
			};
			cascadeModelFrames(cFrames);
		} else {
			cascadeModelFrames(modelsDesktop()
					.getAllFrames());
		};
	}

	public void tileModelFrames() {
		if (!frameContainment() && !(QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			Container[] cFrames = new Container[models().size()];
			for (int i = 0; i < models().size(); i++) {
				cFrames[i] = (Container) ((VModelModel) models().elementAt(i))
					.peer();
			};
			tileModelFrames(cFrames);
		} else {
			tileModelFrames(modelsDesktop()
					.getAllFrames());
		};
	}

	/**
	 * Tiles only frames that are not iconified. The grid has about the square root of the count as
	 * rows. When columns still fall short of the slots, the columns after the first nCols-extra
	 * gain one row each.
	 */
	public void tileModelFrames(Container[] cFrames) {
		int count = 0;
		int row = 0;
		int col = 0;
		int x = 0;
		int y = 0;
		int nc = cFrames.length;
		for (int i = 0; i < nc; i++) {
			if (!((VModelFrame) cFrames[i]).isIcon()) count++;
		};
		if (count == 0) return;

		// frames are laid out column by column in a near-square grid;
		// an uneven count gets one extra slot
		int nRows = (int) Math.sqrt(count);
		// Five frames: rows 2, columns 2, extra 1, so the count becomes 6, giving rows 2, columns
		// 3 and extra 0, filled two, two, then one. Ten frames become 11 slots of 3 rows and 3
		// columns with extra 2: the first column takes 3 frames and the next two take up to 4
		// each.
		int nCols = count / nRows;
		int extra = count - (nRows * nCols);
		if (extra != 0) {
			count += 1;
			nRows = (int) Math.sqrt(count);
			nCols = count / nRows;
			extra = count - (nRows * nCols);
		};

		int wNext;
		int totalHeight;
		int hNext;
		// Separate windows tile the screen area to the right of the ontology window and below the
		// main window. The contained case tiles the desktop area.
		if (!frameContainment() && !(QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			x = (ontologyFrame().isVisible() ? ontologyFrame()
					.getSize().width : 0) + 10;
			y = frame().getSize().height + 40;
			wNext = (QRGutils.screenDimensions().width - x) / nCols;
			totalHeight = QRGutils.screenDimensions().height - y;
			hNext = totalHeight / nRows;
		} else {
			wNext = modelsDesktop().getWidth() / nCols;
			totalHeight = modelsDesktop().getHeight();
			hNext = totalHeight / nRows;
		};

		for (int i = 0; i < nc; i++) {
			if (((VModelFrame) cFrames[i]).isIcon()) {
				continue;
			};
			// A failure on one frame is printed, and the loop moves on to the next frame.
			try {
				if (!frameContainment() && !(QRGutils.isApplet()
						&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
					((VModelFrame) cFrames[i]).reshape(x + col * wNext, y + row * hNext, wNext, hNext);
				} else {
					((VModelFrame) cFrames[i]).setMaximum(false);
					((VModelFrame) cFrames[i]).reshape(col * wNext, row * hNext, wNext, hNext);
				};
				if (++row == nRows) {
					row = 0;
					col++;
					if (col == nCols - extra) {
						nRows++;
						hNext = totalHeight / nRows;
					};
				};
			} catch (Exception e) {
				e.printStackTrace();
			};
		};
		// Raises the current model's frame so it is on top after the rearrangement.
		if (selectedModel() != null)
			((VModelFrame) selectedModel().peer()).show();
	}

	/**
	 * Each frame is half the available width and height. Frames are placed from the last array
	 * entry to the first, starting 10 pixels in and stepping 20 both ways, so the first entry ends
	 * at the largest offset. An offset that passes the half size wraps: with w of 400, offsetX
	 * goes 10, 30, up to 390, then 410 becomes 10.
	 */
	public void cascadeModelFrames(Container[] cFrames) {
		int step = 20;
		int offsetX = 10;
		int offsetY = 10;
		int nc = cFrames.length;
		int x = 0;
		int y = 0;
		int h = 0;
		int w = 0;

		if (!frameContainment() && !(QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			x = (ontologyFrame().isVisible() ? ontologyFrame()
					.getSize().width : 0) + 10;
			y = frame().getSize().height + 30;
			w = (QRGutils.screenDimensions().width - x) / 2;
			h = (QRGutils.screenDimensions().height - y) / 2;
		} else {
			w = modelsDesktop().getWidth() / 2;
			h = modelsDesktop().getHeight() / 2;
		};

		for (int i = nc - 1; i >= 0; i--) {
			if (((VModelFrame) cFrames[i]).isIcon()) {
				continue;
			};
			try {
				if (!frameContainment() && !(QRGutils.isApplet()
						&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
					((VModelFrame) cFrames[i]).reshape(x + offsetX,y + offsetY,w,h);
				} else {
					((VModelFrame) cFrames[i]).setMaximum(false);
					((VModelFrame) cFrames[i]).reshape(x + offsetX,y + offsetY,w,h);
				};
				offsetX += step;
				offsetY += step;
				if (offsetX > w)
					offsetX = offsetX - w;
				if (offsetY > h)
					offsetY = offsetY - h;
			} catch (Exception ex) {
				ex.printStackTrace();
			};
		};
		if (selectedModel() != null)
			((VModelFrame) selectedModel().peer()).show();
	}

	/**
	 * AWT save dialog, created by the constructor for JFrame windows with the user models folder
	 * preset.
	 */
	public java.awt.FileDialog filedlg = null;

	/**
	 * Renders the visible part of the model pane into an offscreen image and exports it: as JPEG
	 * when format is JPEG, as TIFF for any other value. Drawing happens only after the user
	 * approves a name, and the extension is applied again to whatever name was chosen.
	 */
	public void saveImage(String format) {
		java.awt.Dimension frameSize = ((VModelPeerModel) selectedModel()
				.modelElement().peer()).cadPane().view().getExtentSize();
		Image image = ((VModelPeerModel) selectedModel()
				.modelElement().peer()).createImage(
			frameSize.width, frameSize.height);
		Graphics g = image.getGraphics();
		String label;
		label = selectedModel().getString("LABEL");
		String dir = QRGutils.QRGroot() + QRGutils.QRGuserpath() + "models/";
		// The default name is the model label with its extension swapped for jpg or tif, unless it
		// already ends that way. It is placed in the user models folder.
		if (format == "JPEG") {
			if (!label.toUpperCase().endsWith(".JPG"))
				label = QRGutils.replaceExtension(label, "jpg");
		} else if (!label.toUpperCase().endsWith(".TIF")) {
			label = QRGutils.replaceExtension(label,"tif");
		};

		java.io.File modelFile = new java.io.File(dir + label);
		java.io.File modelpath = null;
		g.setClip(0,0,frameSize.width, frameSize.height);
		int retval = javax.swing.JFileChooser.APPROVE_OPTION;
		fileDialog().setDialogType(JFileChooser.SAVE_DIALOG);
		fileDialog.setApproveButtonText("Export");
		if (format == "JPEG") {
			fileDialog.setDialogTitle("Export VModel JPG Image File");
			fileDialog().setFileFilter(jpgFileFilter());
		} else {
			fileDialog.setDialogTitle("Export VModel TIF Image File");
			fileDialog().setFileFilter(tifFileFilter());
		};
		fileDialog().setSelectedFile(modelFile);
		fileDialog().setCurrentDirectory(modelFile);
		fileDialog().rescanCurrentDirectory();
		retval = fileDialog().showDialog(frame(), null);
		if (retval == JFileChooser.APPROVE_OPTION) {
			modelpath = fileDialog().getSelectedFile();
			label = modelpath.getName();
			dir = modelpath.getParent() + "/";
			if (label != null) {
				((VModelFrame) selectedModel()
					.peer()).print(g);
				if (format == "JPEG") {
					if (!label.toUpperCase().endsWith(
							".JPG"))
						label = QRGutils
							.replaceExtension(label,
								"jpg");
					JPEG j = new JPEG();
					j.compress(image,
							dir + label);
				} else {
					TIFF t = new TIFF();
					if (!label.toUpperCase().endsWith(
							".TIF"))
						label = QRGutils
							.replaceExtension(label,
								"tif");
					t.encode(image, dir
							+ label, 1);
				};
			};
		};
	}

	/**
	 * Exports a web page. The visible model is saved as a JPEG under the chosen name with a jpg
	 * extension, then an HTML file named with an html extension is written beside it. The page
	 * embeds the image by its bare file name, so the two files must stay in the same folder. It
	 * lists the model label, author, description and problem statement, and opens in the built-in
	 * browser.
	 */
	public void saveHTML() {
		java.awt.Dimension frameSize = ((VModelPeerModel) selectedModel()
				.modelElement().peer()).cadPane().view().getExtentSize();
		Image image = ((VModelPeerModel) selectedModel()
				.modelElement().peer()).createImage(
			frameSize.width, frameSize.height);
		Graphics g = image.getGraphics();
		String label;
		label = selectedModel().getString("LABEL");
		String dir = QRGutils.QRGroot() + QRGutils.QRGuserpath() + "models/";
		if (!label.toUpperCase().endsWith(".HTML"))
			label = QRGutils.replaceExtension(label,"html");
		java.io.File modelFile = new java.io.File(dir + label);
		java.io.File modelpath = null;
		g.setClip(0,0,frameSize.width, frameSize.height);
		int retval = javax.swing.JFileChooser.APPROVE_OPTION;
		fileDialog().setDialogType(JFileChooser.SAVE_DIALOG);
		fileDialog.setApproveButtonText("Export");
		fileDialog.setDialogTitle("Export VModel as a Web Page");
		fileDialog().setFileFilter(htmlFileFilter());
		fileDialog().setSelectedFile(modelFile);
		fileDialog().setCurrentDirectory(modelFile);
		fileDialog().rescanCurrentDirectory();
		retval = fileDialog().showSaveDialog(frame());
		if (retval == JFileChooser.APPROVE_OPTION) {
			modelpath = fileDialog().getSelectedFile();
			label = modelpath.getName();
			dir = modelpath.getParent() + "/";
			if (label != null) {
				((VModelFrame) selectedModel()
					.peer()).print(g);
				if (!label.toUpperCase().endsWith(
						".JPG"))
					label = QRGutils
						.replaceExtension(label,
							"jpg");
				JPEG j = new JPEG();
				j.compress(image, dir + label);
				// Errors while writing the page are logged and printed; by then the JPEG is
				// already written.
				try {
					String jpeg = label;
					label = QRGutils.replaceExtension(label,
							"html");
					FileWriter fw = new FileWriter(
							dir + label);
					PrintWriter pw = new PrintWriter(fw);
					pw.println(
							"<!doctype html public \"-//w3c//dtd html 4.0 transitional//en\">");
					pw.println("<HTML>");
					pw.println(" <HEAD>");
					pw.println("  <META NAME=\"Author\" CONTENT=\""
							+ preferences().getString("NAME")
							+ "\">");
					pw.println("  <META NAME=\"Description\" CONTENT=\""
							+ selectedModel().get(
								"DESCRIPTION") + "\">");
					pw.println("  <META NAME=\"KeyWords\" CONTENT=\"VModel, QRG, Example Institute\">");
					pw.println("  <TITLE>VModel " + label
							+ "</TITLE>");
					pw.println(" </HEAD>");
					pw.println(
							" <BODY TEXT=\"#000000\" BGCOLOR=\"#A0B0C0\">");
					pw.println("   <CENTER>");
					pw.print(
							"    The following VModel was built by ");
					pw.println(preferences().getString("NAME")
							+ "<BR>");
					pw.println("    <IMG SRC=\"" + jpeg
							+ "\" ALT=\"Picture of a VModel design.\" BORDER=\"2\"><BR><BR>");
					pw.println("   <TABLE WIDTH=\"50%\">");
					pw.println("    <TR><TD ALIGN=\"RIGHT\"><B>MODEL:</B></TD><TD>"
							+ selectedModel().label() + "</TD></TR>");
					pw.println("    <TR><TD ALIGN=\"RIGHT\"><B>AUTHOR:</B></TD><TD> "
							+ preferences().getString("NAME")
							+ "</TD></TR>");
					pw.println("    <TR><TD ALIGN=\"RIGHT\"><B>DESCRIPTION:</B></TD>"
							+ "<TD><P ALIGN=\"JUSTIFY\">"
							+ selectedModel().get(
								"DESCRIPTION") + "</P></TD></TR>");
					pw.println("    <TR><TD ALIGN=\"RIGHT\"><B>Problem Statement:</B></TD>"
							+ "<TD><P ALIGN=\"JUSTIFY\">"
							+ selectedModel().problemStatement()
							+ "</P></TD></TR>");
					pw.println("   </TABLE><BR><BR>");
					pw.println("   </CENTER>");
					pw.println(" </BODY>");
					pw.close();
					fw.close();
					browser().setTitle("VModel ");
					browser().setSize(800, 600);
					browser().setLocation(
						QRGutils.center(browser()
						.getSize()));
					browser().gotoPage(dir,
						label);
				} catch (Exception ex) {
					QRGutils.debug("VModelGUI",
						"saveHTML Error: \n" + ex);
					ex.printStackTrace();
				};
			};
		};
	}

	/**
	 * Prints the model as a series of pages and finishes with a page for the problem statement.
	 * Nothing happens when no model is selected or when getPrintJob returns null because the print
	 * dialog was cancelled.
	 */
	public void printModel() {
		if (selectedModel() != null) {
			PrintJob pjob = Toolkit.getDefaultToolkit().getPrintJob(
					(JFrame) frame(), selectedModel().label(),
					null);
			if (pjob != null) {
				RotateFilter rotate = new RotateFilter(
						java.lang.Math.PI / 2);
				FilteredImageSource pixie = null;
				Dimension bodySize = ((VModelPeerModel) selectedModel()
						.modelElement().peer()).cadPane().modelPane()
						.getSize();
				int width = bodySize.width;
				int height = bodySize.height;
				int pageCount = 0;
				Image image = ((VModelPeerModel) selectedModel()
						.modelElement().peer()).createImage(
					PAGE_WIDTH, PAGE_HEIGHT);
				Graphics gr;
				gr = image.getGraphics();
				Graphics g = null;
				// The model pane is cut into PAGE_WIDTH by PAGE_HEIGHT tiles, row by row. A pane
				// one and a half pages wide and just over one page high needs 2 by 2 tiles, so 4
				// model pages plus the statement page make 5.
				for (int j = 0; j < height; j += PAGE_HEIGHT) {
					for (int i = 0; i < width; i += PAGE_WIDTH) {
						pageCount++;
						gr.setColor(QRGconstants.WHITE);
						gr.fillRect(-5, -5, 653, 505);
						// The offscreen graphics is shifted so the tile's corner lands at its
						// origin, and it is clipped to the tile. The matching translate(i, j) at
						// the end of the loop restores the origin, so every tile starts from the
						// same base.
						gr.translate(-i, -j);
						gr.setClip(i, j, PAGE_WIDTH, PAGE_HEIGHT);
						((VModelFrame) selectedModel()
							.peer()).print(gr);
						// Each tile is rotated a quarter turn through RotateFilter before it is
						// drawn on the page.
						pixie = new FilteredImageSource(image.getSource(),
								rotate);
						Image rotated = system().createImage(pixie);
						g = pjob.getGraphics();
						g.setColor(QRGconstants.WHITE);
						g.fillRect(0, 0,
								g.getClipBounds().width + 5,
								g.getClipBounds().height + 5); //erase
						// Every page carries the model label, the student name and the page
						// number. After a shift of 32 pixels it draws short corner marks at the
						// corners of the rectangle from (0,0) to (468,648), and the rotated tile
						// is drawn clipped just inside that rectangle.
						g.setColor(QRGconstants.BLACK);
						g.drawString("VModel: "
								+ selectedModel().label(), 10, 8);
						g.drawString(
								"Student: "
								+ preferences().getString("NAME"), 10, 16);
						g.drawString("Page: " + pageCount, 10, 24);
						g.translate(32, 32);
						g.drawLine(0, 0, 0, 32);
						g.drawLine(0, 0, 32, 0);
						g.drawLine(468, 0, 468, 32);
						g.drawLine(468, 0, 436, 0);
						g.drawLine(0, 648, 0, 616);
						g.drawLine(0, 648, 32, 648);
						g.drawLine(468, 648, 468, 616);
						g.drawLine(468, 648, 436, 648);
						g.setColor(QRGconstants.WHITE);
						g.setClip(2, 2, 464, 644);
						g.drawImage(rotated, 0, 0, null);
						g.dispose();
						gr.translate(i, j);
					};
				};
				// The closing page prints the problem statement under the same header lines before
				// the job is ended.
				pageCount++;
				g = pjob.getGraphics();
				g.setColor(QRGconstants.WHITE);
				g.fillRect(0, 0, g.getClipBounds().width + 5,
						g.getClipBounds().height + 5); //erase
				g.setColor(QRGconstants.BLACK);
				g.drawString(
						"VModel: " + selectedModel().label(), 10, 8);
				g.drawString(
						"Student: " + preferences().getString("NAME"), 10,
						16);
				g.drawString("Page: " + pageCount, 10, 24);
				g.drawString("Problem Statement: ", 10, 40);
				JTextPane pane = new JTextPane();
				// The text pane is sized to the page clip less 20 in width and 48 in height,
				// matching the 10 and 48 pixel shift applied before printing.
				pane.setSize(g.getClipBounds().width - 20,
						g.getClipBounds().height - 48);
				pane.setText(selectedModel().problemStatement());
				g.translate(10, 48);
				pane.print(g);
				g.dispose();
				pjob.end();
			};
		};
	}

	/**
	 * Creates one VModelPeerOntology for each ontology of the system. The constructor calls it
	 * after creating the ontology and before laying out the ontology toolbars.
	 */
	public void makeOntologyPeers() {
		for (int i = 0; i < system().ontology().ontologies()
				.size(); i++) {
			new VModelPeerOntology(system(),this,
					(VModelElement) system().ontology().ontologies()
					.elementAt(i));
		};
	}

	/**
	 * Preferences live on the system object, and every preference read here goes through it.
	 */
	public VModelPreferences preferences() {
		return system().preferences();
	}

	public VModelElement localPreferences() {
		return preferences().localPreferences();
	}

	/**
	 * Writes to both the global preferences and the local preferences element, and returns the
	 * local result. With no local preferences nothing is written at all, not even to the global
	 * store, and null is returned.
	 */
	public Object set(String key, Object value) {
		Object retval = null;
		if (localPreferences() != null) {
			if (preferences() != null)
				preferences().set(key, value);
			retval = localPreferences().set(key, value);
		} else {
			QRGutils.debug("PREFERENCES",
					"Variable localPreferences()= null.");
		};
		return retval;
	};

	/**
	 * The typed overloads store text: 12 becomes the string 12, true becomes the string true, and
	 * a Color becomes its packed RGB integer as text.
	 */
	public Object set(String key, int value) {
		return set(key, "" + value);
	};

	public Object set(String key, boolean value) {
		return set(key, "" + value);
	};

	public Object set(String key, double value) {
		return set(key, "" + value);
	};

	public Object set(String key, Color value) {
		return set(key, "" + value.getRGB());
	};

	public Object set(String section, String key, Object value) {
		Object retval = null;
		if (localPreferences() != null) {
			if (preferences() != null) {
				preferences().set(section, key, value);
			};
			retval = localPreferences().set(section, key, value);
		} else {
			QRGutils.debug("PREFERENCES",
					"Variable preferences()= null.");
		};
		return retval;
	};

	public Object set(String section, String key, int value) {
		return set(section, key, "" + value);
	};

	public Object set(String section, String key, double value) {
		return set(section, key, "" + value);
	};

	public Object set(String section, String key, boolean value) {
		return set(section, key, "" + value);
	};

	public Object set(String section, String key, Color value) {
		return set(section, key, "" + value.getRGB());
	};

	/**
	 * Quits only when every model has closed. A refused close leaves the program running.
	 */
	public void close() {
		if (closeAllModels() != -1) {
			system().quit(0);
		};
	}

	/**
	 * Closes models from the newest back, selecting each first so its window is in front when its
	 * dialog appears. The first refusal stops the loop and returns -1, leaving that model and
	 * every earlier one open.
	 */
	public int closeAllModels() {
		VModelModel model = null;
		for (int i = models().size() - 1; i >= 0; i--) {
			model = (VModelModel) models().elementAt(i);
			select(model);
			if (closeModel(model) == -1) {
				return -1;
			};
		};
		return 0;
	}

	/**
	 * A dirty model needs a YES to close. NO, or closing the dialog, keeps it open and returns -1.
	 */
	public int closeModel(VModelModel model) {
		int response = 0;
		if (model.dirty()) {
			int answer = JOptionPane.showConfirmDialog(null,
					"The model, " + model.getString("LABEL")
					+ ", has not been saved.\n Do you want to close it anyway?",
					"Alert! Model Not Saved.", JOptionPane.YES_NO_OPTION);
			if (answer != JOptionPane.YES_OPTION) {
				response = -1;
			};
		};

		if (response == 0) {
			closeModelAux(model);
		};
		return response;
	}

	/**
	 * Removes the model from models and from the Window menu, then closes and disposes its window.
	 * With no model left, the selection is cleared, modeChange(null) greys out model controls, and
	 * a new blank model opens unless ALLOW-EMPTY-DESKTOP is set. If the closed model was current,
	 * the last remaining model becomes current.
	 */
	public int closeModelAux(VModelModel model) {
		models().removeElement(model);
		menuWindowModels().remove(((VModelFrame) model
				.peer()).menuitem());
		((VModelFrame) model.peer()).close();
		((VModelFrame) model.peer()).dispose();
		if (models().isEmpty()) {
			selectedModel(null);
			modeChange((String) null);
			if (!preferences().getBoolean("GUI","ALLOW-EMPTY-DESKTOP")) {
				makeModel();
			};
		} else {
			if (model == selectedModel()) {
				select((VModelModel) models().elementAt(
						models().size() - 1));
			};
		};
		return 0;
	}

	/**
	 * Reacts to model-change events only while a model is selected, and returns true in every
	 * case. Ontology events update the tree. Connect, disconnect and remove events update the
	 * drawing and then run grammarCheckAux again so the coach button reflects the change.
	 */
	public boolean event(VModelEvent arg) {
		if (arg.eventID() == "addToOntology" && selectedModel() != null) {
			boolean nodeIsNew = true;
			VModelElement addelement = (VModelElement) arg.argument2();
			VModelPeerOntology vpe = null;
			// An element whose FULLFILEPATH matches an existing ontology peer, ignoring case, is
			// rebound to that peer instead of getting a new tree node.
			for (int i = 0; i < VModelPeerOntology.allPeerOntologies()
					.size(); i++) {
				vpe = (VModelPeerOntology) VModelPeerOntology.allPeerOntologies()
						.elementAt(i);
				if (vpe.peer().getString("FULLFILEPATH")
						.equalsIgnoreCase(addelement.getString("FULLFILEPATH"))) {
					vpe.peer(addelement);
					nodeIsNew = false;
					break;
				};
			};
			// A new node is attached under the peer of argument1. The tree model of the
			// grandparent's peer is reloaded before the node is expanded, so the expansion sees
			// the new node.
			if (nodeIsNew) {
				VModelElement parent = addelement.parent();
				VModelElement grandparent = parent.parent();
				VModelPeerOntology grandparentNode = (VModelPeerOntology) grandparent.peer();
				VModelPeerOntology newNode = new VModelPeerOntology(
						system(),this,addelement,
						(VModelPeerOntology) ((VModelElement) arg
							.argument1()).peer());
				((DefaultTreeModel) grandparentNode.tree().getModel())
					.reload();
				newNode.expandNode(grandparentNode.tree(),newNode
						.treenode());
			};
			return true;
		};
		if (arg.eventID() == "removeFromOntology" && selectedModel() != null) {
			QRGutils.debug("VModelGUI", "event REMOVE_FROM_ONTOLOGY");
			// Clears the parent node's selection path and reloads its tree model.
			VModelPeerOntology vpe = (VModelPeerOntology) ((VModelElement) arg
					.argument1()).parent().peer();
			vpe.tree().removeSelectionPath(vpe.treepath());
			((DefaultTreeModel) vpe.tree().getModel())
				.reload();
		} else if (arg.eventID() == "autoAddToGroup" && selectedModel() != null) {
			// add an element to the group after it is contracted automatically
			VModelElement member = (VModelElement) arg.argument2();
			VModelElement group = (VModelElement) arg.argument1();
			VModelPeerElement memberPeer = (VModelPeerElement) member.peer();
			VModelPeerElement groupPeer = (VModelPeerElement) group.peer();
			// Nothing changes when the group is the model's own root element.
			if (selectedModel().modelElement() != group) {
				member.set("EXTENDED", "TRUE");
				group.set("SKINNED", "TRUE");
				group.set("HAS-EXTENDED-ELEMENTS","TRUE");
				// when a model is opened from a file the group peer does not exist yet
				if (groupPeer != null) {
					groupPeer.displayMode(BOX_MODE);
					groupPeer.setSize(
							groupPeer.getPreferredSize().width,
							groupPeer.getPreferredSize().height);
				};
				((VModelPeerModel) selectedModel()
					.modelElement().peer()).validate();
			};
		} else if (arg.eventID() == "disconnect" && selectedModel() != null) {
			// Disconnecting hands the relationship peer to markerize on the drawing pane of the
			// relationship's own model, which may be a model other than the selected one.
			VModelPeerRelationship vpr = (VModelPeerRelationship) ((VModelElement) arg
					.argument1()).peer();
			((VModelPeerModel) vpr.model().modelElement()
					.peer()).cadPane().markerize(vpr);
			grammarCheckAux();
		} else if (arg.eventID() == "disconnectInput" && selectedModel() != null) {
			VModelElement vor = (VModelElement) arg.argument1();
			VModelPeerRelationship vpr = (VModelPeerRelationship) vor.peer();
			((VModelPeerModel) vpr.model().modelElement()
					.peer()).cadPane().markerize(vpr);
			grammarCheckAux();
		} else if (arg.eventID() == "disconnectOutput" && selectedModel() != null) {
			VModelElement vor = (VModelElement) arg.argument1();
			VModelPeerRelationship vpr = (VModelPeerRelationship) vor.peer();
			((VModelPeerModel) vpr.model().modelElement()
					.peer()).cadPane().markerize(vpr);
			grammarCheckAux();
		} else if (arg.eventID() == "connect" && selectedModel() != null) {
			grammarCheckAux();
		} else if (arg.eventID() == "connectInput" && selectedModel() != null) {
			grammarCheckAux();
		} else if (arg.eventID() == "connectOutput" && selectedModel() != null) {
			grammarCheckAux();
		} else if (arg.eventID() == "removeObject" && selectedModel() != null) {
			// Removal events detach the element's component from its parent container when both
			// exist; the element itself is not touched here.
			VModelPeerElement deadobject = (VModelPeerElement) ((VModelElement) arg
					.argument1()).peer();
			if ((deadobject != null)
					&& (deadobject.getParent() != null)) {
				deadobject.getParent().remove(deadobject);
			};
			QRGutils.debug("VModelGUI", "event event=REMOVE_OBJECT");
			grammarCheckAux();
		} else if (arg.eventID() == "removeGroup" && selectedModel() != null) {
			VModelPeerElement deadgroup = (VModelPeerElement) ((VModelElement) arg
					.argument1()).peer();
			if ((deadgroup != null)
					&& (deadgroup.getParent() != null)) {
				deadgroup.getParent().remove(deadgroup);
			};
			QRGutils.debug("VModelGUI", "event event=REMOVE_GROUP");
			grammarCheckAux();
		} else if (arg.eventID() == "removeAttribute" && selectedModel() != null) {
			VModelPeerElement deadatt = (VModelPeerElement) ((VModelElement) arg
					.argument1()).peer();
			if ((deadatt != null)
					&& (deadatt.getParent() != null)) {
				deadatt.getParent().remove(deadatt);
			};
			QRGutils.debug("VModelGUI", "event event=REMOVE_ATTRIBUTE");
			grammarCheckAux();
		} else if (arg.eventID() == "removeRelationship" && selectedModel() != null) {
			// A relationship also takes its input and output marker components off the pane.
			VModelPeerRelationship aRel = (VModelPeerRelationship) ((VModelElement) arg
					.argument1()).peer();
			if (aRel != null) {
				if (aRel.inputMarker() != null
						&& aRel.inputMarker().getParent() != null)
					aRel.inputMarker().getParent().remove(aRel.inputMarker());
				if (aRel.outputMarker() != null
						&& aRel.outputMarker().getParent() != null)
					aRel.outputMarker().getParent().remove(aRel.outputMarker());
				if (aRel.getParent() != null)
					aRel.getParent().remove(aRel);
			};
			grammarCheckAux();
		};
		return true;
	}

	public void initFrame() {
	}

	public void windowOpened(WindowEvent event) {
	}

	/**
	 * The frame uses DO_NOTHING_ON_CLOSE, so the window closes only through close, and unsaved
	 * models can refuse it.
	 */
	public void windowClosing(WindowEvent event) {
		close();
	}

	public void windowClosed(WindowEvent event) {
	}

	public void windowIconified(WindowEvent event) {
	}

	public void windowDeiconified(WindowEvent event) {
	}

	public void windowActivated(WindowEvent event) {
	}

	public void windowDeactivated(WindowEvent event) {
	}

	public void keyTyped(KeyEvent e) {
	}

	/**
	 * Shortcuts compare the modifier mask for equality. Ctrl or Meta alone counts as command, and
	 * exactly one of them plus Shift counts as shiftCommand; extra modifiers, as in Ctrl+Alt+N,
	 * match nothing. P with command prints, while P with shiftCommand opens the print preview.
	 */
	public void keyPressed(KeyEvent e) {
		int key = e.getKeyCode();
		int modifiers = e.getModifiers();
		boolean command = modifiers == KeyEvent.META_MASK
				|| modifiers == KeyEvent.CTRL_MASK;
		boolean shiftCommand = modifiers == KeyEvent.META_MASK + KeyEvent.SHIFT_MASK
				|| modifiers == KeyEvent.CTRL_MASK + KeyEvent.SHIFT_MASK;
		if (key == KeyEvent.VK_N && command) {
			makeModel();
		}
		if (key == KeyEvent.VK_O && command) {
			loadModel();
		}
		if (key == KeyEvent.VK_W && selectedModel() != null && command) {
			closeModel(selectedModel());
		}
		if (key == KeyEvent.VK_W && shiftCommand) {
			closeAllModels();
		}
		if (key == KeyEvent.VK_S && selectedModel() != null && command) {
			save();
		}
		if (key == KeyEvent.VK_P && shiftCommand) {
			printPreview().show();
		}
		if (key == KeyEvent.VK_P && command) {
			printModel();
		}
		if (key == KeyEvent.VK_Q && command) {
			close();
		}
		// Backspace and Delete remove the selection whatever modifiers are held.
		if ((key == KeyEvent.VK_BACK_SPACE || key == KeyEvent.VK_DELETE)
				&& selectedModel() != null) {
			delete();
		}
		if (key == KeyEvent.VK_X && command && selectedModel() != null) {
			cut();
		}
		if (key == KeyEvent.VK_C && command && selectedModel() != null) {
			copy();
		}
		if (key == KeyEvent.VK_V && command && selectedModel() != null) {
			paste();
		}
		// The Z, R, comma, period and G combinations are only logged.
		if (key == KeyEvent.VK_Z && command) {
			QRGutils.debug("KEYPRESSED",
				"Z + " + KeyEvent.getKeyModifiersText(modifiers));
		}
		if (key == KeyEvent.VK_R && command) {
			QRGutils.debug("KEYPRESSED",
				"R + " + KeyEvent.getKeyModifiersText(modifiers));
		}
		if (key == KeyEvent.VK_Z && shiftCommand) {
			QRGutils.debug("KEYPRESSED",
				"Z + " + KeyEvent.getKeyModifiersText(modifiers));
		}
		// Escape clears the pending ontology selection, as the select button does.
		if (key == KeyEvent.VK_ESCAPE) {
			VModelPeerOntology.selectedTree(null);
			VModelPeerOntology.selectedOntology(null);
		}
		if (key == KeyEvent.VK_A && shiftCommand && selectedModel() != null) {
			VModelPeerElement.selectAll(selectedModel());
		}
		if (key == KeyEvent.VK_A && command && selectedModel() != null) {
			VModelPeerElement.selectAll(selectedModel());
		}
		if (key == KeyEvent.VK_1 && command && selectedModel() != null) {
			problemMode().doClick();
		}
		if (key == KeyEvent.VK_2 && command && selectedModel() != null) {
			buildMode().doClick();
		}
		if (key == KeyEvent.VK_COMMA
				&& modifiers == KeyEvent.ALT_MASK + KeyEvent.SHIFT_MASK) {
			QRGutils.debug("KEYPRESSED",
				"',' + " + KeyEvent.getKeyModifiersText(modifiers));
		}
		if (key == KeyEvent.VK_PERIOD
				&& modifiers == KeyEvent.ALT_MASK + KeyEvent.SHIFT_MASK) {
			QRGutils.debug("KEYPRESSED",
				"'.' + " + KeyEvent.getKeyModifiersText(modifiers));
		}
		if (key == KeyEvent.VK_G && modifiers == KeyEvent.ALT_MASK) {
			QRGutils.debug("KEYPRESSED",
				"G + " + KeyEvent.getKeyModifiersText(modifiers));
		}
		// Every key event reaching this listener is consumed, whether or not a shortcut matched.
		e.consume();
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Panel that draws its children over a tiled copy of the GUI's background image.
	 */
	public static class BackgroundPanel extends JPanel {
		private final VModelGUI gui;

		public BackgroundPanel(VModelGUI gui) {
			this.gui = gui;
		}

		public BackgroundPanel(VModelGUI gui, LayoutManager manager) {
			super(manager);
			this.gui = gui;
		}

		/**
		 * Paints normally, lays the image out from the top-left corner across the whole size, then
		 * paints the children again so they stay above the image. A negative icon size, as
		 * reported for an image whose size is not known, skips the image.
		 */
		public void paint(Graphics g) {
			super.paint(g);
			if (gui.backgroundImage() != null) {
				int iconWidth = gui.backgroundImage().getIconWidth();
				int iconHeight = gui.backgroundImage().getIconHeight();
				if (iconWidth >= 0 && iconHeight >= 0) {
					// tile the background image
					for (int x = 0; x < getSize().width; x += iconWidth) {
						for (int y = 0; y < getSize().height; y += iconHeight) {
							gui.backgroundImage().paintIcon(this, g, x, y);
						}
					}
				}
			}
			paintChildren(g);
		}
	}

	/**
	 * Desktop with the same background-tiling paint as BackgroundPanel, so internal model frames
	 * sit over the image.
	 */
	public static class ModelsDesktopPane extends JDesktopPane {
		private final VModelGUI gui;

		public ModelsDesktopPane(VModelGUI gui) {
			this.gui = gui;
		}

		public void paint(Graphics g) {
			super.paint(g);
			if (gui.backgroundImage() != null) {
				int iconWidth = gui.backgroundImage().getIconWidth();
				int iconHeight = gui.backgroundImage().getIconHeight();
				if (iconWidth >= 0 && iconHeight >= 0) {
					// tile the background image
					for (int x = 0; x < getSize().width; x += iconWidth) {
						for (int y = 0; y < getSize().height; y += iconHeight) {
							gui.backgroundImage().paintIcon(this, g, x, y);
						}
					}
				}
			}
			paintChildren(g);
		}
	}

	/**
	 * Assembles the GUI in a fixed order. It registers with the system before anything reads
	 * system().gui(), picks the frame and shows the splash while icons load. It then runs the
	 * login, builds the ontology, toolbars, panels, menus and status bar, places the windows and
	 * hides the splash last.
	 */
	public VModelGUI(VModel system) {
		system(system);
		system().gui(this);

		// An applet set to appear in the browser uses itself as the frame. Otherwise a new JFrame
		// is made and titled with the banner and the heap byte counts.
		if (QRGutils.isApplet() && preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))
			frame(system());
		else
			frame(new JFrame("VModel v0.54 Copyright 2002 Example Institute, Jane Doe  "
					+ Runtime.getRuntime().totalMemory() + "/"
					+ Runtime.getRuntime().freeMemory()));

		getContentPane().setBackground(SPLASH);
		getContentPane().setLayout(new java.awt.BorderLayout());
		showSplash(true);
		loadImages();
		VModelEvent.addListener(this);

		// The login runs before the containment, title and geometry preferences below are read.
		new VModelLogin(system());

		frameContainment(preferences().getBoolean("GUI","FRAME-CONTAINMENT"));
		if (QRGutils.isApplet() && preferences().getBoolean("GUI","APPEAR-IN-BROWSER")) {
			((JApplet) frame()).getContentPane()
				.add(backgroundPane(), "Center");
		} else {
			// A missing title is built from the NAME preference, in square brackets for a super
			// user, and saved back so later runs reuse it.
			String title = (String) preferences().get("GUI","TITLE");
			if (title == null) {
				title = "VModel v0.54, Logged In: "
					+ (system().superUser() ? "[" : "")
					+ preferences().getString("NAME")
					+ (system().superUser() ? "]" : "");
				set("GUI","TITLE",title);
			};
			((JFrame) frame()).setTitle(title);
			// The saved position and size are clamped to the screen, and corrected values are
			// written back. On a 1024-wide screen, x of 1100 becomes 0, and a width of 2000 from x
			// 0 becomes 1024. A size of 50 or less is also replaced by the space left to the
			// screen edge.
			int x = preferences().getInt("GUI","X");
			int y = preferences().getInt("GUI","Y");
			int w = preferences().getInt("GUI","WIDTH");
			int h = preferences().getInt("GUI","HEIGHT");
			if (x < 0 || x > QRGutils.screenDimensions().width) {
				x = 0;
				set("GUI","X",x);
			};
			if (y < 0 || y > QRGutils.screenDimensions().height) {
				y = 0;
				set("GUI","Y",y);
			};
			if (w <= 50
					|| x + w > QRGutils.screenDimensions().width) {
				w = QRGutils.screenDimensions().width - x;
				set("GUI","WIDTH",w);
			};
			if (h <= 50
					|| y + h > QRGutils.screenDimensions().height) {
				h = QRGutils.screenDimensions().height - y;
				set("GUI","HEIGHT",h);
			};
			frame().setLocation(x,y);
			frame().setSize(w,h);
			frame().addKeyListener(this);
			((JFrame) frame()).addWindowListener(this);
			((JFrame) frame())
					.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			((JFrame) frame())
					.setIconImage(icon);
			((JFrame) frame()).getContentPane()
					.add(backgroundPane(), "Center");
			// The chooser accessory image is added only when not running as an applet.
			if (!QRGutils.isApplet())
				fileDialog().setAccessory(new JLabel(
					getImage("wizard.gif")));
		};

		// The ontology must exist before makeOntologyPeers and makeToolbars run.
		system().ontology(new VModelOntology(system()));
		makeOntologyPeers();
		makeToolbars();

		outsidePanel().setOpaque(false);
		backgroundPane().add(outsidePanel(), "Center");
		insidePanel().setOpaque(false);
		outsidePanel().add(insidePanel(), "Center");

		VModelPeerOntology.toolbarTopOntologies()
				.setLayout(
			new GridLayout(1,VModelPeerOntology
			.toolbarTopOntologies().getComponentCount()));
		VModelPeerOntology.toolbarTopOntologies().validate();

		// Top row: mode buttons with the compact ontology toolbar on the left, edit buttons in the
		// middle and the coach on the right. The compact and expanded ontology toolbars get
		// opposite visibility from EXPANDED-ONTOLOGY-TOOLBAR, so only one shows.
		JPanel leftHalf = new JPanel(new BorderLayout());
		JPanel rightHalf = new JPanel(new BorderLayout());
		rightHalf.add(modeToolbar(), "West");
		rightHalf.add(VModelPeerOntology.toolbarTopOntologies(),
				"East");
		VModelPeerOntology.toolbarTopOntologies()
				.setVisible(
			!preferences().getBoolean("GUI","EXPANDED-ONTOLOGY-TOOLBAR"));
		leftHalf.add(rightHalf, "West");
		leftHalf.add(editToolbar(), "Center");
		leftHalf.add(coachToolbar(), "East");
		outsidePanel.add(leftHalf, "North");

		VModelPeerOntology.toolbarOntologies().setLayout(
			new GridLayout(1,VModelPeerOntology
			.toolbarOntologies()
					.getComponentCount()));
		VModelPeerOntology.toolbarOntologies().validate();
		insidePanel.add(VModelPeerOntology.toolbarOntologies(),
				"North");
		VModelPeerOntology.toolbarOntologies().setVisible(
			preferences().getBoolean("GUI","EXPANDED-ONTOLOGY-TOOLBAR"));

		// Model Display Window components
		modelsDesktop().setOpaque(false);

		// The contained layout puts the ontology tabs and the desktop into a split pane divided at
		// TREE-WIDTH. Otherwise the tabs go into their own window, which also gets the key
		// listener for shortcuts.
		if (frameContainment() || (QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			splitpane(new JSplitPane(
				JSplitPane.HORIZONTAL_SPLIT,
				VModelPeerOntology.tabpane(),
				modelsDesktop()));
			splitpane().setOpaque(false);
			splitpane().setOneTouchExpandable(true);
			splitpane().setDividerSize(10);
			splitpane().setDividerLocation(
				preferences().getInt("GUI","TREE-WIDTH"));
			insidePanel().add(splitpane(), "Center");
		} else {
			ontologyFrame(new JFrame("VModel Ontology"));
			ontologyFrame().getContentPane().add(
				VModelPeerOntology.tabpane());
			ontologyFrame().addKeyListener(this);
		};

		makeMenubar();
		if (frame() instanceof JFrame)
			((JFrame) frame()).setJMenuBar(menubar());
		else
			((JApplet) frame()).setJMenuBar(menubar());

		// The status bar is created only now, after the content pane holds its other parts.
		// modeChange(null) then starts with model controls disabled until a model is selected.
		statusbar();
		System.gc();
		modeChange((String) null);

		showFrame(true);

		// In the separate-window layout the ontology window uses the saved TREE-X and TREE-Y when
		// both exist. Otherwise it sits under the main window and fills down to the screen bottom
		// less 33 pixels. The main window is then stretched to full screen width at its preferred
		// height and made non-resizable.
		if (!frameContainment() && !(QRGutils.isApplet()
				&& preferences().getBoolean("GUI","APPEAR-IN-BROWSER"))) {
			if (preferences().get("GUI","TREE-X") != null && preferences().get("GUI","TREE-Y") != null)
				ontologyFrame().setLocation(preferences().getInt("GUI","TREE-X"),
						preferences().getInt("GUI","TREE-Y"));
			else
				ontologyFrame().setLocation(0,frame().getLocation().y +
						frame().getPreferredSize().height + 33);
			if (preferences().get("GUI","TREE-X") == null)
				ontologyFrame().setSize(preferences().getInt("GUI","TREE-WIDTH"),
						QRGutils.screenDimensions().height - 33 - frame().getLocation().y -
						frame().getPreferredSize().height);
			else
				ontologyFrame().setSize(preferences().getInt("GUI","TREE-WIDTH"),
						preferences().getInt("GUI","TREE-HEIGHT"));
			ontologyFrame().setVisible(true);
			if (frame() instanceof JFrame) {
				((JFrame) frame()).setSize(
					QRGutils.screenDimensions().width,
					((JFrame) frame()).getPreferredSize().height);
				((JFrame) frame()).setResizable(false);
			};
		};
		// Applies the saved library visibility and mirrors it in the Window menu checkbox.
		showModelLibrary(preferences().getBoolean("GUI","SHOW-MODEL-LIBRARY"));
		menuWindowLibrary()
				.setState(preferences().getBoolean("GUI","SHOW-MODEL-LIBRARY"));

		printPreview(new PrintPreviewDialog(this));
		modelOverview(new ModelOverviewDialog(this));

		// Unless an empty desktop is allowed, a first blank model opens; opening it selects it and
		// enters problem mode.
		if (!preferences().getBoolean("GUI","ALLOW-EMPTY-DESKTOP")) {
			makeModel();
		};

		if (frame() instanceof JFrame) {
			filedlg = new java.awt.FileDialog(
					(JFrame) frame(),"Save Your Model as a JPEG Image",
					java.awt.FileDialog.SAVE);
			filedlg.setDirectory(QRGutils.QRGroot() +
				QRGutils.QRGuserpath() + "models/");
		};

		// The splash is hidden only after everything else is built.
		showSplash(false);
	}
}
