/*
 * Lets a modifier be cloned and give the cell editor a value other than its new property.
 */
package Cvt.Cmd;

/**
 * A modifier whose edited value is not its new property: the batch panel clones it and shows
 * getEditorCellValue in the cell editor.
 */
public interface CmdLogModifierCloneable {

	CmdLogModifier clone();

	/** @return the value to show in the cell editor */
	Object getEditorCellValue();
}
