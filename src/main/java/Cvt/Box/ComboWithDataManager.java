package Cvt.Box;

import Cvt.Logical.DataManager;

/**
 * A combo model listing logicals of a data manager.
 */
public interface ComboWithDataManager {

	/** Rebuilds the list from the data manager. */
	void modified();

	/** @return the data manager the list is built from */
	DataManager getDataManager();

	/** Stops listening to the data manager. */
	void dispose();
}
