/*
 * Reuses the variable editing command as it is; the box shows the constant title when the
 * logical's data type is 101.
 */
package Petri12.Cmd;

import Cvt.Document;

import Petri12.Doc.QToolData;

/**
 * Edits the constant shown by a local data in a box: its name, ID, description and its value or
 * definition.
 */
public class QCmdEditLocalCst extends QCmdEditLocalVar
{
	public QCmdEditLocalCst(Document doc, QToolData tool)
	{
		super(doc, tool);
	}
}
