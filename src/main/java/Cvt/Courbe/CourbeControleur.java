/*
 * Logical of a chart. It holds its list of curves, its style and the generic-data flag as
 * properties. Curves read from a document arrive one at a time through setProperty under the Data
 * key, and each is appended to the list. writeContentXML writes the style and then each curve
 * under that same key, so a save and a read round-trip. Changes reach views through
 * fireCourbeDataChanged, which signals only while the chart is in the manager.
 */
package Cvt.Courbe;

import Cvt.Document;
import Cvt.Logical.LogicalUtil;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jfree.chart.JFreeChart;

/**
 * Logical of a chart of a page (data type 104): its curves (property "Datas") drawn with its
 * style (property "Style").
 */
public class CourbeControleur extends LogicalUtil {

	public static final String PROP_DATAS = "Datas";
	public static final String PROP_STYLE = "Style";
	public static final String PROP_GENERIC_DATA = "GenericData";
	/** name of the element of each curve in the document */
	private static final String XML_DATA = "Data";

	public CourbeControleur() {
		// Each instance starts with its own empty list, a default style and generic data shown.
		setProperty(PROP_DATAS, new ArrayList<CourbeData>());
		setProperty(PROP_STYLE, new CourbesStyle());
		setProperty(PROP_GENERIC_DATA, Boolean.TRUE);
	}

	@Override
	public int getDataType() {
		return 104;
	}

	@Override
	public String getBaseName() {
		return "Courbe";
	}

	@Override
	public String getXMLKey() {
		return "courbe";
	}

	@SuppressWarnings("unchecked")
	public List<CourbeData> getDatas() {
		return (List<CourbeData>) getProperty(PROP_DATAS);
	}

	public CourbeData getDataByIndex(int idx) {
		return getDatas().get(idx);
	}

	public boolean isEmpty() {
		return getDatas().isEmpty();
	}

	public void addData(CourbeData data) {
		// The curve is given this chart's document before joining the list.
		data.setDoc(getDoc());
		getDatas().add(data);
	}

	public CourbesStyle getStyle() {
		return (CourbesStyle) getProperty(PROP_STYLE);
	}

	public void setStyle(CourbesStyle style) {
		setProperty(PROP_STYLE, style);
	}

	/** @return true if the case-wide results (means...) are shown besides the curves */
	public boolean isDisplayGenericData() {
		// Any value other than Boolean.TRUE, null included, reads as false.
		return Boolean.TRUE.equals(getProperty(PROP_GENERIC_DATA));
	}

	public void setDisplayGenericData(boolean display) {
		setProperty(PROP_GENERIC_DATA, display);
	}

	@Override
	public void setDoc(Document doc) {
		// Passes the document on to every curve, keeping them on the chart's document.
		super.setDoc(doc);
		for (CourbeData data : getDatas())
			data.setDoc(doc);
	}

	/**
	 * The curve read in a document is added to the curves.
	 */
	@Override
	public Object setProperty(String key, Object value) {
		// Each Data value read is appended rather than stored, and null is returned as no previous
		// value.
		if (XML_DATA.equals(key) && value instanceof CourbeData) {
			addData((CourbeData) value);
			return null;
		}
		return super.setProperty(key, value);
	}

	/**
	 * @return the chart of the curves from their current data
	 */
	public JFreeChart createJFreeChart() {
		return getStyle().createJFreeChart(this);
	}

	/**
	 * Tells the listeners of the data manager that the curves changed (the chart is drawn again).
	 */
	public void fireCourbeDataChanged() {
		Document doc = getDoc();
		// Fires only for a chart with a document whose manager holds it, under the Datas key.
		if (doc != null && doc.getLogicalManager().containsData(this))
			doc.getLogicalManager().fireLogicalModified(this, PROP_DATAS);
	}

	/**
	 * Removes the texts naming the study from the curves.
	 */
	public void anonymise() {
		for (CourbeData data : getDatas())
			data.anonymise();
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		// Style first, then each curve under the Data key that setProperty appends on reading.
		getStyle().writeExternalXML(out, PROP_STYLE);
		for (CourbeData data : getDatas())
			data.writeLogPropertyXML(out, XML_DATA);
	}
}
