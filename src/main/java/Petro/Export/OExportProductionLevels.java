/*
 * Adds, for each flow of an output component, count boolean variables, one per production level,
 * each of them observed. The level comes from the ratio of the P sum to the N sum on the links
 * from the upstream components. With no upstream component, nothing is made.
 */
package Petro.Export;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

import Petri12.QDoc;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProductionLevels;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;

import java.util.List;

/**
 * Histograms of the production levels of an output: for each flow and each of the count levels
 * (the production between (k-1)/count and k/count of the nominal production), a variable true
 * while the production is at that level, whose mean is the share of the time spent there.
 */
public class OExportProductionLevels
{
	private final PetroDoc _petroDoc;
	private final QDoc _qDoc;

	public OExportProductionLevels(PetroDoc petroDoc, QDoc qDoc)
	{
		_petroDoc = petroDoc;
		_qDoc = qDoc;
	}

	/** @return the name of the variable of the level (from 1) of the flow at the component */
	public static String getVarNameLevel(Logical comp, OLogFlow flow, long level)
	{
		return OExportUtils.getVarNameFromRdp(comp, "PL", flow.getExport(), level);
	}

	public void export(OComponentWithProductionLevels log, long count)
	{
		OComponentWithFlow comp = (OComponentWithFlow) log;
		List<OComponentWithFlow> amonts = OComponentExportPetri12.getAmonts(comp);
		List<OLogFlow> flows = comp.getFlows(OComponentWithFlow.ComponentFlowType.ALL);
		for (int i = 0; i < comp.getFlowSize() && i < flows.size() && !amonts.isEmpty(); i++)
		{
			String p = OComponentExportPetri12.sumLinks(amonts, comp, OComponentWithFlow.OutputFlow.P, i);
			String n = OComponentExportPetri12.sumLinks(amonts, comp, OComponentWithFlow.OutputFlow.N, i);
			// When there is no nominal production, the ratio counts as 1, which is the top level.
			String ratio = "(" + n + " > 0 ? " + p + " / " + n + " : 1)";
			for (long k = 1; k <= count; k++)
			{
				// For example, with count 4, level 1 is ratio >= 0.0 && ratio < 0.25 and level 4
				// is ratio >= 0.75 with no upper bound, so ratios above 1 fall in the top level. A
				// negative ratio matches no level, and a count of 0 makes no variable.
				String define = ratio + " >= " + ((double) (k - 1) / count) + (k == count ? "" : " && " + ratio + " < " + ((double) k / count));
				Logical var = OExportUtils.addVarIfNotDefined(_qDoc.getLogicalManager(), getVarNameLevel((Logical) comp, flows.get(i), k), CvtDomain.BOOL, "false");
				OExportUtils.setVarDefine((Petri12.Doc.QLogVar) var, define);
				OExpLogBlocWithRdp.observe(var);
			}
		}
	}
}
