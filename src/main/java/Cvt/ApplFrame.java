package Cvt;

import Cvt.Res.ResIcon;
import Cvt.Util.Swing.ViewDragScrollListener;
import Cvt.Util.Swing.textComponent.JTextComponentToolTipEvaluator;

import Util.Action.CaptureAction;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtCheckBoxIcon;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtSplitPane;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Fenetre principale de l'application, composee de plusieurs splits.
 */
public class ApplFrame extends JFrame {
  ///////////////////////////////////////////////////////////
  // static consts
  ///////////////////////////////////////////////////////////

  public final static String VIEW = "view";
  public final static String VIEW_SCROLL = "viewScroll";
  public final static String GRAPHICAL_TREE = "graphTree";
  public final static String LOGICAL_TREE = "logTree";
  public final static String SYSTEMS_TREE = "sysTree";
  public final static String DATATABLES = "dataTables";
  public final static String OPENEDDOCS = "openedDocs";
  public final static String ICONCMDTOOLSBAR = "iconcmdtoolsbar";
  public final static String GRAPHICALTOOLSBAR = "graphicalToolsBar";
  public final static String TEMPLATES = "templates";
  public final static String COMPUTE_MANAGER = "ComputeManager";
  public static final String BOOL_TABBEDPANE = "boolTabbedPane";

  // doivent etre les constantes des composants
  // utilisees dans le fichier de proprietes
  public final static String COMPONENT_FULL_SPLIT = "FullSplit";
  public final static String COMPONENT_FULL_SPLIT_RIGHT = "FullSplitRight";
  public final static String COMPONENT_LEFT_SPLIT = "LeftSplit";
  public final static String COMPONENT_LEFT_SPLIT_BOTTOM = "LeftSplitBottom";
  public final static String COMPONENT_CENTER_SPLIT = "CenterSplit";
  public final static String COMPONENT_RIGHT_SPLIT = "RightSplit";

  ///////////////////////////////////////////////////////////
  // members
  ///////////////////////////////////////////////////////////

  // stockage des composants de l'ensemble
  private final Map<String, JComponent> _panels = new HashMap<String, JComponent>();

  /**
   * Memorisation des positions des composants de l'ensemble.
   */
  public final Map<Integer, String> _compPosition = new HashMap<Integer, String>();

  ///////////////////////////////////////////////////////////
  // statics
  ///////////////////////////////////////////////////////////

  //-------------------------------------------------------
  // On definit la liste des constantes de positions possibles.
  //-------------------------------------------------------
  public final static Integer WEST = Integer.valueOf(1);
  public final static Integer LEFT_SPLIT_TOP = Integer.valueOf(2);
  public final static Integer LEFT_SPLIT_MIDDLE = Integer.valueOf(3);
  public final static Integer LEFT_SPLIT_BOTTOM = Integer.valueOf(4);

  public final static Integer CENTER_SPLIT_TOP = Integer.valueOf(5);
  public final static Integer CENTER_SPLIT_BOTTOM = Integer.valueOf(6);

  public final static Integer RIGHT_SPLIT_TOP = Integer.valueOf(7);
  public final static Integer RIGHT_SPLIT_BOTTOM = Integer.valueOf(8);

  public final static Integer EAST = Integer.valueOf(9);

  public final static Integer NORTH = Integer.valueOf(10);
  public final static Integer SOUTH = Integer.valueOf(11);

  ///////////////////////////////////////////////////////////
  // constructors
  ///////////////////////////////////////////////////////////

  /**
   * Constructeur de la fenetre principale.
   *
   * @param c configuration graphique de la fenetre
   */
  public ApplFrame(final GraphicsConfiguration c) {
    super(c);
  }

  ///////////////////////////////////////////////////////////
  // getters & setters & is
  ///////////////////////////////////////////////////////////

  /**
   * Recuperation d'un composant de l'ensemble.
   *
   * @param key Key of the panel
   * @return the component registered under this key
   */
  public final JComponent getPanel(final String key) {
    return _panels.get(key);
  }

  /**
   * Ajout d'un composant disponible pour l'ensemble.
   * Si l'on doit utiliser ce panel sous
   * une position, il faut l'enregistrer ici.
   *
   * @param key   cle du composant
   * @param panel composant
   */
  public final void addAvailablePanel(final String key, final JComponent panel) {
    _panels.put(key, panel);
  }

  /**
   * Positionnement d'un composant dans l'ensemble.
   *
   * @param position   Position of the component
   * @param keyOfPanel Key of the panel to place
   */
  public void setComponentPosition(final int position, final String keyOfPanel) {
    // A key must be registered with addAvailablePanel before being positioned; null clears the
    // position. Checked only with assertions enabled.
    assert (keyOfPanel == null || (getPanel(keyOfPanel) != null));

    // One key per position: a later call replaces the earlier one.
    _compPosition.put(Integer.valueOf(position), keyOfPanel);
  }

  /**
   * This method is included to propagate the cursor to inner components.
   *
   * @param cursor Cursor to set to this frame and embedded components
   */
  @Override
  public void setCursor(final Cursor cursor) {
    super.setCursor(cursor);

    // Covers every registered panel, including the splits added by construct().
    for (final JComponent comp : _panels.values()) {
      comp.setCursor(cursor);
    }
  }

  ///////////////////////////////////////////////////////////
  // operations
  ///////////////////////////////////////////////////////////

  /**
   * Construit la fenetre a partir des composants positionnes.
   */
  public final void construct() {
    setFocusable(true);
    // pas de fermeture automatique de la fenetre
    setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);

    final JComponent[] left = createLeft();
    addAvailablePanel(COMPONENT_LEFT_SPLIT, left[0]);
    // LeftSplitBottom is registered only when three left components were placed; its presence
    // later chooses the default left divider and whether its location is saved.
    if (left.length == 2) {
      addAvailablePanel(COMPONENT_LEFT_SPLIT_BOTTOM, left[1]);
    }
    addAvailablePanel(COMPONENT_CENTER_SPLIT, createCenter());
    addAvailablePanel(COMPONENT_RIGHT_SPLIT, createRight());

    //-------------------------------------------------------
    // On va creer 2 splits cote a cote
    // - 1 a droite => centre + droite
    // - 1 complet => gauche + split de droite
    //-------------------------------------------------------
    final CvtSplitPane fullSplitRight = new CvtSplitPane(SwingConstants.VERTICAL);
    final JComponent centerSplitPane = getPanel(COMPONENT_CENTER_SPLIT);

    final JComponent rightSplitPanel = getPanel(COMPONENT_RIGHT_SPLIT);
    fullSplitRight.setLeftComponent(centerSplitPane);
    fullSplitRight.setRightComponent(rightSplitPanel);
    fullSplitRight.setOneTouchExpandable(true);
    // Weight 1 gives all extra width to the center, so the right panel keeps its width when the
    // frame is resized.
    fullSplitRight.setResizeWeight(1);
    fullSplitRight.setContinuousLayout(true);
    addAvailablePanel(COMPONENT_FULL_SPLIT_RIGHT, fullSplitRight);

    final CvtSplitPane fullSplit = new CvtSplitPane(SwingConstants.VERTICAL);
    fullSplit.setLeftComponent(getPanel(COMPONENT_LEFT_SPLIT));
    fullSplit.setRightComponent(fullSplitRight);
    fullSplit.setOneTouchExpandable(true);
    // Weight 0 keeps the left column's width; extra width goes to the right-hand split.
    fullSplit.setResizeWeight(0);
    fullSplit.setContinuousLayout(true);
    addAvailablePanel(COMPONENT_FULL_SPLIT, fullSplit);

    // Runs after the splits are built, so a panel placed both in a split and on an edge is taken
    // out of the split and ends up on the edge.
    relocatePanels();

    getContentPane().add(BorderLayout.CENTER, fullSplit);
    revalidate();
    repaint();

    //-------------------------------------------------------
    // Capture Ecran
    //-------------------------------------------------------
    CaptureAction.installCaptureAction(this);
  }

  /**
   * Construit la partie gauche.
   *
   * @return the left split and, if any, its bottom split
   */
  //----------------------------------------------------------
  private JComponent[] createLeft() {
    // An unset position gives a null key, and getPanel(null) then gives null, which
    // createComponent treats as absent.
    final JComponent t = getPanel(_compPosition.get(LEFT_SPLIT_TOP));
    final JComponent m = getPanel(_compPosition.get(LEFT_SPLIT_MIDDLE));
    final JComponent b = getPanel(_compPosition.get(LEFT_SPLIT_BOTTOM));

    return createComponent(t, m, b);
  }

  /**
   * Construit la partie centrale.
   *
   * @return the center component
   */
  //----------------------------------------------------------
  private JComponent createCenter() {
    final JComponent t = getPanel(_compPosition.get(CENTER_SPLIT_TOP));
    final JComponent b = getPanel(_compPosition.get(CENTER_SPLIT_BOTTOM));
    final JComponent centerPart = createComponent(t, b);
    if (centerPart instanceof JSplitPane) {
      ((JSplitPane) centerPart).setDividerLocation(450);
      ((JSplitPane) centerPart).setResizeWeight(.75);
    }
    return centerPart;
  }

  /**
   * Construit la partie droite.
   *
   * @return the right component
   */
  //----------------------------------------------------------
  private JComponent createRight() {
    final JComponent t = getPanel(_compPosition.get(RIGHT_SPLIT_TOP));
    final JComponent b = getPanel(_compPosition.get(RIGHT_SPLIT_BOTTOM));
    return createComponent(t, b);
  }

  /**
   * Assemble deux composants eventuels.
   *
   * @param t top component, may be null
   * @param b bottom component, may be null
   * @return the resulting component
   */
  //----------------------------------------------------------
  private JComponent createComponent(final JComponent t, final JComponent b) {
    // With no middle component the result always has a single entry, so index 0 is the whole part.
    return createComponent(t, null, b)[0];
  }

  /**
   * Assemble trois composants eventuels.
   *
   * @param t top component, may be null
   * @param m middle component, may be null
   * @param b bottom component, may be null
   * @return the resulting component, followed by the inner split if three components are given
   */
  //----------------------------------------------------------
  private JComponent[] createComponent(
      final JComponent t,
      final JComponent m,
      final JComponent b) {
    // Only the three-component case returns two entries: the outer split and its inner bottom
    // split. Every other case returns exactly one.
    if (t != null && m != null && b != null) return createSplit(t, m, b);

    else if (t != null && b != null) return new JComponent[]{createSplit(t, b)};
    else if (t != null && m != null) return new JComponent[]{createSplit(t, m)};
    else if (m != null && b != null) return new JComponent[]{createSplit(m, b)};
    else if (t != null) return new JComponent[]{t};
    else if (m != null) return new JComponent[]{m};
    else if (b != null) return new JComponent[]{b};
    else return new JComponent[]{new JPanel()};
  }

  /**
   * Cree un split entre deux composants.
   *
   * @param t top component
   * @param b bottom component
   * @return The Split value
   */
  //----------------------------------------------------------
  private JComponent createSplit(final JComponent t, final JComponent b) {
    final CvtSplitPane sp;

    // Stacked split: the first add fills the top slot and the second the bottom, so the order of
    // the adds decides which component is on top.
    sp = new CvtSplitPane(SwingConstants.HORIZONTAL);

    // A component may already sit in another container, so it is detached before being added here.
    Container parent = t.getParent();
    if (parent != null)
      parent.remove(t);
    sp.add(t);

    parent = b.getParent();
    if (parent != null)
      parent.remove(b);
    sp.add(b);

    // Weight 1: extra height goes to the top component, the bottom keeps its size.
    sp.setResizeWeight(1);
    sp.setOneTouchExpandable(false);
    return sp;
  }

  /**
   * Cree deux splits imbriques pour trois composants.
   *
   * @param t top component
   * @param m middle component
   * @param b bottom component
   * @return the outer split and the inner bottom split
   */
  //----------------------------------------------------------
  private JComponent[] createSplit(final JComponent t, final JComponent m, final JComponent b) {
    final CvtSplitPane sp;
    final CvtSplitPane spb;
    sp = new CvtSplitPane(SwingConstants.HORIZONTAL);
    spb = new CvtSplitPane(SwingConstants.HORIZONTAL);

    Container parent = m.getParent();
    if (parent != null)
      parent.remove(m);
    spb.add(m);

    parent = b.getParent();
    if (parent != null)
      parent.remove(b);
    spb.add(b);

    spb.setResizeWeight(1);
    spb.setContinuousLayout(true);
    spb.setOneTouchExpandable(true);

    parent = t.getParent();
    if (parent != null)
      parent.remove(t);
    sp.add(t);
    sp.add(spb);

    sp.setResizeWeight(1);
    sp.setContinuousLayout(true);
    sp.setOneTouchExpandable(false);
    return new JComponent[]{sp, spb};
  }

  /**
   * Place les composants des bords de la fenetre.
   */
  //----------------------------------------------------------
  private void relocatePanels() {
    JComponent comp;
    Container parent;
    comp = getPanel(_compPosition.get(WEST));
    if (comp != null) {
      parent = comp.getParent();
      if (parent != null)
        parent.remove(comp);
      getContentPane().add(BorderLayout.WEST, comp);
    }
    comp = getPanel(_compPosition.get(EAST));
    if (comp != null) {
      parent = comp.getParent();
      if (parent != null)
        parent.remove(comp);
      getContentPane().add(BorderLayout.EAST, comp);
    }
    comp = getPanel(_compPosition.get(NORTH));
    if (comp != null) {
      parent = comp.getParent();
      if (parent != null)
        parent.remove(comp);
      getContentPane().add(BorderLayout.NORTH, comp);
    }
    comp = getPanel(_compPosition.get(SOUTH));
    if (comp != null) {
      parent = comp.getParent();
      if (parent != null)
        parent.remove(comp);
      getContentPane().add(BorderLayout.SOUTH, comp);
    }
  }

  /**
   * Cree un scrollPane autour d'une vue.
   *
   * @param view the view to embed
   * @return the scroll pane
   */
  //----------------------------------------------------------
  public CvtJScrollPane createScrollView(final View view) {
    final CvtJScrollPane scrollableView = new CvtJScrollPane(view);
    final JScrollBar vBar = scrollableView.getVerticalScrollBar();
    final JScrollBar hBar = scrollableView.getHorizontalScrollBar();

    final AdjustmentListener adjust = new AdjustmentListener() {
      @Override
      public void adjustmentValueChanged(final AdjustmentEvent event) {
        if (event == null) return;
        // The whole frame, not only the view, is repainted on every scrollbar move.
        ApplFrame.this.repaint();
      }
    };

    // deplacement de la vue par glisser
    final ViewDragScrollListener scrollListener = new ViewDragScrollListener(view);
    view.addMouseMotionListener(scrollListener);
    view.addMouseListener(scrollListener);
    view.addHierarchyListener(scrollListener);

    vBar.addAdjustmentListener(adjust);
    hBar.addAdjustmentListener(adjust);
    // le block increment fixe la valeur de scrolling pour un clic dans la barre
    vBar.setBlockIncrement(100);
    hBar.setBlockIncrement(100);
    // le unit increment fixe la valeur de scrolling pour un clic sur une fleche
    vBar.setUnitIncrement(100);
    hBar.setUnitIncrement(100);
    return scrollableView;
  }

  ///////////////////////////////////////////////////////////
  // gestion de l'affichage d'un composant dans la partie basse
  // des splits
  ///////////////////////////////////////////////////////////

  //la derniere position adoptee pour les splits
  private final CvtLong _lastLeftSplitBottomLocation = new CvtLong(-1);
  private final CvtLong _lastCenterSplitBottomLocation = new CvtLong(-1);

  /**
   * Shared by all frames; it must be set before defineApplTheme() is called.
   */
  private static boolean _systemLAF;

  /**
   * Place un composant dans la partie basse d'un split.
   *
   * @param position Position of the component
   * @param comp     Component to set
   */
  public void setComponent(final int position, final JComponent comp) {
    final CvtSplitPane split;
    final CvtLong lastLocation;

    if (position == LEFT_SPLIT_BOTTOM.intValue()) {
      // The registered component must be a CvtSplitPane, which construct() only builds when at
      // least two components were placed on that side; otherwise this cast throws.
      split = (CvtSplitPane) getPanel(COMPONENT_LEFT_SPLIT);
      lastLocation = _lastLeftSplitBottomLocation;
    } else if (position == CENTER_SPLIT_BOTTOM.intValue()) {
      split = (CvtSplitPane) getPanel(COMPONENT_CENTER_SPLIT);
      lastLocation = _lastCenterSplitBottomLocation;
    } else {
      // Only the two bottom positions are supported; any other value trips the assertion, and with
      // assertions disabled the call does nothing.
      assert (false);
      return;
    }

    final Component existingComp = split.getBottomComponent();
    // le composant a deja ete ajoute
    if (existingComp == comp) return;

    int location = split.getDividerLocationFromBottom();
    // Record the current bottom distance only when nothing is remembered yet (initial -1) or the
    // divider is actually open (> 0), so a collapsed or empty bottom never erases the last useful
    // size.
    if (lastLocation.Int() < 0 || location > 0) {
      lastLocation.setValue(location);
    }

    // on le retire s'il y en a deja un
    if (existingComp != null) {
      split.remove(existingComp);
    }
    // le nouveau composant reprend la position precedente du divider
    if (comp != null) {
      split.add(comp);
      // Fallback order for the new divider: current distance from bottom, then the remembered one,
      // then half the split height (e.g. 600 px high gives 300 px from bottom).
      if (location <= 0) {
        location = lastLocation.Int();
      }
      if (location <= 0) {
        location = split.getHeight() / 2;
      }
      split.setDividerLocationFromBottom(location);
    }
    split.revalidate();
  }

  /**
   * Recuperation de la position du divider d'un splitPane.
   *
   * @param componentKey Key of the component
   * @return la position, ou -1 si inconnue
   */
  public int getDividerLocation(final String componentKey) {
    final Component comp = getPanel(componentKey);
    if (comp == null) return (-1);
    if (!(comp instanceof CvtSplitPane)) return (-1);
    final CvtSplitPane split = (CvtSplitPane) comp;

    // Only these four keys are handled, each measured from the side given by its method; any other
    // key, including the center and right splits, yields -1.
    if (COMPONENT_FULL_SPLIT.equals(componentKey))
      return split.getDividerLocationFromLeft();
    if (COMPONENT_FULL_SPLIT_RIGHT.equals(componentKey))
      return split.getDividerLocationFromRight();
    if (COMPONENT_LEFT_SPLIT.equals(componentKey))
      return split.getDividerLocationFromBottom();
    if (COMPONENT_LEFT_SPLIT_BOTTOM.equals(componentKey))
      return split.getDividerLocationFromBottom();
    return (-1);
  }

  /**
   * Positionnement du divider d'un splitPane.
   *
   * @param componentKey Key of the splitpane
   * @param location     Location of the divider
   */
  public void setDividerLocation(
      final String componentKey,
      final int location) {
    final Component comp = getPanel(componentKey);
    if (comp == null) return;

    if (!(comp instanceof CvtSplitPane)) return;
    final CvtSplitPane split = (CvtSplitPane) comp;

    if (COMPONENT_FULL_SPLIT.equals(componentKey)) {
      split.setDividerLocationFromLeft(location);
    } else if (COMPONENT_FULL_SPLIT_RIGHT.equals(componentKey)) {
      split.setDividerLocationFromRight(location);
    } else if (COMPONENT_LEFT_SPLIT.equals(componentKey)) {
      split.setDividerLocationFromBottom(location);
    } else if (COMPONENT_LEFT_SPLIT_BOTTOM.equals(componentKey)) {
      split.setDividerLocationFromBottom(location);
    }
    // The frame is revalidated even when the key matched no branch.
    revalidate();
  }

  ///////////////////////////////////////////////////////////
  // operations statics
  ///////////////////////////////////////////////////////////

  /**
   * @return true si le look du systeme est utilise
   */
  public static boolean isSystemLAF() {
    return _systemLAF;
  }

  /**
   * @param value true pour utiliser le look du systeme
   */
  public static void setSystemLAF(final boolean value) {
    _systemLAF = value;
  }

  /**
   * Definition du theme de l'appli.
   */
  public static void defineApplTheme() {
    try {
      if (_systemLAF) {
        // on veut le meme look que le look du systeme
        UIManager.put("SplitPane.dividerSize", null);
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
      } else {
        UIManager.setLookAndFeel("javax.swing.plaf.metal.MetalLookAndFeel");
        UIManager.put("SplitPane.dividerSize", 8);
      }
    } catch (final Exception e) {
      Loggeur.log(Loggeur.WARNING, "Failed loading Look And Feel");
    }
    UIManager.put("ToolBar.Button.Height", 28);
    UIManager.put("SplitPane.border", BorderFactory.createEmptyBorder());
    // icone pour les checkbox a trois etats
    UIManager.put("TristateCheckBox.icon", CvtCheckBoxIcon.getCheckBoxIcon());
    // Delay in milliseconds between typed keys for combo box prefix search; the value must be a
    // Long.
    UIManager.put("ComboBox.timeFactor", new Long(2000));
    // ajout d'une classe qui gere des tooltips sur les JTextField
    UIManager.put("JTextComponentToolTipEvaluator", JTextComponentToolTipEvaluator.class);
    // ajout d'une couleur specifique pour les champs inactifs
    UIManager.put("TextField.inactiveForeground", Color.GRAY);
  }

  /**
   * Get the default icon size.
   *
   * @return the default icon size
   */
  public static int getIconSize() {
    return ResIcon.getIconSize();
  }

  /**
   * Returns the icon size 16.
   *
   * @return 16
   */
  public static int getIconSizeJava1616() {
    // Fixed value, unlike getToolModeSize(), which is scaled to the screen resolution.
    return 16;
  }

  /**
   * @return The ToolModeSize value, scaled to the screen resolution
   */
  public static int getToolModeSize() {
    // 24 px at base resolution, scaled by the desktop DPI.
    return CvtDesktop.getDpiScaledValue(24);
  }

  ///////////////////////////////////////////////////////////
  // gestion des proprietes
  ///////////////////////////////////////////////////////////

  /**
   * Writes the frame properties.
   *
   * @param props the application properties
   */
  public void writeProperties(final ApplProperties props) {
    // Width and height are taken from the current state, so a maximized frame saves its maximized
    // size.
    props.writeBooleanProperty("Appl$Maximised",
        getExtendedState() == MAXIMIZED_BOTH);

    Dimension frameSize = getSize();
    props.writeLongProperty("Window.Appl.Width", (long) frameSize.width);
    props.writeLongProperty("Window.Appl.Height", (long) frameSize.height);
    Point frameLocation = getLocation();
    props.writeLongProperty("Window.Appl.X", (long) frameLocation.x);
    props.writeLongProperty("Window.Appl.Y", (long) frameLocation.y);

    props.writeLongProperty("Window.Appl.Split.FullSplitRight",
        getDividerLocation(COMPONENT_FULL_SPLIT_RIGHT));
    props.writeLongProperty("Window.Appl.Split.FullSplit",
        getDividerLocation(COMPONENT_FULL_SPLIT));

    props.writeLongProperty("Window.Appl.Split.LeftSplit",
        getDividerLocation(COMPONENT_LEFT_SPLIT));
    int location = getDividerLocation(COMPONENT_LEFT_SPLIT_BOTTOM);
    // The bottom left split is saved only when it exists (-1 means absent); the other three are
    // written even when -1.
    if (location != (-1))
      props.writeLongProperty("Window.Appl.Split.LeftSplitBottom", location);
  }

  /**
   * Reads the frame properties.
   *
   * @param props the application properties
   */
  public void readProperties(final ApplProperties props) {
    // Setting the frame width:
    int width = (int) props.readLongProperty("Window.Appl.Width", 1024L);
    int height = (int) props.readLongProperty("Window.Appl.Height", 768L);

    final Dimension maxSize = getToolkit().getScreenSize();

    // la taille est limitee a celle de l'ecran
    setSize(Math.min(maxSize.width, width), Math.min(maxSize.height, height));

    // Setting the frame position:
    int x = (int) props.readLongProperty("Window.Appl.X", -1L);
    int y = (int) props.readLongProperty("Window.Appl.Y", -1L);
    // A saved position that is negative or beyond the screen size is discarded and the frame is
    // centered instead, so a negative coordinate always counts as invalid.
    if (x > maxSize.width || x < 0 || y > maxSize.height || y < 0)
      CvtDesktop.setLocationRelativeTo(this, null);
    else
      setLocation(x, y);
  }

  /**
   * Reads the frame properties after opening the window.
   *
   * @param props the application properties
   */
  public void readPropertiesAfterOpening(final ApplProperties props) {
    boolean maximized = props.readBooleanProperty("Appl$Maximised", false);
    // Maximizing happens before the dividers are set, so the positions below apply to the final
    // window size.
    if (maximized) {
      setExtendedState(MAXIMIZED_BOTH);
    }

    int location = (int) props.readLongProperty("Window.Appl.Split.FullSplit", 150);
    setDividerLocation(COMPONENT_FULL_SPLIT, location);

    location = (int) props.readLongProperty("Window.Appl.Split.FullSplitRight", 430);
    setDividerLocation(COMPONENT_FULL_SPLIT_RIGHT, location);

    // la position par defaut depend de la presence du split bas
    location = (int) props.readLongProperty("Window.Appl.Split.LeftSplit",
        getPanel(COMPONENT_LEFT_SPLIT_BOTTOM) == null ? 200 : 400);
    setDividerLocation(COMPONENT_LEFT_SPLIT, location);

    location = (int) props.readLongProperty("Window.Appl.Split.LeftSplitBottom",
        150);
    setDividerLocation(COMPONENT_LEFT_SPLIT_BOTTOM, location);

    repaint();
  }
}
