/*
 * First collects the names assigned by the MsgOut of every transition. A variable is replaced by a
 * constant when its export name is never assigned, withGRIFEtatStat is false and its definition
 * uses only constants. The constant gets the same export name, value, domain, dimension and
 * description, a copy of the definition and an ID one above getLastID(101). It is then added to
 * the manager and switched in for the variable. undo and redo do nothing.
 */
package Petri12.Cmd;

import Cvt.Cmd.Command;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.FormatLogsRecupAffects;
import Petri12.QDoc;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Turns into constants the variables that no transition assigns and that are not observed:
 * their users then refer to the constants. Used on the nets generated for a computation, it is
 * not undoable.
 */
public class QCmdConvertVarToCst extends Command
{
	/** Names assigned by the assertion of each transition, filled as the transitions are read. */
	protected final Map<QLogTrans, Set<String>> _affectedVarsInTrans = new HashMap<QLogTrans, Set<String>>();

	public QCmdConvertVarToCst(QDoc doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		QNetManager mng = (QNetManager) _doc.getLogicalManager();
		Set<String> affected = new HashSet<String>();
		for (Iterator<? extends Logical> it = mng.iterator(4); it.hasNext();)
		{
			QLogTrans tr = (QLogTrans) it.next();
			// Assignments are computed once per transition and cached in the map, so a later run
			// of firstdo reuses them.
			if (!_affectedVarsInTrans.containsKey(tr))
			{
				FormatLogsRecupAffects helper = mng.getRecupAffectHelper();
				helper.action((FormatLogicals) tr.getProperty("MsgOut"));
				_affectedVarsInTrans.put(tr, new HashSet<String>(helper.getAffectedNames()));
			}
			affected.addAll(_affectedVarsInTrans.get(tr));
		}
		// The variables are copied into a list, so the loop does not read the manager's collection
		// while constants are added to it.
		List<Logical> vars = new ArrayList<Logical>(mng.collect(100));
		for (Logical log : vars)
		{
			QLogVar var = (QLogVar) log;
			// A variable x defined as 2*k, where k is a constant, that is never assigned and not
			// observed becomes a constant; a variable defined from another variable stays.
			if (affected.contains(var.getExport()) || var.withGRIFEtatStat() || !usesConstantsOnly(var))
				continue;
			LogCst cst = (LogCst) mng.createVar(var.getExport(), var.getValue(), (CvtDomain) var.getProperty("Domain"),
				(Util.Math.CvtDimension) var.getProperty("Dimension"), true);
			cst.setProperty("Desc", var.getProperty("Desc"));
			// getLastID is read again for each constant this loop creates.
			cst.setProperty("ID", new CvtLong(mng.getLastID(101) + 1));
			FormatLogicals def = (FormatLogicals) var.getProperty("Define");
			if (def != null)
				cst.setProperty("Define", def.clone());
			cst.setDoc(_doc);
			mng.addLogical(cst);
			mng.switchLogs(var, cst, true, true);
			// The constant's definition is attached only after switchLogs has put the constant in
			// place of the variable.
			if (cst.getProperty("Define") != null)
				((FormatLogicals) cst.getProperty("Define")).attachs();
		}
		_doc.setModified(true);
	}

	/** @return true when the definition of the variable, if any, uses constants only */
	private static boolean usesConstantsOnly(LogVar var)
	{
		// A variable with no definition counts as using constants only.
		FormatLogicals def = (FormatLogicals) var.getProperty("Define");
		if (def != null)
			for (Logical used : def.getLogicals())
				if (!(used instanceof LogCst))
					return false;
		return true;
	}

	@Override
	public void undo()
	{
	}

	@Override
	public void redo()
	{
	}

	@Override
	public boolean isUndoable()
	{
		return false;
	}
}
