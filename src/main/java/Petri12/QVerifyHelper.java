/*
 * Checks text typed for the document in two passes: first the engine's own syntax check, then a
 * scan of the names in the text against the document's data. A delay law is split into its
 * arguments and each one is checked as an expression; statements and expressions go to the engine
 * whole. An engine error becomes a GrifException that carries the text and the engine message. The
 * manager given to verifySyntax is kept in _mng for the name scan.
 */
package Petri12;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;

import Util.Exception.GrifException;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Syntax check of the formats of a Petri12 document in the simulation language: the engine
 * checks the syntax, then every name used must be a data of the document or a keyword.
 * Targets: an expression (1), a delay law "code(p1, p2)" (5), statements such as assignments (7).
 */
public class QVerifyHelper extends FormatLogsVerifyHelper
{
	public static final int TARGET_EXPRESSION = 1;
	public static final int TARGET_LAW = 5;
	public static final int TARGET_STATEMENTS = 7;

	/** Texts, quoted names, markings (#ID), table references ($T), members (.size) and names. */
	private static final Pattern TOKENS = Pattern
		.compile("\"[^\"]*\"|'([^']*)'|`([^`]*)`|#\\w+|\\$\\w+|\\.\\w+|\\d+\\.?\\d*([eE][+-]?\\d+)?|([A-Za-z_]\\w*)(\\s*\\()?");
	/**
	 * Group 1 runs from the first "(" after the law name to the last ")"; e.g. "exp(a, f(b, c))"
	 * gives "a, f(b, c)".
	 */
	private static final Pattern LAW = Pattern.compile("\\s*\\w+\\s*\\((.*)\\)\\s*", Pattern.DOTALL);

	@Override
	public int getDefaultExpressionTarget()
	{
		return TARGET_EXPRESSION;
	}

	@Override
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean verifyStructure, int target, boolean silent,
		String text) throws GrifException
	{
		_mng = mng;
		try
		{
			// Only targets 5 and 7 are handled apart; every other target is checked as an
			// expression.
			if (target == TARGET_LAW)
			{
				Matcher law = LAW.matcher(text);
				if (!law.matches())
					throw new MocaException(text);
				for (String arg : splitArguments(law.group(1)))
					verifyCode(MoK12HelpVerifySyntax.TARGET_EXPRESSION, arg);
			}
			else
				verifyCode(target == TARGET_STATEMENTS ? MoK12HelpVerifySyntax.TARGET_STATEMENTS
					: MoK12HelpVerifySyntax.TARGET_EXPRESSION, text);
		}
		catch (MocaException e)
		{
			throw new GrifException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + " : " + text + "\n" + e.getMessage());
		}
		// Names are checked only once the syntax has passed; the result is false only when
		// _userInterrupt is set.
		verifyNames(text);
		return !_userInterrupt;
	}

	private static void verifyCode(int target, String code) throws MocaException
	{
		MoK12HelpVerifySyntax helper = new MoK12HelpVerifySyntax();
		helper.setTarget(target);
		helper.setCode(code);
		MoKSimulator.verifyCode(helper);
	}

	/** Every name that is not a function call must be a data of the document or a keyword. */
	private void verifyNames(String text) throws GrifException
	{
		Matcher m = TOKENS.matcher(text);
		while (m.find())
		{
			// A function call (group 5 set) gives no name, so in "sin(x)" only x is checked; a
			// quoted name is taken whole, spaces included.
			String name = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(5) == null ? m.group(4) : null;
			if (name == null || _mng == null)
				continue;
			// A name passes when namespace 100 holds it or isKeyWord(0, name) accepts it; the
			// first unknown name stops the scan.
			if (_mng.findByNamespace(100, name) == null && !_mng.isKeyWord(0, name))
				throw new GrifException(ResCvt.getString("VERIFY_UNKNOWN_NAME") + " : " + name + "\n" + text);
		}
	}

	/** The arguments of a call, split at the commas that are not nested in parentheses. */
	private static List<String> splitArguments(String args)
	{
		List<String> list = new ArrayList<String>();
		int depth = 0;
		int start = 0;
		for (int i = 0; i < args.length(); i++)
		{
			char c = args.charAt(i);
			// Both parentheses and brackets count as nesting, so "t[1, 2], f(a, b)" splits into
			// two arguments.
			if (c == '(' || c == '[')
				depth++;
			else if (c == ')' || c == ']')
				depth--;
			else if (c == ',' && depth == 0)
			{
				list.add(args.substring(start, i));
				start = i + 1;
			}
		}
		// Empty or blank input gives no argument at all, so "exp()" has nothing to check.
		if (!args.trim().isEmpty())
			list.add(args.substring(start));
		return list;
	}
}
