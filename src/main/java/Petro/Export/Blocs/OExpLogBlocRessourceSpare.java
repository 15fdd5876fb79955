/*
 * Exports a stock of spare parts. It creates no variables of its own. configureRdp passes the
 * stock's initial quantity, supply settings and unit cost to the model data. configureForStats
 * marks the four stock statistics of the model as observed.
 */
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
 * Export of a stock of spare parts: its initial stock, the supply asked (none, on order, periodic)
 * with its delay and quantity; its stock, the parts consumed, the time it is empty and the
 * components waiting for a part are observed.
 */
public class OExpLogBlocRessourceSpare extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic
{
	/** Statistics of a stock: the name of the variable of the model after "<stock>_" */
	public static final String[] STATS = { "Spare_stock_r", "empty", "wait", "consumed" };

	/**
	 * Intentionally empty: a stock has no flow variables, and all its data goes through
	 * configureRdp.
	 */
	@Override
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
	}

	@Override
	public void configureRdp(QDoc docDst, ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen,
			boolean contributionToLosses, boolean contributionToComponents) throws GrifException
	{
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		// AskSupplyCal must hold a SupplyType, since it is cast and then dereferenced.
		OLogBlocRessourceSpare.SupplyType supply = (OLogBlocRessourceSpare.SupplyType) comp.getProperty("AskSupplyCal");
		setModelData(qMng, comp, "stock", "InitStock");
		// The supply type is exported as the constant's position in SupplyType, so reordering that
		// enum changes the value the model receives.
		setModelData(qMng, comp, "supply_type", String.valueOf(supply.ordinal()), null);
		setModelData(qMng, comp, "supply_delay", "SupplyDelay");
		// supply_quantity is "0" with no supply and "1" otherwise. It is then set again from
		// SupplyQuantity when a supply is asked.
		setModelData(qMng, comp, "supply_quantity", supply == OLogBlocRessourceSpare.SupplyType.NONE ? "0" : "1", null);
		if (supply != OLogBlocRessourceSpare.SupplyType.NONE)
			setModelData(qMng, comp, "supply_quantity", "SupplyQuantity");
		setModelData(qMng, comp, "cost_unit", "CostUnit");
	}

	@Override
	public void configureForStats(QDoc dstDoc, OComponentWithRdp comp) throws GrifException
	{
		// Each statistic is found by the name built from the stock and the statistic name, with
		// data type 100.
		for (String stat : STATS)
			observe(dstDoc.getLogicalManager().findByName(100, getVarNameFromRdp((OLogBlocRessourceSpare) comp, stat)));
	}
}
