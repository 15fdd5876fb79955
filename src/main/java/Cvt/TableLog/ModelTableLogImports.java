package Cvt.TableLog;

import Cvt.Logical.Logical;

/**
 * Logical table into which rows may be imported: a row with an unknown ID creates a logical.
 */
public interface ModelTableLogImports {
	/**
	 * @param id ID of the imported row
	 * @return a new logical with this ID, not yet added to the document
	 */
	Logical createNewLog(long id);
}
