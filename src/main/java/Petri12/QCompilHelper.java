/*
 * Compile helper whose only change is to report QVerifyHelper.TARGET_EXPRESSION (1) as the
 * expression target, so compiling and syntax checking use the same target.
 */
package Petri12;

import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;

/**
 * Compiles the formats of a Petri12 document: the names of its variables, constants and tables
 * become references; the targets are those of QVerifyHelper.
 */
public class QCompilHelper extends FormatLogsCompileHelper
{
	@Override
	public int getExpressionTarget()
	{
		return QVerifyHelper.TARGET_EXPRESSION;
	}
}
