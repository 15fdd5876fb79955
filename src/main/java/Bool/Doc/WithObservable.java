/*
 * Writes and reads the three observation flags of a node as XML attributes, going through
 * OBSERVABLE_PROPS in the same order both ways.
 */
package Bool.Doc;

import Bool.Computation.ComputationTarget;

import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

/**
 * A node that the user may observe: the observed targets of a computation (see
 * ComputationTarget) are the nodes whose observation property is true. The properties are
 * written as boolean attributes of the logical's element, omitted when false.
 */
public interface WithObservable {

	/** The observation properties, one for each kind of observed target. */
	String[] OBSERVABLE_PROPS = { ComputationTarget.TARGET_OBSERVED.getPropertyName(),
		ComputationTarget.TARGET_OBSERVED_TIME_SPENT.getPropertyName(), ComputationTarget.TARGET_OBSERVED_CUTS.getPropertyName() };

	default void writeObservableProperties(Logical log, IndentWriter out) throws IOException {
		for (String prop : OBSERVABLE_PROPS)
			log.writePropertyXML(out, prop, CvtBool.False);
	}

	default void readObservableProperties(Logical log, Map attMap, XMLAttributHelper helper) {
		// A flag absent from the element reads back as false, matching its omission on write.
		for (String prop : OBSERVABLE_PROPS)
			log.readBoolPropertyXML(attMap, helper, prop, false);
	}
}
