/*
 * The same chart graphic as its base, saved under the XML type "scourbeuser", with clone returning
 * this subclass so copies keep that type.
 */
package SIL.Doc;

import Cvt.Graphic.ToolCourbe;

/**
 * A chart the user adds to a page of a SIL document with the chart tool.
 */
public class SToolCourbeUser extends ToolCourbe {

	@Override
	public Object clone() {
		SToolCourbeUser clone = new SToolCourbeUser();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType() {
		return "scourbeuser";
	}
}
