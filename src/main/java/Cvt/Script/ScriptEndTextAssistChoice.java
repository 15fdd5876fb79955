/*
 * A completion for the last keyword of a data script, whose tooltip shows the value that keyword
 * gives.
 */
package Cvt.Script;

/**
 * The last keyword of a data script, shown with the value it gives for the data named.
 */
public class ScriptEndTextAssistChoice extends ScriptTextAssistChoice
{
	/**
	 * The value is shown as the tooltip; null shows none.
	 */
	public void setValue(Object value)
	{
		// Any non-null value is turned into its string with String.valueOf; null removes the
		// tooltip.
		setToolTip(value == null ? null : String.valueOf(value));
	}
}
