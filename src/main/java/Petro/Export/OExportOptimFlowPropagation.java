/*
 * Works out which flows can reach each flow component from the sources, then lets the exporter of
 * each process component drop the others. propagate() seeds the flags of the sources from their
 * profiles and spreads them downstream through a work queue. run() passes each component's flags
 * to its Petri12 exporter. propage0ConnectorSep is a separate check that rejects any separator
 * that does not have exactly one input.
 */
package Petro.Export;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import Util.Exception.GrifException;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Propagation of the flows of the sources through the process: a flow that no source offers
 * (a profile of 0) reaches no component, whose links don't carry it.
 */
public class OExportOptimFlowPropagation
{
	/** Checks that each separator shares the flows of one input. */
	public static void propage0ConnectorSep(PetroManager petroManager) throws GrifException
	{
		for (Iterator<? extends Logical> it = petroManager.iterator(78); it.hasNext();)
		{
			OLogConnectSep sep = (OLogConnectSep) it.next();
			// Zero inputs and several inputs both throw, and the message carries the separator's
			// export name.
			if (sep.getPreviousNodes().size() != 1)
				throw new GrifException(sep.getExport() + " : " + ResPetro.getString("VERIFY_CONNECTOR_SEP_ONE_INPUT"));
		}
	}

	/** @return for each component, a flag per flow: 1 when a source offering the flow reaches it */
	public static Map<OComponentWithFlow, long[]> propagate(PetroManager petroManager)
	{
		Map<OComponentWithFlow, long[]> flags = new HashMap<OComponentWithFlow, long[]>();
		Deque<OComponentWithFlow> todo = new ArrayDeque<OComponentWithFlow>();
		for (Iterator<? extends Logical> it = petroManager.iterator(0); it.hasNext();)
		{
			Logical log = it.next();
			if (!(log instanceof OComponentWithFlow))
				continue;
			OComponentWithFlow comp = (OComponentWithFlow) log;
			long[] f = new long[comp.getFlowSize()];
			flags.put(comp, f);
			if (comp instanceof OComponentWithProfile && comp.getBoolProperty("Src"))
			{
				OTabProfile prof = ((OComponentWithProfile) comp).getTabProfils();
				for (int i = 0; i < f.length; i++)
				{
					String txt = (prof == null || prof.getProfile(i) == null) ? null : prof.getProfile(i).getFormatedText();
					// A missing or blank profile, or a text made only of zeros with at most one
					// dot (0, 0.0, .0), gives 0. Any other text, even an expression, gives 1.
					f[i] = (txt == null || txt.trim().isEmpty() || txt.trim().matches("0*\\.?0*")) ? 0 : 1;
				}
				todo.add(comp);
			}
		}
		// Flags only ever change from 0 to 1, and a node is queued again only when one of its
		// flags changed, so the loop ends even on cycles.
		while (!todo.isEmpty())
		{
			OComponentWithFlow comp = todo.poll();
			long[] f = flags.get(comp);
			for (LogNode next : ((LogNode) comp).getNextNodes())
			{
				long[] g = flags.get(next);
				// A next node that is not a flow component has no entry, so propagation stops
				// there and does not pass through it.
				if (g == null)
					continue;
				boolean changed = false;
				// Flows are matched by index. A next node with fewer flows only receives the first
				// ones.
				for (int i = 0; i < g.length && i < f.length; i++)
					if (f[i] != 0 && g[i] == 0)
					{
						g[i] = 1;
						changed = true;
					}
				if (changed)
					todo.add((OComponentWithFlow) next);
			}
		}
		return flags;
	}

	/** Each component of the process of Petro drops the flows that don't reach it. */
	public static void run(OExportPetri12 exporter, PetroManager petroManager, QNetManager qManager)
	{
		for (Map.Entry<OComponentWithFlow, long[]> e : propagate(petroManager).entrySet())
		{
			OComponentWithFlow comp = e.getKey();
			OComponentExportPetri12.ExportMode mode = OExportPetri12.getExportMode((OComponent) comp);
			if (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS)
				exporter.getPetri12Exporter(comp).optimFlowPropagation(qManager, mode, comp, e.getValue());
		}
	}
}
