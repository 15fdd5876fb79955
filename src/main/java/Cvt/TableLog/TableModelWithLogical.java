package Cvt.TableLog;

import Cvt.Logical.Logical;

/**
 * Table model whose rows are logicals.
 */
public interface TableModelWithLogical {
	/**
	 * @param row model row index
	 * @return the logical shown in this row
	 */
	Logical getLogical(int row);

	/**
	 * @return the model row of a logical, -1 if not in the table
	 */
	int indexOf(Logical log);
}
