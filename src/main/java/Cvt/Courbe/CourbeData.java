/*
 * Holds one chart curve's ID, legend and owning document, and leaves the points to subclasses
 * through getPoints. It saves and reads itself as one self-closing logprop element.
 * writeLogPropertyXML writes the ID and the legend, then calls the writeAttributXML hook so a
 * subclass can add its own attributes before the element is closed. readLogPropertyXML is the
 * matching reader, and subclasses extend it by calling super first.
 */
package Cvt.Courbe;

import Cvt.Document;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * One curve of a chart: its points, its legend and its ID in the chart. Saved as a logprop
 * element of the chart whose attributes hold all.
 */
public abstract class CourbeData implements CloneableLogProperty {

	protected Document _doc;
	private long _id;
	private String _legend = "";

	public long getID() {
		return _id;
	}

	public void setID(long id) {
		_id = id;
	}

	public String getLegende() {
		return _legend;
	}

	public void setLegend(String legend) {
		// A null legend is stored as the empty string, so getLegende never returns null and
		// callers can call isEmpty on it directly.
		_legend = legend == null ? "" : legend;
	}

	public Document getDoc() {
		return _doc;
	}

	public void setDoc(Document doc) {
		_doc = doc;
	}

	/**
	 * @return the points of the curve: abscissa (a number, or a category for bar charts) and
	 * ordinate (a number)
	 */
	public abstract List<Object[]> getPoints();

	/**
	 * Removes the texts naming the study.
	 */
	public void anonymise() {
		// The legend is rebuilt from the ID alone; for example, ID 3 gives "Curve 3".
		_legend = "Curve " + _id;
	}

	@Override
	public CourbeData clone() {
		try {
			// Object.clone copies fields shallowly, so the clone shares the same Document
			// reference.
			return (CourbeData) super.clone();
		}
		catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public boolean isComplexProperty() {
		return false;
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		// The tag is left open so that writeAttributXML can append attributes before "/>" closes
		// it.
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\" id=\"" + _id + "\"");
		XMLUtils.writeStringPropertyXML(out, "legend", true, _legend);
		writeAttributXML(out);
		out.write("/>\n");
	}

	/**
	 * Writes the attributes of the subclass.
	 */
	protected void writeAttributXML(IndentWriter out) throws IOException {
		// no attribute of its own
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		_id = helper.getLongAttribut(atts, "id").longValue();
		// A missing legend attribute reads as the empty string, which keeps the non-null rule of
		// setLegend.
		_legend = XMLUtils.readStringPropertyXML(atts, helper, "legend", true, "");
		return this;
	}
}
