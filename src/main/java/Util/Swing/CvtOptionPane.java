/*
 * JOptionPane subclass that adds one static helper for error dialogs.
 */
package Util.Swing;

import java.awt.Component;

import javax.swing.JOptionPane;
import javax.swing.UIManager;

/**
 * JOptionPane of the workshop, with a shortcut for error messages.
 */
public class CvtOptionPane extends JOptionPane
{
	/**
	 * Shows the message with the error icon, under the standard message title.
	 */
	public static void showErrorDialog(Component parent, Object message)
	{
		// The title is read from the look and feel defaults on each call, and ERROR_MESSAGE
		// selects the error icon.
		showMessageDialog(parent, message, UIManager.getString("OptionPane.messageDialogTitle"), ERROR_MESSAGE);
	}
}
