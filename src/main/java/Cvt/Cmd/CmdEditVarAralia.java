/*
 * Sets PROP_ATTS through the shared property-change path and overrides setValue to keep format
 * users in step. The formats found in the outgoing values lose their users, and those in the
 * incoming values gain them. changeAttValue builds and runs the command only when the values
 * really differ.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the attribute values ("Atts") of a variable; the attribute formats of the values become
 * users of their attributes while the values are in the variable.
 */
public class CmdEditVarAralia extends CmdLogChgPropertyEX {

	public CmdEditVarAralia(Document doc, Logical log, AssocValues values) {
		super(doc, log, Logical.PROP_ATTS, values);
	}

	@Override
	public CmdEditVarAralia clone() {
		return new CmdEditVarAralia(_doc, _log, (AssocValues) _nVal);
	}

	@Override
	protected void setValue(Object from, Object to) {
		// Redo calls setValue(old, new) and undo calls setValue(new, old), so the user bookkeeping
		// reverses by itself.
		super.setValue(from, to);
		FormatLogicals.delUsers(getFormats(from));
		FormatLogicals.addUsers(getFormats(to));
	}

	/**
	 * Formats are collected by compiling the values with a RecupFL that fills the list; null
	 * values give an empty list.
	 */
	private static List<FormatLogicals> getFormats(Object values) {
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		if (values != null)
			((AssocValues) values).compilFormat(new RecupFL(fls));
		return fls;
	}

	/**
	 * Gives a logical new attribute values, when they differ from its own; the done command goes
	 * to cmds.
	 */
	public static void changeAttValue(Logical log, AssocValues values, CmdArray cmds) {
		// Equal values add no command, so cmds grows only by real changes.
		if (CvtProperties.equals(log.getProperty(Logical.PROP_ATTS), values))
			return;
		CmdEditVarAralia cmd = new CmdEditVarAralia(log.getDoc(), log, values);
		cmd.firstdo();
		cmds.add(cmd);
	}
}
