package Cvt.Util.Swing.table.multi;

import java.util.List;

/**
 * Renderer or editor behaving differently when it edits several rows at once.
 */
public interface WithMultiEditSpecialBehavior {
	/**
	 * @param selectedRowsTableIdx rows of the table edited together
	 */
	void setSelectedRowTableIdx(List<Integer> selectedRowsTableIdx);
}
