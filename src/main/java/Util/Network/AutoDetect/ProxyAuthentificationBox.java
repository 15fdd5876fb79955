/*
 * Dialog built on BoxDialogEX. doCreate stacks labels and fields in one column, copyToCtrl loads
 * the public username and password into the fields, and copyFromCtrl reads the fields back into
 * them. The notice about a refused login appears only when the constructor flag is set, and the
 * message names the proxy's host, port and host name.
 */
package Util.Network.AutoDetect;

import Util.BoxDialog.BoxDialogEX;

import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks the user the login and password that a proxy requires; they are in username and password
 * once the box is confirmed.
 */
public class ProxyAuthentificationBox extends BoxDialogEX {
	/**
	 * Both start empty, so the fields show blank unless the caller presets these before the dialog
	 * fills its controls.
	 */
	public String username = "";
	public String password = "";

	private final boolean _wrongPassword;
	private final String _host;
	private final int _port;
	private final String _hostName;
	private JTextField _usernameCtrl;
	private JPasswordField _passwordCtrl;

	/**
	 * @param wrongPassword true when a login was already refused, to tell it the user
	 */
	public ProxyAuthentificationBox(Window parent, boolean wrongPassword, String host, int port, String hostName) {
		super(parent);
		_wrongPassword = wrongPassword;
		_host = host;
		_port = port;
		_hostName = hostName;
	}

	@Override
	protected void doCreate() {
		setTitle(ResProxy.getString("AUTHENTICATION_TITLE"));
		// Zero rows with one column lets any number of components stack vertically, with 5-pixel
		// gaps.
		JPanel panel = new JPanel(new GridLayout(0, 1, 5, 5));
		if (_wrongPassword)
			panel.add(new JLabel(ResProxy.getString("WRONG_USERNAME_PASSWORD")));
		// The port is passed as text so that MessageFormat does not apply number grouping to it;
		// an Integer 8080 would show as "8,080" in many locales.
		panel.add(new JLabel(ResProxy.msgFormat("AUTHENTICATION_MESSAGE", _host, String.valueOf(_port), _hostName)));
		panel.add(new JLabel(ResProxy.getString("USERNAME")));
		_usernameCtrl = new JTextField(20);
		panel.add(_usernameCtrl);
		panel.add(new JLabel(ResProxy.getString("PASSWORD")));
		_passwordCtrl = new JPasswordField(20);
		panel.add(_passwordCtrl);
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		_usernameCtrl.setText(username);
		_passwordCtrl.setText(password);
	}

	@Override
	protected void copyFromCtrl() {
		username = _usernameCtrl.getText();
		// getPassword returns a char array, which is turned into a String to match the public
		// field.
		password = new String(_passwordCtrl.getPassword());
	}
}
