/*
 * Gathers every format it sees into the caller's collection, skipping ones already present, and
 * never reports failure.
 */
package Cvt.Logical.FormatLogicals;

import java.util.Collection;

/**
 * Collects the formats it is given into a collection, each once.
 */
public class RecupFL implements FormatLogsCompiler
{
	private final Collection<FormatLogicals> _fls;

	public RecupFL(Collection<FormatLogicals> fls)
	{
		_fls = fls;
	}

	@Override
	public boolean action(FormatLogicals fl)
	{
		if (fl == null)
			return true;
		// Presence is checked by identity, not equals, so two equal but distinct formats are both
		// kept.
		for (FormatLogicals f : _fls)
			if (f == fl)
				return true;
		_fls.add(fl);
		return true;
	}
}
