/*
 * Binds the shared machine-box editor to the tab key DLG_EDIT_TAB_ADDITIONALFAILURES, so that
 * editing the cell opens the box on that tab.
 */
package Petro.Tables.Editors;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Edits the additional failures of a machine in its box, opened on their tab; the change is undone with the
 * other changes of the document.
 */
public class AdditionalFailuresEditor extends ORotatingMachineTabEditor
{
	public AdditionalFailuresEditor(ModelTableLogAbstract model)
	{
		super(model, "DLG_EDIT_TAB_ADDITIONALFAILURES");
	}
}
