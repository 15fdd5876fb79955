/*
 * Merges two sibling barriers of the same type that share a child into one OR expression, placed
 * between their parent and that shared child. getLittleChildrenInCommon picks the first such pair,
 * and apply rewrites the links around it after a depth-first search of the subtrees. Each call
 * makes at most one change and returns true when it does, so further matches need another call.
 */
package Risk.Computation.Algo3;

import Risk.Computation.Struct3.LopaExpr3;
import Risk.Computation.Struct3.LopaNode3;
import Risk.Computation.Struct3.LopaNodeBarrier3;

import Util.Bean.CvtPair;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class SimplificationOR implements StructSimplification {

    /**
     * Returns the first common child together with the pair of barriers, or null when the node has
     * fewer than two children or no pair qualifies. Pairs are taken with j after i, so each
     * unordered pair is checked once, and both barriers need a single parent and equal barrier
     * types.
     */
    private CvtPair<LopaNode3, Set<LopaNodeBarrier3>> getLittleChildrenInCommon(LopaNode3 node) {
        final List<LopaNode3> childs = new ArrayList<LopaNode3>(node.getChilds());
        if (childs.isEmpty()) {
            return null;
        }
        if (childs.size() == 1) {
            return null;
        }
        for (int i = 0; i < childs.size(); i++) {
            final LopaNode3 aa = childs.get(i);
            if (aa.getParents().size() > 1) {
                continue;
            }
            if (aa instanceof LopaNodeBarrier3 == false) {
                continue;
            }
            final LopaNodeBarrier3 a = (LopaNodeBarrier3) aa;
            final Set<LopaNode3> childsa = a.getChilds();
            for (int j = i + 1; j < childs.size(); j++) {
                final LopaNode3 bb = childs.get(j);
                if (bb.getParents().size() > 1) {
                    continue;
                }

                if (bb instanceof LopaNodeBarrier3 == false) {
                    continue;
                }
                final LopaNodeBarrier3 b = (LopaNodeBarrier3) bb;

                if (a.getBarrierType() != b.getBarrierType()) {
                    continue;
                }
                final Set<LopaNode3> childsb = b.getChilds();
                // The intersection is built in a fresh set, so neither barrier's own child set is
                // altered.
                final Set<LopaNode3> childsab = new LinkedHashSet<LopaNode3>();
                childsab.addAll(childsa);
                childsab.retainAll(childsb);
                if (childsab.isEmpty()) {
                    continue;
                }
                // Only one shared child is used, the first in iteration order, even when the pair
                // shares several.
                final LopaNode3 lt = childsab.iterator().next();
                final Set<LopaNodeBarrier3> toBeMerged = new LinkedHashSet<LopaNodeBarrier3>();
                toBeMerged.add(a);
                toBeMerged.add(b);
                return new CvtPair<LopaNode3, Set<LopaNodeBarrier3>>(lt, toBeMerged);
            }
        }
        return null;
    }

    @Override
    public boolean apply(final LopaNode3 parent, final LopaNode3 node, final int level) {
        final Set<LopaNode3> childs = node.getChilds();
        for (final LopaNode3 c : childs) {
            // Stops at the first change, so the child set being iterated is not read after a
            // rewrite.
            final boolean mod = apply(node, c, level);
            if (mod) {
                return true;
            }
        }

        if (node.getLevel() >= level) {
            return false;
        }
        // A leaf has no child barriers to merge.
        if (node.isLeaf()) {
            return false;
        }
        final CvtPair<LopaNode3, Set<LopaNodeBarrier3>> p = getLittleChildrenInCommon(node);
        if (p == null) {
            return false;
        }
        final LopaNode3 top = node;
        final LopaNode3 bottom = p.getE1();
        final Set<LopaNodeBarrier3> brothers = p.getE2();
        final Set<LopaNodeBarrier3> members = new LinkedHashSet<LopaNodeBarrier3>();
        final Set<LopaNodeBarrier3> toKeep = new LinkedHashSet<LopaNodeBarrier3>();
        for (final LopaNodeBarrier3 a : brothers) {
            boolean keep = false;
            assert a.getParents().size() == 1;
            // A barrier that has other children must stay in place for them: it only loses the
            // shared child, and a clone of it enters the OR.
            if (a.getChilds().size() > 1) {
                a.removeChild(bottom);
                toKeep.add(a);
                keep = true;
            }
            // A barrier whose only child was the shared one is detached from both ends and moves
            // into the OR itself.
            if (!keep) {
                top.removeChild(a);
                a.removeChild(bottom);
                members.add(a);
            }
        }
        for (final LopaNodeBarrier3 a : toKeep) {
            members.add(a.clone());
        }
        assert members.size() == brothers.size();
        // Example: top with children A {X} and B {X, Y} ends as top -> B -> Y and top -> OR(A,
        // clone of B) -> X.
        final LopaExpr3 expr = new LopaExpr3(LopaExpr3.Op.OR, members);
        top.addChild(expr);
        expr.addChild(bottom);
        return true;
    }

}
