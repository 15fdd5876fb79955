/*
 * Provides the base dialog that subclasses fill through empty hooks. The display methods call
 * those hooks in a fixed order: doCreate once, then copyToCtrl at every display, and close runs
 * onClosing before hiding. The _isOK flag carries the outcome from whatever confirms the dialog
 * back to DoModal.
 */
package Util.BoxDialog;

import Util.Exception.DialogException;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

/**
 * Dialog of the workshop. Its content is built once by doCreate, on the first display; each
 * display then fills the controls (copyToCtrl), and a confirmation reads them back (copyFromCtrl).
 */
public class BoxDialog extends JDialog
{
	/** True once the user has confirmed the current display. */
	protected boolean _isOK = false;

	private boolean _created = false;

	public BoxDialog(Window parent)
	{
		super(parent);
		// The window's close button does nothing by itself, so the listener below routes it
		// through close and onClosing. That path leaves _isOK false and does not call onCancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
	}

	/** Builds the content; called once, before the first display. */
	protected void doCreate()
	{
	}

	/** Fills the controls from the fields; called before each display. */
	protected void copyToCtrl()
	{
	}

	/**
	 * Reads the controls back into the fields when the user confirms.
	 * @throws DialogException if a value is wrong: the dialog then stays open
	 */
	protected void copyFromCtrl() throws DialogException
	{
	}

	/** Called when the user cancels, before the dialog closes. */
	protected void onCancel()
	{
	}

	/** Called each time the dialog closes, whether confirmed, cancelled or closed by its window. */
	protected void onClosing()
	{
	}

	public Window getParentWindow()
	{
		return getOwner();
	}

	/**
	 * Shows the dialog and waits until it closes.
	 * @return true if the user confirmed it
	 */
	public boolean DoModal()
	{
		prepare();
		setModal(true);
		// On a modal dialog, setVisible blocks until close hides it, so the _isOK read next holds
		// the outcome.
		setVisible(true);
		return _isOK;
	}

	/**
	 * Shows the dialog without blocking the other windows.
	 */
	public void DoVisible()
	{
		prepare();
		setModal(false);
		setVisible(true);
	}

	private void prepare()
	{
		if (!_created)
		{
			// The flag is set before doCreate runs, so the content is built only once even if the
			// dialog is shown again.
			_created = true;
			doCreate();
		}
		// Reset at each display so that a confirmation from an earlier display is not returned
		// again.
		_isOK = false;
		copyToCtrl();
	}

	/**
	 * Hides the dialog after onClosing.
	 */
	protected void close()
	{
		onClosing();
		setVisible(false);
	}
}
