/*
 * Edits a color cell through a button that opens one color-chooser dialog shared by every
 * instance. getTableCellEditorComponent stores the cell's CvtColor and returns the button. A click
 * on the button runs actionPerformed, which loads that color into the chooser, shows the dialog,
 * wraps the chooser's color in a new CvtColor and fires editing stopped, so the table then reads
 * it through getCellEditorValue. The static dialog is built on first use and rebuilt whenever the
 * application's refresh code changes.
 */
package Util.Swing.Table.Editor;

import Cvt.Appl;
import Cvt.Res.ResCvt;

import Util.Bean.CvtColor;
import Util.Swing.CvtColorChooser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class ColorTableCellEditor
				extends AbstractCellEditor implements TableCellEditor, ActionListener
{
	protected CvtColor _currentColor;
	protected JButton _button;
	protected static final String EDIT = "edit";

	public ColorTableCellEditor()
	{
		_button = new JButton();
		_button.setActionCommand(EDIT);
		_button.addActionListener(this);
		_button.setBorderPainted(false);
	}

	private static JDialog __dlg = null;
	/**
	 * Refresh code recorded when the shared dialog was last built; -1 until the first build.
	 */
	protected static int __codeRefresh = -1;

	protected static JDialog getDlg()
	{
		Appl appl = Appl.getAppl();
		// Rebuilds when there is no dialog yet or when Appl.getCodeRefresh differs from the
		// recorded value; storing the new value below stops a rebuild on every call.
		if ((__dlg == null) || (appl.getCodeRefresh() != __codeRefresh)) {
			JColorChooser __colorChooser;

			__colorChooser = new JColorChooser();
			__dlg = CvtColorChooser.createDialog(null,
							ResCvt.getString("DLG_COLOR_CHOOSER_TITLE"), true,
							__colorChooser, null, null);
			BorderLayout l = (BorderLayout) __dlg.getContentPane()
							.getLayout();

			assert l.getLayoutComponent("Center") == __colorChooser;

			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	private static JColorChooser getColorChooser()
	{
		BorderLayout l = (BorderLayout) getDlg().getContentPane().getLayout();

		// The chooser is not kept in a field but found again in the center slot of the dialog's
		// BorderLayout, which the assert in getDlg checks after each build.
		return (JColorChooser) l.getLayoutComponent("Center");
	}

	public void actionPerformed(ActionEvent e)
	{
		_button.setBackground(_currentColor);
		// The current dialog is fetched after the chooser is set, so both calls reach the same
		// dialog as long as the refresh code does not change in between.
		getColorChooser().setColor(_currentColor);
		JDialog dlg = getDlg();
		dlg.setLocationRelativeTo(_button);
		dlg.setVisible(true);

		// The color is read once setVisible returns, and the edit is then always stopped, never
		// canceled.
		_currentColor = new CvtColor(getColorChooser().getColor());
		fireEditingStopped();
	}

	public Object getCellEditorValue()
	{
		return _currentColor;
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
					boolean isSelected, int row, int column)
	{
		_currentColor = (CvtColor) value;
		return _button;
	}

	public boolean isCellEditable(EventObject e)
	{
		// Mouse events start editing only on a double click or more; keyboard and other events
		// start it at once.
		if (e instanceof MouseEvent)
			return (((MouseEvent) e).getClickCount() >= 2);
		return true;
	}
}
