/*
 * Paints the K-of-N link toolbox icon as the mirror of the divider layout. Two block symbols sit
 * on the left, and a connector sits on the right, starting at width minus block width. Black lines
 * run from each block's right edge to the connector's left edge, joined by a vertical line there.
 * Sizes come from the icon's width and height, held as doubles until cast. Drawing only happens
 * for a Graphics2D.
 */
package TalveVel.Bloc;

import Cvt.ApplFrame;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;

/**
 * Icône du lien K des N
*/
public class KooNLinkIcon extends CvtIcon
  {
  /**
   * Each block icon is drawn once per paint, with an explicit rectangle rather than by being
   * resized.
   */
  DefaultBlocIcon _icon1 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE),
                  _icon2 = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);

  /**
   * Constructeur
  */
  public KooNLinkIcon() {this(ApplFrame.getIconSize(), ApplFrame.getIconSize());}
  /**
   * The no-argument constructor delegates here with the application icon size for both sides.
   */
  public KooNLinkIcon(double w, double h) {super(w, h);}

  public void paintIcon(Component c, Graphics g, int x, int y)
    {
    double
      width    = getIconWidth(),
      height   = getIconHeight();

    if (g instanceof Graphics2D)
      {
      Graphics2D g2d = (Graphics2D) g;
      AntiAliasingUtility.setAA(g2d, false, true);

      // bloc
      int
        xBloc = x,
      yBloc1  = y + 1,
      yBloc2  = (int) (y + (5 * height) / 8.0),
      wBloc   = (int) (width / 2.25),
      hBloc   = (int) (height / 2.55),
      // fin bloc

      // connecteur
      wConnector  = (int) (width / 3.0),
      hConnector  = (int) (height / 3.0),
      xConnector  = (int) (x + width - wBloc),
      yConnector  = (int) (y + (height - hConnector) / 2.0);
      // fin connecteur

      _icon1.drawSymbol(g2d, ToolIcon.DEFAULT_CFG, new Rectangle2D.Double(xBloc, yBloc1, wBloc, hBloc));
      _icon2.drawSymbol(g2d, ToolIcon.DEFAULT_CFG, new Rectangle2D.Double(xBloc, yBloc2, wBloc, hBloc));

      Rectangle2D conRect = new Rectangle2D.Double(xConnector, yConnector, wConnector, hConnector);
      Shape conShape = ConnectorIcon.createShape(conRect, 3);

      // c'est un simple icône dans la toolbox, j'utilise donc ToolIcon.DEFAULT_CFG
      ConnectorIcon.drawConnectorShape(g2d, conShape, 3, "", 0, null, ToolIcon.DEFAULT_CFG);
      // fin du connecteur

      // dessin des liaisons
      g.setColor(java.awt.Color.BLACK);
      // For 32x32 the horizontal links run from x+14 to x+18 at y+7 and y+26, and the vertical
      // link at x+18 spans between them.
      int
        maxXBloc      = xBloc + wBloc,
        centerYBloc1  = (int) (yBloc1 + hBloc / 2.0),
        centerYBloc2  = (int) (yBloc2 + hBloc / 2.0);

      g.drawLine(maxXBloc, centerYBloc1, xConnector, centerYBloc1); // ligne horizontale (supérieure)
      g.drawLine(maxXBloc, centerYBloc2, xConnector, centerYBloc2); // ligne horizontaire inférieure
      g.drawLine(xConnector, centerYBloc1, xConnector, centerYBloc2); // ligne verticale (connecteur)
      // fin de la dessin des liaisons
      }
    }
  }
