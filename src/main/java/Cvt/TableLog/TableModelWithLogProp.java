package Cvt.TableLog;

/**
 * Table model whose columns show logical properties.
 */
public interface TableModelWithLogProp {
	/**
	 * @param columnIndex model column index
	 * @return the logical property key shown in this column, or null
	 */
	String getProperty(int columnIndex);
}
