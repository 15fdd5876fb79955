/*
 * Being a LopaNode3 itself, it can take the place of its member barriers among parents and
 * children. The member set is stored as passed, not copied, and getMembers exposes that same set.
 */
package Risk.Computation.Struct3;

import java.util.Set;

/**
 * Barriers of the protection structure merged into one node: all of them in a row (AND) or any of
 * them on parallel ways (OR).
 */
public class LopaExpr3 extends LopaNode3 {

	public enum Op {
		AND, OR
	}

	private final Op _op;
	private final Set<LopaNodeBarrier3> _members;

	public LopaExpr3(Op op, Set<LopaNodeBarrier3> members) {
		_op = op;
		_members = members;
	}

	public Op getOp() {
		return _op;
	}

	public Set<LopaNodeBarrier3> getMembers() {
		return _members;
	}
}
