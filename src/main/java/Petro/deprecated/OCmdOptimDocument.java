/*
 * Command that builds serial sets from the document's manager and reports how many nodes belong to
 * sets of more than one node. It leaves the document unchanged.
 */
package Petro.deprecated;

import Petro.Cmd.OCmdNoUndo;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.OExportOptimSerialization;
import Petro.Res.ResPetro;
import Petro.Util.SerialSet;

import Util.Swing.CvtOptionPane;

import java.util.Set;

/**
 * Optimisation of a document by the serialisation of its components: the export now serialises
 * the components itself, so the command only tells what it would merge.
 */
@Deprecated
public class OCmdOptimDocument extends OCmdNoUndo
{
	public OCmdOptimDocument(PetroDoc doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		Set<SerialSet> sets = OExportOptimSerialization.createSerialSets((PetroManager) _doc.getLogicalManager());
		int count = 0;
		// Single-node sets are not counted: sets of sizes 3, 1 and 2 report 5.
		for (SerialSet set : sets)
			if (set.size() > 1)
				count += set.size();
		CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResPetro.getString("DLG_MSG_OPTIM_SERIAL") + " : " + count);
		// Flags the command as having no effect after the message is shown.
		withoutEffect = true;
	}
}
