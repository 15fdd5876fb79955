/*
 * Extends the Petri10 compute helper for the engine text and for linking results back to the
 * logicals. writeObserves emits one observe line for each logical that asks for it.
 * createConnectionMap registers each logical under the name the engine will use. createTarget
 * resolves an engine name back to its logical, and keeps a table cell's index when the export name
 * changes.
 */
package Petri12.Doc;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;

import Cvt.Logical.Logical;

import Petri.Doc.PNetComputeHelper;

import java.io.IOException;
import java.util.Iterator;

/**
 * Writes a Petri12 net for the engine: the net of Petri10, whose values observed by the Monte
 * Carlo computation are the statistics, the observed variables and each cell of the observed
 * tables ("T[i]"), with the statistics, times and graphs asked for each (WithEtatStat). The
 * engine names them by these names, which links their results to the data.
 */
public class QNetComputeHelper extends PNetComputeHelper
{
	public QNetComputeHelper(QNetManager mng)
	{
		super(mng);
	}

	@Override
	protected void writeObserves(Appendable out) throws IOException
	{
		// Only logicals that implement WithEtatStat and have observation switched on are written;
		// the others of the three kinds are skipped.
		for (Iterator<? extends Logical> it = _mng.iterator(100, 105, 106); it.hasNext();)
		{
			Logical log = it.next();
			if (log instanceof WithEtatStat && ((WithEtatStat) log).withGRIFEtatStat())
				((WithEtatStat) log).printESToMoca(out);
		}
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca)
	{
		super.createConnectionMap(ca);
		for (Iterator<? extends Logical> it = _mng.iterator(100, 105); it.hasNext();)
		{
			Logical log = it.next();
			// A table gets one connection per cell: a table exported as T with 3 args gives T[0],
			// T[1] and T[2]. Any other logical gets its bare export name.
			if (log instanceof QLogTab)
				for (int i = 0; i < ((QLogTab) log).getArgsCount(); i++)
					ca.addConnection(100, log.getExport() + "[" + i + "]", log);
			else
				ca.addConnection(100, log.getExport(), log);
		}
	}

	/** The data observed are known by their name, a table cell keeps its index. */
	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc)
	{
		Logical log = ca.getLogical(dataType, engineID, onComputedDoc);
		if (log == null)
			return new CATargetNotConnected(engineID);
		// Logicals of data types 3 and 4 keep the Petri10 target.
		if (log.getDataType() == 3 || log.getDataType() == 4)
			return super.createTarget(ca, dataType, engineID, onComputedDoc);
		return new CATargetLogical(log, engineID)
		{
			@Override
			public void updateEngineID()
			{
				// On a rename, a table cell keeps its index suffix: for the engine ID T[2] of a
				// table now exported as U, lastIndexOf finds the bracket and the new ID is U[2]. A
				// logical that is not a table just takes its new export name.
				int cell = _engineID.lastIndexOf('[');
				_engineID = _logical.getExport() + (_logical instanceof QLogTab && cell >= 0 ? _engineID.substring(cell) : "");
			}

			@Override
			public String getTargetName()
			{
				return _engineID;
			}
		};
	}
}
