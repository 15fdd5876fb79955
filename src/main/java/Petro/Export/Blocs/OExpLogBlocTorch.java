/*
 * Exports a flare. The strategy of the mode creates its flow variables. configureRdp gives its
 * model the capacity, the limits and charges, an optional reset condition and the incoming flow.
 * When asked, it also defines per upstream component a contribution variable that is counted only
 * while the flare is over its limit. configureForStats observes the state variables and the
 * overlimit variable.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.Strategy.StrategyFactory;

import Util.Exception.GrifException;

/**
 * Export of a flare: the flows sent to it are burnt within its capacity; its model counts the
 * time over the allowed duration (Tm) or quantity (Qm) and the charges, observed for the
 * contributions to the overlimit of flaring.
 */
public class OExpLogBlocTorch extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic
{
	@Override
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
		StrategyFactory.getInstance().getExporter(this, mode).createVar(qMng, mode, comp, pageSupervisor);
	}

	@Override
	public void configureRdp(QDoc docDst, ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen,
			boolean contributionToLosses, boolean contributionToComponents) throws GrifException
	{
		OLogBlocTorch log = (OLogBlocTorch) comp;
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		setModelData(qMng, comp, "Nk", "Nk");
		// mode_Tm is the literal "1" or "0" from the boolean property, not a property key.
		setModelData(qMng, comp, "mode_Tm", log.getBoolProperty(OLogBlocTorch.PROP_MODE_TM) ? "1" : "0", null);
		setModelData(qMng, comp, "Tm", OLogBlocTorch.PROP_TM);
		setModelData(qMng, comp, "Qm", OLogBlocTorch.PROP_QM);
		setModelData(qMng, comp, "delay_reset", OLogBlocTorch.PROP_DELAY_RESET);
		setModelData(qMng, comp, "env_charges", OLogBlocTorch.PROP_ENV_CHARGES);
		setModelData(qMng, comp, "allowed_threshold", OLogBlocTorch.PROP_ALLOWED_THRESHOLD);
		setModelData(qMng, comp, "tau_threshold", OLogBlocTorch.PROP_TAU_THRESHOLD);
		OConditionSet init = (OConditionSet) log.getProperty(OLogBlocTorch.PROP_CONDITION_TO_INIT);
		// Condition_to_init is written only when the option is on and the condition set is not
		// empty. Otherwise that model data is left untouched.
		if (log.getBoolProperty(OLogBlocTorch.PROP_WITH_CONDITION_TO_INIT) && !init.isEmpty())
			setModelData(qMng, comp, "Condition_to_init", init.getExportText(), null);
		// Only flow index 0 of the links entering the flare is summed. With no upstream component
		// the model gets "0" instead.
		String in = sumLinks(getAmonts(log), log, Petro.Doc.OComponentWithFlow.OutputFlow.P, 0);
		setModelData(qMng, comp, "flow", getAmonts(log).isEmpty() ? "0" : in, null);
		// A contribution variable is added per upstream component only when contributions to
		// components are asked.
		if (contributionToComponents)
			for (Petro.Doc.OComponentWithFlow amont : getAmonts(log))
			{
				// The contribution of an upstream component is zero while the flare is not over
				// its limit. Otherwise it is the sumT of its P link over the flare's flow count.
				// Each one is a float starting at "0" and is observed.
				String name = getVarNameFromRdp(log, "Contrib", amont.getExport());
				setVarDefine(addVarIfNotDefined(qMng, name, Cvt.Logical.CvtDomain.FLOAT, "0"),
						getVarNameFromRdp(log, "overlimit") + " ? " + sumT(Petro.Doc.OComponentWithFlow.getVarNameLink(amont, log, Petro.Doc.OComponentWithFlow.OutputFlow.P), log.getFlowSize()) + " : 0");
				observe(qMng.findByName(100, name));
			}
	}

	@Override
	public void configureForStats(QDoc dstDoc, OComponentWithRdp comp) throws GrifException
	{
		// The state variables are observed first, then the overlimit variable, found by name with
		// data type 100.
		configureForStatsOnStateVars(dstDoc, comp);
		observe(dstDoc.getLogicalManager().findByName(100, getVarNameFromRdp((OLogBlocTorch) comp, "overlimit")));
	}
}
