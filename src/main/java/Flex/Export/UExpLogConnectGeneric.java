/*
 * Exports a generic connector by joining each key of its model to the connector's upstream and
 * downstream components. configureRdp only gives the component its ID in the target net manager,
 * and only when it has a stopped affectation. connectRdpToLocalVar orders both sides by the
 * connector's order properties, then for each key narrows the side that key names to a single
 * branch before handing both lists to connectKey.
 */
package Flex.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OExportRdpKeys;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export of a generic connector of Flex: its model, configured by its properties, joined to each
 * of its branches in the order given by the connector (a key of branch n joins the n-th link).
 */
public class UExpLogConnectGeneric extends OExpLogBlocGeneric
{
	@Override
	public void configureRdp(QDoc docDst, ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen,
			boolean contributionToLosses, boolean contributionToComponents) throws GrifException
	{
		if (comp instanceof OComponentWithStoppedAffectation)
			((OComponentWithStoppedAffectation) comp).defineID((QNetManager) docDst.getLogicalManager());
	}

	@Override
	public void connectRdpToLocalVar(QDoc docDst, OComponentWithFlow comp, List<OExportRdpKeys> keys) throws GrifException
	{
		// With no keys the model has nothing to join, so the sides are not even ordered.
		if (keys == null)
			return;
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		List<OComponentWithFlow> amonts = order(comp, ULogConnectGeneric.PROP_CONNECTOR_AMONT_ORDER, getAmonts(comp));
		List<OComponentWithFlow> avals = order(comp, ULogConnectGeneric.PROP_CONNECTOR_AVAL_ORDER, getAvals(comp));
		for (OExportRdpKeys key : keys)
		{
			// A key not made by the Flex export counts as branch 0 and is joined to every
			// component on both sides.
			int branch = (key instanceof UExportRdpKeys) ? ((UExportRdpKeys) key)._branchIndex : 0;
			List<OComponentWithFlow> a = amonts, v = avals;
			if (branch > 0)
			{
				// A key whose component is IN narrows the upstream side; any other value narrows
				// the downstream side, and the other side keeps its full list.
				List<OComponentWithFlow> side = (key._comp == OExportRdpKeys.ComponentKey.IN) ? amonts : avals;
				// Branches count from 1: with upstream [A, B, C], branch 2 gives [B]. A branch
				// past the end, 5 here, gives an empty list, so on that side the key joins
				// nothing.
				List<OComponentWithFlow> one = branch <= side.size() ? side.subList(branch - 1, branch) : new ArrayList<OComponentWithFlow>();
				if (key._comp == OExportRdpKeys.ComponentKey.IN)
					a = one;
				else
					v = one;
			}
			connectKey(qMng, comp, key, a, v);
		}
	}

	/** @return the components of a side in the order of the connector, the others after */
	private static List<OComponentWithFlow> order(OComponentWithFlow comp, String key, List<OComponentWithFlow> nodes)
	{
		// Components named in the order property come first and in its order, but only if they
		// belong to this side; the rest follow in their original order. Nothing is lost and
		// nothing appears twice: order [C, A] with side [A, B, C] gives [C, A, B].
		List<OComponentWithFlow> res = new ArrayList<OComponentWithFlow>();
		FormatLogicals fl = ((Logical) comp).getFLProperty(key);
		if (fl != null)
			for (Logical log : fl.getLogicals())
				if (nodes.contains(log))
					res.add((OComponentWithFlow) log);
		for (OComponentWithFlow n : nodes)
			if (!res.contains(n))
				res.add(n);
		return res;
	}
}
