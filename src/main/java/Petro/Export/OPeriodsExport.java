/*
 * Turns the maintenance periods of one component into a chain in a Petri12 net. The chain sets the
 * component's maintenance variable true at the start of each period and false at its end, and adds
 * the period's cost when the period starts. export gathers the periods from the subclass's period
 * sets, sorts them by start and calls step twice per period. Each call to step adds a transition
 * and a new place after the place the previous call returned. getClock sets the timing of every
 * transition: null gives Dirac delays counted from the previous date, and a variable name gives a
 * zero delay guarded by that variable reaching the date.
 */
package Petro.Export;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Moca.MoK10LawManager;

import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Export of the maintenance periods of a component: a net in the group of the component puts it
 * in maintenance (its variable "<component>_PM" true) from the start of each period to its end,
 * and adds the cost of the maintenance to the cost of the component ("<component>_cost").
 * The subclasses tell which periods, and the clock they are counted in.
 */
public abstract class OPeriodsExport
{
	/**
	 * The constructor sets all four once: the source document, whose manager evaluates the
	 * periods; the net document and page that receive the places and transitions; and the
	 * component whose variables and properties are used.
	 */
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

	/**
	 * Returns without adding anything when no non-null, non-empty set yields a period, so a
	 * component without maintenance gets neither its maintenance variable nor a net.
	 */
	public void export() throws GrifException
	{
		PetroManager mng = (PetroManager) _petroDoc.getLogicalManager();
		List<CvtPeriod> periods = new ArrayList<CvtPeriod>();
		for (CvtPeriodSet set : getPeriodSets())
			if (set != null && !set.isEmpty())
				periods.addAll(set.getPeriods(mng.getEvaluateHelper()));
		if (periods.isEmpty())
			return;
		// Sorting matters because each delay is counted from the end of the previous period:
		// periods starting at 100 (length 10) and at 50 (length 5), taken in the order 50 then
		// 100, give delays 50, 5, 45 and 10.
		periods.sort(Comparator.comparingDouble(p -> p.getT0(mng.getEvaluateHelper())));
		QNetManager qMng = (QNetManager) _qDoc.getLogicalManager();
		Petri12ToolFactory factory = _petroDoc.getExportData().getToolFactory();
		String pm = getVarNamePM(_comp);
		OExportUtils.addVarIfNotDefined(qMng, pm, CvtDomain.BOOL, "false");
		String clock = getClock(factory);
		String name = ((Logical) _comp).getExport() + "_" + getSuffix();
		// Only this first place holds a token (marking 1); the places made by step start empty.
		QToolPlace place = factory.createPlace(_qDoc, _page, name + "_0", 1, 40, 300);
		double previous = 0;
		int i = 0;
		for (CvtPeriod p : periods)
		{
			double t0 = p.getT0(mng.getEvaluateHelper());
			double end = t0 + p.getLength(mng.getEvaluateHelper());
			// Each period uses two consecutive numbers, so period k has transitions _t(2k-1) and
			// _t(2k). For a period starting at 100 with length 24, the first transition fires 100
			// after time 0, sets the variable true and adds the cost for a length of 24; the
			// second fires 24 later, and previous becomes 124.
			place = step(factory, place, name, ++i, clock, previous, t0, pm + " = true;" + cost(qMng, p, end - t0));
			place = step(factory, place, name, ++i, clock, t0, end, pm + " = false;");
			previous = end;
		}
	}

	/**
	 * @return the action adding the cost of a maintenance (its own cost, and the cost per hour of
	 *         the component's maintenance over its length) to the cost of the component, none for 0
	 */
	private String cost(QNetManager qMng, CvtPeriod p, double length)
	{
		// The value is the period's "Cost" plus the component's hourly team cost times the length,
		// a missing property counting as 0: a Cost of 500, an hourly cost of 20 and a length of 24
		// give 980.
		EvaluateHelper helper = _petroDoc.getLogicalManager().getEvaluateHelper();
		FormatLogicals cost = p.getFLProperty("Cost"), hour = ((Logical) _comp).getFLProperty(OLogRotatingMachine.PROP_TEAM_PM_COST);
		double value = (cost == null ? 0 : helper.evaluateObjectWitoutError(cost)) + (hour == null ? 0 : helper.evaluateObjectWitoutError(hour) * length);
		// A NaN or zero total adds no action and leaves the cost variable undeclared.
		if (Double.isNaN(value) || value == 0)
			return "";
		String name = OExportCosts.getVarNameCost((Logical) _comp);
		OExportUtils.addVarIfNotDefined(qMng, name, CvtDomain.FLOAT, "0");
		// The leading space separates this text from the maintenance assignment it is appended to,
		// as in "X_PM = true; X_cost += 980.0;".
		return " " + name + " += " + value + ";";
	}

	/** @return the place reached once the clock went from one date to the next, the action done */
	private QToolPlace step(Petri12ToolFactory factory, QToolPlace from, String name, int i, String clock, double previous, double date, String action)
	{
		// Without a clock the delay is the gap between the two dates, floored at 0 so that an
		// overlapping or repeated date fires at once; with a clock the transition has no delay and
		// waits on the guard "<clock> >= <date>". Transitions sit at x = 40 + 60 i and places at
		// 70 + 60 i, so each step moves the chain 60 to the right.
		QToolTrans tr = (clock == null)
				? factory.createTrans(_qDoc, _page, name + "_t" + i, MoK10LawManager.DIRAC, new String[] { String.valueOf(Math.max(0, date - previous)) }, null, action, 40 + 60 * i, 340)
				: factory.createTrans(_qDoc, _page, name + "_t" + i, MoK10LawManager.DIRAC, new String[] { "0" }, clock + " >= " + date, action, 40 + 60 * i, 340);
		// The link flagged true joins the previous place to the transition and the one flagged
		// false joins the new place to it, so the single token moves along the chain one
		// transition at a time.
		factory.createLink(_qDoc, _page, from, tr, true);
		QToolPlace to = factory.createPlace(_qDoc, _page, name + "_" + i, 0, 70 + 60 * i, 300);
		factory.createLink(_qDoc, _page, to, tr, false);
		return to;
	}
}
