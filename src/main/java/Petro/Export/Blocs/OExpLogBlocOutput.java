/*
 * Exports an output component. The strategy of the mode first creates its variables. This class
 * then adds observed float variables for each flow: production, nominal production and, when
 * asked, the reference. Production and nominal variables are defined as sums over the links coming
 * from the upstream components. Flow propagation is passed on to the strategy unchanged.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;

import Petri12.Doc.QLogVar;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.Strategy.StrategyFactory;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Export of an output of the process or of the utilities: its flows are created by the strategy
 * of the mode; its production of each flow (the sum of the productions entering), its nominal
 * production and its reference are observed by the computation.
 */
public class OExpLogBlocOutput extends OComponentExportPetri12
{
	/** Kinds of the productions observed: production, nominal, reference */
	public static final String PROD = "P", NOMINAL = "N", REF = "Ref";

	/** @return the variable of the production of that kind of the flow at an output */
	public static String getVarNameProd(OComponentWithFlow out, String kind, OLogFlow flow)
	{
		// The component must be an OLogBlocProcessOutput, since it is cast before the name is
		// built from the flow's export name.
		return getVarNameFromRdp((OLogBlocProcessOutput) out, kind, flow.getExport());
	}

	@Override
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
		// The strategy runs first, before the observed variables below are added.
		StrategyFactory.getInstance().getExporter(this, mode).createVar(qMng, mode, comp, pageSupervisor);
		OComponentWithFlow out = (OComponentWithFlow) comp;
		List<OComponentWithFlow> amonts = getAmonts(out);
		List<OLogFlow> flows = out.getFlows(OComponentWithFlow.ComponentFlowType.ALL);
		boolean withRef = comp.getBoolProperty("WithProfilesRef");
		// The loop stops at the smaller of the flow count and the number of flows returned, so
		// flow index i always has both a link cell and a flow.
		for (int i = 0; i < out.getFlowSize() && i < flows.size(); i++)
		{
			// Without upstream components both sums are the constant "0", so the observed
			// variables still exist and read zero.
			String p = amonts.isEmpty() ? "0" : sumLinks(amonts, out, OComponentWithFlow.OutputFlow.P, i);
			String n = amonts.isEmpty() ? "0" : sumLinks(amonts, out, OComponentWithFlow.OutputFlow.N, i);
			observe(qMng, getVarNameProd(out, PROD, flows.get(i)), p);
			observe(qMng, getVarNameProd(out, NOMINAL, flows.get(i)), n);
			// The reference of flow i is cell i of the output's reference table variable.
			if (withRef)
				observe(qMng, getVarNameProd(out, REF, flows.get(i)), getTabVar(((OLogBlocProcessOutput) out).getVarNameQtRef(), i));
		}
	}

	private static void observe(DataManager qMng, String name, String define)
	{
		// The variable is a float with initial text "0" and is created only if no variable of that
		// name exists. Its definition is then set and it is marked observed, even when the
		// variable already existed.
		QLogVar var = addVarIfNotDefined(qMng, name, CvtDomain.FLOAT, "0");
		setVarDefine(var, define);
		OExpLogBlocWithRdp.observe(var);
	}

	@Override
	public void optimFlowPropagation(DataManager qMng, ExportMode mode, OComponentWithFlow comp, long[] flowFlags)
	{
		StrategyFactory.getInstance().getExporter(this, mode).optimFlowPropagation(qMng, mode, comp, flowFlags);
	}
}
