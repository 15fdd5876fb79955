/*
 * Makes a copy of the document by writing it to a temporary file and reading that file into a
 * temporary document. It cleans the copy with CmdCleanUnused over the manager's cleanable types,
 * then writes the copy to the chosen file. The static write is also used by the template command.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdCleanUnused;
import Cvt.Document;
import Cvt.Import.DocumentProvider;

import Util.Exception.GrifException;
import Util.File.FileChooserUtility;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Saves a copy of the document without its unused data (variables, constants, tables and
 * profiles used nowhere) in a file chosen by the user; the document itself doesn't change.
 */
public class OCmdExportToPetroOptimized extends OCmdNoUndo
{
	public OCmdExportToPetroOptimized(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		withoutEffect = true;
		File file = FileChooserUtility.chooserSaveAsFile(getView(), _doc.getExtNameDoc(), null);
		if (file == null)
			return;
		Document copy = _doc.getAppl().createDocumentTmp();
		try
		{
			File tmp = File.createTempFile("optimized", "." + _doc.getExtNameDoc());
			write(_doc, tmp);
			GRIFMessages msgs = new GRIFMessages();
			// A failed read throws a GrifException carrying the reader's messages, which is then
			// shown to the user.
			if (!DocumentProvider.create(tmp).read(copy, 0, msgs))
				throw new GrifException(msgs);
			tmp.delete();
			// Cleaning runs on the copy only, so the open document keeps all its data.
			new CmdCleanUnused(copy, true, copy.getLogicalManager().getCleanableType()).firstdo();
			write(copy, file);
		}
		catch (GrifException e)
		{
			e.showMessage(getView());
		}
		catch (IOException e)
		{
			new GrifException(e).showMessage(getView());
		}
		finally
		{
			// The temporary copy is trashed whatever happened above.
			copy.trash();
		}
	}

	/**
	 * Writes ISO-8859-15 XML through a FileOutputStream, so an existing file is overwritten.
	 */
	static void write(Document doc, File file) throws IOException
	{
		try (IndentWriter out = new IndentWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-15")))
		{
			doc.writeXML(out);
		}
	}
}
