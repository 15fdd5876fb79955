/*
 * Adds nothing to SCmdUpdateFailureModeActuSensor and only narrows the accepted component to a
 * sensor.
 */
package SIL.Cmd;

import Cvt.Document;

import SIL.Doc.SLogComponentSensor;

/**
 * Rebuilds the laws of the failure modes of a sensor.
 */
public class SCmdUpdateFailureModeSensor extends SCmdUpdateFailureModeActuSensor {

	public SCmdUpdateFailureModeSensor(Document doc, SLogComponentSensor comp) {
		super(doc, comp);
	}
}
