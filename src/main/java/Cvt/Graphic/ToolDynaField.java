/*
 * Draws like a comment under its own option key and XML type, but its text is the evaluated text
 * of a LogDynaField.
 */
package Cvt.Graphic;

import Cvt.Logical.LogDynaField;

/**
 * Dynamic field of a page: a comment showing its code area with the values put in.
 */
public class ToolDynaField extends ToolComment
{
	@Override
	public Object clone()
	{
		ToolDynaField clone = new ToolDynaField();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return "CommentDyn";
	}

	@Override
	protected String getXMLType()
	{
		return "dyn";
	}

	/** @return the code area with its values for the displayed case */
	@Override
	public String getInfo(boolean forToolTip)
	{
		// The logical must be a LogDynaField; with no logical, the text is empty.
		LogDynaField log = (LogDynaField) getLogical();
		return (log == null) ? "" : log.getEvaluatedText();
	}
}
