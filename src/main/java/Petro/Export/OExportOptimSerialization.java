/*
 * Simplifies the exported net around connectors that have one input and one output in process
 * mode, and groups the document's blocs into chains in series. run() changes nothing.
 * runPostCompile, once the net is compiled, looks up the K, P and N link tables on both sides of
 * each such connector and has the net manager switch the downstream table for the upstream one.
 * createSerialSets walks each bloc back to the head of its chain, then forward, and collects each
 * chain exactly once.
 */
package Petro.Export;

import Cvt.Bloc.LogBloc;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.PetroManager;
import Petro.Util.SerialSet;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Serialisation of the exported net: a connector with one input and one output passes its flows
 * as they come, so once the net is compiled the data of its link downstream are replaced by those
 * of its link upstream. Also finds the components in series of a document.
 */
public class OExportOptimSerialization
{
	/** @return true for a connector joining one component upstream to one downstream */
	public static boolean isConnector1to1(OLogConnect conn)
	{
		// A connector with no input, no output, or several of either gives false.
		return conn.getPreviousNodes().size() == 1 && conn.getNextNodes().size() == 1;
	}

	/** @return true when the flows go through the component unchanged (in the process of Petro) */
	public static boolean isSerializable(OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp)
	{
		return mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS && comp instanceof OLogConnect && isConnector1to1((OLogConnect) comp);
	}

	/** Nothing changes before the compilation, the data are replaced once compiled. */
	public void run(OExportPetri12 exporter, PetroManager petroManager, QNetManager qManager)
	{
	}

	/** The users of the data downstream of each connector in series use the data upstream. */
	public void runPostCompile(OExportPetri12 exporter, PetroManager petroManager, QNetManager qManager)
	{
		for (Iterator<? extends Logical> it = petroManager.iterator(21); it.hasNext();)
		{
			Logical log = it.next();
			if (!(log instanceof OLogConnect) || !isSerializable(OExportPetri12.getExportMode((OLogConnect) log), (OLogConnect) log))
				continue;
			OLogConnect conn = (OLogConnect) log;
			// Index 0 is present because isSerializable required exactly one previous and one next
			// node.
			OComponentWithFlow amont = (OComponentWithFlow) conn.getPreviousNodes().get(0);
			OComponentWithFlow aval = (OComponentWithFlow) conn.getNextNodes().get(0);
			for (OComponentWithFlow.OutputFlow f : new OComponentWithFlow.OutputFlow[] { OComponentWithFlow.OutputFlow.K, OComponentWithFlow.OutputFlow.P,
					OComponentWithFlow.OutputFlow.N })
			{
				Logical down = qManager.findByName(105, OComponentWithFlow.getVarNameLink(conn, aval, f));
				Logical up = qManager.findByName(105, OComponentWithFlow.getVarNameLink(amont, conn, f));
				// Skipped when either lookup is missing or is not a table, or when both already
				// name the same object.
				if (down instanceof QLogTab && up instanceof QLogTab && down != up)
					qManager.switchLogs(down, up, true, true);
			}
		}
	}

	/** @return the sets of blocs in series of the document (a bloc alone is a set of one) */
	public static Set<SerialSet> createSerialSets(PetroManager petroManager)
	{
		Set<SerialSet> sets = new LinkedHashSet<SerialSet>();
		Set<LogNode> done = new HashSet<LogNode>();
		for (Iterator<? extends Logical> it = petroManager.iterator(20); it.hasNext();)
		{
			LogNode node = (LogNode) it.next();
			if (done.contains(node))
				continue;
			LogNode first = node;
			// Walks back while the previous bloc forms a one-to-one link with the current head.
			// Stopping when the walk returns to node prevents endless looping on a closed ring.
			for (LogNode prev = serialPrevious(first); prev != null && prev != node; prev = serialPrevious(first))
				first = prev;
			SerialSet set = new SerialSet();
			// Walks forward from the head. done.add returns false on a node already taken, which
			// ends the chain, so a ring is collected only once.
			for (LogNode cur = first; cur != null && done.add(cur); cur = serialNext(cur))
				set.getNodes().add(cur);
			sets.add(set);
		}
		return sets;
	}

	/** @return the bloc before, when it is joined only to this one and this one only to it */
	private static LogNode serialPrevious(LogNode node)
	{
		List<LogNode> prevs = node.getPreviousNodes();
		// The link must be single on both sides: this node has one previous node, which is a
		// LogBloc with exactly one next node.
		return (prevs.size() == 1 && prevs.get(0) instanceof LogBloc && prevs.get(0).getNextNodes().size() == 1) ? prevs.get(0) : null;
	}

	private static LogNode serialNext(LogNode node)
	{
		List<LogNode> nexts = node.getNextNodes();
		// Mirror of serialPrevious: one next node, which is a LogBloc with exactly one previous
		// node.
		return (nexts.size() == 1 && nexts.get(0) instanceof LogBloc && nexts.get(0).getPreviousNodes().size() == 1) ? nexts.get(0) : null;
	}
}
