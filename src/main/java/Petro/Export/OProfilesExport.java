/*
 * Writes profile data into a Petri12 document. One method fills a table with one cell per flow of
 * a component. The two others read a profile table as (time, value) rows and, through
 * createStepNet, build a chain that gives the variable each value in turn. Each time becomes a
 * delay expression relative to the previous time, which the net evaluates, so times may be
 * formulas. createStepNet puts each net on its own row using the _nets counter, so nets made by
 * one instance do not overlap.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Moca.MoK10LawManager;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroManager;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export of the profiles: the quantities of the flows of an input or an output (a table, a cell
 * per flow), and the variables following a profile table, changed by a net at each step of it.
 */
public class OProfilesExport
{
	private final Petri12ToolFactory _factory;

	/** Number of the nets of profiles made, placed one under the other */
	private int _nets = 0;

	public OProfilesExport(Petri12ToolFactory factory)
	{
		_factory = factory;
	}

	/** Creates the table of the quantities of the flows of the component, a cell per flow. */
	public void exportFlowProfils(PetroManager petroManager, QNetManager qManager, Page dstPage, OComponentWithProfile comp, OComponentWithFlow aval,
			OTabProfile profils, String exportName) throws GrifException
	{
		// The table has one cell per flow of the component; a missing, null or blank profile
		// writes "0", so every cell gets a value.
		int size = ((OComponentWithFlow) comp).getFlowSize();
		QLogTab tab = OExportUtils.addTabIfNotDefined(qManager, exportName, size);
		List<FormatLogicals> profiles = profils.getProfiles();
		for (int i = 0; i < size; i++)
		{
			FormatLogicals fl = (profiles != null && i < profiles.size()) ? profiles.get(i) : null;
			String txt = (fl == null || fl.getFormatedText() == null) ? "" : fl.getFormatedText().trim();
			OExportUtils.setTabCell(tab, i, txt.isEmpty() ? "0" : txt);
		}
	}

	/**
	 * The variable follows the column of the flow of a profile table of flows, laid out as the
	 * Excel import writes it: a row a time, the time then a value per flow of the document.
	 */
	public void exportFlowProfils(PetroManager petroManager, QNetManager qManager, Page dstPage, QLogVar var, QLogTabProfils tab, OLogFlow flow, String name)
			throws GrifException
	{
		// The document's flows, in the order the manager returns them, set the columns: column 0
		// holds the time, and the flow's index plus 1 holds its value.
		List<OLogFlow> flows = new ArrayList<OLogFlow>(petroManager.collect(89));
		int nbCols = 1 + flows.size();
		int col = 1 + flows.indexOf(flow);
		List<FormatLogicals> args = tab.getArgs();
		List<String> delays = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		String previous = "0";
		// With 2 flows each row has 3 cells. For the second flow (col 2) and args [0, a, b, 10, c,
		// d], the delays are "(0) - (0)" and "(10) - (0)" and the values are b and d. Cells after
		// the last full row are ignored.
		for (int r = 0; r + nbCols <= args.size(); r += nbCols)
		{
			String time = args.get(r).getFormatedText();
			// createStepNet uses only the delays from the second row on; the first row gives the
			// initial value.
			delays.add("(" + time + ") - (" + previous + ")");
			values.add(args.get(r + col).getFormatedText());
			previous = time;
		}
		createStepNet(qManager, dstPage, var, name, delays, values);
	}

	/** The variable takes the values of a (time, value) profile table at its times. */
	public void exportTimeValueProfils(PetroManager petroManager, QNetManager qManager, Page dstPage, QLogVar var, OLogVar varPetro, QLogTabProfils tab)
			throws GrifException
	{
		List<FormatLogicals> args = tab.getArgs();
		// Here the table holds all the times first and then all the values. With args [0, 5, 12,
		// a, b, c], rows is 3: the variable starts at a, becomes b after (5) - (0), and becomes c
		// after (12) - (5). An odd trailing cell is ignored.
		int rows = args.size() / 2;
		List<String> delays = new ArrayList<String>();
		List<String> values = new ArrayList<String>();
		String previous = "0";
		for (int r = 0; r < rows; r++)
		{
			String time = args.get(r).getFormatedText();
			delays.add("(" + time + ") - (" + previous + ")");
			values.add(args.get(rows + r).getFormatedText());
			previous = time;
		}
		createStepNet(qManager, dstPage, var, (String) tab.getProperty("Name"), delays, values);
	}

	/**
	 * Net of a profile: a token goes from step to step; reaching step r after its delay sets the
	 * variable to its value, the value of the first step being its initial value.
	 */
	private void createStepNet(QNetManager qManager, Page page, QLogVar var, String name, List<String> delays, List<String> values)
	{
		// With no row there is no initial value, so no net is made.
		if (values.isEmpty())
			return;
		QDoc doc = (QDoc) qManager.getDoc();
		String varName = var.getExport();
		// The first value becomes the variable's definition, so it needs no transition.
		OExportUtils.setVarDefine(var, values.get(0));
		// Each net gets its own row, 80 apart, from the instance's running count: the first net is
		// at y 40 and the second at 120.
		double y = 40 + 80 * (_nets++);
		QToolPlace place = _factory.createPlace(doc, page, name + "_step0", 1, 40, y);
		for (int r = 1; r < values.size(); r++)
		{
			// Transition r waits delays[r] after the previous step and then sets the variable to
			// values[r]. Only step0 is marked, so the steps fire once each, in order.
			QToolTrans tr = _factory.createTrans(doc, page, name + "_t" + r, MoK10LawManager.DIRAC, new String[] { delays.get(r) }, null,
					varName + " = " + values.get(r) + ";", 80 + 80 * (r - 1), y);
			_factory.createLink(doc, page, place, tr, true);
			place = _factory.createPlace(doc, page, name + "_step" + r, 0, 120 + 80 * (r - 1), y);
			_factory.createLink(doc, page, place, tr, false);
		}
	}
}
