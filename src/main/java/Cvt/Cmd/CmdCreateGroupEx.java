/*
 * Creates an empty group at the centre of the given graphics, then moves those graphics into it
 * with a page-change command. Each graphic is replaced by its glue, and the glue brings all its
 * glued graphics. Undo takes the graphics out before removing the group; redo puts the group back
 * before moving them in again.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Gathers graphics of a page in a new group placed at their centre: they move into the group's
 * page, a glue with all its graphics.
 */
public class CmdCreateGroupEx extends CmdCreateGroupEmpty {

	/** Moves the graphics into the group, null without graphics */
	private final CmdPageChange _move;

	/**
	 * @param name name of the group
	 * @param graphs graphics of the command's page gathered
	 */
	public CmdCreateGroupEx(Document doc, String name, List<ToolGraph> graphs) {
		super(doc, name, centre(graphs));
		// An empty list leaves no move command; firstdo then reports no effect.
		_move = graphs.isEmpty() ? null : new CmdPageChange(doc);
		if (_move != null)
			_move.setSelected(withGlues(graphs));
	}

	/** @return the graphics, each glue followed by its glued graphics */
	private static List<ToolGraph> withGlues(List<ToolGraph> graphs) {
		List<ToolGraph> all = new ArrayList<ToolGraph>();
		for (ToolGraph tg : graphs) {
			// A glued graphic stands for its whole glue, so moving one graphic of a glue moves the
			// glue and every graphic glued to it.
			ToolGraph top = tg.getGlue() != null ? tg.getGlue() : tg;
			// Each graphic is listed once, even if it was selected and also reached through its
			// glue.
			if (!all.contains(top))
				all.add(top);
			if (top instanceof ToolGlue)
				for (ToolGraph glued : ((ToolGlue) top).getGluedList())
					if (!all.contains(glued))
						all.add(glued);
		}
		return all;
	}

	private static Point2D centre(List<ToolGraph> graphs) {
		// Example: bounds (0,0,10,10) and (20,0,10,10) join into (0,0,30,10), which gives the
		// centre (15,5).
		Rectangle2D r = null;
		for (ToolGraph tg : graphs)
			if (r == null)
				r = tg.getBounds();
			else
				r.add(tg.getBounds());
		return r == null ? new Point2D.Double() : new Point2D.Double(r.getCenterX(), r.getCenterY());
	}

	@Override
	public void firstdo() {
		if (_move == null) {
			withoutEffect = true;
			return;
		}
		super.firstdo();
		// The destination is set only after the group's own creation has run.
		_move.setDestinationPage(getCreatedGroup());
		_move.firstdo();
	}

	@Override
	public void undo() {
		// Reverse order of redo: the graphics leave the group before the group itself is removed.
		_move.undo();
		super.undo();
	}

	@Override
	public void redo() {
		super.redo();
		_move.redo();
	}
}
