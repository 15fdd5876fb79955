/*
 * Binds the shared machine-box editor to the tab key DLG_EDIT_TAB_CRITICAL_FAILURE; opening,
 * cancelling and undo are all handled by ORotatingMachineTabEditor.
 */
package Petro.Tables.Editors;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Edits the critical failures of a machine in its box, opened on their tab; the change is undone with the
 * other changes of the document.
 */
public class CriticalFailuresCFEditor extends ORotatingMachineTabEditor
{
	public CriticalFailuresCFEditor(ModelTableLogAbstract model)
	{
		super(model, "DLG_EDIT_TAB_CRITICAL_FAILURE");
	}
}
