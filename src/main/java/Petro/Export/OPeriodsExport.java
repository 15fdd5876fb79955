package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Moca.MoK10LawManager;

import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export of the maintenance periods of a component: a net in the group of the component puts it
 * in maintenance (its variable "<component>_PM" true) from the start of each period to its end.
 * The subclasses tell which periods, and the clock they are counted in.
 */
public abstract class OPeriodsExport
{
	protected final PetroDoc _petroDoc;
	protected final QDoc _qDoc;
	protected final Page _page;
	protected final OComponentWithPM _comp;

	public OPeriodsExport(PetroDoc petroDoc, QDoc qDoc, Page page, OComponentWithPM comp)
	{
		_petroDoc = petroDoc;
		_qDoc = qDoc;
		_page = page;
		_comp = comp;
	}

	/** @return the name of the variable true while the component is in maintenance */
	public static String getVarNamePM(OComponentWithPM comp)
	{
		return OExportUtils.getVarNameFromRdp((Logical) comp, "PM");
	}

	/** @return the period sets exported */
	protected abstract List<CvtPeriodSet> getPeriodSets();

	/** @return the name of the clock the periods are counted in ("time" when null: calendar) */
	protected abstract String getClock(Petri12ToolFactory factory);

	/** @return the suffix of the names of the net */
	protected abstract String getSuffix();

	public void export() throws GrifException
	{
		PetroManager mng = (PetroManager) _petroDoc.getLogicalManager();
		List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
		for (CvtPeriodSet set : getPeriodSets())
			if (set != null && !set.isEmpty())
				periods.addAll(set.getPeriods(mng.getEvaluateHelper()));
		if (periods.isEmpty())
			return;
		QNetManager qMng = (QNetManager) _qDoc.getLogicalManager();
		Petri12ToolFactory factory = _petroDoc.getExportData().getToolFactory();
		String pm = getVarNamePM(_comp);
		OExportUtils.addVarIfNotDefined(qMng, pm, CvtDomain.BOOL, "false");
		String clock = getClock(factory);
		String name = ((Logical) _comp).getExport() + "_" + getSuffix();
		QToolPlace place = factory.createPlace(_qDoc, _page, name + "_0", 1, 40, 300);
		double previous = 0;
		int i = 0;
		for (CvtPeriod p : periods)
		{
			double t0 = p.getT0(mng.getEvaluateHelper());
			double end = t0 + p.getLength(mng.getEvaluateHelper());
			place = step(factory, place, name, ++i, clock, previous, t0, pm + " = true;");
			place = step(factory, place, name, ++i, clock, t0, end, pm + " = false;");
			previous = end;
		}
	}

	/** @return the place reached once the clock went from one date to the next, the action done */
	private QToolPlace step(Petri12ToolFactory factory, QToolPlace from, String name, int i, String clock, double previous, double date, String action)
	{
		QToolTrans tr = (clock == null)
				? factory.createTrans(_qDoc, _page, name + "_t" + i, MoK10LawManager.DIRAC, new String[] { String.valueOf(Math.max(0, date - previous)) }, null, action, 40 + 60 * i, 340)
				: factory.createTrans(_qDoc, _page, name + "_t" + i, MoK10LawManager.DIRAC, new String[] { "0" }, clock + " >= " + date, action, 40 + 60 * i, 340);
		factory.createLink(_qDoc, _page, from, tr, true);
		QToolPlace to = factory.createPlace(_qDoc, _page, name + "_" + i, 0, 70 + 60 * i, 300);
		factory.createLink(_qDoc, _page, to, tr, false);
		return to;
	}
}
