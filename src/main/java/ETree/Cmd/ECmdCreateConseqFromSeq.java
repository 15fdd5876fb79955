/*
 * For each sequence without a consequence, creates a consequence, adds it to the logical manager
 * and makes it the sequence's only consequence. Each step runs at once and is kept in _cmds, so
 * the command undoes as one.
 */
package ETree.Cmd;

import Bool.Doc.LogConsequence;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import ETree.Doc.ELogSequence;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Gives each selected sequence without consequence (every one without selection) a consequence of
 * its own, named after it.
 */
public class ECmdCreateConseqFromSeq extends ECmdAbstract {

	public ECmdCreateConseqFromSeq(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		populateGraphListIfEmpty();
		DataManager mng = _doc.getLogicalManager();
		List<ELogSequence> seqs = new ArrayList<ELogSequence>();
		for (ToolGraph tg : _graphsList)
			if (_doc.getMediator().getLogical(tg) instanceof ELogSequence)
				seqs.add((ELogSequence) _doc.getMediator().getLogical(tg));
		// With nothing selected, every item the manager iterates for 43 is taken and cast to a
		// sequence.
		if (seqs.isEmpty())
			for (Iterator<? extends Logical> it = mng.iterator(43); it.hasNext();)
				seqs.add((ELogSequence) it.next());
		for (ELogSequence seq : seqs) {
			if (!seq.getConsequences().isEmpty())
				continue;
			LogConsequence csq = new LogConsequence();
			// The ID follows the manager's last one, so a last ID of 7 gives 8.
			csq.setProperty("ID", new CvtLong(mng.getLastID(44) + 1));
			String name = seq.getExport();
			// The consequence is named after the sequence's export name, unless a logical already
			// holds that name for 44; then it takes the consequence's own export ID.
			csq.setProperty("Name", mng.findByNamespace(44, name) == null ? name : csq.getExportID());
			csq.setDoc(_doc);
			CmdLogDataAdd add = new CmdLogDataAdd(_doc, mng, csq);
			add.firstdo();
			_cmds.add(add);
			List<Logical> csqs = new ArrayList<Logical>();
			csqs.add(csq);
			CmdLogModifierFormatLogical set = new CmdLogModifierFormatLogical(_doc, seq, "Consequence", csqs);
			set.firstdo();
			_cmds.add(set);
		}
		withoutEffect = _cmds.noEffect();
		refresh();
	}
}
