/*
 * Hands the export of an input component to the strategy that StrategyFactory gives for this
 * exporter and the export mode. Both variable creation and flow propagation are passed on
 * unchanged, and this class adds nothing of its own.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.Strategy.StrategyFactory;

import Util.Exception.GrifException;

/**
 * Export of an input of the process or of the utilities: its flows, offered by its profile, are
 * created by the strategy of the mode.
 */
public class OExpLogBlocInput extends OComponentExportPetri12
{
	@Override
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
		// The strategy is looked up again on each call, so each call uses the one that matches the
		// mode passed in.
		StrategyFactory.getInstance().getExporter(this, mode).createVar(qMng, mode, comp, pageSupervisor);
	}

	@Override
	public void optimFlowPropagation(DataManager qMng, ExportMode mode, OComponentWithFlow comp, long[] flowFlags)
	{
		StrategyFactory.getInstance().getExporter(this, mode).optimFlowPropagation(qMng, mode, comp, flowFlags);
	}
}
