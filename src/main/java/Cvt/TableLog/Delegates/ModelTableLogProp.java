/*
 * Binds one logical property to a single-column delegate, so every column index it receives is
 * treated as column 0. The fluent setters, chained after construction, set the flags that
 * getDefaultCols, getBatchMofiableColumns and hideIfDisable read. An edit becomes a
 * CmdLogChgDataProperty on that property, carrying the value as received. Subclasses change the
 * column class, the editor or the command.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Exception.GrifException;

/**
 * Delegate of one column showing one property of the logicals, changed with
 * CmdLogChgDataProperty.
 */
public class ModelTableLogProp extends ModelTableLogDelegate {

	/**
	 * Resource key resolved through ResCvt for the title, and also for the header tooltip when no
	 * tooltip key is set.
	 */
	protected final String _nameKey;
	/**
	 * Logical property the column reads and changes; getColumnIdxForProp also matches against it.
	 */
	protected final String _propKey;
	private boolean _default = true;
	private boolean _batchable = false;
	private boolean _hideIfDisable = false;
	/**
	 * Null means the header tooltip repeats the column title.
	 */
	private String _toolTipKey;

	/**
	 * @param baseTableModel table showing the column
	 * @param nameKey resource key of the column title
	 * @param propKey property of the logicals
	 */
	public ModelTableLogProp(ModelTableLogAbstract baseTableModel, String nameKey, String propKey) {
		super(baseTableModel);
		_nameKey = nameKey;
		_propKey = propKey;
	}

	/** shown when no column filter is saved */
	public ModelTableLogProp setDefault(boolean isDefault) {
		_default = isDefault;
		return this;
	}

	/** offered to the batch modifier */
	public ModelTableLogProp setBatchable(boolean batchable) {
		_batchable = batchable;
		return this;
	}

	/** the value of a non editable cell is not shown */
	public ModelTableLogProp setHideIfDesable(boolean hide) {
		_hideIfDisable = hide;
		return this;
	}

	public ModelTableLogProp setToolTipKey(String toolTipKey) {
		_toolTipKey = toolTipKey;
		return this;
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString(_nameKey);
	}

	@Override
	public String getHeaderToolTip(int col) {
		return _toolTipKey == null ? getColumnName(col) : ResCvt.getString(_toolTipKey);
	}

	@Override
	public String getProperty(int columnIndex) {
		return _propKey;
	}

	@Override
	public int getColumnIdxForProp(String prop) {
		// Only an exact match with the property name gives column 0; any other name, including
		// null, gives -1.
		return _propKey.equals(prop) ? 0 : -1;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		// The item is passed unchanged, so a subclass whose property needs a wrapped value
		// overrides this.
		return new CmdLogChgDataProperty(log.getDoc(), log, _propKey, item);
	}

	@Override
	public int[] getDefaultCols() {
		// Either the single column 0 or no column; a new array is built on each call.
		return _default ? new int[] { 0 } : new int[0];
	}

	@Override
	public int[] getBatchMofiableColumns() {
		return _batchable ? new int[] { 0 } : new int[0];
	}

	@Override
	public boolean hideIfDisable(int row, int column) {
		// Same answer for every row and column.
		return _hideIfDisable;
	}
}
