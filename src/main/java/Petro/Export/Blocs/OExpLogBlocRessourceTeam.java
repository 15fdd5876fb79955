package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Export.OExpLogBlocWithRdp;

import Util.Exception.GrifException;

/**
 * Export of a team of repairers: its size is the number of repairers available at first, the
 * components taking one while they are repaired; its use ("busy") and its costs are observed.
 */
public class OExpLogBlocRessourceTeam extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic
{
	@Override
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
	}

	@Override
	public void configureRdp(QDoc docDst, ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen,
			boolean contributionToLosses, boolean contributionToComponents) throws GrifException
	{
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		setModelData(qMng, comp, "count", "TeamCount");
		setModelData(qMng, comp, "available", "TeamCount");
		setModelData(qMng, comp, "cost_hour", "CostHour");
		setModelData(qMng, comp, "cost_hour_mob", "CostHourMob");
		if (comp.getBoolProperty("WithMob"))
			setModelData(qMng, comp, "delay_mob", "DelayMob");
		else
			setModelData(qMng, comp, "delay_mob", "0", null);
	}

	@Override
	public void configureForStats(QDoc dstDoc, OComponentWithRdp comp) throws GrifException
	{
		observe(dstDoc.getLogicalManager().findByName(100, getVarNameFromRdp((OLogBlocRessourceTeam) comp, "busy")));
	}
}
