/*
 * Maps BDDRecord objects onto six read-only table columns. Subclasses decide which records exist
 * by implementing getRecord and, from AbstractTableModel, getRowCount. Column names and classes
 * come from arrays indexed by the IDX_ constants, so the constants, COLUMN_KEYS and COLUMN_CLASSES
 * must keep the same order.
 */
package Plugins.DBCst.Table;

import Cvt.Res.ResCvt;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.Res.ResDBPlugin;

import Util.Math.CvtDimension;
import Util.Math.CvtUnit;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only table of database records, one by row: database, record name, value, description,
 * dimension and unit.
 */
public abstract class AbstractBDDRecordsTableModel extends AbstractTableModel {
	public static final int IDX_DATABASE = 0;
	public static final int IDX_NAME = 1;
	public static final int IDX_VALUE = 2;
	public static final int IDX_DESC = 3;
	public static final int IDX_DIMENSION = 4;
	public static final int IDX_UNIT = 5;

	/**
	 * The first two keys are texts of the plug-in and the rest are shared global texts.
	 * getColumnName picks the bundle by comparing the column with IDX_VALUE.
	 */
	private static final String[] COLUMN_KEYS = { "DB_PLUGIN_DATABASE", "DB_PLUGIN_RECORD", "GLOBAL_VALUE", "GLOBAL_DESCRIPTION", "GLOBAL_DIMENSION",
			"GLOBAL_UNIT" };
	private static final Class<?>[] COLUMN_CLASSES = { String.class, String.class, Double.class, String.class, CvtDimension.class, CvtUnit.class };

	/** @return the record of the row, never null */
	protected abstract BDDRecord getRecord(int rowIndex);

	@Override
	public int getColumnCount() {
		return COLUMN_KEYS.length;
	}

	@Override
	public String getColumnName(int column) {
		return column < IDX_VALUE ? ResDBPlugin.getString(COLUMN_KEYS[column]) : ResCvt.getString(COLUMN_KEYS[column]);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return COLUMN_CLASSES[columnIndex];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		BDDRecord rec = getRecord(rowIndex);
		// IDX_UNIT, and any index past IDX_DIMENSION, returns the unit.
		switch (columnIndex) {
		case IDX_DATABASE:
			return rec.getDatabase();
		case IDX_NAME:
			return rec.getName();
		case IDX_VALUE:
			return rec.getValue();
		case IDX_DESC:
			return rec.getDesc();
		case IDX_DIMENSION:
			return rec.getDimension();
		default:
			return rec.getUnit();
		}
	}
}
