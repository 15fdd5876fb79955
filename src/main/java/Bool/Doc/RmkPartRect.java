/*
 * Lays out and paints a node's remark text in three steps. computeDrawDimension measures it in the
 * tool's remark font. updateRessourceRmk truncates the text from getText to the display rectangle
 * through updateTxt. draw paints it. Each step first configures the graphics with the same font
 * configuration, and nothing is painted unless the tool's width and height options are both Long
 * values.
 */
package Bool.Doc;

import Cvt.Graphic.ToolNode;
import Cvt.Graphic.WithRmk;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.IRecupInfo;
import Util.Graphics.TextPaintConfiguration;
import Util.Graphics.UtilDrawText;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Main remark of a node: the description of its logical written in the node's rectangle. Its
 * default size is given by the options RmkWidth and RmkHeight of the tool, its text by the
 * tool's remark property (Desc by default) and its font by the tool's remark configuration.
 */
public class RmkPartRect extends DescRectAbstract
{
	public static final int RMK_TXT_INTERLINE = 0;
	public static final int RMK_TXT_BORDER = 2;

	/** Draws the truncated text computed by updateRessourceRmk */
	protected UtilDrawText _rmkTxt = new UtilDrawText(new IRecupInfo() {
		@Override
		public String getInfo(Graphics2D g)
		{
			// Read at paint time, so the drawer shows whatever text the last updateRessourceRmk
			// left.
			return _truncateTxt;
		}
	});

	public RmkPartRect(ToolNode tool)
	{
		super(tool);
		_rmkTxt.setInterLine(RMK_TXT_INTERLINE);
		_rmkTxt.setBorder(RMK_TXT_BORDER);
	}

	@Override
	public final UtilDrawText getRmk()
	{
		return _rmkTxt;
	}

	/** @return true when the tool's options give the size of the remark */
	@Override
	public boolean withDesc()
	{
		// A missing option, or one of another type, turns the remark off.
		return (getTool().getOption(getTool().getOptionKey(), optionWithID()) instanceof Long)
				&& (getTool().getOption(getTool().getOptionKey(), optionHeightID()) instanceof Long);
	}

	@Override
	public String optionWithID()
	{
		return "RmkWidth";
	}

	@Override
	public String optionHeightID()
	{
		return "RmkHeight";
	}

	@Override
	public String exportPrefix()
	{
		return "rmk";
	}

	/** @return the number of the font configuration of the remark */
	protected int getConfigKey()
	{
		// Tools that are not WithRmk use configuration 1 and, below, the Desc property.
		return (_tool instanceof WithRmk) ? ((WithRmk) _tool).getRmkConfigKey() : 1;
	}

	/** @return the property of the logical shown in the remark */
	protected String getRmkProperty()
	{
		return (_tool instanceof WithRmk) ? ((WithRmk) _tool).getRmkProperty() : "Desc";
	}

	/** @return the text of the remark: the property of the source's logical, empty without one */
	protected String getText()
	{
		if (_tool.getParentDoc() == null)
			return "";
		// The logical comes from the document's mediator for the tool's source; a delegating
		// logical is replaced by its delegate, so the text is the delegate's property.
		Logical log = _tool.getParentDoc().getMediator().getLogical(_tool.getSource());
		if (log instanceof WithLogDelegate)
			log = ((WithLogDelegate) log).getLogDelegate();
		// No parent document, no logical or no property value all give an empty text.
		if (log == null)
			return "";
		Object txt = log.getProperty(getRmkProperty());
		return (txt == null) ? "" : txt.toString();
	}

	/**
	 * Draws the text of the remark, and its rectangle when forDraw is true (otherwise the tool
	 * draws the rectangle).
	 */
	@Override
	public void draw(Graphics2D g, boolean forDraw)
	{
		if (!withDesc())
			return;
		TextPaintConfiguration font = getTool().getFontCfg(getConfigKey());
		font.configureGraphics(g);
		if (forDraw) {
			ShapePaintConfiguration rectCfg = getTool().getShapePaintCfg(0);
			// The rectangle is placed at the text's own position, so it follows the placement done
			// by updateRessourceRmk.
			rectCfg.drawAndFillRectangle(g, _rmkTxt.getX(), _rmkTxt.getY(), getWidth(), getHeight(), true);
			// The font configuration is applied again so the text is not drawn with whatever
			// settings the rectangle left on the graphics.
			font.configureGraphics(g);
		}
		_rmkTxt.draw(g);
	}

	@Override
	public void computeDrawDimension(Graphics2D g)
	{
		TextPaintConfiguration font = getTool().getFontCfg(getConfigKey());
		// The font is set on the graphics before measuring, so the dimensions match what draw will
		// use.
		font.configureGraphics(g);
		font.configureDrawText(_rmkTxt);
		_rmkTxt.computeDimension(g);
	}

	/**
	 * Truncates the text of the remark to the given rectangle and places it there.
	 *
	 * @param g graphics, nothing is recomputed without
	 * @param displayRect rectangle of the remark
	 */
	public void updateRessourceRmk(Graphics2D g, Rectangle2D displayRect)
	{
		// Without graphics there are no font metrics to truncate with, so the previous text and
		// position stay.
		if (g == null)
			return;
		updateTxt(g, displayRect, _rmkTxt, getText(), getConfigKey());
	}
}
