/*
 * Keeps the selected logical here as well as in ViewOneLogSelection. setSelection repaints the SIF
 * graphic of both the old and the new selection so the highlight moves, then passes the selection
 * and fire to the parent.
 */
package SIL;

import Bool.ViewOneLogSelection;

import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;

/**
 * View of the SIL pages: it keeps the variable of a SIF selected (the SIF itself, a part, a
 * channel, a group or a component), which the panels of the variables show and the graphic of the
 * SIF highlights.
 */
public class SView extends ViewOneLogSelection {

	private Logical _selection;

	public SView(SAppl appl) {
		super(appl);
	}

	/** @return the variable selected, null for none */
	public Logical getSelectedLogical() {
		return _selection;
	}

	@Override
	public void setSelection(Logical log, boolean fire) {
		Logical old = _selection;
		_selection = log;
		// The old SIF is repainted so it loses the highlight and the new one so it gains it; two
		// selections in the same SIF repaint it twice.
		repaintSif(old);
		repaintSif(log);
		super.setSelection(log, fire);
	}

	private void repaintSif(Logical log) {
		// Logicals that are not SIL variables, or that belong to no document, need no repaint.
		if (!(log instanceof LogSILBDDVariable) || log.getDoc() == null)
			return;
		SSIF sif = ((LogSILBDDVariable) log).getSif();
		// A variable without a SIF gives a null graphic, which is passed to addClipArea as it is.
		ToolGraph tg = (sif == null) ? null : log.getDoc().getMediator().getGraph(sif);
		addClipArea(this, tg);
		updateView();
	}
}
