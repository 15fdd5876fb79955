/*
 * Adds a standard button bar to the base dialog and turns button clicks into its hooks. Subclasses
 * build their panel in doCreate and can hand it to classicInit, which lays it out with the buttons
 * and sizes the window. The OK and Cancel buttons send their action commands to this dialog's
 * actionPerformed, which runs copyFromCtrl or onCancel before close.
 */
package Util.BoxDialog;

import Cvt.Help.CvtHelp;
import Cvt.Help.CvtHelpAction;

import Util.Exception.DialogException;
import Util.Swing.CvtOptionPane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * Dialog with a root panel and a row of OK, Cancel and Help buttons. The "OK" command validates
 * through copyFromCtrl, "CANCEL" cancels.
 */
public abstract class BoxDialogEX extends BoxDialog implements ActionListener
{
	public static final String OK = "OK";
	public static final String CANCEL = "CANCEL";

	/** Panel holding the content, in the centre of the dialog. */
	protected JPanel _root = new JPanel();

	/**
	 * Each of these buttons stays null when addButtons is told to leave it out.
	 */
	protected JButton _buttonOK;
	protected JButton _buttonCancel;
	protected JButton _buttonHelp;

	public BoxDialogEX(Window parent)
	{
		super(parent);
	}

	@Override
	protected abstract void doCreate();

	/**
	 * Help page of the dialog, shown by its Help button and by F1.
	 */
	public String getJavaHelpID()
	{
		return "UserManual";
	}

	/**
	 * Puts the panel in the root, adds the buttons, sizes and centres the dialog.
	 */
	protected void classicInit(JComponent panel)
	{
		_root.setLayout(new BorderLayout());
		_root.add(panel, BorderLayout.CENTER);
		// A JDialog's content pane uses BorderLayout by default, so the root goes to the centre
		// and the button row to the south.
		getContentPane().add(_root);
		addButtons();
		// pack sizes the window before centerBox runs, because centring uses the window's size.
		pack();
		centerBox();
	}

	/**
	 * OK, Cancel and Help.
	 */
	protected void addButtons()
	{
		addButtons(true, true, true);
	}

	protected void addButtons(boolean ok, boolean cancel, boolean help)
	{
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		if (ok)
		{
			_buttonOK = createButtonOK();
			buttons.add(_buttonOK);
			// Makes the Enter key press the OK button.
			getRootPane().setDefaultButton(_buttonOK);
		}
		if (cancel)
		{
			// The button texts come from the look and feel, so they follow its language.
			_buttonCancel = createButton(UIManager.getString("OptionPane.cancelButtonText"), CANCEL);
			buttons.add(_buttonCancel);
		}
		if (help)
		{
			_buttonHelp = new JButton(new CvtHelpAction(getJavaHelpID(), this));
			buttons.add(_buttonHelp);
		}
		getContentPane().add(buttons, BorderLayout.SOUTH);
		CvtHelp.addHelpSystem(this, getJavaHelpID());
	}

	/** @return the OK button (its action command must stay "OK") */
	protected JButton createButtonOK()
	{
		return createButton(UIManager.getString("OptionPane.okButtonText"), OK);
	}

	private JButton createButton(String text, String command)
	{
		JButton button = new JButton(text);
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	/**
	 * Centres the dialog on its parent window.
	 */
	protected void centerBox()
	{
		// With no owner, setLocationRelativeTo(null) centres the dialog on the screen.
		setLocationRelativeTo(getOwner());
	}

	/**
	 * "OK" closes the dialog once copyFromCtrl accepts the values; a DialogException is shown and
	 * puts the focus back on its field. "CANCEL" closes it after onCancel.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (OK.equals(e.getActionCommand()))
		{
			try
			{
				copyFromCtrl();
			}
			catch (DialogException ex)
			{
				Component src = ex.getSrc();
				// The error is shown over the faulty field when the exception names one, and over
				// the dialog otherwise.
				CvtOptionPane.showErrorDialog(src != null ? src : this, ex.getMessage());
				if (src != null)
				{
					src.requestFocusInWindow();
				}
				// Returning here keeps the dialog open with _isOK still false, so the user can
				// correct the value.
				return;
			}
			// _isOK is set before close so that onClosing and DoModal both see the confirmation.
			_isOK = true;
			close();
		}
		else if (CANCEL.equals(e.getActionCommand()))
		{
			onCancel();
			close();
		}
	}
}
