/*
 * A Swing panel that shows a logical's attribute values in a two-column table and rebuilds them
 * from what the user typed. The caller runs doCreate once to build the table, then init and
 * copyToCtrl to fill it, and after editing copyFromCtrl followed by getValues. Rows are tied to
 * attributes by index: row i of the model always shows the i-th entry of _atts. A parse failure in
 * copyFromCtrl throws before _values is touched, so getValues keeps returning the previous set.
 */
package Cvt.Att.Box;

import Cvt.Att.Attribut;
import Cvt.Cmd.CmdArray;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Panel editing the attribute values of a logical: one row per attribute, the value as text.
 * init gives the attributes and the current values, copyFromCtrl builds the new values, which
 * getValues returns; an empty text leaves the attribute without value.
 */
public class PanelEditAttValues extends JPanel
{
	/**
	 * Row order of the table; copyFromCtrl reads model row i as the value of _atts.get(i).
	 */
	private List<Attribut> _atts = new ArrayList<Attribut>();
	private AssocValues _values;
	private DefaultTableModel _model;
	private JTable _table;

	public void doCreate()
	{
		// Column 0 holds the attribute name and column 1 its value text; the override below makes
		// column 1 the only editable one.
		_model = new DefaultTableModel(new Object[] { ResCvt.getString("GLOBAL_ATTRIBUTS"), ResCvt.getString("GLOBAL_VALUE") }, 0)
		{
			@Override
			public boolean isCellEditable(int row, int column)
			{
				return column == 1;
			}
		};
		_table = new JTable(_model);
		setLayout(new BorderLayout());
		add(new JScrollPane(_table), BorderLayout.CENTER);
	}

	/**
	 * The values are applied by the caller (from getValues), so the manager and the commands of
	 * the edition are not used here.
	 */
	public void init(DataManager mng, CmdArray cmds, Collection<Attribut> atts, AssocValues values)
	{
		// The TreeSet sorts by the natural ordering of Attribut and merges attributes that compare
		// equal, so the rows come in a fixed order.
		_atts = new ArrayList<Attribut>(new TreeSet<Attribut>(atts));
		_values = values;
	}

	public void copyToCtrl()
	{
		// Clearing the rows first lets copyToCtrl be called again without appending duplicate
		// rows.
		_model.setRowCount(0);
		for (Attribut att : _atts)
		{
			Object val = AssocValues.getAssocValue(_values, att, null);
			_model.addRow(new Object[] { att.getProperty(Logical.PROP_NAME), val == null ? "" : val.toString() });
		}
	}

	/**
	 * @throws DialogException when a text is no value of its attribute's domain.
	 */
	public void copyFromCtrl() throws DialogException
	{
		// Stops an edit still open in a cell so its typed text reaches the model; without this the
		// last change would be lost.
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
		AssocValues values = new AssocValues();
		for (int i = 0; i < _atts.size(); i++)
		{
			Attribut att = _atts.get(i);
			String text = String.valueOf(_model.getValueAt(i, 1)).trim();
			if (text.isEmpty())
				continue;
			AssocValue val = new AssocValue();
			// Unlike CmdLogChgAttVal, the value's format is created with a null logical, because
			// no logical is known here.
			val.setProperty(AssocValue.PROP_ASSOCIABLE, FormatLogicals.createUnAttachedFormatLogicals(att, null));
			try
			{
				val.setProperty(AssocValue.PROP_VALUE, att.createValue(text));
			}
			catch (NumberFormatException e)
			{
				// The exception leaves _values unchanged, since the new set is only stored after
				// the loop.
				throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + att.getExport(), _table);
			}
			values.add(val);
		}
		// The old set is replaced only when every row has been parsed.
		_values = values;
	}

	/**
	 * The values of the last copyFromCtrl.
	 */
	public AssocValues getValues()
	{
		return _values;
	}
}
