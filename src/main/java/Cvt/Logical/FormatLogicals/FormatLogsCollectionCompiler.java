/*
 * Rebuilds a format from its own list of logicals rather than from its text: each non-null entry
 * is kept in order, the text becomes one reference per entry, and the parent is overwritten.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.List;

/**
 * Compiles a format that is a plain list of logicals: missing entries are dropped, the text is
 * rebuilt as "$1$, $2$, ..." and the parent given at construction is set.
 */
public class FormatLogsCollectionCompiler implements FormatLogsCompiler
{
	private final Logical _parent;

	public FormatLogsCollectionCompiler(Logical parent)
	{
		_parent = parent;
	}

	@Override
	public boolean action(FormatLogicals fl)
	{
		if (fl == null)
			return true;
		List<Logical> logs = new ArrayList<Logical>();
		// Null entries are skipped, so [a, null, b] becomes [a, b] and the text holds two
		// references.
		for (Logical log : fl.getLogicals())
			if (log != null)
				logs.add(log);
		fl.setCompiled(FormatLogicals.listText(logs.size()), logs);
		fl.setParent(_parent);
		return true;
	}
}
