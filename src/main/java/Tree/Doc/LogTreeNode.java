/*
 * Holds what events and gates share: setCommonProperties adds the common properties after each
 * subclass's own, writeExternalXML reuses the event's element writer, and isBooleanSonOfRef walks
 * the reference chain.
 */
package Tree.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.WithBooleanReference;
import Bool.Doc.DagVariable;
import Bool.Doc.WithCost;

import Cvt.Logical.AssocValues;
import Cvt.Logical.LogNode;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLinkedHashMap;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.List;
import java.util.Set;

/**
 * Base of the nodes of a fault tree (events and gates): their common properties, their boolean
 * reference checks and their XML element.
 */
abstract public class LogTreeNode extends LogNode implements DagVariable, BooleanReference {

	/** Sets the automatic name, the indexing, the attributes and the costs (after the node's own). */
	protected final void setCommonProperties() {
		// New nodes are named automatically, and every cost property starts at 0.
		setProperty("AutoName", new CvtBool(true));
		setProperty("indexingMAP", new CvtLinkedHashMap());
		setProperty("Atts", new AssocValues());
		for (String cost : WithCost.COST_PROPS_LIST)
			setProperty(cost, new CvtFloat(0));
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		// Gates and events thus share one element layout: attributes in the start tag, content
		// inside.
		LogEvt.writeElementXML(this, out);
	}

	@Override
	public boolean isBooleanSonOfRef(DagVariable possibleParent, List<Object> chain) {
		// This node is pushed before the search and popped if the search fails, so on true it
		// stays in the chain as part of the path to possibleParent.
		chain.add(this);
		if (this == possibleParent)
			return true;
		if (BooleanReferenceUtils.isBooleanSonOfRef(this, possibleParent, chain))
			return true;
		chain.remove(this);
		return false;
	}

	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		return true;
	}

	@Override
	public Set<String> getComparableProperties() {
		Set<String> set = super.getComparableProperties();
		// Comparing nodes ignores the indexing map.
		set.remove("indexingMAP");
		return set;
	}
}
