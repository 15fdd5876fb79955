package Cvt.TableLog;

/**
 * Table model showing the value of constants.
 */
public interface ModelTableWithCstValue {
	/**
	 * @return model column index of the value, -1 if none
	 */
	int getValueIdx();
}
