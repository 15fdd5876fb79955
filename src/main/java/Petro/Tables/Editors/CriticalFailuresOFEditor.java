/*
 * Binds the shared machine-box editor to the tab key DLG_EDIT_TAB_CRITICAL_FAILURE; opening,
 * cancelling and undo are all handled by ORotatingMachineTabEditor.
 */
package Petro.Tables.Editors;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Edits the failures of other components of a machine in its box, opened on their tab; the change is undone with the
 * other changes of the document.
 */
public class CriticalFailuresOFEditor extends ORotatingMachineTabEditor
{
	public CriticalFailuresOFEditor(ModelTableLogAbstract model)
	{
		super(model, "DLG_EDIT_TAB_CRITICAL_FAILURE");
	}
}
