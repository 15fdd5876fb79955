/*
 * Turns the flagged nodes and links of a network into boolean equations for the engine.
 * flagDAGChildren first marks every node and link that can feed a flagged node. printDag then
 * reads only elements carrying FLAG_DAG and writes one not-fed equation per node, repeated per
 * step when hasLoop finds a cycle. After those come the target attributes, the laws and the common
 * data. getInputs alone decides which links feed a node, so the equations and the loop search
 * agree.
 */
package Torsalio.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.WithFailureMode;
import Bool.LogNodeUtils;
import Bool.Law.ArlLawManager;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a network as a boolean DAG. 'NF.N' + ID is the node not fed by a source: a source is
 * always fed (0); another node is not fed when it fails (its name, for a node that is not sure)
 * or when its inputs do not feed it (OR: none does, AND: one does not, K of N: fewer than K do).
 * An input is fed through its link unless the link fails (its name, for a link that is not
 * sure); a link both ways feeds both of its ends. A network with loops is unrolled: the node is
 * fed within n steps ('NF.N' + ID + '#' + step, the last step without suffix).
 */
public class RComputeHelper extends BoolComputeHelper
{
	public RComputeHelper(RNetManager mng)
	{
		super(mng);
	}

	/** Besides the nodes, the links feeding the flagged nodes and what they use are flagged. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts)
	{
		super.flagDAGChildren(flag, incr, target, opts);
		// Passes repeat until one changes nothing, because flagging a node can make a link already
		// passed relevant; a true changeFlag result or a newly flagged end counts as a change.
		boolean changed = true;
		while (changed)
		{
			changed = false;
			for (Iterator<? extends Logical> it = _mng.iterator(31); it.hasNext();)
			{
				RLogLink link = (RLogLink) it.next();
				// The end to follow is the source when the destination is flagged, else the
				// destination of a both-ways link whose source is flagged; any other link is
				// skipped.
				RLogNode from = link.getDest().matchFlag(flag) ? link.getSrc()
						: (link.isBiDirectional() && link.getSrc().matchFlag(flag)) ? link.getDest() : null;
				if (from == null)
					continue;
				if (link.changeFlag(flag, incr))
				{
					LogNodeUtils.flagDataUsedByDagVariable(link, flag, incr, opts);
					changed = true;
				}
				if (!from.matchFlag(flag))
				{
					from.flagDAGChildren(flag, incr, opts);
					changed = true;
				}
			}
		}
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter,
			boolean evaluateExpression) throws IOException
	{
		formulaWriter.append("\n/* Nodes specification */\n");
		List<RLogNode> nodes = new ArrayList<RLogNode>();
		for (Iterator<? extends Logical> it = _mng.iterator(30); it.hasNext();)
		{
			RLogNode node = (RLogNode) it.next();
			if (!node.matchFlag(FLAG_DAG))
				continue;
			// A source is always fed, so it gets the constant 0 and stays out of the list, and
			// thus out of the step equations, the loop search and the target attributes.
			if (node.isBoolProperty(RLogNode.PROP_SRC))
				formulaWriter.append(node.getNFVariableName()).append(" := 0;\n");
			else
				nodes.add(node);
		}
		// Without a cycle one set of equations is enough. With one, n nodes get n steps, each
		// reaching one link further, which covers every path between them. A both-ways link
		// between two non-source nodes is already a cycle.
		int steps = hasLoop(nodes) ? nodes.size() : 1;
		for (int step = 1; step <= steps; step++)
			for (RLogNode node : nodes)
			{
				formulaWriter.append(getNFName(node, step, steps)).append(" := (");
				if (node.getVariableName() != null && !node.isBoolProperty("Reliable") && !node.isBoolProperty(RLogNode.PROP_TGT))
					formulaWriter.append(node.getVariableName()).append(" | ");
				List<String> inputs = new ArrayList<String>();
				for (Map.Entry<RLogLink, RLogNode> input : getInputs(node).entrySet())
				{
					// Inputs read the previous step, or the final name when there is one step. At
					// step 1 of an unrolled network getNFName gives 1, so every non-source node
					// starts not fed.
					String fed = getNFName(input.getValue(), (steps == 1) ? 1 : step - 1, steps);
					// A link that is not sure also stops the flow when it fails, giving (link |
					// fed).
					inputs.add(input.getKey().isBoolProperty("Reliable") ? fed : "(" + input.getKey().getVariableName() + " | " + fed + ")");
				}
				printNotFed(formulaWriter, node, inputs);
				formulaWriter.append(");\n");
			}
		for (RLogNode node : nodes)
			if (node.isBoolProperty(RLogNode.PROP_TGT))
			{
				BooleanManagerUtils.printAttribut(lawsAndParameterWriter, node.getNFVariableName(), "isroot_GRIF", "true");
				BooleanManagerUtils.printObservedAttributs(lawsAndParameterWriter, node);
			}
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		lawsAndParameterWriter.append("\n/* Laws specification */\n");
		for (Iterator<? extends Logical> it = _mng.iterator(30, 31); it.hasNext();)
		{
			Logical log = it.next();
			if (log.matchFlag(FLAG_DAG) && !((WithFailureMode) log).getFailureModes().isEmpty())
				BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, opts, false);
		}
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}

	/** @return the links feeding the node, with the node at their other end */
	private static Map<RLogLink, RLogNode> getInputs(RLogNode node)
	{
		Map<RLogLink, RLogNode> inputs = new LinkedHashMap<RLogLink, RLogNode>();
		for (Iterator<LogLink> it = node.linkIterator(); it.hasNext();)
		{
			RLogLink link = (RLogLink) it.next();
			if (link.getDest() == node)
				inputs.put(link, link.getSrc());
			else if (link.isBiDirectional())
				inputs.put(link, link.getDest());
		}
		return inputs;
	}

	/** @return the variable of the node not fed at a step, a constant for a source or step 0 */
	private static String getNFName(RLogNode node, int step, int steps)
	{
		if (node.isBoolProperty(RLogNode.PROP_SRC))
			return "0";
		if (step == 0)
			return "1";
		String name = node.getNFVariableName();
		// Intermediate steps drop the last character of the quoted name and close it again after
		// the suffix: with 3 steps, step 2 inserts #2 before that closing quote, and step 3 keeps
		// the plain name.
		return (step == steps) ? name : name.substring(0, name.length() - 1) + "#" + step + "'";
	}

	/** Writes the inputs not feeding the node, as its type asks. */
	private static void printNotFed(Appendable out, RLogNode node, List<String> inputs) throws IOException
	{
		int n = inputs.size();
		if (n == 0)
		{
			out.append("1");
			return;
		}
		// notFed counts the inputs that must be not fed: all n for OR, 1 for AND, n - K + 1 for K
		// of N. For example, K = 2 of 3 gives 2, written as @(2,[a, b, c]).
		int notFed = (node.getType() == NodeType.OR) ? n : (node.getType() == NodeType.AND) ? 1 : n - node.getK() + 1;
		if (notFed > 1 && notFed < n)
		{
			out.append("@(").append(String.valueOf(notFed)).append(",[").append(String.join(", ", inputs)).append("])");
			return;
		}
		// At notFed >= n every input must be not fed (&); at 1 or less any single one suffices
		// (|). So 1 of N acts as OR and N of N as AND.
		out.append("(").append(String.join((notFed >= n) ? " & " : " | ", inputs)).append(")");
	}

	/** @return true if a node depends on itself through its inputs */
	private static boolean hasLoop(List<RLogNode> nodes)
	{
		Map<RLogNode, Integer> state = new HashMap<RLogNode, Integer>();
		for (RLogNode node : nodes)
			if (hasLoop(node, state))
				return true;
		return false;
	}

	private static boolean hasLoop(RLogNode node, Map<RLogNode, Integer> state)
	{
		Integer s = state.get(node);
		// State 1 marks a node on the current search path and 2 a finished one, so meeting a 1
		// again closes a cycle. Sources are not followed, since their constant 0 breaks any cycle
		// through them.
		if (s != null)
			return s == 1;
		state.put(node, 1);
		for (RLogNode from : getInputs(node).values())
			if (!from.isBoolProperty(RLogNode.PROP_SRC) && hasLoop(from, state))
				return true;
		state.put(node, 2);
		return false;
	}
}
