/*
 * Translates a copy of the given graphic list by dx and dy; undo moves it by the opposite
 * distance, and a zero distance or an empty list is without effect.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves graphics by a distance (the selection dragged with the mouse).
 */
public class CmdMove extends Command {

	private final List<ToolGraph> _graphs;

	private final double _dx;

	private final double _dy;

	public CmdMove(Document doc, List<ToolGraph> graphs, double dx, double dy) {
		super(doc);
		// The list is copied, so later changes to the caller's list do not change what undo and
		// redo move.
		_graphs = new ArrayList<ToolGraph>(graphs);
		_dx = dx;
		_dy = dy;
	}

	@Override
	public void firstdo() {
		if (_graphs.isEmpty() || (_dx == 0 && _dy == 0)) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	private void move(double dx, double dy) {
		for (ToolGraph tg : _graphs) {
			// The bounds are marked both before and after the translation, so the vacated area is
			// repainted as well.
			addClipArea(tg);
			tg.translate(dx, dy, false);
			addClipArea(tg);
		}
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo() {
		move(-_dx, -_dy);
	}

	@Override
	public void redo() {
		move(_dx, _dy);
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
