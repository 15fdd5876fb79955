/*
 * Exports a rotating or static machine. createVar first defines three boolean condition variables,
 * to run, to repair a critical failure and to repair a degraded one, then lets the strategy of the
 * mode add its variables. configureRdp passes the failure rates, repair times, capacities, teams,
 * spare parts and common cause to the model. It then defines, for each downstream component and
 * flow, the K and N link cells from the incoming sums and the machine's capacity. The same running
 * expression is used for the K cells and for the model's Ak.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.Strategy.StrategyFactory;

import Util.Exception.GrifException;

/**
 * Export of a rotating (or static) machine: its conditions to run, stop and be repaired, its
 * failures (critical, degraded, common cause) and capacities given to its model, its team and
 * spare parts, and its flows: what leaves it is what enters, within its capacity while it runs
 * (its degraded capacity while degraded), nothing while it is failed or shut down.
 */
public class OExpLogRotatingMachine extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic
{
	@Override
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		// Empty or missing conditions take defaults. With none set, the condition to run becomes
		// "(true) && !(false) && (true)", so the machine may always run.
		String start = cond(log, OLogRotatingMachine.PROP_USERCOND_START, "true");
		String stop = cond(log, OLogRotatingMachine.PROP_USERCOND_STOP, "false");
		String utilities = cond(log, "Utilities", "true");
		addToManager(qMng, createVar(log.getVarNameConditionToRun(), CvtDomain.BOOL, "(" + start + ") && !(" + stop + ") && (" + utilities + ")"));
		addToManager(qMng, createVar(log.getVarNameConditionToRepairC(), CvtDomain.BOOL, cond(log, OLogRotatingMachine.PROP_USERCOND_REPAIR_C, "true")));
		addToManager(qMng, createVar(log.getVarNameConditionToRepairD(), CvtDomain.BOOL, cond(log, OLogRotatingMachine.PROP_USERCOND_REPAIR_D, "true")));
		// The three condition variables are added before the strategy creates its own variables.
		StrategyFactory.getInstance().getExporter(this, mode).createVar(qMng, mode, comp, pageSupervisor);
	}

	/** @return the text of a condition of the machine, the default text when it is empty */
	private static String cond(Logical log, String key, String def)
	{
		Object set = log.getProperty(key);
		// The default is used both when the property is not an OConditionSet and when the set is
		// empty.
		return (set instanceof OConditionSet && !((OConditionSet) set).isEmpty()) ? ((OConditionSet) set).getExportText() : def;
	}

	@Override
	public void configureRdp(QDoc docDst, ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen,
			boolean contributionToLosses, boolean contributionToComponents) throws GrifException
	{
		OLogRotatingMachine log = (OLogRotatingMachine) comp;
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		setModelData(qMng, comp, "Nk", log.getNk(), null);
		boolean cf = log.getBoolProperty(OLogRotatingMachine.PROP_WITH_CF);
		// Without critical failures lambda_C is "0" with no formula. Otherwise both the formula
		// text and the formula are passed.
		setModelData(qMng, comp, "lambda_C", cf ? log.getFLProperty(OLogRotatingMachine.PROP_LAMBDA_C).getFormatedText() : "0", cf ? log.getFLProperty(OLogRotatingMachine.PROP_LAMBDA_C) : null);
		setModelData(qMng, comp, "mttr_C", OLogRotatingMachine.PROP_MTTR_C);
		boolean df = log.withDF();
		setModelData(qMng, comp, "lambda_D", df ? log.getFLProperty(OLogRotatingMachine.PROP_LAMBDA_D).getFormatedText() : "0", df ? log.getFLProperty(OLogRotatingMachine.PROP_LAMBDA_D) : null);
		setModelData(qMng, comp, "mttr_D", OLogRotatingMachine.PROP_MTTR_D);
		// Nk_deg is only set when degraded failures exist, so the model keeps its own value
		// otherwise.
		if (df)
			setModelData(qMng, comp, "Nk_deg", log.getNkDeg(), null);
		// Only the first critical failure supplies the team and spare for critical repairs. With
		// no critical failure, null is passed for both.
		CriticalFailure first = log.getCriticalFailures().isEmpty() ? null : log.getCriticalFailures().get(0);
		switchToRessource(qMng, comp, "team_C", first == null ? null : (FormatLogicals) first.getProperty("Team"), teamGen, "available");
		switchToRessource(qMng, comp, "team_D", OLogRotatingMachine.PROP_TEAM_D, teamGen, "available");
		switchToRessource(qMng, comp, "spare_C", first == null ? null : (FormatLogicals) first.getProperty("Spare"), spareGen, "stock");
		switchToRessource(qMng, comp, "spare_D", OLogRotatingMachine.PROP_SPARE_D, spareGen, "stock");
		// The common cause and its repair time reach the model only when common cause failures are
		// enabled.
		if (log.getBoolProperty(OLogRotatingMachine.PROP_WITH_CCF))
		{
			switchToRessource(qMng, comp, "ccf", OLogRotatingMachine.PROP_CCF, null, "ccf");
			setModelData(qMng, comp, "mttr_CCF", OLogRotatingMachine.PROP_MTTR_CCF);
		}
		String state = log.getVarNameState();
		String degraded = getVarNameFromRdp(log, "degraded");
		// nk and nkDeg are names of the machine's model variables, so the capacity is read at
		// simulation time.
		String nk = getVarNameFromRdp(log, "Nk");
		String nkDeg = getVarNameFromRdp(log, "Nk_deg");
		// The machine runs only while its state is 1, its condition to run holds, and its shutdown
		// condition does not hold.
		String run = "(" + state + " == 1 && " + log.getVarNameConditionToRun() + " && !" + log.getVarNameConditionToShutdown() + ")";
		// Each downstream component has its own K and N link variables, and each gets one cell per
		// flow. The same sums feed every downstream component.
		for (OComponentWithFlow aval : getAvals(log))
			for (int i = 0; i < log.getFlowSize(); i++)
			{
				String kin = sumLinks(getAmonts(log), log, OComponentWithFlow.OutputFlow.K, i);
				String nin = sumLinks(getAmonts(log), log, OComponentWithFlow.OutputFlow.N, i);
				// cap uses the degraded capacity while the machine is degraded and the normal one
				// otherwise.
				String cap = "(" + degraded + " ? " + nkDeg + " : " + nk + ")";
				// With no upstream component both incoming sums become "0", so every cell is zero.
				if (getAmonts(log).isEmpty())
					kin = nin = "0";
				// K is the incoming K flow cut at the current capacity while running, else 0. For
				// example, 120 in with Nk 100 gives 100, and 80 in gives 80. N is cut at the
				// normal capacity and does not depend on running.
				setLinkCell(qMng, log.getVarNameK(aval), i, log.getFlowSize(), run + " ? " + min(kin, cap) + " : 0");
				setLinkCell(qMng, log.getVarNameN(aval), i, log.getFlowSize(), min(nin, nk));
			}
		// Ak receives the same running expression used for the K cells.
		setModelData(qMng, comp, "Ak", run, null);
		// The failure counts are observed only when the Moca option StatsOnComponentFailuresEnable
		// is set in the document options.
		if (log.getDoc().getDocOptions().isProperty("Moca", "StatsOnComponentFailuresEnable"))
			for (String count : new String[] { "nbfail_C", "nbfail_D" })
				observe(qMng.findByName(100, getVarNameFromRdp(log, count)));
	}

	@Override
	public void configureForStats(QDoc dstDoc, OComponentWithRdp comp) throws GrifException
	{
		// Only the state variables are observed. The failure counts are observed in configureRdp
		// when the option is set.
		configureForStatsOnStateVars(dstDoc, comp);
	}
}
