/*
 * DefaultCellEditor that edits text in a CvtJTextField and gives access to that field.
 */
package Util.Swing.Table.Editor;

import Util.Swing.CvtJTextField;

import javax.swing.DefaultCellEditor;

/**
 * Text cell editor working in a CvtJTextField.
 */
public class CvtStringCellEditor extends DefaultCellEditor
{
	public CvtStringCellEditor()
	{
		super(new CvtJTextField());
	}

	public CvtJTextField getJTextField()
	{
		// getComponent returns the field given to the constructor, so the cast holds.
		return (CvtJTextField) getComponent();
	}
}
