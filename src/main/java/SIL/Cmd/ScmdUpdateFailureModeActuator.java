/*
 * Hands the actuator to SCmdUpdateFailureModeActuSensor unchanged, so primary and secondary
 * actuators share that one update path.
 */
package SIL.Cmd;

import Cvt.Document;

import SIL.Doc.SLogComponentActuatorPrimSec;

/**
 * Rebuilds the laws of the failure modes of an actuator, primary or secondary.
 */
public class ScmdUpdateFailureModeActuator extends SCmdUpdateFailureModeActuSensor {

	public ScmdUpdateFailureModeActuator(Document doc, SLogComponentActuatorPrimSec comp) {
		super(doc, comp);
	}
}
