/*
 * Keeps a single selected logical for a view and notifies property listeners when it is replaced,
 * optionally repainting afterwards.
 */
package Bool;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.View;

/**
 * A view that holds one selected logical (the one whose detail it shows); a change of selection
 * is told to the listeners of the property "selection".
 */
public class ViewOneLogSelection extends View {

	public static final String PROP_SELECTION = "selection";

	private Logical _selection;

	public ViewOneLogSelection(Appl appl) {
		super(appl);
	}

	public Logical getSelection() {
		return _selection;
	}

	/**
	 * @param log the logical selected, null for none.
	 * @param refresh true to repaint the view.
	 */
	public void setSelection(Logical log, boolean refresh) {
		// The old value is captured before the field is overwritten so listeners receive both the
		// previous and the new selection.
		Logical old = _selection;
		_selection = log;
		firePropertyChange(PROP_SELECTION, old, log);
		if (refresh)
			updateView();
	}
}
