/*
 * Button without border, with left-aligned text, that reopens its editor's dialog when pressed.
 */
package Util.Swing.Table.Editor;

import javax.swing.JButton;

/**
 * Component shown in a cell edited through a dialog: it shows the value and opens the dialog again
 * when pressed.
 */
public class DialogTableCellComponent extends JButton
{
	public DialogTableCellComponent(final DialogTableCellEditor editor)
	{
		setBorderPainted(false);
		setHorizontalAlignment(LEFT);
		// The listener calls the editor back, so one component belongs to one editor.
		addActionListener(e -> editor.openDialog());
	}
}
