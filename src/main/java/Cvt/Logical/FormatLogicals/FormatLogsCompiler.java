package Cvt.Logical.FormatLogicals;

/**
 * An action applied to each format handed over by a CompilFormater: compiling, collecting,
 * fixing the parent...
 */
public interface FormatLogsCompiler
{
	/**
	 * @return false when the action failed on fl.
	 */
	public boolean action(FormatLogicals fl);
}
