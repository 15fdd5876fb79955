/*
 * Syntax check that first checks each quoted 'name§...' reference by looking its leading name up
 * among components and data. It then replaces the reference with just 'name' and hands the
 * rewritten text to the base QVerifyHelper check.
 */
package Petro.Util.Compiler;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;

import Petri12.QVerifyHelper;

import Util.Exception.GrifException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Syntax check of the formats of a production document: besides the data, they may use the
 * variables of components ('component§variable'), checked as the components.
 */
public class OVerifyHelper extends QVerifyHelper
{
	/**
	 * Matches only quoted references; the group captures the part before the first §.
	 */
	private static final Pattern REF = Pattern.compile("'([A-Za-z_][\\w.]*)§[^']*'");

	@Override
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean verifyStructure, int target, boolean silent, String text)
			throws GrifException
	{
		// an empty condition or statement (of an additional failure...) is none
		if (text.trim().isEmpty())
			return true;
		Matcher m = REF.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find())
		{
			String name = m.group(1);
			// A name found under none of the three lookups stops the check with an error quoting
			// the whole text and the name.
			if (mng.findByName(20, name) == null && mng.findByName(21, name) == null && mng.findByNamespace(100, name) == null)
				throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " : " + text + " (" + name + ")");
			// The text 'P1§level' > 2 becomes 'P1' > 2, so the base checker sees a plain quoted
			// name; quoteReplacement keeps any $ or \ in the name literal.
			m.appendReplacement(sb, Matcher.quoteReplacement("'" + name + "'"));
		}
		m.appendTail(sb);
		return super.verifySyntax(mng, cmds, verifyStructure, target, silent, sb.toString());
	}
}
