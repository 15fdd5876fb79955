/*
 * Adds to the net, for an output component, two boolean variables that are true while the output
 * is in total or partial failure, plus a table for each kind that counts failures by duration
 * class. createInFailures builds both conditions from the P and N link sums of the upstream
 * components; export() calls it first. Then, for each kind, an edge net on the failure variable
 * resets a length counter and adds one to the cell of that length. A tick, with the option step as
 * its period and the failure variable as its condition, adds one to the length.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;
import Petri12.QDoc;

import Petro.Doc.OComponentWithDurationFailures;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.TimeUnit;

import java.util.List;

/**
 * Failures of an output: total (no production while a production is expected) or partial (less
 * than the nominal). Their shares of the time are observed, and each failure ended is counted in
 * the class of its duration (steps of the options "Moca" TimesFailuresStep up to TimesFailuresTo,
 * the last class open).
 */
public class OExportDurationFailures
{
	/** Kinds of the failures of an output: total, partial */
	public static final String TOTAL = "T", PARTIAL = "P";

	private final PetroDoc _petroDoc;
	private final QDoc _qDoc;

	public OExportDurationFailures(PetroDoc petroDoc, QDoc qDoc)
	{
		_petroDoc = petroDoc;
		_qDoc = qDoc;
	}

	/** @return the step of the classes of durations, in hours */
	public static double getStepInHour(OptionsToolsInterface opts)
	{
		// The option is read as text, so a missing property (the text "null") or a non-numeric
		// value makes parseDouble throw a NumberFormatException.
		return getUnit(opts).toStandardValue(Double.parseDouble(String.valueOf(opts.getProperty("Moca", "TimesFailuresStep"))));
	}

	/** @return the number of classes of durations */
	public static long getNbIntervals(OptionsToolsInterface opts)
	{
		double to = getUnit(opts).toStandardValue(Double.parseDouble(String.valueOf(opts.getProperty("Moca", "TimesFailuresTo"))));
		// For example, TimesFailuresTo = 10 h and step = 3 h give ceil(3.33) = 4 classes: 0, 1, 2,
		// and 3 or more steps. A value of 0 still gives 1 class.
		return Math.max(1, (long) Math.ceil(to / getStepInHour(opts)));
	}

	private static TimeUnit getUnit(OptionsToolsInterface opts)
	{
		Object unit = opts.getProperty("Moca", "TimesFailuresUnit");
		// The unit may be stored either as a TimeUnit or as its text name.
		return unit instanceof TimeUnit ? (TimeUnit) unit : TimeUnit.getUnit(String.valueOf(unit));
	}

	/** @return the variable true while the output is in failure of that kind */
	public static String getVarNameInFailure(Logical comp, String kind)
	{
		return OExportUtils.getVarNameFromRdp(comp, "InFail", kind);
	}

	/** @return the table of the counts of the failures of that kind by class of duration */
	public static String getVarNameDurations(Logical comp, String kind)
	{
		return OExportUtils.getVarNameFromRdp(comp, "DurFail", kind);
	}

	/** Creates the variables of the failures of the output (once), observed. */
	public static void createInFailures(QDoc qDoc, OComponentWithFlow out)
	{
		List<OComponentWithFlow> amonts = OComponentExportPetri12.getAmonts(out);
		// Both sums start at "0", so they stay valid expressions when there is no flow or no
		// upstream component.
		StringBuilder p = new StringBuilder("0"), n = new StringBuilder("0");
		for (int i = 0; i < out.getFlowSize() && !amonts.isEmpty(); i++)
		{
			p.append(" + ").append(OComponentExportPetri12.sumLinks(amonts, out, OComponentWithFlow.OutputFlow.P, i));
			n.append(" + ").append(OComponentExportPetri12.sumLinks(amonts, out, OComponentWithFlow.OutputFlow.N, i));
		}
		// Total failure means something is expected (N > 0) but nothing is produced. Partial
		// failure means some production below the nominal. Both are false when N is 0.
		String total = "(" + n + ") > 0 && (" + p + ") <= 0";
		String partial = "(" + p + ") > 0 && (" + p + ") < (" + n + ")";
		for (String[] kind : new String[][] { { TOTAL, total }, { PARTIAL, partial } })
		{
			String name = getVarNameInFailure((Logical) out, kind[0]);
			// An existing variable is left as it is, so repeated calls for the same output define
			// each variable only once.
			if (qDoc.getLogicalManager().findByName(100, name) != null)
				continue;
			QLogVar var = OExportUtils.addVarIfNotDefined(qDoc.getLogicalManager(), name, CvtDomain.BOOL, "false");
			OExportUtils.setVarDefine(var, kind[1]);
			OExpLogBlocWithRdp.observe(var);
		}
	}

	public void export(OComponentWithDurationFailures comp, Page dstPage)
	{
		OComponentWithFlow out = (OComponentWithFlow) comp;
		createInFailures(_qDoc, out);
		OptionsToolsInterface params = _petroDoc.getDocOptions();
		// nb is the size of each table. A failure is counted in cell min(length, nb-1), so
		// durations of nb-1 steps or more all fall in the last, open class.
		int nb = (int) getNbIntervals(params);
		String step = String.valueOf(getStepInHour(params));
		Petri12ToolFactory factory = _petroDoc.getExportData().getToolFactory();
		int y = 40;
		for (String kind : new String[] { TOTAL, PARTIAL })
		{
			String fail = getVarNameInFailure((Logical) out, kind);
			String durations = getVarNameDurations((Logical) out, kind);
			QLogTab tab = OExportUtils.addTabIfNotDefined(_qDoc.getLogicalManager(), durations, nb);
			OExpLogBlocWithRdp.observe(tab);
			String length = OExportUtils.addVarIfNotDefined(_qDoc.getLogicalManager(), durations + "_length", CvtDomain.FLOAT, "0").getExport();
			factory.createEdgeNet(_qDoc, dstPage, durations, fail, length + " = 0;", durations + "[min(" + length + ", " + (nb - 1) + ")] += 1;", 40, y);
			factory.createTick(_qDoc, dstPage, durations + "_clock", step, fail, length + " += 1;", 240, y);
			y += 100;
		}
	}
}
