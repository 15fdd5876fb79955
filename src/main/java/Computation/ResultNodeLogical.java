/*
 * Result tree node for one target: its name is the target's export text, its path value is the
 * target itself, and its parent is fixed when it is created.
 */
package Computation;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;

/**
 * Node of a result tree for one target (a logical of the model): its path value is the target.
 */
public class ResultNodeLogical implements CAResultNode {
	private final CAResultNodeTree _parent;
	private final CATarget _target;

	public ResultNodeLogical(CAResultNodeTree parent, CATarget target) {
		_parent = parent;
		_target = target;
	}

	public CATarget getTarget() {
		return _target;
	}

	@Override
	public String getNodeName() {
		return _target.getUserFriendlyExport();
	}

	@Override
	public CAResultNode getParentNode() {
		return _parent;
	}

	@Override
	public Object getPathValue() {
		return _target;
	}
}
