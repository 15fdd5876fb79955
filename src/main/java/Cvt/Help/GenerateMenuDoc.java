/*
 * Generates DocBook XML help sections and JPEG screenshots for the application's menu bar, once
 * for French and once for English. export switches the application language and writes a top-level
 * "Menus" section that XIncludes one file per top-level menu. startSectionMenu walks a menu's
 * components: items get help paragraphs, plus a toolbar image for toolbar actions. Submenus either
 * get an inline image or are queued in _subMenus and then expanded recursively into their own
 * files, which the parent includes. A missing help string is collected in TU mode, or otherwise
 * written in place as a generated "KEY_HELP=" paragraph.
 */
package Cvt.Help;

import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifToolBarAction;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIMenu;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Plugin.PluginManager;
import Cvt.Res.ResCvt;
import Cvt.Res.ResDocbook;

import Util.CvtDesktop;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Network.AutoDetect.ResProxy;
import Util.Txt.TextWrapper;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;
import javax.swing.MenuElement;

public class GenerateMenuDoc
{
  private final File _outDir;
  private final GrifActionMap _actionsMap;
  private final JMenuBar _menuBar;
  private final String _locale;
  /**
   * Submenus queued by addsubMenu while one menu's components are scanned; startSectionMenu copies
   * and clears it before recursing, so each nesting level starts from an empty list.
   */
  private List<JMenu> _subMenus = new ArrayList<>();
  /**
   * Entries in "KEY_HELP=text" form gathered by printString in TU mode; export prints them all and
   * then asserts false, which stops the run only when assertions are enabled.
   */
  private List<String> _tuMissingHelp = new ArrayList<>();


  public GenerateMenuDoc(File outDir, JMenuBar menuBar, GrifActionMap actionsMap, String locale)
  {
    _outDir = outDir;
    _menuBar = menuBar;
    _actionsMap = actionsMap;
    _locale = locale;
  }

  /**
   * Both passes share the same menu bar and action map; only the output subfolder and locale
   * differ. An IOException in the French pass is printed and does not prevent the English pass.
   */
  public static void generate(File outDir)
  {
    ApplFrame frame = Appl.getAppl().getFrame();
    JMenuBar menuBar = frame.getJMenuBar();

    GenerateMenuDoc gen = new GenerateMenuDoc(new File(outDir, "fr"), menuBar, Appl.getAppl().getActionMap(), "fr");
    try {
      gen.export();
    } catch (IOException e) {
      e.printStackTrace();
    }

    GenerateMenuDoc gen2 = new GenerateMenuDoc(new File(outDir, "en"), menuBar, Appl.getAppl().getActionMap(), "en");
    try {
      gen2.export();
    } catch (IOException e) {
      e.printStackTrace();
    }

  }

  public void export() throws IOException
  {

    // Language index 0 is used for "fr" and 1 for any other locale; ResDocbook is switched as well
    // so that getString returns text in the target language.
    Appl.getAppl().setLanguage("fr".equals(_locale) ? 0 : 1, true);
    ResDocbook.getInstance().updateLocale("fr".equals(_locale) ? Locale.FRENCH : Locale.ENGLISH);

    if (!_outDir.exists()) {
      _outDir.mkdirs();
    }
    // The top-level section is built in memory and written last, after startSectionMenu has
    // written every menu file it includes.
    IndentWriter out = new IndentWriter(new java.io.StringWriter());
    // A synthetic menu keyed "MENUS" with a null component and file name, so addImage returns
    // early and the top section has no screenshot.
    startSection(out, null, new GrifUIMenu(null, "MENUS", null, false), null, false);

    for (int i = 0; i < _menuBar.getMenuCount(); ++i) {
      JMenu menu = _menuBar.getMenu(i);
      // A null result means the menu has no GrifUIMenu action; it gets no file and no include.
      String fileName = startSectionMenu(null, menu);
      if (fileName != null) {
        out.append("<xi:include href=\"");
        out.append(fileName + ".xml");
        out.append("\"/>\n");
      }
    }

    endSection(out);
    writeSectionFile(out, "Menus_" + _locale);

    if (CvtDesktop.isTUMode() && !_tuMissingHelp.isEmpty()) {
      for (String str : _tuMissingHelp) {
        System.out.println(str);
      }
      assert false : _tuMissingHelp.toString();
    }
  }

  private String getMenuName(GrifUIMenu domMenu)
  {
    String menuName = getString(domMenu.getKey());
    return menuName;
  }

  /**
   * Builds the file name from the English label, prefixed by the parent's name without its locale
   * suffix. Example in French: parent "File_fr" becomes "File_", the label "Save As" gives
   * "File_Save As", and the result is "File_Save_As_fr".
   */
  private String getFileName(String parent, GrifUIAction domMenu)
  {
    // File names are always built from the English labels
    if ("fr".equals(_locale)) {
      // The three resource sets are switched to English only for the lookup below and switched
      // back to French before returning; in English no switching is needed.
      ResCvt.updateLocale(Locale.ENGLISH);
      PluginManager.getInstance().updateLocale(Locale.ENGLISH);
      ResProxy.updateLocale(Locale.ENGLISH);
    }
    String menuName = ResCvt.getString(domMenu.getKey());

    if ("?".equals(menuName)) {
      menuName = "Help";
    }

    if (parent != null) {
      // Removing only the locale letters keeps the parent's trailing underscore, which then
      // separates parent and child names.
      menuName = parent.substring(0, parent.length() - _locale.length()) + menuName;
    }

    // Spaces and slashes are replaced because the value becomes both a file name and an XInclude
    // href.
    String ret = menuName.replaceAll(" ", "_").replaceAll("/", "_") + "_" + _locale;

    if ("fr".equals(_locale)) {
      ResCvt.updateLocale(Locale.FRENCH);
      PluginManager.getInstance().updateLocale(Locale.FRENCH);
      ResProxy.updateLocale(Locale.FRENCH);
    }

    return ret;
  }

  private String startSectionMenu(String parent, JMenu menu) throws IOException
  {
    GrifUIAction dom = _actionsMap.getActionMenu(menu);
    if (!(dom instanceof GrifUIMenu)) {
      return null;
    }
    GrifUIMenu domMenu = (GrifUIMenu) dom;
    String fileName = getFileName(parent, domMenu);

    IndentWriter out = new IndentWriter(new java.io.StringWriter());
    // isSubMenu is true for any menu reached through recursion, which makes its screenshot shift
    // the popup 50 pixels right.
    startSection(out, menu, domMenu, fileName, (parent != null) ? true : false);

    for (int j = 0; j < menu.getMenuComponentCount(); ++j) {
      Component comp = menu.getMenuComponent(j);
      // JMenu is tested before JMenuItem because JMenu is a JMenuItem subclass; reversing the
      // order would document submenus as plain items.
      if (comp != null && comp instanceof JMenu) {
        addsubMenu(out, menu, (JMenu) comp, fileName);
      }
      else if (comp != null && comp instanceof JMenuItem) {
        addItem(out, menu, (JMenuItem) comp, fileName);
      }
    }
    // The queue is copied and cleared first because the recursive calls below refill the same
    // field, which would otherwise change under this loop.
    List<JMenu> subMenus = new ArrayList<>();
    subMenus.addAll(_subMenus);
    _subMenus.clear();
    for (JMenu subMenu : subMenus) {
      String subfileName = startSectionMenu(fileName, subMenu);
      if (subfileName == null) {
        continue;
      }
      out.append("<xi:include href=\"");
      out.append(subfileName + ".xml");
      out.append("\"/>\n");
    }
    endSection(out);
    // A menu's file is written only after every submenu file it includes has been written.
    writeSectionFile(out, fileName);

    return fileName;
  }

  private void startSection(IndentWriter out, JMenu menu, GrifUIMenu domMenu, String fileName, boolean isSubMenu) throws IOException
  {
    // The declared encoding matches the ISO-8859-15 writer used in writeSectionFile.
    out.append("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>");
    out.append("<!DOCTYPE article [\n");
    out.append("<!ENTITY % ExterneEntity SYSTEM \"Define.entity\">");
    out.append("%ExterneEntity;");
    out.append("\n]>\n");

    out.append("<!-- ATTENTION -->\n");
    out.append("<!-- Ceci est une doc générée via le build: -->\n");
    out.append("<!-- RegressTest.xml -> Generation-Menu-All -->\n");
    out.append("<!--  -->\n");
    out.append("<section id=\"");
    out.append(domMenu.getKey());
    out.append("\" xmlns:xi=\"http://www.w3.org/2001/XInclude\">\n");
    out.addIndent(1);
    out.append("<title>");
    out.append(getMenuName(domMenu));
    out.append("</title>\n");

    // A detailed doc key takes priority; otherwise the text comes from the menu key plus "_HELP".
    if (domMenu.getDocKeyDetailled() != null) {
      out.append("<para>");
      out.append(getString(domMenu.getDocKeyDetailled()));
      out.append("</para>\n");
    }
    else {
      out.append("<para>");
      out.append(getString(domMenu.getKey() + "_HELP"));
      out.append("</para>\n");
    }

    // Screenshots are scaled to 60; the "MENU_PLUGINS" menu is captured without its popup.
    addImage(out, menu, fileName, "60", isSubMenu, !"MENU_PLUGINS".equals(domMenu.getKey()));

  }

  private void endSection(IndentWriter out) throws IOException
  {
    out.addIndent(-1);
    out.append("</section>");

  }

  private void writeSectionFile(IndentWriter out, String fileName) throws IOException
  {
    // Flushes and closes the in-memory writer, then writes its text to "<fileName>.xml" under the
    // output folder in ISO-8859-15.
    File sectionFile = new File(_outDir, fileName + ".xml");
    Writer fw = new OutputStreamWriter(new FileOutputStream(sectionFile), "ISO-8859-15");
    out.flush();
    out.close();
    fw.write(out.toString());


    fw.flush();
    fw.close();
  }

  private void addImage(IndentWriter out, JComponent comp, String fileName, String scale, boolean isSubMenu, boolean withPopUpMenu) throws IOException
  {
    // No image for the top-level section, which has neither a component nor a file name.
    if (comp == null || fileName == null) {
      return;
    }

    String filename = _outDir.getAbsolutePath() + File.separator + fileName;
    File file = null;
    try {
      if (comp instanceof JMenu) {
        file = saveComponentAsJPEG((JMenu) comp, filename, isSubMenu, withPopUpMenu);
      }
      else if (comp instanceof JToolBar) {
        file = saveComponentAsJPEG((JToolBar) comp, filename);
      }
      else {
        assert (false);
      }
    }
    catch (Exception e) {
      Loggeur.log(Level.SEVERE, e.getMessage());
      return;
    }

    out.append("<para>\n");
    out.addIndent(1);
    out.append("<informalfigure> <mediaobject> <imageobject>");

    out.append("<imagedata align=\"center\" ");
    out.append("fileref=\"");
    out.append(file.getName() + "\" ");
    out.append(" scale=\"");
    out.append(scale);
    out.append("\"/>");

    out.append("</imageobject></mediaobject></informalfigure>\n");
    out.addIndent(-1);
    out.append("</para>\n");
  }

  /**
   * doClick(0) opens the popup so it has real bounds, and every entry down to the second level is
   * enabled so the image shows none greyed out. Size example: menu 60x20 and popup 150x200 give
   * 150x220; as a submenu the width becomes max(60, 200) = 200.
   */
  public File saveComponentAsJPEG(JMenu menu, String filename, boolean isSubMenu, boolean withPopUpMenu) throws IOException
  {
    menu.revalidate();
    menu.doClick(0);

    menu.setEnabled(true);
    for (MenuElement sub : menu.getSubElements()) {
      sub.getComponent().setEnabled(true);
      for (MenuElement ssub : sub.getSubElements()) {
        ssub.getComponent().setEnabled(true);
      }
    }

    Rectangle mbounds = menu.getBounds();
    Rectangle pbounds = menu.getPopupMenu().getBounds();
    Dimension bounds;
    if (withPopUpMenu) {
      if (!isSubMenu) {
        bounds = new Dimension((int) Math.max(mbounds.getWidth(), pbounds.getWidth()), (int) (mbounds.getHeight() + pbounds.getHeight()));
      }
      else {
        //Sub Menu, add left shift of 50
        bounds = new Dimension((int) Math.max(mbounds.getWidth(), pbounds.getWidth()+50), (int) (mbounds.getHeight() + pbounds.getHeight()));
      }
    }
    else {
      bounds = mbounds.getSize();
    }
    BufferedImage myImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = myImage.createGraphics();
    g2.setColor(menu.getBackground());
    g2.fill(new Rectangle2D.Double(0, 0, bounds.width, bounds.height));
    // The menu title is painted at the origin, then the origin is moved below it (and 50 pixels
    // right for a submenu) so the popup is painted underneath.
    menu.paint(g2);
    if (withPopUpMenu) {
      if (!isSubMenu) {
        g2.translate(0, mbounds.getHeight());
      }
      else {
        //Sub Menu, add left shift of 50
        g2.translate(50, mbounds.getHeight());

      }
      menu.getPopupMenu().paintAll(g2);
    }
    // The image is saved as "<filename>.jpg" and the returned File supplies the fileref used in
    // addImage.
    File file = new File(filename + ".jpg");
    OutputStream out = new FileOutputStream(file);
    ImageIO.write(myImage, "jpeg", out);
    out.close();
    return file;
  }

  public File saveComponentAsJPEG(JToolBar bar, String filename) throws IOException
  {

    // The toolbar and its direct children are enabled and made visible before measuring; the image
    // takes the toolbar's current bounds.
    bar.setEnabled(true);
    for (Component sub : bar.getComponents()) {
      sub.setEnabled(true);
    }
    bar.setVisible(true);
    bar.revalidate();

    Dimension bounds = bar.getBounds().getSize();
    BufferedImage myImage = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
    Graphics2D g2 = myImage.createGraphics();
    g2.setColor(bar.getBackground());
    g2.fill(new Rectangle2D.Double(0, 0, bounds.width, bounds.height));
    bar.paint(g2);
    File file = new File(filename + ".jpg");
    OutputStream out = new FileOutputStream(file);
    ImageIO.write(myImage, "jpeg", out);
    out.close();
    return file;
  }

  private void addItem(IndentWriter out, JMenu menu, JMenuItem item, String fileName) throws IOException
  {
    GrifUIAction domMenu = _actionsMap.getActionMenu(item);
    // An item with no action or no key is logged and skipped, producing no paragraph.
    if (domMenu == null || domMenu.getKey() == null) {
      Loggeur.log(Level.WARNING, "action without documentation " + menu.getText() + " - " + item.getText());
      return;
    }
    printString(out, domMenu);

    if (domMenu instanceof GrifToolBarAction) {
      GrifToolBarAction tbAction = (GrifToolBarAction) domMenu;
      // The toolbar image name is the parent file name's prefix plus the action's English label.
      String itemFileName = getFileName(fileName, domMenu);
      addImage(out, tbAction.getToolBar(), itemFileName, "60", false, true);
    }

  }

  private void addsubMenu(IndentWriter out, JMenu menu, JMenu item, String fileName) throws IOException
  {

    GrifUIAction domAction = _actionsMap.getActionMenu(item);

    if (domAction == null) {
      Loggeur.log(Level.SEVERE, "subMenu without dom " + menu.getText() + " - " + item.getText());
      return;
    }

    if (domAction.getKey() == null) {
      Loggeur.log(Level.WARNING, "subMenu without documentation " + menu.getText() + " - " + item.getText());
      return;
    }

    printString(out, domAction);

    if (domAction instanceof GrifUIMenu) {
      GrifUIMenu domMenu = (GrifUIMenu) domAction;

      // Submenus not flagged for separate documentation are described inline with their screenshot
      // and detailed text; flagged ones, and actions that are not GrifUIMenu, fall through to the
      // queue.
      if (!domMenu.getDocSubMenu()) {
        String itemFileName = getFileName(fileName, domMenu);
        addImage(out, item, itemFileName, "60", true, true);
        if (domMenu.getDocKeyDetailled() != null) {
          out.append("<para>");
          out.append(getString(domMenu.getDocKeyDetailled()));
          out.append("</para>\n");
        }
        return;

      }
    }

    // It's a real SubMenu with Action inside
    _subMenus.add(item);

  }

  private void printString(Appendable out, GrifUIAction dom) throws IOException
  {
    // A null result means no help string exists in either resource set, while an empty string
    // means no paragraph is wanted.
    String doc = getString(dom.getKey() + "_HELP");
    if (doc != null) {
      if (!doc.isEmpty()) {
        out.append("<para>");
        out.append(doc);
        out.append("</para>\n");
      }
    }
    else {
      StringBuilder sb = new StringBuilder();
      sb.append(dom.getKey() + "_HELP");
      sb.append("=");
      doc = ResCvt.findString(dom.getKey() + "_TOOLTIP");
      if (doc != null && !doc.isEmpty()) {
        // The generated text combines the label, with its HTML stripped, and the tooltip when one
        // exists; otherwise an empty tooltip.
        sb.append(ResDocbook.msgFormat("TOOLTIP_TO_HELP", TextWrapper.unHtml(ResCvt.getString(dom.getKey()), "\n"), doc));
      }
      else {
        sb.append(ResDocbook.msgFormat("TOOLTIP_TO_HELP", TextWrapper.unHtml(ResCvt.getString(dom.getKey()), "\n"), ""));
      }
      // In TU mode the generated entry is collected for export to report instead of being written
      // to the document.
      if (CvtDesktop.isTUMode()) {
        _tuMissingHelp.add(sb.toString());
      }
      else {
        out.append("<para>");
        out.append(sb.toString());
        out.append("</para>\n");
      }
    }
  }

  private String getString(String helpKey)
  {
    // Docbook resources take priority over application resources; null is returned when neither
    // has the key.
    String doc = ResDocbook.findString(helpKey);
    if (doc == null) {
      doc = ResCvt.findString(helpKey);
    }
    return doc;
  }
}
