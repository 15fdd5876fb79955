/*
 * Paints an initiating-event icon: a triangle pointing right, filled white when the component is
 * enabled and light gray otherwise, with a black outline. Nothing is drawn unless the graphics
 * context is a Graphics2D.
 */
package ETree.Res;

import Cvt.Res.Icon.CvtIcon;

import Util.Graphics.AntiAliasingUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;

public class InitiatorEventIcon extends CvtIcon
{
  public InitiatorEventIcon( double w, double h)
  { super( w, h); }

  @Override
  public void paintIcon( Component c, Graphics g, int x, int y)
  {
    Graphics2D  g2d;
    int         w, h;
    Color       oldColor;
    Polygon     poly;

    if( g instanceof Graphics2D) {

      w  = getIconWidth();
      h  = getIconHeight();

      g2d = (Graphics2D)g;
      // Antialiasing is turned on before drawing so the slanted edges look smooth.
      AntiAliasingUtility.setAA( g2d, true, true);

      // The caller's color is saved here and put back at the end, after the fill and outline
      // colors have changed it.
      oldColor = g.getColor();

      // Right-pointing triangle
      poly = new Polygon();
      poly.addPoint( x,	y);
      poly.addPoint( x,	y+h);
      // The apex sits at mid-height of the right edge; with integer division, h=15 gives an offset
      // of 7.
      poly.addPoint( x+w, y+h/2);

      // A null component is drawn as if it were disabled.
      g.setColor( (c!=null && c.isEnabled())?Color.WHITE:Color.LIGHT_GRAY);
      g.fillPolygon( poly);
      g.setColor( Color.BLACK);
      g.drawPolygon( poly);

      g.setColor( oldColor);
    }
  }

}
