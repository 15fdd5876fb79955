/*
 * Holds the logical data of a barrier node. It is identified by data type 301, base name "BN" and
 * the XML key "barrier-node", and it takes its meaning from the ELogBarrierLaw held as its boolean
 * reference. Mode, display name and delegate all read that law. When no law is set they fall back
 * to the barrier mode or the node's own export name. Only the boolean reference is written as
 * content; the element itself goes through LogEvt.writeElementXML.
 */
package Risk.Doc;

import Bool.WithBooleanReference;
import Bool.Doc.DagVariable;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;

import Tree.Doc.LogEvt;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Barrier of a risk graph (data type 301): it stops the scenario coming in with the probability of
 * success of its barrier law ("Boolref"); its outgoing links follow its success or its failure.
 */
public class DLogBarrierNode extends LogNode implements DagVariable, WithBooleanReference, WithLogDelegate {

	public static final String XML_KEY = "barrier-node";

	@Override
	public int getDataType() {
		return 301;
	}

	@Override
	public String getBaseName() {
		return "BN";
	}

	@Override
	public String getXMLKey() {
		return XML_KEY;
	}

	@Override
	public Logical clone() {
		DLogBarrierNode clone = new DLogBarrierNode();
		clone.copy(this);
		return clone;
	}

	/** @return the law of the barrier, null if none */
	public ELogBarrierLaw getBarrierLaw() {
		// The cast throws ClassCastException if the boolean reference is of another type.
		return (ELogBarrierLaw) getBooleanReference();
	}

	/** The barrier stands for its law: edits, descriptions and CCF groups go to it. */
	@Override
	public Logical getLogDelegate() {
		return getBarrierLaw();
	}

	/** @return the mode of the barrier's law (a barrier without law is a barrier) */
	public BarrierMode getBarrierMode() {
		ELogBarrierLaw law = getBarrierLaw();
		// Mode is read as a raw property of the law and cast to BarrierMode.
		return law == null ? BarrierMode.BARRIER : (BarrierMode) law.getProperty("Mode");
	}

	/** The node is known by the name of its barrier law. */
	@Override
	public String getUserUnderstandableName() {
		ELogBarrierLaw law = getBarrierLaw();
		return law == null ? getExport() : law.getExport();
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
