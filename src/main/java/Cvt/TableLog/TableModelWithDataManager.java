/*
 * Lets a table model expose the data manager of its document.
 */
package Cvt.TableLog;

import Cvt.Logical.DataManager;

/**
 * Table model bound to the data manager of a document (null when no document is shown).
 */
public interface TableModelWithDataManager {
	DataManager getDataManager();
}
