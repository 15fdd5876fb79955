/*
 * Turns the printed text of a format into compiled text plus a list of logicals. scan splits the
 * text into tokens. action copies the text between tokens with every '$' doubled, and replaces
 * each name or quoted name that findLogical resolves with a numbered reference into the list. The
 * syntax check uses the same scanner, so both read a text the same way. init must run before
 * action, since it sets the manager, the owning logical and the target.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles formats against the logicals of a manager: each name of a data logical (parameter,
 * variable, attribute...) becomes a "$n$" reference, so that the format follows renames. Names
 * that match no logical, such as functions, stay as text. Kinds of models narrow the search by
 * overriding findLogical; the target selects what the expression stands for.
 */
public class FormatLogsCompileHelper implements FormatLogsCompiler
{
	protected DataManager _mng;
	/** The logical whose formats are compiled, or null. */
	protected Logical _log;
	protected int _target;

	public void init(DataManager mng, Logical log)
	{
		_mng = mng;
		_log = log;
		// init overwrites any earlier setTarget, so a different target has to be set after init.
		_target = getExpressionTarget();
	}

	public void setTarget(int target)
	{
		_target = target;
	}

	/**
	 * The target of a plain expression.
	 */
	public int getExpressionTarget()
	{
		return 0;
	}

	/**
	 * Compiles the printed text of fl; fails when a reference can no longer be printed.
	 */
	@Override
	public boolean action(FormatLogicals fl)
	{
		if (fl == null)
			return true;
		String text = fl.getFormatedText();
		List<Logical> logs = new ArrayList<Logical>();
		StringBuilder sb = new StringBuilder();
		// last is the end of the previous token; the gap up to the next token, blanks included, is
		// copied as is, so spacing survives compilation.
		int last = 0;
		for (Token tok : scan(text))
		{
			appendEscaped(sb, text.substring(last, tok.start));
			last = tok.end;
			// Only names and quoted names are looked up, and only when there is a manager;
			// numbers, strings, operators and unresolved names go back into the text unchanged.
			Logical log = (tok.kind == Token.NAME || tok.kind == Token.QUOTED) && _mng != null ? findLogical(tok.getName()) : null;
			if (log == null)
			{
				appendEscaped(sb, tok.text);
				continue;
			}
			// Logicals are compared by identity, so a logical used twice shares one number: "a + b
			// * a" with a and b data compiles to "$1$ + $2$ * $1$" with list [a, b].
			int idx = indexOf(logs, log);
			if (idx < 0)
			{
				logs.add(log);
				idx = logs.size() - 1;
			}
			sb.append('$').append(idx + 1).append('$');
		}
		appendEscaped(sb, text.substring(last));
		fl.setCompiled(sb.toString(), logs);
		// A parent already set is kept; _log is only a fallback.
		if (fl.getParent() == null)
			fl.setParent(_log);
		// The compiled result is stored even when the text holds UNDEF; only the return value
		// reports that failure.
		return !text.contains(FormatLogicals.UNDEF);
	}

	/**
	 * The data logical of that name, searched in the data types of the manager in their order.
	 */
	protected Logical findLogical(String name)
	{
		return findData(_mng, name);
	}

	static Logical findData(DataManager mng, String name)
	{
		// The first data type in the manager's order that has the name wins; types for which
		// isData is false are never searched.
		for (int type : mng.getTypesLogical())
		{
			if (!mng.isData(type))
				continue;
			Logical log = mng.findByName(type, name);
			if (log != null)
				return log;
		}
		return null;
	}

	private static int indexOf(List<Logical> logs, Logical log)
	{
		for (int i = 0; i < logs.size(); i++)
			if (logs.get(i) == log)
				return i;
		return -1;
	}

	private static void appendEscaped(StringBuilder sb, String text)
	{
		// A literal '$' becomes "$$" so it cannot be read as the start of a reference.
		sb.append(text.replace("$", "$$"));
	}

	// ------------------------------------------------------------------------------------------
	// Scanner shared with the syntax verification.
	// ------------------------------------------------------------------------------------------

	static final class Token
	{
		static final char NUMBER = 'n';
		static final char NAME = 'i';
		static final char QUOTED = 'q';
		static final char STRING = 's';
		static final char OPERATOR = 'o';
		static final char OTHER = 'c';

		final char kind;
		final String text;
		/**
		 * start and end are character offsets in the scanned text, end exclusive, used by action
		 * to copy the text between tokens.
		 */
		final int start;
		final int end;

		Token(char kind, String text, int start, int end)
		{
			this.kind = kind;
			this.text = text;
			this.start = start;
			this.end = end;
		}

		/** The name without its quotes. */
		String getName()
		{
			// Drops the opening quote, and drops the closing one only when the last char matches
			// the first: 'ab' and an unclosed 'ab both give ab, and a lone ' gives an empty name.
			return kind == QUOTED ? text.substring(1, text.length() > 1 && text.charAt(text.length() - 1) == text.charAt(0) ? text.length() - 1 : text.length()) : text;
		}
	}

	private static final String OPERATOR_CHARS = "+-*/^%<>=!&|?:";
	/**
	 * Two-char operators kept as one token; any other pair, such as "=<", splits into two
	 * operators.
	 */
	private static final List<String> PAIRS = java.util.Arrays.asList("<=", ">=", "==", "!=", "<>", "&&", "||");

	/**
	 * Splits text into numbers, names, quoted names ('...' or `...`), strings ("..."), operators
	 * (one character or a pair such as "<="), and single other characters; blanks are skipped. An unclosed quote
	 * runs to the end of the text.
	 */
	static List<Token> scan(String text)
	{
		List<Token> tokens = new ArrayList<Token>();
		int i = 0;
		int n = text.length();
		while (i < n)
		{
			char c = text.charAt(i);
			int start = i;
			char kind;
			if (Character.isWhitespace(c))
			{
				i++;
				continue;
			}
			// A dot starts a number only before a digit, so ".5" is a number but a lone "." is an
			// OTHER token.
			if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1))))
			{
				kind = Token.NUMBER;
				// Digits and dots are taken greedily, so "1.2.3" is a single number token.
				while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
					i++;
				// An exponent is taken only if a digit follows the optional sign: "2e-3" is one
				// number, while in "2e" the e becomes a separate name.
				if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E'))
				{
					int j = i + 1;
					if (j < n && (text.charAt(j) == '+' || text.charAt(j) == '-'))
						j++;
					if (j < n && Character.isDigit(text.charAt(j)))
					{
						i = j;
						while (i < n && Character.isDigit(text.charAt(i)))
							i++;
					}
				}
			}
			else if (Character.isLetter(c) || c == '_' || c == '#')
			{
				kind = Token.NAME;
				// After the first char, names may hold dots, '#', '_' and '§', so "a.b" is a
				// single name.
				while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || "_.#\u00a7".indexOf(text.charAt(i)) >= 0))
					i++;
			}
			else if (c == '\'' || c == '`' || c == '"')
			{
				kind = c == '"' ? Token.STRING : Token.QUOTED;
				// The token ends at the next identical quote char, with no escape handling.
				int close = text.indexOf(c, i + 1);
				i = close < 0 ? n : close + 1;
			}
			else if (OPERATOR_CHARS.indexOf(c) >= 0)
			{
				kind = Token.OPERATOR;
				i += i + 1 < n && PAIRS.contains(text.substring(i, i + 2)) ? 2 : 1;
			}
			else
			{
				// Parentheses and commas arrive here as one-char OTHER tokens, which the verifier
				// matches by text.
				kind = Token.OTHER;
				i++;
			}
			tokens.add(new Token(kind, text.substring(start, i), start, i));
		}
		return tokens;
	}
}
