/*
 * Checks a format text with a small recursive descent parser over the tokens of
 * FormatLogsCompileHelper.scan. verifySyntax parses one expression and requires it to use every
 * token. parseExpression alternates operands and binary operators. parseOperand skips unary
 * prefixes and accepts a literal, a known data or keyword name, a call or a parenthesised
 * expression, and parseArguments reads the comma list of a call. The first error ends the check
 * with a GrifException carrying the whole text and the token near it.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper.Token;
import Cvt.Res.ResCvt;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Checks the syntax of formats before they are compiled: operands (numbers, strings, names of
 * data logicals, keywords, function calls, parenthesised expressions) separated by operators,
 * with balanced parentheses. Kinds of models extend the check; those that create the missing
 * data they meet record the creation commands in the given CmdArray and may ask the user, who
 * can interrupt.
 */
public class FormatLogsVerifyHelper implements FormatLogsCompiler
{
	protected DataManager _mng;
	protected CmdArray _cmds;
	protected boolean _verifyStructure;
	protected int _target;
	protected boolean _silent;
	protected boolean _userInterrupt;

	public void init(DataManager mng, CmdArray cmds, boolean verifyStructure, int target, boolean silent)
	{
		_mng = mng;
		_cmds = cmds;
		_verifyStructure = verifyStructure;
		_target = target;
		_silent = silent;
		// Cleared by each init, so getUserInterrupt reports only the runs after it.
		_userInterrupt = false;
	}

	/**
	 * The target of a plain expression.
	 */
	public int getDefaultExpressionTarget()
	{
		return 0;
	}

	/**
	 * Whether the user stopped the last verification.
	 */
	public boolean getUserInterrupt()
	{
		return _userInterrupt;
	}

	/**
	 * Verifies the printed text of fl with the settings given to init.
	 */
	@Override
	public boolean action(FormatLogicals fl)
	{
		if (fl == null)
			return true;
		try
		{
			return verifySyntax(_mng, _cmds, _verifyStructure, _target, _silent, fl.getFormatedText());
		}
		catch (GrifException e)
		{
			// The error message is dropped here; callers that need it call verifySyntax.
			return false;
		}
	}

	/**
	 * @return false when the user stopped the verification.
	 * @throws GrifException naming the first error met in text.
	 */
	public boolean verifySyntax(DataManager mng, CmdArray cmds, boolean verifyStructure, int target, boolean silent,
		String text) throws GrifException
	{
		// Stores the manager so the name lookups during this parse use it.
		_mng = mng;
		List<Token> tokens = FormatLogsCompileHelper.scan(text);
		int end = parseExpression(tokens, 0, text);
		// Leftover tokens fail the text: in "a b" parsing stops after a and the error names b; in
		// "a)" it names ')'.
		if (end != tokens.size())
			throw error(text, tokens.get(end).text);
		return !_userInterrupt;
	}

	/**
	 * Operand (operator operand)*; returns the index of the first token after it.
	 */
	private int parseExpression(List<Token> tokens, int i, String text) throws GrifException
	{
		i = parseOperand(tokens, i, text);
		// Binary operators are not ranked, since only the shape is checked: "a + b * c" passes as
		// a chain of operands.
		while (i < tokens.size() && isBinary(tokens.get(i)))
			i = parseOperand(tokens, i + 1, text);
		return i;
	}

	private int parseOperand(List<Token> tokens, int i, String text) throws GrifException
	{
		while (i < tokens.size() && isUnary(tokens.get(i)))
			i++;
		// Running out of tokens, as with an empty text or a trailing "a +", reports the whole
		// text.
		if (i >= tokens.size())
			throw error(text, text);
		Token tok = tokens.get(i);
		switch (tok.kind)
		{
		case Token.NUMBER:
		case Token.STRING:
			return i + 1;
		case Token.QUOTED:
			if (findData(tok.getName()) == null)
				throw error(text, tok.text);
			return i + 1;
		case Token.NAME:
			// A name followed by '(' is a call; the name itself is not looked up, only its
			// arguments are checked.
			if (i + 1 < tokens.size() && tokens.get(i + 1).text.equals("("))
				return parseArguments(tokens, i + 2, text);
			// A bare name must be a data logical or, with a manager, a keyword; without a manager
			// every bare name fails.
			if (findData(tok.getName()) == null && (_mng == null || !_mng.isKeyWord(0, tok.getName())))
				throw error(text, tok.text);
			return i + 1;
		default:
			if (!tok.text.equals("("))
				throw error(text, tok.text);
			i = parseExpression(tokens, i + 1, text);
			// A missing ')' is reported near "(", as in "(a + b".
			if (i >= tokens.size() || !tokens.get(i).text.equals(")"))
				throw error(text, "(");
			return i + 1;
		}
	}

	/**
	 * Arguments of a call, after its '(': nothing or expressions separated by commas, then ')'.
	 */
	private int parseArguments(List<Token> tokens, int i, String text) throws GrifException
	{
		// An empty call such as f() is accepted.
		if (i < tokens.size() && tokens.get(i).text.equals(")"))
			return i + 1;
		i = parseExpression(tokens, i, text);
		while (i < tokens.size() && tokens.get(i).text.equals(","))
			i = parseExpression(tokens, i + 1, text);
		if (i >= tokens.size() || !tokens.get(i).text.equals(")"))
			throw error(text, "(");
		return i + 1;
	}

	private Object findData(String name)
	{
		return _mng == null ? null : FormatLogsCompileHelper.findData(_mng, name);
	}

	private static boolean isUnary(Token tok)
	{
		// "not" is a name token matched by text, case ignored, and prefixes may stack, as in "- -
		// a".
		return tok.text.equals("-") || tok.text.equals("+") || tok.text.equals("!") || tok.text.equalsIgnoreCase("not");
	}

	private static boolean isBinary(Token tok)
	{
		if (tok.kind == Token.NAME)
			return tok.text.equalsIgnoreCase("and") || tok.text.equalsIgnoreCase("or");
		// '!' is excluded because it is only a prefix, while "and" and "or" are binary in any
		// case.
		return tok.kind == Token.OPERATOR && !tok.text.equals("!");
	}

	private static GrifException error(String text, String near)
	{
		return new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " : " + text + " (" + near + ")");
	}
}
