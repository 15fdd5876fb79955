/*
 * Presents four one-column property models as one four-column table model: each call picks the
 * delegate for the requested column and asks it about its own column 0, with the row passed
 * unchanged. All four delegates wrap the same base model, so they read the same rows.
 */
package Tree.Tables;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropAutoName;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;

/**
 * First columns of the fault tree tables: ID, name, automatic name and description.
 */
public class TModelTableBasic extends ModelTableLogDelegate {

	/**
	 * The array order fixes the column index: 0 ID, 1 name, 2 automatic name, 3 description.
	 */
	private final ModelTableLogProp[] _cols;

	public TModelTableBasic(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
		_cols = new ModelTableLogProp[] { new ModelTableLogPropID(baseTableModel), new ModelTableLogPropName(baseTableModel),
				new ModelTableLogPropAutoName(baseTableModel), new ModelTableLogPropDesc(baseTableModel) };
	}

	@Override
	public int getColumnCount() {
		return _cols.length;
	}

	@Override
	public String getColumnName(int column) {
		return _cols[column].getColumnName(0);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return _cols[column].getColumnClass(0);
	}

	@Override
	public String getProperty(int column) {
		return _cols[column].getProperty(0);
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		// A delegate answers 0 when it handles prop, and its place in the array is the column
		// here. So the name property gives 1, and a property no delegate handles gives -1.
		for (int i = 0; i < _cols.length; i++)
			if (_cols[i].getColumnIdxForProp(prop) == 0)
				return i;
		return -1;
	}

	@Override
	public Object getValueAt(int row, int column) {
		return _cols[column].getValueAt(row, 0);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return _cols[column].isCellEditable(row, 0);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		return _cols[c].getModificationCommand(item, log, 0);
	}

	@Override
	public int[] getDefaultCols() {
		// The automatic name (column 2) is left out of the columns shown by default.
		return new int[] { 0, 1, 3 };
	}
}
