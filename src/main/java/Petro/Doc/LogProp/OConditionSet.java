/*
 * Set of conditions on components. Each line of args is a compiled expression, and the expression
 * property, when not blank, combines the lines by number. getFormatedText gives the readable text,
 * getExportText turns its references into names of the exported net, and the isCorrect methods
 * check each line and log errors. toHTML and fromHTML save both parts in one string.
 */
package Petro.Doc.LogProp;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OComponent;
import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.ConditionsUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conditions on the components of the document: lines ("args", each "component§variable op value"
 * compiled) combined by an "expression" of their numbers "#n" (all of them with "&&" when it is
 * empty). Empty, the condition always holds.
 */
public class OConditionSet extends LogPropWithFormatLogicalsExpression implements HTMLExportable
{
	/** Separator of the parts of toHTML */
	private static final String HTML_SEP = "!-!";

	/** A reference "component§variable" or "component§destination§variable[n]" */
	private static final Pattern REF = Pattern.compile("'?([A-Za-z_][\\w.]*(?:§[\\w.]+)+)(\\[\\d+\\])?'?");

	public OConditionSet()
	{
		setProperty(PROP_EXPRESSION, new FormatLogicals(""));
		setProperty(PROP_ARGS, new ArrayList<FormatLogicals>());
	}

	@SuppressWarnings("unchecked")
	public List<FormatLogicals> getArgs()
	{
		return (List<FormatLogicals>) getProperty(PROP_ARGS);
	}

	public boolean isEmpty()
	{
		// Both parts must be blank; an expression alone still counts as a condition.
		return getArgs().isEmpty() && getFLProperty(PROP_EXPRESSION).getFormatedText().trim().isEmpty();
	}

	/** @return the conditions with the names of the components */
	public String getFormatedText()
	{
		if (!getFLProperty(PROP_EXPRESSION).getFormatedText().trim().isEmpty())
			return ConditionsUtils.getFormatedText(this);
		// Without an expression, all lines must hold: "a>1" and "b<2" give "(a>1) && (b<2)", and
		// no lines give an empty string.
		StringBuilder sb = new StringBuilder();
		for (FormatLogicals fl : getArgs())
			sb.append(sb.length() == 0 ? "" : " && ").append('(').append(fl.getFormatedText()).append(')');
		return sb.toString();
	}

	/**
	 * @return the conditions in the language of the simulation, each reference becoming the
	 *         variable of the exported net ("component_variable")
	 */
	public String getExportText()
	{
		Matcher m = REF.matcher(getFormatedText());
		StringBuffer sb = new StringBuffer();
		while (m.find())
			m.appendReplacement(sb, Matcher.quoteReplacement("'" + m.group(1).replace("§", "_") + "'" + (m.group(2) == null ? "" : m.group(2))));
		m.appendTail(sb);
		return sb.toString();
	}

	public boolean isCorrect(Logical parent, GRIFMessages mess, OptionsToolsInterface opts, String desc)
	{
		boolean correct = true;
		// The &= always runs the check, so every line is tested and each error logged.
		for (FormatLogicals fl : getArgs())
			correct &= FormatLogicals.isCorrect(parent, mess, opts, fl, desc, false, false);
		// The combined check runs only when every line passed its own check.
		return correct && ConditionsUtils.isCorrect(mess, parent, this, desc);
	}

	/** Also checks that the conditions are on components of the same side (utilities or process). */
	public boolean isCorrect(Logical parent, GRIFMessages mess, OptionsToolsInterface opts, String desc, boolean isUtility)
	{
		boolean correct = isCorrect(parent, mess, opts, desc);
		// After the plain checks, each logical on the other side logs its own error.
		for (FormatLogicals fl : getArgs())
			for (Logical log : fl.getLogicals())
				if (log instanceof OComponent && ((OComponent) log).isUtility() != isUtility)
				{
					GRIFMessageLog.addLogicalError(mess, parent, desc + " : " + log.getExport() + " - " + ResPetro.getString("VERIFY_CONDITION_OTHER_SIDE"));
					correct = false;
				}
		return correct;
	}

	@Override
	public String toHTML()
	{
		// The layout is "{expression!-!line1!-!line2}", which fromHTML reads back.
		StringBuilder sb = new StringBuilder("{").append(getFLProperty(PROP_EXPRESSION).getFormatedText());
		for (FormatLogicals fl : getArgs())
			sb.append(HTML_SEP).append(fl.getFormatedText());
		return sb.append('}').toString();
	}

	@Override
	public OConditionSet fromHTML(String s) throws GrifException
	{
		String text = s.trim();
		if (text.startsWith("{") && text.endsWith("}"))
			text = text.substring(1, text.length() - 1);
		// The limit of -1 keeps empty trailing parts, so an empty last line survives; "{}" gives
		// an empty expression and no lines.
		String[] parts = text.split(HTML_SEP, -1);
		setProperty(PROP_EXPRESSION, new FormatLogicals(parts[0]));
		List<FormatLogicals> args = new ArrayList<FormatLogicals>();
		for (int i = 1; i < parts.length; i++)
			args.add(new FormatLogicals(parts[i]));
		// Replaces the whole list, so lines set earlier are dropped.
		setProperty(PROP_ARGS, args);
		return this;
	}

	@Override
	public String toString()
	{
		return getFormatedText();
	}
}
