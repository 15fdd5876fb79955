/*
 * Gives primary and secondary actuators their shared defaults: a valve as the instrument type, and
 * no repair of the safe failures found by the proof tests.
 */
package SIL.Doc;

import SIL.ActuatorsType;

import Util.Bean.CvtBool;

/**
 * An actuator of a SIF, primary (the first actuator of a group) or secondary. Its safe failures
 * detected by the proof tests may be repaired ("SafePRsRepair").
 */
public abstract class SLogComponentActuatorPrimSec extends SLogComponentActuSensor {

	public SLogComponentActuatorPrimSec() {
		setProperty("TypeInstru", ActuatorsType.VALVE);
		setProperty("SafePRsRepair", new CvtBool(false));
	}
}
