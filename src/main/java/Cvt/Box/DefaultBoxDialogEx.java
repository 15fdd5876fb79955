/*
 * Adapts a dialog box to a content panel. Each hook of the box runs its own step first, then
 * passes the call to the panel. doCreate builds the panel's controls once, takes the panel's title
 * when it has one, and installs the panel as the box's content. The panel must also be a
 * JComponent, since doCreate casts it to one.
 */
package Cvt.Box;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Window;

import javax.swing.JComponent;

/**
 * A dialog box whose content is a panel (IBoxDialogEXPanel): the box hands the panel its
 * creation, the copies to and from the controls, the cancel and the closing.
 */
public class DefaultBoxDialogEx extends BoxDialogEX {
	/**
	 * Also used as the content component, through a cast in doCreate.
	 */
	private final IBoxDialogEXPanel _panel;
	/** True when the panel's controls are already built: doCreate does not build them again. */
	private boolean _panelAlreadyConstructed = false;

	public DefaultBoxDialogEx(Window parent, IBoxDialogEXPanel panel) {
		super(parent);
		_panel = panel;
	}

	public DefaultBoxDialogEx(Window parent, IBoxDialogEXPanel panel, String title) {
		this(parent, panel);
		setTitle(title);
	}

	public IBoxDialogEXPanel getPanel() {
		return _panel;
	}

	/**
	 * Set to true when the caller has already run the panel's doCreate, so that building it twice
	 * is avoided.
	 */
	public void setPanelAlreadyConstructed(boolean panelAlreadyConstructed) {
		_panelAlreadyConstructed = panelAlreadyConstructed;
	}

	@Override
	protected void doCreate() {
		if (!_panelAlreadyConstructed) {
			_panel.doCreate();
			// Set so that a second doCreate on this box does not rebuild the panel's controls.
			_panelAlreadyConstructed = true;
		}
		if (_panel.getTitle() != null) {
			// A title from the panel replaces one given to the constructor.
			setTitle(_panel.getTitle());
		}
		classicInit((JComponent) _panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_panel.copyToCtrl();
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		_panel.copyFromCtrl();
	}

	@Override
	protected void onCancel() {
		super.onCancel();
		_panel.onCancel();
	}

	@Override
	protected void onClosing() {
		super.onClosing();
		_panel.onClosing();
	}

	@Override
	public String getJavaHelpID() {
		// The help topic comes entirely from the panel.
		return _panel.getJavaHelpID();
	}
}
