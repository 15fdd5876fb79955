/*
 * Holds the progress values reported by one action and turns them into a percentage and a text for
 * a bar. The constructor registers it with the action when the action reports progress. Each
 * setter stores its value and then tells the handler which action changed, so the handler reads
 * the new state through the getters.
 */
package Computation.Ihm;

import Util.Action.Action;
import Util.Action.ActionWithProgress;
import Util.Action.ProgressDisplayer;
import Util.Action.ProgressDisplayerEventHandler;

/**
 * Progress of one action, kept for a progress bar (0 to 100): the action reports to it, and each
 * change is told to the handler. The bar is indeterminate until the action says otherwise.
 */
public class ProgressingActionDisplayer implements ProgressDisplayer {
	private final ProgressDisplayerEventHandler _handler;
	private final Action _action;
	private double _current = 0;
	private double _max = 0;
	private String _displayString;
	private String _note;
	private boolean _indeterminate = true;

	public ProgressingActionDisplayer(ProgressDisplayerEventHandler handler, Action action) {
		_handler = handler;
		_action = action;
		if (action instanceof ActionWithProgress)
			((ActionWithProgress) action).setProgressDisplayer(this);
	}

	public Action getAction() {
		return _action;
	}

	/**
	 * Without a handler, the values are still kept but nobody is told of changes.
	 */
	private void fire() {
		if (_handler != null)
			_handler.fireProgress(_action);
	}

	@Override
	public void setCurrentProgress(double current) {
		_current = current;
		fire();
	}

	@Override
	public double getCurrentProgress() {
		return _current;
	}

	@Override
	public void setMaximumProgress(double max) {
		_max = max;
		fire();
	}

	@Override
	public double getMaximumProgress() {
		return _max;
	}

	@Override
	public void setDisplayString(String text) {
		_displayString = text;
		fire();
	}

	@Override
	public String getDisplayString() {
		return _displayString;
	}

	@Override
	public void setNote(String note) {
		_note = note;
		fire();
	}

	public String getNote() {
		return _note;
	}

	@Override
	public void setIndeterminate(boolean indeterminate) {
		_indeterminate = indeterminate;
		fire();
	}

	public boolean isIndeterminate() {
		return _indeterminate;
	}

	/** @return the progress in percent */
	public int getValue() {
		// A maximum of zero or less gives 0 and avoids a division by zero.
		if (_max <= 0)
			return 0;
		// Rounded and held within 0 to 100; for example, 37 of 150 gives round(24.67) = 25, and a
		// current value above the maximum gives 100.
		return (int) Math.max(0, Math.min(100, Math.round(_current * 100 / _max)));
	}

	/** @return the text of the bar: the display string, else the percentage */
	public String getString() {
		if (_displayString != null && !_displayString.isEmpty())
			return _displayString;
		// An indeterminate bar shows no text; otherwise, for example, 25 shows as "25 %".
		return isIndeterminate() ? "" : getValue() + " %";
	}
}
