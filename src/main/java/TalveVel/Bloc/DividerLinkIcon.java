/*
 * Paints a toolbox icon with a connector on the left, centred vertically, and two block symbols
 * stacked against the right edge. Black lines join them: one vertical line on the connector's
 * right edge, and two horizontal lines from it to the left side of each block. Every size is
 * derived from the icon's width and height when it is painted. Nothing is drawn unless the
 * graphics context is a Graphics2D.
 */
package TalveVel.Bloc;

import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Icône du lien diviseur
*/
public class DividerLinkIcon extends CvtIcon
  {
  /**
   * Block sub-icons in tool mode, kept between paints and resized on each call to match the
   * current icon size.
   */
  private DefaultBlocIcon icon1 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE),
                          icon2 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);

  /**
   * With no size given, both sides take the application's icon size.
   */
  public DividerLinkIcon() {super(ApplFrame.getIconSize(), ApplFrame.getIconSize());}
  public DividerLinkIcon(double w, double h) {super(w, h);}

  public void paintIcon(Component c, Graphics g, int x, int y)
    {
    int width    = getIconWidth(),
        height   = getIconHeight();

    if (g instanceof Graphics2D)
      {
      Graphics2D g2d = (Graphics2D) g;
      // dessin des blocs
      int wBloc = (int) (width / 2.25),
          hBloc = (int) (height / 2.55),
          xBloc = x + width - wBloc,
          yBloc1 = y + 1,
          yBloc2 = y + height - hBloc;

      // The size must be set before painting, because the same instance is reused whenever the
      // icon is painted at another size.
      icon1.setIconWidth(wBloc);
      icon1.setIconHeight(hBloc);
      icon1.paintIcon(c, g2d, xBloc, yBloc1);

      icon2.setIconWidth(wBloc);
      icon2.setIconHeight(hBloc);
      icon1.paintIcon(c, g2d, xBloc, yBloc2);
      // fin blocs

      // dessin du connecteur
      int
        wConnector  = (int) (width / 3.0),
        hConnector  = (int) (height / 3.0),
        xConnector  = x,
        yConnector  = (int) (y + (height - hConnector) / 2.0);

      Rectangle2D conRect = new Rectangle2D.Double(xConnector, yConnector, wConnector, hConnector);
      Shape conShape = ConnectorIcon.createShape(conRect, 3);

      // c'est un simple icône dans la toolbox, j'utilise donc ToolIcon.DEFAULT_CFG
      ConnectorIcon.drawConnectorShape(g2d, conShape, 3, "", 0, null, ToolIcon.DEFAULT_CFG);
      // fin du connecteur

      // dessin des liaisons
      g.setColor(Color.BLACK);
      // Each link meets the vertical middle of a block; for 32x32 that is y+7 and y+26, with lines
      // running from x+10 to x+18.
      int
        maxXConnector = xConnector + wConnector,
        centerYBloc1  = (int) (yBloc1 + hBloc / 2.0),
        centerYBloc2  = (int) (yBloc2 + hBloc / 2.0);

      g.drawLine(maxXConnector, centerYBloc1, maxXConnector, centerYBloc2); // ligne verticale (connecteur)
      g.drawLine(maxXConnector, centerYBloc1, xBloc, centerYBloc1); // ligne horizontale (supérieure)
      g.drawLine(maxXConnector, centerYBloc2, xBloc, centerYBloc2); // ligne horizontaire inférieure
      // fin de la dessin des liaisons
      }
    }
  }
