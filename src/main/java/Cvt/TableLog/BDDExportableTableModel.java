/*
 * Marks a table model whose constants can be saved as a database file, and tells which of its
 * model columns hold each field. An index of -1 means the table has no such column.
 */
package Cvt.TableLog;

/**
 * Table of constants that may be saved as a database file: tells which model columns hold the
 * name, description, value, dimension and unit (-1 when the table has no such column).
 */
public interface BDDExportableTableModel extends ModelTableLogDelegateInterface, ModelTableWithCstValue {
	int getNameIdx();

	int getDescIdx();

	int getDimIdx();

	int getUnitIdx();
}
