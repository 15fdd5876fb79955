/*
 * firstdo sets withoutEffect and then asks the application to display the frame of the type given
 * to the constructor.
 */
package Petro.Cmd;

import Cvt.Document;

/**
 * Shows a table of the document. Its changes are the commands of the table.
 */
public abstract class OCmdShowTable extends OCmdNoUndo
{
	/** type of the frame of the table */
	private final String _type;

	protected OCmdShowTable(Document doc, String type)
	{
		super(doc);
		_type = type;
	}

	@Override
	public void firstdo()
	{
		withoutEffect = true;
		_doc.getAppl().displayFrame(_type);
	}
}
