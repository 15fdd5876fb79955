/*
 * Common base of the sensor and actuator tables; it adds nothing to the abstract component table.
 */
package SIL.Tables;

import Cvt.Appl;

/**
 * Table of the sensors or of the actuators of the SIFs.
 */
public abstract class SModelTableActuSensorWithDelegate extends SModelTableComponentWithDelegatesAbstract {

	public SModelTableActuSensorWithDelegate(Appl appl) {
		super(appl);
	}
}
