package Util.Swing.Table;

/**
 * Tables whose rows keep the order of their model.
 */
public class JTableWithRowOrderUtils
{
	/**
	 * Marks a table whose rows are shown in the order of the model.
	 */
	public interface JTableWithRowOrder
	{
	}
}
