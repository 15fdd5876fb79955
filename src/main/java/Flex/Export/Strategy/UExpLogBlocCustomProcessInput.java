/*
 * createVar passes all four arguments unchanged to the Petro Petri12 component export, so the
 * variables of a Flex process input are built the way Petro builds them.
 */
package Flex.Export.Strategy;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petro.Doc.OComponent;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

/**
 * Strategy of the export of the inputs of the process of Flex: their flows are those of Petro, the
 * quantities of their profiles being the whole of each flow (no nominal capacity apart).
 */
public class UExpLogBlocCustomProcessInput extends OComponentExportPetri12
{
	@Override
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
		super.createVar(qMng, mode, comp, pageSupervisor);
	}
}
