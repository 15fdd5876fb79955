/*
 * The current value is measured against the maximum: current 3 with maximum 4 means three quarters
 * done.
 */
package Util.Action;

/**
 * Shows the progress of an action: a current value over a maximum, a text and a note.
 */
public interface ProgressDisplayer {
	void setCurrentProgress(double current);

	double getCurrentProgress();

	void setMaximumProgress(double max);

	double getMaximumProgress();

	void setDisplayString(String text);

	String getDisplayString();

	void setNote(String note);

	/**
	 * True when the progress can not be measured.
	 */
	void setIndeterminate(boolean indeterminate);
}
