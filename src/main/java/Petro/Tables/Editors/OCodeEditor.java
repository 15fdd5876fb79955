/*
 * Reuses the Petri12 QCodeEditor for the variables table, passing it the value 100 and the
 * OModelTableVar model unchanged.
 */
package Petro.Tables.Editors;

import Petri12.QCodeEditor;

import Petro.Tables.OModelTableVar;

/**
 * Editor of the definitions of the variables of a production document, as those of a Petri12
 * net.
 */
public class OCodeEditor extends QCodeEditor
{
	public OCodeEditor(OModelTableVar model)
	{
		super(100, model);
	}
}
