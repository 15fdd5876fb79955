/*
 * Rejects a formula that calls a function the boolean engine does not have, then leaves the rest
 * of the check to the framework.
 */
package Bool.Parsing;

import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Util.Exception.GrifException;

import com.total.albizia.api.AlbiStore;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks the formulas of the boolean models: the framework's syntax, and the functions called
 * must be those of the boolean engine.
 */
public class BoolVerifyHelper extends FormatLogsVerifyHelper {

	/** A name followed by "(": a call. */
	private static final Pattern CALL = Pattern.compile("([A-Za-z_][A-Za-z_0-9]*)\\s*\\(");

	@Override
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean verifyStructure, int target, boolean silent, String text)
		throws GrifException {
		// Quoted text is emptied first, so a name followed by "(" inside quotes is not taken as a
		// call: in max(a, 'f(') only max is checked. The first unknown call throws before the
		// framework's own syntax check runs.
		Matcher m = CALL.matcher(text.replaceAll("'[^']*'", "''"));
		while (m.find())
			if (!AlbiStore.getFunctions().contains(m.group(1)))
				throw new GrifException(ResAralia.msgFormat("VERIFY_UNKNOWN_FUNCTION_MF", m.group(1)));
		return super.verifySyntax(mng, cmds, verifyStructure, target, silent, text);
	}
}
