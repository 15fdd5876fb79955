/*
 * Graphic of an event-tree branch, drawn through three points: the source, a corner at the
 * source's abscissa and the destination's height, and the destination. All links share one black
 * line style. The text is the branch's own law, shown only when SpecificLaw is set, and editing
 * goes through the link edit command.
 */
package ETree.Doc;

import Cvt.Graphic.LinkPoint;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.LinePaintConfiguration;

import ETree.Cmd.ECmdEditLink;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;

/**
 * Branch of an event tree: from its source node, vertically to the height of its destination,
 * then horizontally to it.
 */
public class EToolLink extends Cvt.Graphic.ToolLink {

	private final static LinePaintConfiguration __config = new LinePaintConfiguration(Color.BLACK, 0, 1, false, false, 10, 10);

	@Override
	public LinePaintConfiguration getConfiguration() {
		return __config;
	}

	@Override
	public Object clone() {
		EToolLink clone = new EToolLink();
		clone.copy(this);
		return clone;
	}

	/** Shows the law of a branch with a law of its own. */
	@Override
	public String getInfo(boolean forToolTip) {
		Logical log = getLogical();
		if (log == null || !log.isBoolProperty("SpecificLaw"))
			return "";
		return String.valueOf(log.getProperty("Law"));
	}

	@Override
	public void updateRessources(Graphics2D g) {
		if (_src != null && _dest != null) {
			_pointSrc.setLocation(_src.getPtSrc());
			_pointDst.setLocation(_dest.getPtDst());
			// The list is rebuilt only when it does not hold exactly three points, with the source
			// and destination points as its ends; otherwise only the corner moves.
			if (_points.size() != 3) {
				_points = new ArrayList<LinkPoint>(3);
				_points.add(_pointSrc);
				_points.add(new LinkPoint());
				_points.add(_pointDst);
			}
			_points.get(1).setLocation(_pointSrc.getX(), _pointDst.getY());
		}
		super.updateRessources(g);
	}

	@Override
	public void translate(double dx, double dy, boolean force) {
		// Moving a link directly has no effect: its shape is recomputed from its end nodes, and dx
		// and dy are ignored.
		updateRessources(null);
	}

	@Override
	public boolean isPropertiesModificable() {
		return true;
	}

	@Override
	public void setProperties() {
		ECmdEditLink cmd = new ECmdEditLink(getParentDoc(), getLogical());
		cmd.firstdo();
		if (!cmd.noEffect())
			getParentDoc().addCommandUndo(cmd);
	}
}
