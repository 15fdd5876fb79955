/*
 * Builds the tree of the results of a boolean case. The root lists only the kinds that have
 * results. A PR or UFI kind lists one node per target, and RISK lists one node per matrix, whose
 * children are the nodes of createResultNodeRiskMatSubNode followed by one node per consequence of
 * its points. Each node builds its children the first time they are asked for and then keeps them.
 */
package Bool.Computation;

import Bool.Computation.Riskmatrix.CAPointRiskMatrix;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.ComputeType;
import Computation.ResultNodeLogical;
import Computation.ResultProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * The results of a case of the boolean engine as a tree: a node for each kind of result, then
 * for each target; the risk results give a node for each matrix holding its sub-nodes (phases)
 * and its consequences.
 */
public class BDDResultWithRiskProvider extends ResultProvider {

	public BDDResultWithRiskProvider(CaseAnalysis ca) {
		super(ca);
	}

	/** @return the root of the tree of the results. */
	public CAResultNodeTree getRootNode() {
		return new Node(null, null, _ca.getName()) {
			@Override
			protected List<CAResultNode> createSubNodes() {
				List<CAResultNode> types = new ArrayList<>();
				for (final BDDComputeTypes type : BDDComputeTypes.values())
					if (!((BDDDefaultCaseAnalysis) _ca).getCAResults(type).isEmpty())
						types.add(createTypeNode(this, type));
				return types;
			}
		};
	}

	private CAResultNodeTree createTypeNode(CAResultNodeTree parent, final ComputeType type) {
		// The path {data type, kind} has the same form that getCAResult and toXMLResultPath take.
		return new Node(parent, new Object[] { BDDDefaultCaseAnalysis.NODES, type }, type.toString()) {
			@Override
			protected List<CAResultNode> createSubNodes() {
				List<CAResultNode> res = new ArrayList<>();
				for (final BDDCAResult<CAPoint> result : ((BDDDefaultCaseAnalysis) _ca).getCAResults(type)) {
					if (type != BDDComputeTypes.RISK) {
						res.add(new ResultNodeLogical(this, result.getTarget()));
						continue;
					}
					res.add(new Node(this, new Object[] { BDDDefaultCaseAnalysis.NODES, type, result.getTarget() },
						result.getTarget().getUserFriendlyExport()) {
						@Override
						protected List<CAResultNode> createSubNodes() {
							List<CAResultNode> sub = new ArrayList<>(createResultNodeRiskMatSubNode(this, result.getTarget()));
							for (CAPoint pt : result)
								sub.add(createResultNodeRiskFreqConseq(this, ((CAPointRiskMatrix) pt).getConsequenceTgt()));
							return sub;
						}
					});
				}
				return res;
			}
		};
	}

	/** @return the node of the frequency of a consequence rated in a matrix. */
	protected CAResultNode createResultNodeRiskFreqConseq(CAResultNodeTree nodeOwner, CATarget conseqTgt) {
		return new ResultNodeLogical(nodeOwner, conseqTgt);
	}

	/** @return the sub-nodes of a matrix besides its consequences: none. */
	protected List<CAResultNode> createResultNodeRiskMatSubNode(CAResultNodeTree nodeOwner, CATarget matTgt) {
		return new ArrayList<>();
	}

	/** A node holding other nodes, created when first asked. */
	private abstract static class Node extends CAResultNodeTree {
		private final CAResultNode _parent;
		private final Object _path;
		private final String _name;
		private List<CAResultNode> _subNodes;

		Node(CAResultNode parent, Object path, String name) {
			_parent = parent;
			_path = path;
			_name = name;
		}

		protected abstract List<CAResultNode> createSubNodes();

		@Override
		public List<CAResultNode> getSubNode() {
			// The children are built once and then kept, so the tree shows the results as they
			// were at that first call.
			if (_subNodes == null)
				_subNodes = createSubNodes();
			return _subNodes;
		}

		@Override
		public String getNodeName() {
			return _name;
		}

		@Override
		public CAResultNode getParentNode() {
			return _parent;
		}

		@Override
		public Object getPathValue() {
			return _path;
		}
	}
}
