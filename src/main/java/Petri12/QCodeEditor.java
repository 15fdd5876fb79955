/*
 * Code cell editor for Petri12 tables that adds nothing to MocaCodeEditor; QModelTableTrans builds
 * one per code column, passing 0 for statement columns and 1 for expression columns.
 */
package Petri12;

import Cvt.TableLog.TableModelWithDataManager;

import Moca.MocaCodeEditor;

/**
 * Editor of the cells of the tables of a Petri12 document holding code of the simulation
 * language (definitions of the variables and statistics), with the completion on the data of
 * the document.
 */
public class QCodeEditor extends MocaCodeEditor
{
	/**
	 * @param type what the code is (MoK12HelpVerifySyntax targets)
	 */
	public QCodeEditor(int type, TableModelWithDataManager model)
	{
		super(type, model);
	}
}
