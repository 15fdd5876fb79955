/*
 * Gathers all transitions, then handles each instantaneous one whose priority is unset. For each,
 * it counts the other transitions whose MsgIn reads a logical that its MsgOut assigns, and sets
 * that count as its priority. Each change runs at once and is kept in this array, so the whole
 * pass undoes as one command.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Box.TrDependancies.OptimSuperviseurAlgo;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.FormatLogsRecupAffects;
import Petri12.QDoc;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Sets the priorities of the instantaneous transitions without priority from their
 * dependencies (see OptimSuperviseurAlgo): the number of other transitions whose predicate reads
 * a data their assertion assigns.
 */
public class CmdOptimSuperviseur extends CmdArray
{
	private final OptimSuperviseurAlgo _algo;

	public CmdOptimSuperviseur(QDoc doc, OptimSuperviseurAlgo algo)
	{
		super(doc);
		_algo = algo;
	}

	@Override
	public void firstdo()
	{
		QNetManager mng = (QNetManager) _doc.getLogicalManager();
		List<QLogTrans> trans = new ArrayList<QLogTrans>();
		// Transitions are collected into a list first, because each one is then compared against
		// all the others.
		for (Iterator<? extends Logical> it = mng.iterator(4); it.hasNext();)
			trans.add((QLogTrans) it.next());
		for (QLogTrans tr : trans)
		{
			FormatLogicals prio = (FormatLogicals) tr.getProperty("Prio");
			// Skips non-INST transitions and those whose priority text is non-blank and not "0". A
			// missing, blank or "0" priority counts as unset.
			if (tr.getIECType() != QLogTrans.IECType.INST || (prio != null && !prio.getText().trim().isEmpty() && !"0".equals(prio.toString())))
				continue;
			FormatLogsRecupAffects helper = mng.getRecupAffectHelper();
			helper.action((FormatLogicals) tr.getProperty("MsgOut"));
			// Copied into a set for the disjointness test against each other transition's guard.
			Set<Logical> assigned = new HashSet<Logical>(helper.getAffectedLogicals());
			int used = 0;
			for (QLogTrans other : trans)
			{
				FormatLogicals guard = (FormatLogicals) other.getProperty("MsgIn");
				// If tr assigns x and two other transitions have guards reading x, used is 2 and
				// tr gets priority 2.
				if (other != tr && guard != null && !java.util.Collections.disjoint(guard.getLogicals(), assigned))
					used++;
			}
			// A count of 0 leaves the priority unchanged, and no command is added for it.
			if (_algo == OptimSuperviseurAlgo.MORE_USED_MORE_PRIO && used > 0)
			{
				CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, tr, "Prio", new FormatLogicals(String.valueOf(used)));
				cmd.firstdo();
				add(cmd);
			}
		}
	}
}
