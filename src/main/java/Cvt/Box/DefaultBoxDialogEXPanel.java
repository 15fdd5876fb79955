/*
 * Panel content for a dialog when the caller fills in the components itself: all three hooks do
 * nothing.
 */
package Cvt.Box;

/**
 * A plain dialog content: its caller adds the components; it has no values to copy.
 */
public class DefaultBoxDialogEXPanel extends BoxDialogEXPanel {

	@Override
	public void doCreate() {
		// the caller adds the components
	}

	@Override
	public void copyToCtrl() {
		// no values
	}

	@Override
	public void copyFromCtrl() {
		// no values
	}
}
