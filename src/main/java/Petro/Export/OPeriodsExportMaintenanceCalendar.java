/*
 * Exports the component's detailed planning as its only period set, timed by plain delays because
 * no clock is given, and names its nets with the suffix PMcal.
 */
package Petro.Export;

import Cvt.Graphic.Page;

import Petri12.QDoc;

import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriodSet;

import java.util.Arrays;
import java.util.List;

/**
 * Maintenance periods of the detailed planning of a component, at their dates of the calendar.
 */
public class OPeriodsExportMaintenanceCalendar extends OPeriodsExport
{
	public OPeriodsExportMaintenanceCalendar(PetroDoc petroDoc, QDoc qDoc, Page page, OComponentWithPM comp)
	{
		super(petroDoc, qDoc, page, comp);
	}

	@Override
	protected List<CvtPeriodSet> getPeriodSets()
	{
		// A null detailed planning yields a one-element list holding null, which export skips.
		return Arrays.asList(_comp.getDetailedPlanning());
	}

	@Override
	protected String getClock(Petri12ToolFactory factory)
	{
		// Null makes step use Dirac delays between consecutive dates rather than a guard on a
		// clock.
		return null;
	}

	@Override
	protected String getSuffix()
	{
		return "PMcal";
	}
}
