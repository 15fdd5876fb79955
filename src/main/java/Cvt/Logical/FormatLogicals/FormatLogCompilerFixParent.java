/*
 * A FormatLogsCompiler that gives each format it receives the logical last passed to setParent as
 * its parent. It skips null formats and always returns true.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

/**
 * Gives the formats it is handed the logical set by setParent as parent.
 */
public class FormatLogCompilerFixParent implements FormatLogsCompiler
{
	private Logical _parent;

	public void setParent(Logical parent)
	{
		_parent = parent;
	}

	@Override
	public boolean action(FormatLogicals fl)
	{
		// If setParent was never called, the formats get a null parent.
		if (fl != null)
			fl.setParent(_parent);
		return true;
	}
}
