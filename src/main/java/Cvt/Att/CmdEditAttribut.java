/*
 * Edits an attribute through an OK/Cancel dialog. It then records one sub-command for each
 * property that really changed and applies it at once. The new name and the linked-types text are
 * checked first, and any rejection stops the command with no change made. The sub-commands are
 * kept in _cmds, so undo and redo replay them as one block. The default value goes through a
 * format command; the other properties go through plain property changes.
 */
package Cvt.Att;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;

import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits an attribute in a dialog: name, description, domain, default value and linked data
 * types. Cancelling, or an invalid name, leaves the command without effect.
 */
public class CmdEditAttribut extends Command
{
	private final Attribut _att;
	/**
	 * Sub-commands already applied by firstdo, undone and redone together.
	 */
	private final CmdArray _cmds;

	public CmdEditAttribut(Document doc, Attribut att)
	{
		super(doc);
		_att = att;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo()
	{
		JTextField name = new JTextField((String) _att.getProperty(Logical.PROP_NAME), 20);
		JTextField desc = new JTextField((String) _att.getProperty(Logical.PROP_DESC), 20);
		JComboBox<Attribut.AttDomain> domain = new JComboBox<Attribut.AttDomain>(Attribut.AttDomain.values());
		domain.setSelectedItem(_att.getDomain());
		FormatLogicals defValue = _att.getFLProperty(Attribut.PROP_DEFVALUE);
		// An attribute with no default value shows an empty field.
		JTextField def = new JTextField(defValue == null ? "" : defValue.getFormatedText(), 20);
		JTextField types = new JTextField(String.valueOf(_att.getProperty(Attribut.PROP_LINKED_TYPES)), 20);
		JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
		addLine(panel, "GLOBAL_NAME", name);
		addLine(panel, "GLOBAL_DESCRIPTION", desc);
		addLine(panel, "GLOBAL_DOMAIN", domain);
		addLine(panel, "GLOBAL_VALUE", def);
		addLine(panel, "GLOBAL_TYPE", types);
		// The dialogs use the active window as their parent, which may be null when no window of
		// the application is active.
		java.awt.Component parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		if (JOptionPane.showConfirmDialog(parent, panel, ResCvt.getString("GLOBAL_EDIT"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
		{
			withoutEffect = true;
			return;
		}
		DataManager mng = _doc.getLogicalManager();
		String newName = name.getText().trim();
		// Finding the attribute itself is allowed below, so keeping the current name passes the
		// check.
		Logical other = mng.findByName(108, newName);
		NumberListOption<Integer> newTypes;
		try
		{
			// Text that cannot be parsed becomes null, which the check below rejects as a value
			// error.
			newTypes = NumberListOption.valueOf(types.getText());
		}
		catch (NumberFormatException e)
		{
			newTypes = null;
		}
		// There are three reasons to reject the input: the name is taken by another attribute, the
		// name fails the manager's pattern (checked only when a pattern exists), or the types text
		// was unparsable.
		if ((other != null && other != _att) || (mng.getPattern(108) != null && !mng.verifyName(108, newName))
			|| newTypes == null)
		{
			// A types error wins the message choice; otherwise the message is about the name.
			JOptionPane.showMessageDialog(parent, ResCvt.getString(newTypes == null ? "DLG_MSG_VALUE_ERROR" : "VERIFY_GLOBAL_NAME_ERROR"));
			withoutEffect = true;
			return;
		}
		addChange(Logical.PROP_NAME, newName);
		addChange(Logical.PROP_DESC, desc.getText());
		addChange(Attribut.PROP_DOMAIN, domain.getSelectedItem());
		addChange(Attribut.PROP_LINKED_TYPES, newTypes);
		// A missing default always counts as changed, even when the field is left empty. An
		// existing default changes only when its formatted text differs from the field.
		if (defValue == null || !defValue.getFormatedText().equals(def.getText()))
		{
			Command cmd = new CmdLogModifierFormatLogical(_doc, _att, Attribut.PROP_DEFVALUE, new FormatLogicals(def.getText()));
			cmd.firstdo();
			_cmds.add(cmd);
		}
		// Whether the edit has an effect is decided by the array of recorded sub-commands.
		withoutEffect = !_cmds.isUndoable();
	}

	private static void addLine(JPanel panel, String key, java.awt.Component comp)
	{
		panel.add(new JLabel(ResCvt.getString(key)));
		panel.add(comp);
	}

	private void addChange(String key, Object value)
	{
		// Equal values add no command, so undo only touches the properties that changed. Each
		// command is applied at once by firstdo before it is stored.
		if (value.equals(_att.getProperty(key)))
			return;
		Command cmd = new CmdLogChgDataProperty(_doc, _att, key, value);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
