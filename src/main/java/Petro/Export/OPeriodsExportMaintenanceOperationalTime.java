/*
 * Exports the component's periodic plannings, timed against an operating-time counter instead of
 * plain delays. getClock declares a float variable starting at 0 and adds a self-looping
 * transition that adds 1 to it each time unit while the component runs. export then guards each
 * maintenance transition on that counter reaching the period's date. The nets carry the suffix
 * PMop.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Moca.MoK10LawManager;

import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriodSet;

import java.util.List;

/**
 * Maintenance periods of the periodic plannings of a component, counted in its operating time: a
 * clock of the net counts the hours it runs.
 */
public class OPeriodsExportMaintenanceOperationalTime extends OPeriodsExport
{
	public OPeriodsExportMaintenanceOperationalTime(PetroDoc petroDoc, QDoc qDoc, Page page, OComponentWithPM comp)
	{
		super(petroDoc, qDoc, page, comp);
	}

	@Override
	protected List<CvtPeriodSet> getPeriodSets()
	{
		return _comp.getPeriodicPlannings();
	}

	/** The clock: one more hour each hour the component runs. */
	@Override
	protected String getClock(Petri12ToolFactory factory)
	{
		// The counter is named from the component with "operating_time" and is declared with 0
		// only when not already defined.
		String clock = OExportUtils.getVarNameFromRdp((Logical) _comp, "operating_time");
		OExportUtils.addVarIfNotDefined(_qDoc.getLogicalManager(), clock, CvtDomain.FLOAT, "0");
		// A component with attributes counts only while its state variable equals 1; any other
		// component counts all the time, the guard being the constant true.
		String running = (_comp instanceof OComponentWithAttributs) ? ((OComponentWithAttributs) _comp).getVarNameState() + " == 1" : "true";
		QToolPlace place = factory.createPlace(_qDoc, _page, clock + "_p", 1, 40, 400);
		// The Dirac delay of 1 and the action add 1 per firing, so after 30 time units of running
		// the clock reads 30 and a period dated 30 can start.
		QToolTrans tick = factory.createTrans(_qDoc, _page, clock + "_t", MoK10LawManager.DIRAC, new String[] { "1" }, running, clock + " += 1;", 80, 400);
		// Linking the marked place both ways makes the transition take back and return the same
		// token, so it can fire again and again for the whole run. This net is built on each call
		// to getClock, and export calls it once.
		factory.createLink(_qDoc, _page, place, tick, true);
		factory.createLink(_qDoc, _page, place, tick, false);
		return clock;
	}

	@Override
	protected String getSuffix()
	{
		return "PMop";
	}
}
