/*
 * Extends the format compile helper so that the kind of text being parsed decides how names
 * resolve. For references, action rewrites each component§variable match itself. Found names
 * become numbered placeholders $n$ that index a list of logicals passed to setCompiled, and
 * literal dollar signs are doubled. Other kinds go to the base action, and the overridden
 * findLogical narrows lookups to components or flows. setParsingType must be called before action,
 * and its value stays for later calls.
 */
package Petro.Util.Compiler;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Compiles the formats of a production document. The kind of text (setParsingType) chooses what
 * its names are: 0 components, 1 an expression on the data, 2 references to the variables of
 * components ('component§variable', maybe 'component§destination§variable'), 3 a constant
 * expression, 4 flows.
 */
public class OCompilHelper extends FormatLogsCompileHelper
{
	public static final int PARSING_COMPONENT = 0;
	public static final int PARSING_EXPRESSION = 1;
	public static final int PARSING_REFERENCES = 2;
	public static final int PARSING_CONSTANT = 3;
	public static final int PARSING_FLOW = 4;

	/** A reference to a variable of a component, quoted or not */
	private static final Pattern REF = Pattern.compile("'?([A-Za-z_][\\w.]*)§([^'§\\s]+)(?:§([^'\\s]+))?'?");

	/**
	 * Parsing used when setParsingType was never called.
	 */
	private int _parsingType = PARSING_EXPRESSION;

	public void setParsingType(int parsingType)
	{
		_parsingType = parsingType;
	}

	@Override
	public boolean action(FormatLogicals fl)
	{
		if (fl == null || _parsingType != PARSING_REFERENCES)
			return super.action(fl);
		String text = fl.getFormatedText();
		List<Logical> logs = new ArrayList<Logical>();
		StringBuilder sb = new StringBuilder();
		Matcher m = REF.matcher(text);
		int last = 0;
		while (m.find())
		{
			// Literal $ signs are doubled, because a single $ marks a placeholder in the compiled
			// text.
			sb.append(text.substring(last, m.start()).replace("$", "$$"));
			last = m.end();
			// For 'P1§level' > 3 with P1 found, the result is $1$§level > 3 and logs holds [P1];
			// the quotes are consumed by the match and not written back. With three parts, both
			// component names are resolved and the last part is kept as text.
			appendRef(sb, logs, m.group(1));
			if (m.group(3) != null)
			{
				sb.append('§');
				appendRef(sb, logs, m.group(2));
				sb.append('§').append(m.group(3));
			}
			else
				sb.append('§').append(m.group(2));
		}
		sb.append(text.substring(last).replace("$", "$$"));
		fl.setCompiled(sb.toString(), logs);
		// A format without a parent is tied to the logical the helper was initialised with.
		if (fl.getParent() == null)
			fl.setParent(_log);
		// The compiled text is stored even when false is returned; false only tells that the
		// source text holds FormatLogicals.UNDEF.
		return !text.contains(FormatLogicals.UNDEF);
	}

	/** Appends the reference to the component or data of that name; the name itself when none. */
	private void appendRef(StringBuilder sb, List<Logical> logs, String name)
	{
		// Components are tried before the base lookup, whatever the parsing type.
		Logical log = findComponent(name);
		if (log == null)
			log = super.findLogical(name);
		// An unknown name is copied as plain text and adds nothing to the list.
		if (log == null)
		{
			sb.append(name);
			return;
		}
		// A name repeated in the text reuses its first index, so each logical appears in the list
		// only once.
		int idx = logs.indexOf(log);
		if (idx < 0)
		{
			logs.add(log);
			idx = logs.size() - 1;
		}
		// Indices are 1-based: the first logical in the list is written $1$.
		sb.append('$').append(idx + 1).append('$');
	}

	private Logical findComponent(String name)
	{
		Logical log = _mng.findByName(20, name);
		return (log != null) ? log : _mng.findByName(21, name);
	}

	@Override
	protected Logical findLogical(String name)
	{
		// Component parsing searches only components, flow parsing only type 89, and every other
		// kind uses the base lookup.
		switch (_parsingType)
		{
		case PARSING_COMPONENT:
			return findComponent(name);
		case PARSING_FLOW:
			return _mng.findByName(89, name);
		default:
			return super.findLogical(name);
		}
	}
}
