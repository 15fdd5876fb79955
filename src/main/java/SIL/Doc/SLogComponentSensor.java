/*
 * Gives the sensor a pressure transmitter as its default type and no alarm-only diagnostic share.
 * isInMModeChanel looks only at the direct parent: it must be an SChanel whose "sord" property
 * equals "M".
 */
package SIL.Doc;

import SIL.SensorsType;

import Cvt.Logical.FormatLogicals.FormatLogicals;

/**
 * A sensor of a SIF. In a channel where the number of detected failures that trips is chosen
 * (configuration M), part of its diagnostics may only raise an alarm ("DCAlarmedOnly" percent).
 */
public class SLogComponentSensor extends SLogComponentActuSensor {

	public SLogComponentSensor() {
		setProperty("TypeInstru", SensorsType.TRANSMITTER_PRESSURE);
		setProperty("DCAlarmedOnly", new FormatLogicals("0"));
	}

	@Override
	public String getXMLKey() {
		return "ssensor";
	}

	@Override
	public String getBaseName() {
		return "S";
	}

	/** @return true when the sensor is in a channel of configuration M */
	public boolean isInMModeChanel() {
		SLogWithSons parent = getParent();
		// A null parent, or a parent of another kind, gives false.
		return parent instanceof SChanel && "M".equals(parent.getProperty("sord"));
	}
}
