package Util.Swing.Table;

/**
 * Table model whose rows are gathered in groups; the grouped columns show their value once per
 * group.
 */
public interface GroupedModel
{
	/**
	 * @return the index of the group of the model row
	 */
	public int getGroupIdx(int modelRow);

	/**
	 * @return the model rows of the group
	 */
	public int[] getGroup(int groupIdx);

	/**
	 * @return true if the model column holds one value for the whole group
	 */
	public boolean isGroupedRow(int modelCol);
}
