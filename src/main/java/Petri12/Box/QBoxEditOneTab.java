/*
 * Dialog that edits a list of cell definitions held as strings. setArgs copies the caller's values
 * as text, and copyToCtrl loads them into a two-column table model. copyFromCtrl reads the value
 * column back, trimmed, into a new list that getArgs returns. The size spinner and the add and
 * remove buttons keep the row count and the index column in step. The spinner grows or trims rows
 * at the end, while the buttons insert or remove at the selection and then renumber, which sets
 * the spinner back to the row count.
 */
package Petri12.Box;

import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.SpinnerNumberModel;
import javax.swing.table.DefaultTableModel;

/**
 * Box editing the cells of a table: one line per cell, with its index and its definition. The
 * header sets the number of cells; cells are also added and removed at the selection.
 */
public class QBoxEditOneTab extends BoxDialogEX
{
	/**
	 * setArgs and copyFromCtrl replace this list rather than modify it, so a list obtained earlier
	 * from getArgs stays unchanged.
	 */
	private List<String> _args = new ArrayList<String>();
	/**
	 * Kept apart from _header so that headerPanelVisible works even before doCreate has built the
	 * panel.
	 */
	private boolean _headerVisible = true;
	private JPanel _header;
	private JSpinner _size;
	private JTable _table;
	private DefaultTableModel _model;

	public QBoxEditOneTab(JDialog parent)
	{
		super(parent);
	}

	public QBoxEditOneTab(JFrame parent)
	{
		super(parent);
	}

	public void headerPanelVisible(boolean visible)
	{
		_headerVisible = visible;
		if (_header != null)
			_header.setVisible(visible);
	}

	/** @param args the cells: their definitions (formats or texts) */
	public void setArgs(List<?> args)
	{
		// Each value is stored through String.valueOf, so a null element becomes "null".
		_args = new ArrayList<String>();
		for (Object arg : args)
			_args.add(String.valueOf(arg));
	}

	/** @return the definitions of the cells */
	public List<String> getArgs()
	{
		return _args;
	}

	@Override
	protected void doCreate()
	{
		setTitle(ResCvt.getString("DLG_TABS_VALUES"));
		// Only the value column can be edited; the code fills the index column.
		_model = new DefaultTableModel(new Object[] { "#", ResCvt.getString("GLOBAL_VALUE") }, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == 1;
			}
		};
		_table = new JTable(_model);
		_table.getColumnModel().getColumn(0).setMaxWidth(40);
		// The spinner runs from 0 to 100000 in steps of 1. Every change resizes the model,
		// including the changes made by renumber and copyToCtrl, which already match the row count
		// and so change nothing.
		_size = new JSpinner(new SpinnerNumberModel(0, 0, 100000, 1));
		_size.addChangeListener(e -> resize((Integer) _size.getValue()));
		_header = new JPanel(new FlowLayout(FlowLayout.LEFT));
		_header.add(new JLabel(ResCvt.getString("GLOBAL_SIZE")));
		_header.add(_size);
		_header.setVisible(_headerVisible);
		JButton add = new JButton(ResCvt.getString("GLOBAL_ADD"));
		add.addActionListener(e -> {
			// With no selection the new row goes at the end; otherwise it goes just after the
			// selection, so selected row 2 inserts at 3. renumber then fills in its null index.
			int row = _table.getSelectedRow() < 0 ? _model.getRowCount() : _table.getSelectedRow() + 1;
			_model.insertRow(row, new Object[] { null, "0" });
			renumber();
		});
		JButton remove = new JButton(ResCvt.getString("GLOBAL_REMOVE"));
		remove.addActionListener(e -> {
			int row = _table.getSelectedRow();
			if (row >= 0)
				_model.removeRow(row);
			// renumber runs even when nothing was removed; in that case it changes no index and
			// only sets the spinner.
			renumber();
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(add);
		buttons.add(remove);
		JScrollPane scroll = new JScrollPane(_table);
		scroll.setPreferredSize(new Dimension(300, 200));
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(_header, BorderLayout.NORTH);
		panel.add(scroll, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		classicInit(panel);
	}

	/** Adds cells ("0") or removes the last ones. */
	private void resize(int size)
	{
		// Growing from 2 to 4 rows adds indexes 2 and 3 with value "0". Shrinking removes rows
		// from the end, so the first cells are kept.
		while (_model.getRowCount() < size)
			_model.addRow(new Object[] { _model.getRowCount(), "0" });
		while (_model.getRowCount() > size)
			_model.removeRow(_model.getRowCount() - 1);
	}

	private void renumber()
	{
		// Rewrites the index column from 0 so the indexes stay contiguous after an insert or a
		// removal in the middle. Setting the spinner afterwards triggers a resize that finds
		// nothing to change.
		for (int i = 0; i < _model.getRowCount(); i++)
			_model.setValueAt(i, i, 0);
		_size.setValue(_model.getRowCount());
	}

	@Override
	protected void copyToCtrl()
	{
		// Clears the model first. The spinner is set after the rows are added, so its change
		// listener finds the row count already matching.
		_model.setRowCount(0);
		for (int i = 0; i < _args.size(); i++)
			_model.addRow(new Object[] { i, _args.get(i) });
		_size.setValue(_args.size());
	}

	@Override
	protected void copyFromCtrl() throws DialogException
	{
		// Commits a cell that is still being edited; otherwise its typed value would not yet be in
		// the model.
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
		List<String> args = new ArrayList<String>();
		for (int i = 0; i < _model.getRowCount(); i++)
		{
			Object val = _model.getValueAt(i, 1);
			String txt = val == null ? "" : val.toString().trim();
			// One empty or blank cell rejects the whole dialog and points at the table, so _args
			// is replaced only when every row has a value.
			if (txt.isEmpty())
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _table);
			args.add(txt);
		}
		_args = args;
	}
}
