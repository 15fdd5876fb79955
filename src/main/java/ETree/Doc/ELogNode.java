/*
 * Model of a branching node in a barrier column, between an incoming branch and its success and
 * failure branches. It reaches the barrier's law through its boolean reference and writes only
 * that reference as XML content. It is written through the same element writer as the other
 * event-tree nodes.
 */
package ETree.Doc;

import Bool.WithBooleanReference;

import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Tree.Doc.LogEvt;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Branching node of an event tree (data type 41), in the column of a barrier: its outgoing links
 * are the success and failure branches of the barrier, whose law it refers to ("Boolref").
 */
public class ELogNode extends LogNode implements WithBooleanReference {

	public static final String XML_KEY = "etree-node";

	@Override
	public int getDataType() {
		return 41;
	}

	@Override
	public String getBaseName() {
		return "N";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		ELogNode clone = new ELogNode();
		clone.copy(this);
		return clone;
	}

	/** @return the law of the barrier of the node's column */
	public ELogBarrierLaw getBarrierLaw() {
		return (ELogBarrierLaw) getBooleanReference();
	}

	/** @return the branch of the success of the barrier, or of its failure, null if none */
	public LogLink getBranch(boolean failure) {
		// Returns the first out-link whose Failure flag equals the argument, so a second link of
		// the same kind is never reached; with no out-links the result is null.
		for (LogLink link : getOutLinks())
			if (link.isBoolProperty("Failure") == failure)
				return link;
		return null;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		writeFLRessource(out, PROP_BOOLREF);
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		LogEvt.writeElementXML(this, out);
	}
}
