/*
 * A page comment logical whose display name is its description.
 */
package Cvt.Logical;

/**
 * A comment of a page; its text is the description.
 */
public class LogComment extends LogicalUtil
{
	@Override
	public int getDataType()
	{
		return 102;
	}

	@Override
	public String getBaseName()
	{
		return "Comment";
	}

	@Override
	public String getXMLKey()
	{
		return "comment";
	}

	@Override
	public String getUserUnderstandableName()
	{
		String desc = (String) getProperty(PROP_DESC);
		// A missing or empty description falls back to the export ID.
		return desc == null || desc.isEmpty() ? getExportID() : desc;
	}
}
