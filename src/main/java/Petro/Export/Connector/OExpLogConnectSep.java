/*
 * Builds, for a separator, a table with one cell per flow that holds the demand its downstream
 * components ask; other export code finds it by the name getVarNameSumTargets gives.
 */
package Petro.Export.Connector;

import Cvt.Graphic.Page;

import Petri12.Doc.QNetManager;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Export of a separator: the flows of its input are shared between its outputs in proportion of
 * the demands of the targets downstream, whose sums it keeps.
 */
public class OExpLogConnectSep extends OComponentExportPetri12
{
	/** @return the name of the table of the sums of the demands of the targets of the separator */
	public static String getVarNameSumTargets(OLogConnectSep sep)
	{
		return getVarNameFromRdp(sep, "SumTargets");
	}

	/** Creates the table of the sums, for each flow, of the demands of its outputs. */
	public static void exportSumTargets(PetroManager petroManager, QNetManager qManager, OLogConnectSep log, Page dstPage) throws GrifException
	{
		List<OComponentWithFlow> avals = getAvals(log);
		int size = log.getFlowSize();
		String name = getVarNameSumTargets(log);
		// The table is created before its cells are set so the lookup below finds it; cell i is
		// the sum of the Dr cells on the links from the separator to its downstream components, or
		// "0" when it has none, since a sum over no links would give "()".
		addTabIfNotDefined(qManager, name, size);
		for (int i = 0; i < size; i++)
			setTabCell((Petri12.Doc.QLogTab) qManager.findByName(105, name), i, avals.isEmpty() ? "0" : sumLinks(log, avals, OComponentWithFlow.OutputFlow.Dr, i));
	}
}
