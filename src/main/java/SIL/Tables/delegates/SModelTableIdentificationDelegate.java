/*
 * Identification columns of the component tables: the rows of COLS go to the base delegate, which
 * handles them by kind. ID is edited as a long number, the name is checked for uniqueness, and
 * nature and type are chosen from their enums.
 */
package SIL.Tables.delegates;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Identification columns of the components: ID (the key of the components database), name,
 * description, nickname, source of the data, nature, type and manufacturer.
 */
public class SModelTableIdentificationDelegate extends SModelTableAbsDelegate {

	/** Columns shown by default: ID, name, source, type and manufacturer */
	public static final int[] DEFAULT_COLS = { 0, 1, 4, 6, 7 };

	/**
	 * The order of the rows fixes the column indexes, so DEFAULT_COLS {0, 1, 4, 6, 7} selects ID,
	 * NAME, SOURCE, TYPE and MANUFACTURER; reordering the rows changes those defaults.
	 */
	private static final String[][] COLS = { { "ID", "ID", "TABLEMODEL_ID", "long" }, { "NAME", "Name", "TABLEMODEL_NAME", "name" },
		{ "DESC", "Desc", "TABLEMODEL_DESC", "text" }, { "NICKNAME", "Nickname", "TABLEMODEL_NICKNAME", "text" },
		{ "SOURCE", "DataSource", "TABLEMODEL_SOURCE", "text" }, { "NATURE", "CompNature", "TABLEMODEL_NATURE", "enum" },
		{ "TYPE", "TypeInstru", "TABLEMODEL_TYPE", "enum" }, { "MANUFACTURER", "Manufacturer", "TABLEMODEL_MANUFACTURER", "text" } };

	public SModelTableIdentificationDelegate(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, COLS);
	}

	@Override
	public int[] getDefaultCols() {
		return DEFAULT_COLS;
	}
}
