package Cvt.Box;

import Util.Exception.DialogException;

/**
 * Content of a dialog box (see DefaultBoxDialogEx): it builds its controls, fills them from its
 * values and reads them back when the box is validated.
 */
public interface IBoxDialogEXPanel {

	/** Builds the controls. */
	void doCreate();

	/** Fills the controls with the values. */
	void copyToCtrl();

	/**
	 * Reads the values back from the controls.
	 * @throws DialogException when a value is wrong: the box stays open on the faulty control
	 */
	void copyFromCtrl() throws DialogException;

	/** Called when the box closes. */
	void onClosing();

	/** Called when the box is cancelled. */
	void onCancel();

	/** @return the title of the box, null to keep the box's own. */
	String getTitle();

	/** @return the help topic of the box. */
	String getJavaHelpID();
}
