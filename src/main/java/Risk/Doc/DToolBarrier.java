/*
 * Draws a barrier node: a fixed 24 by 36 symbol whose shape comes from the mode of its barrier
 * law, with the law's name centred below it. The law is read through the DLogBarrierNode bound to
 * the graphic. When there is no law, each method falls back to empty info, the barrier mode or
 * black. updateRessources sets the size, text position and selection bounds that doDraw uses.
 * setProperties edits the barrier through an undoable command.
 */
package Risk.Doc;

import Bool.OptionItemResultDisplayForNodes;

import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Script.ScriptItemResultList;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Risk.Cmd.DCmdEditBarrier;
import Risk.Res.DToolBarrierIcon;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

/**
 * Barrier of a risk graph: the symbol of its mode with the name of its law under it.
 */
public class DToolBarrier extends ToolNode {

	public static final String OPTION_KEY = "RiskBarrierNode";
	/**
	 * The symbol size is fixed; a long name does not widen it.
	 */
	private static final double SYMBOL_W = 24, SYMBOL_H = 36;

	@Override
	public Object clone() {
		DToolBarrier clone = new DToolBarrier();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "dbarrier";
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	private ELogBarrierLaw getLaw() {
		Logical log = getLogical();
		return log instanceof DLogBarrierNode ? ((DLogBarrierNode) log).getBarrierLaw() : null;
	}

	@Override
	public String getInfo(boolean forToolTip) {
		ELogBarrierLaw law = getLaw();
		if (law == null)
			return "";
		StringBuilder sb = new StringBuilder(law.getExport());
		if (forToolTip)
			sb.append("\n").append(law.getLaw()).append("\n").append(law.getProperty("Type"));
		// The results asked by the option (RiskBarrierNode, AddInfoString), those of the barrier law
		Object scripts = getOption(OPTION_KEY, "AddInfoString");
		if (scripts instanceof ScriptItemResultList && ((ScriptItemResultList) scripts).size() > 0) {
			sb.append("\n");
			OptionItemResultDisplayForNodes.evaluateResult(law.getDoc(), (ScriptItemResultList) scripts, law.getVariableName(), sb);
		}
		// trim drops the newline added before results when their evaluation appends nothing.
		return sb.toString().trim();
	}

	@Override
	public void updateRessources(Graphics2D g) {
		// The old bounds are added to the clip area before they change and the new ones after, so
		// both areas are repainted.
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
		if (g == null)
			g = getViewGraphics();
		// The text is measured only when some graphics context is found.
		if (g != null)
			computeDrawInfoDimension(g);
		_width = SYMBOL_W;
		_height = SYMBOL_H;
		// The text is centred under the symbol with a 2 pixel gap: a 40 wide text with x at 100
		// starts at 100 + (24 - 40) / 2 = 92.
		_drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2, _y + _height + 2);
		super.updateRessources(g);
		Rectangle2D all = new Rectangle2D.Double(_x, _y, _width, _height);
		all.add(new Rectangle2D.Double(_drawTxt.getX(), _drawTxt.getY(), _drawTxt.getWidth(), _drawTxt.getHeight()));
		// The selection area covers both the symbol and its text.
		_boundsSelect.setRect(all);
		if (getView() != null)
			getView().addClipArea(_boundsSelect);
	}

	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
		VerifyOptions(g);
		ELogBarrierLaw law = getLaw();
		BarrierMode mode = law == null ? BarrierMode.BARRIER : (BarrierMode) law.getProperty("Mode");
		// A proposed barrier gets its own symbol, and a law with toStudy set is drawn in blue.
		boolean proposed = law != null && law.getProperty("Type") == ELogBarrierLaw.BarrierType.PROPOSED;
		new DToolBarrierIcon(_width, _height, proposed, mode).paintSymbol(g, new Rectangle2D.Double(_x, _y, _width, _height),
				law != null && law.isBoolProperty("toStudy") ? Color.BLUE : Color.BLACK);
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, DToolLink.OPTION_KEY);
	}

	@Override
	public void setProperties() {
		DCmdEditBarrier cmd = new DCmdEditBarrier(getParentDoc(), (DLogBarrierNode) getLogical());
		cmd.firstdo();
		// Only a command that changed something goes to the undo list.
		if (!cmd.noEffect())
			getParentDoc().addCommandUndo(cmd);
	}
}
