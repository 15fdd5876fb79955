/*
 * Registers a standard set of tools on a ToolsMode: select, group, static and dynamic comments,
 * curve, line, rectangle, ellipse, polygon, circle and picture. Each addTool call gives an ID, a
 * tool object, resource keys and an icon sized by ApplFrame.getToolModeSize().
 * addDefaultToolsToMode builds the full set and reuses the select and comment helpers, which
 * callers can also use alone. Two static methods return fixed lists of IDs that match names
 * registered here.
 */
package Cvt;

import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolPaintIcon;
import Cvt.Res.Icon.ArrowIcon;
import Cvt.Res.Icon.ToolGroupIcon;
import Cvt.Res.Icon.TxtIconAutoFont;
import Cvt.Res.ResIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

/**
 * Creator methods for default ToolsMode tools.
 */
public abstract
class DefaultToolCreator
{
  /**
   * The class is abstract and its only constructor is private, so it is used only through its
   * static methods.
   */
  private DefaultToolCreator(){}

  public static
  void addDefaultToolsToMode(ToolsMode create, ToolGroup tgForGoup)
  {
    addToolSelectToMode(create) ;

    // Networks items
    create.addTool("Group", tgForGoup, "MENU_NET_GROUP", "Reseau.PagesGroupes", null, new ToolGroupIcon(ApplFrame.getToolModeSize()));

    addToolCommentToMode(create) ;

    // The dynamic comment icon is built like the plain comment icon but shows "a=1" in red, with a
    // rounded frame painted over the text.
    TxtIconAutoFont dynaFieldIcon = new TxtIconAutoFont("a=1", ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize())
    {
      public
      void paintIcon(Component c, Graphics g, int x, int y)
      {
        super.paintIcon(c, g, x, y) ;
        // The frame uses the icon colour when there is no component or it is enabled, and light
        // gray otherwise.
        g.setColor((c == null || c.isEnabled()) ? _color : Color.LIGHT_GRAY) ;
        // Width and height minus one keep the outline inside the icon bounds; the corner arcs are
        // a quarter of the size, so a 16-pixel icon gets 4-pixel arcs.
        g.drawRoundRect(x, y, getIconWidth()-1, getIconHeight()-1, getIconWidth()/4, getIconHeight()/4) ;
      }
    } ;
    dynaFieldIcon.setColor(Color.RED) ;
    dynaFieldIcon.setOutline(false) ;
    dynaFieldIcon.setFont("SansSerif", -1, 2) ;
    dynaFieldIcon.setInset(1) ;
    create.addTool("CommentDyn", Appl.defineTool("CommentDyn"), "MENU_NET_COMMENT_DYN", "Saisie.ChampsDynamiques", null, dynaFieldIcon);

    // Draw Items
    create.addTool("Courbe", Appl.defineTool("Courbe"), "MENU_NET_COURBE", "courbes.Courbes", null, ResIcon.getIcon("CURVE16", ApplFrame.getToolModeSize())) ;
    create.addTool("Line", Appl.defineTool("Line"), "MENU_NET_LINE", "AideSaisie.Line", null, new ToolPaintIcon(1, ApplFrame.getToolModeSize())) ;
    create.addTool("Rectangle", Appl.defineTool("Rectangle"), "MENU_NET_RECTANGLE", "AideSaisie.Rectangle", null, new ToolPaintIcon(2, ApplFrame.getToolModeSize())) ;
    create.addTool("Ellipse", Appl.defineTool("Ellipse"), "MENU_NET_ELLIPSE", "AideSaisie.Ellipse", null, new ToolPaintIcon(4, ApplFrame.getToolModeSize())) ;
    create.addTool("Polygon", Appl.defineTool("Polygon"), "MENU_NET_POLYGON", "AideSaisie.Polygon", "MENU_NET_POLYGON_TOOLTIP", new ToolPaintIcon(5, ApplFrame.getToolModeSize())) ;
    create.addTool("Circle", Appl.defineTool("Circle"), "MENU_NET_CIRCLE", "AideSaisie.Circle", null, new ToolPaintIcon(3, ApplFrame.getToolModeSize())) ;
    create.addTool("Picture", Appl.defineTool("Picture"), "MENU_NET_PICTURE", "AideSaisie.Image", null, ResIcon.getIcon("PICTURE", ApplFrame.getToolModeSize())) ;
  }

  public static
  void addToolCommentToMode(ToolsMode create)
  {
    TxtIconAutoFont cmtIcon = new TxtIconAutoFont("abc", ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()) ;
    cmtIcon.setColor(Color.BLUE) ;
    cmtIcon.setFont("SansSerif", -1, 2) ;
    cmtIcon.setOutline(false) ;
    cmtIcon.setInset(1) ;
    create.addTool("Comment", Appl.defineTool("Comment"), "MENU_NET_COMMENT", "Reseau.Saisie.Commentaire", null, cmtIcon);
  }

  public static
  void addToolSelectToMode(ToolsMode create)
  {
    // This overload takes its select tool from Appl.defineTool("Select"); the other overload lets
    // a caller pass its own.
    addToolSelectToMode(create, Appl.defineTool("Select")) ;
  }

  public static
  void addToolSelectToMode(ToolsMode create, ToolGraph toolSelect)
  {
    // Default items
    create.addTool("Select",
    toolSelect,
    "MENU_NET_SELECT",
    "Presentation.Iconsbar",
    null,
    new ArrowIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()),
    KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)) ;
    // Select becomes the current tool as soon as it is registered, and Escape is bound to it.
    create.setCurrentTool("Select") ;
  }


  public static
  String[] getDrawingCommentsID()
  {
    // These strings must stay equal to the IDs given to addTool above.
    return new String[] { "Comment", "CommentDyn" } ;
  }

  public static
  String[] getDrawingToolsID()
  {
    return new String[] { "Line", "Rectangle", "Polygon", "Circle", "Ellipse" } ;
  }

}
