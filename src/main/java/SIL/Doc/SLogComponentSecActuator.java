/*
 * Gives the secondary actuator a de-energize solenoid valve as its default instrument type, and
 * identifies it by XML key "ssecactu" and base name "SA".
 */
package SIL.Doc;

import SIL.ActuatorsType;

/**
 * A secondary actuator of a group, driving its primary actuator (a solenoid valve for instance).
 */
public class SLogComponentSecActuator extends SLogComponentActuatorPrimSec {

	public SLogComponentSecActuator() {
		setProperty("TypeInstru", ActuatorsType.VALVE_SOLENOID_DE_ENERGIZE);
	}

	@Override
	public String getXMLKey() {
		return "ssecactu";
	}

	@Override
	public String getBaseName() {
		return "SA";
	}
}
