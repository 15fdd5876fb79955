/*
 * Edits a list of items in a `JTable` whose rows are clones held in `_rows`. Each column is bound
 * to a property key, whose suffix selects how the cell is shown and set. `visibleKeys` maps each
 * visible column to its key, so hiding a column only changes that mapping. `getChoices` gives a
 * combo editor for logical, enum and law columns. `getValue` and `setValue` convert between an
 * item property and the text or object of its cell. `setList` loads the rows and `getNewList`
 * returns them as edited.
 */
package Petro.Box;

import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.MoK10LawManager;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Table editing a list of items (failures, periods...), one row an item and one column a property:
 * a text, a format, a value of an enum, a logical of a data type ("Team:84"), components named
 * ("Logicals:0"), a law ("lawRep") or a parameter of it ("lawRep#0").
 */
public class OPanelEditPropList<T extends LogPropWithFormatLogicalsExpression> extends CvtJPanel
{
	/**
	 * Used both to create added rows and, in `getChoices`, to probe the type of a property on a
	 * fresh item.
	 */
	private final Supplier<T> _factory;
	/** Property of each column, and the title key of each */
	private final String[] _keys, _titles;
	private final List<String> _hidden = new ArrayList<String>();
	private final List<T> _rows = new ArrayList<T>();
	private DataManager _mng;
	private final JTable _table;
	private final AbstractTableModel _model = new AbstractTableModel()
	{
		@Override
		public int getRowCount()
		{
			return _rows.size();
		}

		@Override
		public int getColumnCount()
		{
			// Recomputed on each call, so hidden columns disappear at once.
			return visibleKeys().size();
		}

		@Override
		public String getColumnName(int col)
		{
			// Maps the visible column back to its original key index for the title: with keys
			// Name, T0 and Length and T0 hidden, column 1 is Length, which has index 2.
			return ResPetro.getString(_titles[Arrays.asList(_keys).indexOf(visibleKeys().get(col))]);
		}

		@Override
		public boolean isCellEditable(int row, int col)
		{
			return true;
		}

		@Override
		public Object getValueAt(int row, int col)
		{
			return getValue(_rows.get(row), visibleKeys().get(col));
		}

		@Override
		public void setValueAt(Object value, int row, int col)
		{
			setValue(_rows.get(row), visibleKeys().get(col), value);
			// The whole row is refreshed, since a change of law also changes the text of its
			// parameter columns.
			fireTableRowsUpdated(row, row);
		}
	};

	/**
	 * @param factory makes a new item
	 * @param columns "property=title key" of each column
	 */
	public OPanelEditPropList(Supplier<T> factory, String... columns)
	{
		_factory = factory;
		_keys = new String[columns.length];
		_titles = new String[columns.length];
		for (int i = 0; i < columns.length; i++)
		{
			// Each column must contain "=": "Team:84=DLG_X" gives the key "Team:84" and the title
			// "DLG_X".
			_keys[i] = columns[i].split("=")[0];
			_titles[i] = columns[i].split("=")[1];
		}
		_table = new JTable(_model)
		{
			@Override
			public TableCellEditor getCellEditor(int row, int col)
			{
				// A new editor is built for each edit, so logical lists are current, and view
				// columns moved by the user are converted first.
				JComboBox combo = getChoices(visibleKeys().get(convertColumnIndexToModel(col)));
				return combo == null ? super.getCellEditor(row, col) : new DefaultCellEditor(combo);
			}
		};
		_table.setPreferredScrollableViewportSize(new Dimension(450, 100));
		// More than seven declared columns, hidden ones included, turn off auto-resize and scroll
		// horizontally instead.
		if (columns.length > 7)
			_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		_table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		JButton add = new JButton(ResCvt.getString("GLOBAL_ADD"));
		JButton del = new JButton(ResCvt.getString("GLOBAL_DELETE"));
		add.addActionListener(e -> {
			// A pending edit is committed before the row set changes, so it goes to the row it was
			// typed in.
			stopEditing();
			_rows.add(_factory.get());
			_model.fireTableDataChanged();
		});
		del.addActionListener(e -> {
			stopEditing();
			int[] sel = _table.getSelectedRows();
			// Removes from the last selected index down so earlier removals do not shift later
			// ones: a selection of rows 1 and 3 removes 3, then 1.
			for (int i = sel.length - 1; i >= 0; i--)
				_rows.remove(sel[i]);
			_model.fireTableDataChanged();
		});
		add(new JScrollPane(_table), new GBC(0, 0, 1, 3).setFill(GBC.BOTH).setWeight(100, 100).setInsets(3));
		add(add, new GBC(1, 0).setFill(GBC.HORIZONTAL).setInsets(3));
		add(del, new GBC(1, 1).setFill(GBC.HORIZONTAL).setInsets(3));
	}

	/** Gives the manager whose logicals the columns of logicals list. */
	public void init(DataManager mng)
	{
		_mng = mng;
	}

	/** Shows copies of the items. */
	@SuppressWarnings("unchecked")
	public void setList(List<T> list)
	{
		stopEditing();
		_rows.clear();
		for (T item : list)
			_rows.add((T) item.clone());
		_model.fireTableDataChanged();
	}

	/** @return the items as edited */
	public List<T> getNewList()
	{
		stopEditing();
		// The list is new but holds the same row objects, with no further clone.
		return new ArrayList<T>(_rows);
	}

	/** Shows or hides the column of the property. */
	public void setColumnVisible(String key, boolean visible)
	{
		// Removing first keeps each key at most once in `_hidden`; the structure event rebuilds
		// the columns.
		_hidden.remove(key);
		if (!visible)
			_hidden.add(key);
		_model.fireTableStructureChanged();
	}

	public void stopEditing()
	{
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
	}

	private List<String> visibleKeys()
	{
		List<String> keys = new ArrayList<String>(Arrays.asList(_keys));
		keys.removeAll(_hidden);
		return keys;
	}

	private static String prop(String key)
	{
		// Strips the suffix: "Team:84" gives "Team", and "lawRep#0" gives "lawRep".
		return key.split("[:#]")[0];
	}

	/** @return the choices of a column of logicals, of an enum or of laws, null for a text */
	private JComboBox getChoices(String key)
	{
		// Only a colon followed by a positive number without a leading zero lists logicals, so
		// "Logicals:0" falls through. The first item "" stands for none, and `init` must have set
		// `_mng` before this runs.
		if (key.matches(".*:[1-9]\\d*"))
		{
			JComboBox combo = new JComboBox();
			combo.addItem("");
			for (Object log : _mng.logicals(Integer.parseInt(key.split(":")[1])))
				combo.addItem(log);
			return combo;
		}
		// Enum and law columns are recognised from the value a fresh item holds; the law combo
		// lists its manager's labels in index order.
		Object value = _factory.get().getProperty(prop(key));
		if (value instanceof Enum)
			return new JComboBox(((Enum) value).getDeclaringClass().getEnumConstants());
		if (value instanceof Law && !key.contains("#"))
		{
			MoK10LawManager mng = (MoK10LawManager) ((Law) value).getManager();
			JComboBox combo = new JComboBox();
			for (int i = 0; i < mng.getLawCount(); i++)
				combo.addItem(mng.getLawLabel(i));
			return combo;
		}
		return null;
	}

	private static Object getValue(LogPropWithFormatLogicalsExpression item, String key)
	{
		Object value = item.getProperty(prop(key));
		if (value instanceof Law)
		{
			Law law = (Law) value;
			if (!key.contains("#"))
				return law.getManager().getLawLabel(law.getID());
			int idx = Integer.parseInt(key.split("#")[1]);
			// A parameter index beyond the law's count shows empty: for a law with 2 parameters,
			// "lawRep#2" gives "".
			if (idx >= law.getNbrParam())
				return "";
			Object param = law.getParamAt(idx);
			// A named parameter shows its expression text, and a numeric one its `toString`.
			return param instanceof ParamNamed ? ((ParamNamed) param).getFormatLogicals().getFormatedText() : param.toString();
		}
		// A logical column shows its first logical so the combo selects it.
		if (value instanceof FormatLogicals && key.matches(".*:[1-9]\\d*"))
			return ((FormatLogicals) value).getFirstLogical();
		if (value instanceof FormatLogicals)
			return ((FormatLogicals) value).getFormatedText();
		return value;
	}

	private void setValue(LogPropWithFormatLogicalsExpression item, String key, Object value)
	{
		Object old = item.getProperty(prop(key));
		if (old instanceof Law)
		{
			Law law = (Law) old;
			LawManager mng = law.getManager();
			if (!key.contains("#"))
			{
				// The law whose label matches is looked up; a new law is created only when it
				// differs from the current one, so choosing the same law keeps its parameters, and
				// an unknown label changes nothing.
				for (int i = 0; i < ((MoK10LawManager) mng).getLawCount(); i++)
					if (mng.getLawLabel(i).equals(value) && i != law.getID())
						item.setProperty(prop(key), mng.createLaw(i));
				return;
			}
			int idx = Integer.parseInt(key.split("#")[1]);
			if (idx >= law.getNbrParam())
				return;
			int paramID = law.getParamAt(idx).getID();
			String txt = String.valueOf(value).trim();
			try
			{
				// Numeric text becomes a value parameter, such as "2.5"; any other text, including
				// "", is kept as a named parameter.
				law.setParamWithID(paramID, new ParamValue(paramID, mng, Double.parseDouble(txt)));
			}
			catch (NumberFormatException e)
			{
				law.setParamWithID(paramID, new ParamNamed(paramID, mng, txt));
			}
		}
		else if (key.contains(":"))
		{
			FormatLogicals fl;
			if (value instanceof Logical)
				fl = FormatLogicals.createUnAttachedFormatLogicals((Logical) value, null);
			else
			{
				// components named, separated by commas
				fl = new FormatLogicals(String.valueOf(value));
				OCompilHelper compil = new OCompilHelper();
				compil.init(_mng, null);
				compil.setParsingType(OCompilHelper.PARSING_COMPONENT);
				compil.action(fl);
			}
			// Stored under the key without its suffix.
			item.setProperty(prop(key), fl);
		}
		else if (old instanceof FormatLogicals)
			item.setProperty(key, new FormatLogicals(String.valueOf(value).trim()));
		else if (value != null)
			item.setProperty(key, value);
	}
}
