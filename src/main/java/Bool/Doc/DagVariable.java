/*
 * Adds default behaviour to objects that act as variables of a Boolean DAG: naming, ordering,
 * indexing and flag propagation to children or parents. Each default casts this to Logical, so
 * implementors must also be Logical objects. LogNode instances are handed to LogNodeUtils, while
 * BooleanReference and other logicals are handled inline or by BooleanReferenceUtils. getChildren
 * and getParents reset every flag in the document's data manager, mark with flag 1 and collect the
 * marked objects, so they overwrite any flags set before.
 */
package Bool.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Indexing.LogIndexingUtils;
import Bool.LogNodeUtils;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

public interface DagVariable extends Comparable {

    String PROP_INDEXING_TMP = "indexingMAP";

    default String getVariableName() {
        // The name is the object's export string, quoted by the engine manager.
        return AlbiziaEngineManager.quote(((Logical)this).getExport());
    }

    default void flagDAGChildren(final long flag, final boolean incrSubNodes, OptionsToolsInterface opts) {
        if(this instanceof LogNode) {
            LogNode node = (LogNode)this;
            // A node that is not its own DAG variable under these options is skipped and nothing
            // is flagged.
            if(LogNodeUtils.getDagVariable(node, opts) != node)
                return;
            LogNodeUtils.flagDAGChildren((LogNode)this, flag, incrSubNodes, opts);
        } else {
            // For non-node variables, a false result from changeFlag stops the propagation before
            // any data is visited.
            if (!((Logical)this).changeFlag(flag, incrSubNodes))
                return;
            LogNodeUtils.flagDataUsedByDagVariable((Logical)this, flag, incrSubNodes, opts);
        }
    }

    default void  flagDAGParent(final long flag, final boolean incr, boolean parentOnly) {
        if(this instanceof LogNode) {
            LogNodeUtils.flagDAGNodeAndParent((LogNode)this, flag, incr, parentOnly);
        } else {
            // With parentOnly set, this object is not flagged itself and only its reference
            // parents are.
            if (!parentOnly && !((Logical)this).changeFlag(flag, incr))
                return;
            if(this instanceof BooleanReference)
                BooleanReferenceUtils.flagReferenceParent((BooleanReference)this, flag, incr);
        }
    }

    default boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> resChainParent) {
        if(this instanceof LogNode) {
            return LogNodeUtils.isBooleanSonOfRef((LogNode)this, possibleParent, resChainParent);
        } else if (this instanceof BooleanReference) {
            // Backtracking: this object is appended before searching and removed if no path is
            // found. On true the list holds the chain to possibleParent; on false it is left as it
            // was.
            resChainParent.add(this);
            if(this == possibleParent)
                return true;
            if(BooleanReferenceUtils.isBooleanSonOfRef((BooleanReference)this, possibleParent, resChainParent))
                return true;
            resChainParent.remove(this);
        }
        return false;
    }

    /**
     * @return (startingIdx + 1) or NaN if error.
     */
    default double setIndexing(OptionsToolsInterface opts, double startingIdx, boolean useMapping) {
        // Objects without flag 4 are not indexed, and the index passes through unchanged.
        if (!((Logical)this).matchFlag(4L))
            return startingIdx;
        // Post-increment: the old value goes to LogIndexingUtils and the incremented one is
        // returned. For example, 3 is passed and 4 is returned on success, or NaN on failure.
        return LogIndexingUtils.setIndexing((Logical)this, getVariableName(), startingIdx++, useMapping)?startingIdx:Double.NaN;
    }

    /**
     * DAG variables are ordered by their variable names (a variable without a name comes first).
     */
    default int compareTo(Object o) {
        String n1 = getVariableName();
        String n2 = ((DagVariable)o).getVariableName();
        // A null name sorts first and two nulls are equal. For example, (null, "a") gives -1, and
        // "a" against "b" uses String order.
        return n1 == null ? (n2 == null ? 0 : -1) : (n2 == null ? 1 : n1.compareTo(n2));
    }

    default boolean isTemporary() {
        return false;
    }

    default Collection<Logical> getChildren(Predicate<Logical> filter) {
        Set<Logical> children = new HashSet<>();
        Document doc = ((Logical)this).getDoc();
        DataManager mng = doc.getLogicalManager();

        // Clears every logical's flag to 0 so that after marking, flag 1 identifies exactly the
        // objects reached from this one.
        mng.setFlagLogicals( 0L, 0 );

        flagDAGChildren(1L, false, doc.getDocOptions());


        Iterator<? extends Logical> it = mng.iterator();
        while(it.hasNext()) {
            Logical logical = it.next();
            if(logical.getFlag() == 1L && filter.test(logical))
                children.add(logical);
        }
        // The marking can include this object, so it is removed to return only descendants.
        children.remove((Logical)this);

        return children;
    }

    default Collection<Logical> getParents(Predicate<Logical> filter) {
        Set<Logical> parents = new HashSet<>();
        Document doc = ((Logical)this).getDoc();
        DataManager mng = doc.getLogicalManager();

        mng.setFlagLogicals( 0L, 0 );

        // parentOnly is true, so a non-node variable is not marked itself; no removal is done
        // here, unlike in getChildren.
        flagDAGParent(1L, false, true);

        Iterator<? extends Logical> it = mng.iterator();
        while(it.hasNext()) {
            Logical logical = it.next();
            if(logical.getFlag() == 1L  && filter.test(logical))
                parents.add(logical);
        }

        return parents;
    }
}
