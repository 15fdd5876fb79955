/*
 * A logical of data type 52 whose Logicals property lists the elements it fails with.
 * BooleanManagerUtils writes it in the DAG as the OR of their variable names, and it can be the
 * boolean reference of another element.
 */
package Bool.Doc;

import Bool.BooleanReference;
import Bool.WithBooleanReference;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A system component: it fails when one of the logicals attached to it ("Logicals") does. Other
 * elements may refer to it as a boolean reference.
 */
public class BoolLogSysComponent extends Logical implements DagVariable, BooleanReference {

	public static final String PROP_LOGICALS = "Logicals";

	public BoolLogSysComponent() {
		setProperty(PROP_LOGICALS, new FormatLogicals(""));
	}

	@Override
	public int getDataType() {
		return 52;
	}

	@Override
	public String getBaseName() {
		return "Comp";
	}

	@Override
	public String getXMLKey() {
		return "sys-comp";
	}

	/** @return the logicals attached to the component. */
	public Set<Logical> getLogicalUsed() {
		// A fresh LinkedHashSet is built on each call, so duplicates are dropped and the
		// attachment order is kept; without the property the set is empty.
		FormatLogicals fl = getFLProperty(PROP_LOGICALS);
		return fl == null ? new LinkedHashSet<Logical>() : new LinkedHashSet<>(fl.getAttachedLogicals());
	}

	/** A component may be referred to by any element but one of its own attached logicals. */
	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		// An attached logical referring to the component would give circular equations, because
		// the component is written as the OR of that same logical.
		return !getLogicalUsed().contains(withBoolRef);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_LOGICALS);
	}
}
