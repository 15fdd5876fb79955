/*
 * A failure mode holds only its type and a compute behaviour; its law is rebuilt from its
 * component. isForcedToFalse reads the behaviour. getSLogComponent finds the owner among the
 * components that list this mode in their failure-modes property. XML output goes through the
 * shared property writer.
 */
package SIL.Doc;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.FailureModeType;
import Bool.Doc.WithLawBehavior;

import Cvt.Logical.Logical;

import SIL.Util.SBDDVariableUtils;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * A failure mode of a SIF component (property "FMType"), generated with the component. Its law
 * ("Law") is rebuilt from the data of the component; a mode that may not occur is forced to false
 * ("Behavior").
 */
public class SLogFailureMode extends Logical implements FailureMode, WithLawBehavior, DagVariable {

	public SLogFailureMode() {
		setProperty("FMType", FailureModeType.DU);
		setProperty("Behavior", ComputeBehavior.DEFAULT);
	}

	public SLogFailureMode(FailureModeType type) {
		// this() runs first so that the behaviour keeps its DEFAULT value and only the type is
		// replaced.
		this();
		setProperty("FMType", type);
	}

	@Override
	public int getDataType() {
		return 53;
	}

	@Override
	public String getXMLKey() {
		return "sfm";
	}

	@Override
	public String getBaseName() {
		return "FM";
	}

	public FailureModeType getFMType() {
		return (FailureModeType) getProperty("FMType");
	}

	/** @return true when the mode may not occur */
	public boolean isForcedToFalse() {
		return getBehavior() == ComputeBehavior.FALSE;
	}

	/** @return the component the mode belongs to */
	public SLogComponent getSLogComponent() {
		for (SLogComponent comp : getParentUsers(SLogComponent.class, SLogComponent.PROP_FAILURE_MODES))
			return comp;
		return null;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		SBDDVariableUtils.writeProperties(this, out);
	}
}
