/*
 * Runs an OExportPetri12 over the document, then writes the resulting QDoc as XML to a file the
 * user picks. The export runs before the file dialog, so a cancelled dialog still follows a full
 * export.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12;
import Petro.OAppl;

import Util.Exception.GrifException;
import Util.File.FileChooserUtility;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Exports the document (or the model of one component) to a Petri12 net saved in a file chosen
 * by the user, as simulated (every variable observed) or as computed.
 */
public class OCmdExportToPetriFile extends OCmdNoUndo
{
	private final boolean _simulated;
	/**
	 * Passed to the exporter; null when built by the two-argument constructor.
	 */
	private final Logical _selected;

	public OCmdExportToPetriFile(Document doc, boolean simulated)
	{
		this(doc, simulated, null);
	}

	public OCmdExportToPetriFile(Document doc, boolean simulated, Logical selected)
	{
		super(doc);
		_simulated = simulated;
		_selected = selected;
	}

	@Override
	public void firstdo()
	{
		// Set first and left set, so every path reports no effect.
		withoutEffect = true;
		PetroDoc doc = (PetroDoc) _doc;
		try
		{
			OExportPetri12 exporter = ((OAppl) doc.getAppl()).createPetri12Exporter(doc, true, _simulated);
			exporter.setSelectedLogical(_selected);
			exporter.run(null);
			File file = FileChooserUtility.chooserSaveAsFile(getView(), "jpp", null);
			if (file == null)
				return;
			QDoc qDoc = exporter.getQDoc();
			qDoc.setFlag(30);
			// Written in ISO-8859-15, and the writer is closed by try-with-resources even if
			// writeXML throws.
			try (IndentWriter out = new IndentWriter(new OutputStreamWriter(new FileOutputStream(file), "ISO-8859-15")))
			{
				qDoc.writeXML(out);
			}
		}
		catch (GrifException e)
		{
			e.showMessage(getView());
		}
		catch (IOException | InterruptedException e)
		{
			// Input/output failures and interruption are both logged and shown, while exporter
			// errors carry their own message.
			Loggeur.log(e);
			new GrifException(e).showMessage(getView());
		}
	}
}
