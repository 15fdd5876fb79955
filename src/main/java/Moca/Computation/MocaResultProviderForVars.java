/*
 * Presents the results of the observed values as a three-level tree: a root for the case, one node
 * per kind of result that holds at least one target, and one logical node per target. Nodes are
 * anonymous classes built on demand, so each call to getSubNode recomputes its children from the
 * case's current results rather than caching them.
 */
package Moca.Computation;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.ResultNodeLogical;
import Computation.ResultProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree of the results of the observed values of a Moca case: the kinds of results the case holds,
 * each with its targets. The path of a target node ({100, kind, target}) is that of
 * MocaCaseAnalysisForVars.getCAResult.
 */
public class MocaResultProviderForVars extends ResultProvider {

	public MocaResultProviderForVars(MocaCaseAnalysisForVars ca) {
		super(ca);
	}

	/** @return the root of the tree, its path value the data type of the observed values */
	@Override
	public CAResultNodeTree getRoot() {
		// A fresh node is built on every call; it keeps no state of its own and reads the case
		// each time it is asked.
		return new CAResultNodeTree() {
			@Override
			public String getNodeName() {
				return _ca.getName();
			}

			@Override
			public CAResultNode getParentNode() {
				return null;
			}

			@Override
			public Object getPathValue() {
				return MocaXMLReaderForVars.DATA_TYPE;
			}

			@Override
			public List<CAResultNode> getSubNode() {
				List<CAResultNode> nodes = new ArrayList<CAResultNode>();
				// A kind is kept only when it has a family and at least one target of it has a
				// result, so empty kinds and place or transition kinds never appear.
				for (MocaComputeType type : MocaComputeType.values())
					if (type.getSubType() != null && !targets(type).isEmpty())
						nodes.add(createTypeNode(this, type));
				return nodes;
			}
		};
	}

	/**
	 * Keeps each target of data type 100 that the case holds a result for under this kind; every
	 * target of the case is queried once per call.
	 */
	private List<CATarget> targets(MocaComputeType type) {
		List<CATarget> targets = new ArrayList<CATarget>();
		for (CATarget tgt : _ca.getAllTargets(MocaXMLReaderForVars.DATA_TYPE))
			if (_ca.getCAResult(MocaXMLReaderForVars.DATA_TYPE, type, tgt) != null)
				targets.add(tgt);
		return targets;
	}

	private CAResultNodeTree createTypeNode(final CAResultNode parent, final MocaComputeType type) {
		return new CAResultNodeTree() {
			@Override
			public String getNodeName() {
				return type.getCode();
			}

			@Override
			public CAResultNode getParentNode() {
				return parent;
			}

			@Override
			public Object getPathValue() {
				return type;
			}

			@Override
			public List<CAResultNode> getSubNode() {
				List<CAResultNode> nodes = new ArrayList<CAResultNode>();
				// Recomputes the targets on each call, so a kind node stays in step with results
				// added to the case after it was built.
				for (CATarget tgt : targets(type))
					nodes.add(new ResultNodeLogical(this, tgt));
				return nodes;
			}
		};
	}
}
