/*
 * Collects, over the formats passed to action, the names on the left of assignments and the
 * logicals found under those names. init must be called first, to set the manager and clear both
 * sets. The sets keep growing across calls to action until the next init.
 */
package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Collects the data assigned ("affected") by the statements of the formats it is given, such as
 * the assertions of the transitions.
 */
public class FormatLogsRecupAffects implements FormatLogsCompiler
{
	/** An assignment: its target (a name, quoted or not, maybe indexed) then =, +=, -=, *= or /=. */
	private static final Pattern AFFECT = Pattern
		.compile("(?:^|[;{})]|\\belse\\b)\\s*('([^']*)'|([A-Za-z_]\\w*))\\s*(\\[[^\\]]*\\])?\\s*(?:[-+*/]?=)(?!=)");

	private DataManager _mng;
	private final Set<String> _names = new HashSet<String>();
	private final Set<Logical> _logicals = new HashSet<Logical>();

	/** Starts a new collect for the data of the manager. */
	public void init(QNetManager mng)
	{
		_mng = mng;
		_names.clear();
		_logicals.clear();
	}

	@Override
	public boolean action(FormatLogicals fl)
	{
		if (fl == null || fl.getText() == null)
			return true;
		// A target counts only after the start of the text, ';', a brace, ')' or "else", and the
		// lookahead keeps "==" comparisons out. For example, "x = 1; T[2] += y" yields x and T.
		Matcher m = AFFECT.matcher(fl.getFormatedText());
		while (m.find())
		{
			// Group 2 is a quoted name without its quotes and group 3 a bare name. The index is
			// dropped, so an assigned cell counts as its whole table.
			String name = m.group(2) != null ? m.group(2) : m.group(3);
			_names.add(name);
			Logical log = _mng.findByNamespace(100, name);
			if (log != null)
				_logicals.add(log);
		}
		return true;
	}

	/** @return the names assigned since init */
	public Set<String> getAffectedNames()
	{
		return _names;
	}

	/** @return the data of the document assigned since init */
	public Set<Logical> getAffectedLogicals()
	{
		return _logicals;
	}
}
