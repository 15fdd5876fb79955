/*
 * Identifies the primary actuator: XML key "sprimactu" and base name "A"; all of its data and
 * formulas are inherited.
 */
package SIL.Doc;

/**
 * The primary actuator of a group of actuators (a valve for instance).
 */
public class SLogComponentPrimActuator extends SLogComponentActuatorPrimSec {

	@Override
	public String getXMLKey() {
		return "sprimactu";
	}

	@Override
	public String getBaseName() {
		return "A";
	}
}
