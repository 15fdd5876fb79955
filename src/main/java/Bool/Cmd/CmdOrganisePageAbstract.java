/*
 * Holds the old and new positions used by layout commands. A subclass fills _newPos and calls
 * apply, which saves where each graphic stands now and drops those already in place. The same move
 * routine serves apply, undo and redo, with the map to go to as its argument. LinkedHashMap keeps
 * the order in which the subclass added the graphics.
 */
package Bool.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.awt.geom.Point2D;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Base of the commands laying out the graphs of a page: firstdo puts the new places in _newPos
 * and calls apply; undo and redo move the graphics back and forth.
 */
public abstract class CmdOrganisePageAbstract extends AbstractContextualCommand {

	/**
	 * Filled by apply from the graphics' positions just before the first move.
	 */
	protected final Map<ToolGraph, Point2D> _oldPos = new LinkedHashMap<ToolGraph, Point2D>();
	protected final Map<ToolGraph, Point2D> _newPos = new LinkedHashMap<ToolGraph, Point2D>();

	protected CmdOrganisePageAbstract(Document doc) {
		super(doc);
	}

	/** Keeps the former places, drops the graphics already in place and moves the others. */
	protected void apply() {
		// Old positions are taken for every graphic in _newPos before any of them moves.
		for (ToolGraph tg : _newPos.keySet())
			_oldPos.put(tg, new Point2D.Double(tg.getX(), tg.getY()));
		// A graphic whose target equals its current point is removed, so it is not moved or marked
		// as changed.
		_newPos.entrySet().removeIf(e -> e.getValue().equals(_oldPos.get(e.getKey())));
		if (_newPos.isEmpty()) {
			withoutEffect = true;
			return;
		}
		move(_newPos);
	}

	private void move(Map<ToolGraph, Point2D> pos) {
		for (Map.Entry<ToolGraph, Point2D> e : pos.entrySet()) {
			ToolGraph tg = e.getKey();
			// The area is added before and after the move, so both the spot left and the spot
			// reached are repainted.
			addClipArea(tg);
			// translate takes a delta: a graphic at (10, 20) going to (50, 20) is moved by (40,
			// 0).
			tg.translate(e.getValue().getX() - tg.getX(), e.getValue().getY() - tg.getY(), true);
			addClipArea(tg);
		}
		// The hook runs after all graphics of the map are moved, on apply, undo and redo alike.
		moved(pos);
		_doc.setModified(true);
		refresh();
	}

	/** Called once the graphics of pos are moved, before the page is refreshed. */
	protected void moved(Map<ToolGraph, Point2D> pos) {
	}

	@Override
	public void undo() {
		move(_oldPos);
	}

	@Override
	public void redo() {
		move(_newPos);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
