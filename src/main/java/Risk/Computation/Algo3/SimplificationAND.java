/*
 * Collapses a chain of two barriers of the same type into one AND expression in their place, where
 * the upper barrier has a single child and the lower barrier a single parent. apply walks the tree
 * depth-first and makes at most one change per call, returning true when it did, so further
 * matches need another call.
 */
package Risk.Computation.Algo3;

import Risk.Computation.Struct3.LopaExpr3;
import Risk.Computation.Struct3.LopaNode3;
import Risk.Computation.Struct3.LopaNodeBarrier3;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SimplificationAND implements StructSimplification {

    @Override
    public boolean apply(final LopaNode3 parent, final LopaNode3 node, final int level) {
        final Set<LopaNode3> childs = node.getChilds();
        //post-order traversal
        //try to simplify all sub-trees of node
        for (final LopaNode3 c : childs) {
            // Children are tried first, and the loop stops at the first change because the child
            // set it iterates may have been altered.
            final boolean mod = apply(node, c, level);
            if (mod) {
                return true;
            }
        }

        //recognize pattern
        if (node.getLevel() >= level) {
            return false;
        }
        if (childs.size() != 1) {
            return false;
        }
        if (!(node instanceof LopaNodeBarrier3)) {
            return false;
        }
        final LopaNodeBarrier3 n = (LopaNodeBarrier3) node;
        final LopaNode3 cc = childs.iterator().next();
        if (!(cc instanceof LopaNodeBarrier3)) {
            return false;
        }
        final LopaNodeBarrier3 c = (LopaNodeBarrier3) cc;
        // A lower barrier that has other parents cannot be absorbed, or those parents would lose
        // it.
        if (c.getParents().size() != 1) {
            return false;
        }
        if (c.getBarrierType() != n.getBarrierType()) {
            return false;
        }

        //modify
        final List<LopaNode3> tops = new ArrayList<LopaNode3>(n.getParents());
        final List<LopaNode3> bottoms = new ArrayList<LopaNode3>(c.getChilds());
        //remove old barriers
        final Set<LopaNodeBarrier3> members = new LinkedHashSet<LopaNodeBarrier3>();
        members.add(c);
        members.add(n);
        for (final LopaNode3 t : tops) {
            t.removeChild(n);
        }
        n.removeChild(c);
        for (final LopaNode3 b : bottoms) {
            c.removeChild(b);
        }
        //add  and
        final LopaExpr3 expr = new LopaExpr3(LopaExpr3.Op.AND, members);
        // Example: P -> n -> c -> {X, Y} becomes P -> AND(c, n) -> {X, Y}.
        for (final LopaNode3 t : tops) {
            t.addChild(expr);
        }
        //add childs to and
        for (final LopaNode3 b : bottoms) {
            expr.addChild(b);
        }
        return true;
    }

}
