/*
 * Paints the repeated-block toolbox icon as two overlapping symbols of equal size. A standard
 * block is flagged as repeated and drawn at the top-left corner. A repeated-block symbol is drawn
 * at the bottom-right corner. Block width is five sixths of the icon width, and the height follows
 * the block icon's ratio.
 */
package TalveVel.Bloc;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Bloc.RepetedBlocIcon;
import Cvt.Res.Icon.CvtIcon;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Icône du bloc répété            
*/
public class DuplicateBlocIcon extends CvtIcon
  {
  private DefaultBlocIcon _icon = (DefaultBlocIcon) new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE);
  private RepetedBlocIcon _reportedIcon = new RepetedBlocIcon(false);

  /**
   * Constructeur
  */
  public DuplicateBlocIcon(double w, double h)
    {
    super(w, h);
    }

  /**
   * Spécialisation
  */
  public void paintIcon(Component c, Graphics g, int x, int y)
    {
    if (g instanceof Graphics2D)
      {
      Graphics2D g2d = (Graphics2D) g;
      int
        width  = getIconWidth(),
        height = getIconHeight();

      // For a width of 32, wBloc = (int)26.67 = 26, so the second symbol starts at x+6. With a
      // ratio of 2, hBloc would be 13, placing it at y+height-13.
      double
        xBloc = x,
        yBloc = y,
        wBloc = (int) (width / 1.2),
        hBloc = (int) (wBloc / _icon.getRatio());

      // c'est un simple icône dans la toolbox, j'utilise donc ToolIcon.DEFAULT_CFG
      _icon.setWithRepetedBloc(true);
      // The flag is set before this call so the symbol is drawn in its repeated form; the second
      // symbol shares the same rectangle size.
      _icon.drawSymbol(g2d, ToolIcon.DEFAULT_CFG, new Rectangle2D.Double(xBloc, yBloc, wBloc, hBloc));
      _reportedIcon.drawSymbol(g2d, RepetedBlocIcon.DEFAULT_REPEATED_BLOC_CFG, new Rectangle2D.Double(x + width - wBloc, y + height - hBloc, wBloc, hBloc));
      }
    }
  }
