/*
 * Shows the variables or constants of a generic component's model in a table, one row per
 * property. `init` stores the manager, the logical, the kind of data and the commands.
 * `setProperties` fills the rows and the `_props` list in step. `getProperties` checks and
 * compiles each non-empty value back into a map keyed by property. Row i of the table and entry i
 * of `_props` always refer to the same property.
 */
package Petro.Box;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Res.ResPetro;
import Petro.Util.ComponentCheck;
import Petro.Util.Compiler.OCompilHelper;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Tab of the variables (or constants) of the model of a generic component: for each, its value in
 * the model and the value the component gives it (empty: the model's); a variable may instead be
 * switched with a variable of the document.
 */
public class OPanelEditGenericLogVar extends CvtJPanel
{
	private static final int COL_NAME = 0, COL_MODEL = 1, COL_VALUE = 2, COL_SWITCH = 3;

	private DataManager _mng;
	private Logical _log;
	private CmdArray _otherCmds;
	private int _dataType;
	/** Property of each row */
	private final List<String> _props = new ArrayList<String>();
	private final DefaultTableModel _model = new DefaultTableModel()
	{
		@Override
		public boolean isCellEditable(int row, int col)
		{
			// The value column is always editable; the switch column only for variables (data type
			// 100).
			return col == COL_VALUE || (col == COL_SWITCH && _dataType == 100);
		}

		@Override
		public Class<?> getColumnClass(int col)
		{
			// `Boolean` makes `JTable` render and edit the switch column as a checkbox.
			return col == COL_SWITCH ? Boolean.class : String.class;
		}
	};
	private final JTable _table = new JTable(_model);

	public void doCreate()
	{
		_model.setColumnIdentifiers(new Object[] { ResCvt.getString("GLOBAL_NAME"), ResPetro.getString("DLG_EDIT_GENERIC_MODEL_VALUE"),
				ResCvt.getString("GLOBAL_VALUE"), ResPetro.getString("DLG_EDIT_GENERIC_SWITCHABLE") });
		_table.setPreferredScrollableViewportSize(new Dimension(450, 200));
		// A cell being edited is committed when the table loses focus.
		_table.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
		add(new JScrollPane(_table), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	/** @param dataType 100 for the variables of the model, 101 for its constants */
	public void init(DataManager mng, Logical log, int dataType, CmdArray otherCmds)
	{
		_mng = mng;
		_log = log;
		_dataType = dataType;
		_otherCmds = otherCmds;
	}

	/**
	 * Shows the data of the model (none when null) with the values the component gives them.
	 * @param protoVars the data of the model by property
	 */
	public void setProperties(Map<String, LogVar> protoVars, Map<String, GenericPropDefine> logProps)
	{
		_model.setRowCount(0);
		_props.clear();
		if (protoVars == null)
			return;
		for (Map.Entry<String, LogVar> e : protoVars.entrySet())
		{
			LogVar var = e.getValue();
			Object define = var.getProperty(LogVar.PROP_DEFINE);
			// The model value shown is its define, or its initial value when the define is null or
			// empty.
			if (define == null || define.toString().isEmpty())
				define = var.getProperty(LogVar.PROP_INIT);
			GenericPropDefine prop = logProps == null ? null : logProps.get(e.getKey());
			_props.add(e.getKey());
			// The value column shows the component's formatted define, or empty when the component
			// gives none; the switch is ticked only when that define is switchable.
			_model.addRow(new Object[] { OLogBlocGenericUtils.toPetriPropName(e.getKey()), String.valueOf(define),
					prop == null ? "" : prop.getDefine().getFormatedText(), prop != null && prop.getSwitchable() });
		}
	}

	/** @return true when the model has data of that kind */
	public boolean hasDiffData()
	{
		return !_props.isEmpty();
	}

	/** @return the values given by the component (compiled), by property @throws DialogException on a wrong value */
	public Map<String, GenericPropDefine> getProperties() throws DialogException
	{
		// Commits a cell still being edited so its text reaches the model before it is read.
		if (_table.isEditing())
			_table.getCellEditor().stopCellEditing();
		// The helper shared with the resources tab is reset on each call for this logical, with
		// expression parsing.
		OCompilHelper compil = OPanelEditGenericRessources.getCompilHelper();
		compil.init(_mng, _log);
		compil.setParsingType(OCompilHelper.PARSING_EXPRESSION);
		compil.setTarget(1);
		Map<String, GenericPropDefine> props = new LinkedHashMap<String, GenericPropDefine>();
		for (int i = 0; i < _props.size(); i++)
		{
			// An empty value is skipped, so that property keeps the model's value and is absent
			// from the map; the map follows row order.
			String text = String.valueOf(_model.getValueAt(i, COL_VALUE)).trim();
			if (text.isEmpty())
				continue;
			// The first bad value throws a `DialogException`, and no map is returned.
			ComponentCheck.checkVariable(_mng, _otherCmds, _table, text);
			FormatLogicals fl = new FormatLogicals(text);
			compil.action(fl);
			// `Boolean.TRUE.equals` turns a null or unticked cell into false.
			props.put(_props.get(i), new GenericPropDefine(fl, Boolean.TRUE.equals(_model.getValueAt(i, COL_SWITCH))));
		}
		return props;
	}
}
