/*
 * Builds a definition command for a variable, taking its current "Define" property as the old
 * value; all of the work is in QCmdVarDefine.
 */
package Petri12.Cmd;

import Cvt.Document;
import Cvt.Logical.LogVar;

/**
 * Changes the definition of a variable from the code typed in its table: a number is its
 * initial value, an expression its definition, evaluated to give its initial value.
 */
public class QCmdVarChgFL extends QCmdVarDefine
{
	public QCmdVarChgFL(Document doc, LogVar log, String code)
	{
		super(doc, log, log.getProperty("Define"), code);
	}
}
