/*
 * Counts component failures that happen while an output is in total or partial failure.
 * export(out) registers each output and its in-failure flags, and it must come before export(comp)
 * and createSupervisor, which both iterate the registered outputs. Each component gets one net
 * edge on its failed state that increments a counter for each output and kind; the supervisor page
 * gets one edge per output and kind that increments the output's own counter. Counters are created
 * on demand and observed.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * Counts of the failures of the components contributing to the failures of the outputs: each
 * failure of a component that happens while an output is in total (or partial) failure is counted
 * for that output; the supervisor counts the failures of each output.
 */
public class OExportContribCountFailures
{
	private final PetroDoc _petroDoc;
	private final QDoc _qDoc;
	/**
	 * Outputs registered so far, in order; a component exported before an output is registered
	 * gets no counter for that output.
	 */
	private final List<OComponentWithFlow> _outputs = new ArrayList<OComponentWithFlow>();

	public OExportContribCountFailures(PetroDoc petroDoc, QDoc qDoc)
	{
		_petroDoc = petroDoc;
		_qDoc = qDoc;
	}

	/** @return the counter of the failures of the component during the failures of that kind of the output */
	public static String getVarNameCount(Logical comp, Logical out, String kind)
	{
		return OExportUtils.getVarNameFromRdp(comp, "CountFail", out.getExport(), kind);
	}

	/** The output's failures are followed. */
	public void export(OComponentOutput out)
	{
		OExportDurationFailures.createInFailures(_qDoc, (OComponentWithFlow) out);
		_outputs.add((OComponentWithFlow) out);
	}

	/** Counts the failures of each output followed (the counters of the output itself). */
	public void createSupervisor(Page supervisors)
	{
		// Edges are stacked 100 apart: two outputs give four edges, at y 40, 140, 240 and 340.
		int y = 40;
		for (OComponentWithFlow out : _outputs)
			for (String kind : new String[] { OExportDurationFailures.TOTAL, OExportDurationFailures.PARTIAL })
			{
				// The edge is given the output's in-failure variable and the action that
				// increments the output's own counter.
				String count = counter((Logical) out, (Logical) out, kind);
				_petroDoc.getExportData().getToolFactory().createEdgeNet(_qDoc, supervisors, count, OExportDurationFailures.getVarNameInFailure((Logical) out, kind),
						count + " += 1;", null, 40, y);
				y += 100;
			}
	}

	/** Counts the failures of the component during the failures of each output followed. */
	public void export(OComponentWithContributionCountFailures comp, Page dstPage)
	{
		if (!(comp instanceof OComponentWithAttributs))
			return;
		StringBuilder action = new StringBuilder();
		// The action holds one guarded increment for each output and kind, "if (flag) { counter +=
		// 1; } "; with no output registered it is empty.
		for (OComponentWithFlow out : _outputs)
			for (String kind : new String[] { OExportDurationFailures.TOTAL, OExportDurationFailures.PARTIAL })
				action.append("if (").append(OExportDurationFailures.getVarNameInFailure((Logical) out, kind)).append(") { ")
						.append(counter((Logical) comp, (Logical) out, kind)).append(" += 1; } ");
		// The edge is given the component's failed-state test, so each failure increments only the
		// counters of the outputs whose in-failure flag is set.
		String failed = ((OComponentWithAttributs) comp).getVarNameState() + " == " + OComponentWithAttributs.ComponentState.FAILED.getValue();
		_petroDoc.getExportData().getToolFactory().createEdgeNet(_qDoc, dstPage, OExportUtils.getVarNameFromRdp((Logical) comp, "CountFail"), failed,
				action.toString(), null, 40, 500);
	}

	private String counter(Logical comp, Logical out, String kind)
	{
		// Creating the counter here gives it the initial value "0" and marks it observed before
		// any edge action names it.
		String name = getVarNameCount(comp, out, kind);
		OExpLogBlocWithRdp.observe(OExportUtils.addVarIfNotDefined(_qDoc.getLogicalManager(), name, CvtDomain.FLOAT, "0"));
		return name;
	}
}
