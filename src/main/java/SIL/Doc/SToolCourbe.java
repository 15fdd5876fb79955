/*
 * A chart graphic saved under the XML type "scourbe", which keeps it apart from user charts; clone
 * builds the same subclass so a copy is saved and read back under that type.
 */
package SIL.Doc;

import Cvt.Graphic.ToolCourbe;

/**
 * The chart drawn beside a SIF, on its page: the curves of the PFD (or PFH) of the SIF and of its
 * parts over time, read in the case analysis of the SIF.
 */
public class SToolCourbe extends ToolCourbe {

	@Override
	public Object clone() {
		SToolCourbe clone = new SToolCourbe();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "scourbe";
	}
}
