package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

/**
 * Implemented by objects holding format logicals which must be passed to a
 *  {@link FormatLogsCompiler}.
 */
public interface CompilFormater
{
    /**
     * Passes the format logicals held by this object to the specified compiler.
     */
    public void compilFormat(FormatLogsCompiler lfc);
}
