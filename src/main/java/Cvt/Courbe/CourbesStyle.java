/*
 * Holds a chart's display options in an OptionsTools keyed by (key, ID), with defaults set in the
 * constructor. createStyle maps a saved type string to a style class, and getType returns the
 * string that gets written. createJFreeChart reads the curves of a CourbeControleur, builds one XY
 * series per curve and hands them to JFreeChartXYCreator; it then applies the log-axis and legend
 * options. writeExternalXML and readExternalXML round-trip every option as a "key.id" attribute,
 * and the type of each default decides how its text is read back.
 */
package Cvt.Courbe;

import Cvt.Courbe.bar.CourbesStyleBar;
import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Look of a chart (line chart here, subclasses for other kinds) and its options: title, legend,
 * axis labels, unit of the abscissa, logarithmic ordinate. The options are saved as attributes
 * of the "courbe-style" element of the chart.
 */
public class CourbesStyle implements CvtCloneable {

	public static final String TYPE_XY = "xy";

	protected OptionsTools _options = new OptionsTools();

	public CourbesStyle() {
		// These defaults also fix each option's type, since readExternalXML parses saved text
		// using the type of the current value.
		_options.defineProperty("Title", "Show", Boolean.TRUE);
		_options.defineProperty("Legend", "Show", Boolean.TRUE);
		_options.defineProperty("Axis", "XLabel", "");
		_options.defineProperty("Axis", "YLabel", "");
		_options.defineProperty("Axis", "YLog", Boolean.FALSE);
		_options.defineProperty("Unit", "X", "");
		_options.defineProperty("Unit", "XUnitDisplay", Boolean.TRUE);
		_options.defineProperty("Matrix", "Y", "");
	}

	/**
	 * @return a style of a type saved in a document, null for an unknown type
	 */
	public static CourbesStyle createStyle(String type) {
		// The bar type is tested first; a new style subclass must also be mapped here, or saved
		// charts of that type read back as null.
		if (CourbesStyleBar.TYPE_BAR.equals(type))
			return new CourbesStyleBar();
		if (TYPE_XY.equals(type))
			return new CourbesStyle();
		return null;
	}

	/**
	 * Gives the style of a chart the chart options of a document.
	 */
	public static void readDocOptions(Document doc, CourbeControleur courbe) {
		// Only options already defined in the style are copied; an option the document lacks
		// (null) keeps the style's current value.
		OptionsTools opts = courbe.getStyle().getOptions();
		for (OptionsTools.Option opt : opts) {
			Object value = doc.getDocOptions().getProperty(opt.getKey(), opt.getID());
			if (value != null)
				opts.setProperty(opt.getKey(), opt.getID(), value);
		}
	}

	public String getType() {
		return TYPE_XY;
	}

	public OptionsTools getOptions() {
		return _options;
	}

	/** @return the title of the chart: the name of its logical if shown */
	protected String getTitle(CourbeControleur courbe) {
		// When the title is shown, it is the controleur's "Name" property made into text; a null
		// name becomes the text "null".
		return _options.isProperty("Title", "Show") ? String.valueOf(courbe.getProperty("Name")) : null;
	}

	/** @return the label of the abscissa, with its unit if shown */
	protected String getXLabel() {
		String label = (String) _options.getProperty("Axis", "XLabel");
		String unit = (String) _options.getProperty("Unit", "X");
		// For example, label "Time" with unit "h" gives "Time (h)"; an empty unit, or XUnitDisplay
		// off, leaves the label alone.
		if (_options.isProperty("Unit", "XUnitDisplay") && unit != null && !unit.isEmpty())
			label += " (" + unit + ")";
		return label;
	}

	/** @return the label of the ordinate, with the unit of the matrices if any */
	protected String getYLabel() {
		String label = (String) _options.getProperty("Axis", "YLabel");
		String unit = (String) _options.getProperty("Matrix", "Y");
		// Unlike the abscissa, the ordinate unit has no display switch; it is added whenever it is
		// non-empty.
		return unit == null || unit.isEmpty() ? label : label + " (" + unit + ")";
	}

	/**
	 * @return the line chart of the curves
	 */
	public JFreeChart createJFreeChart(CourbeControleur courbe) {
		XYSeriesCollection dataset = new XYSeriesCollection();
		List<java.awt.Color> colors = new ArrayList<java.awt.Color>();
		List<CourbeData> datas = courbe.getDatas();
		boolean yLog = _options.isProperty("Axis", "YLog");
		for (int i = 0; i < datas.size(); i++) {
			String legend = datas.get(i).getLegende();
			// A legend that is empty or already used gets " #" plus its 1-based position; for
			// example, a second curve also named "A" becomes "A #2". The false argument keeps the
			// points in their given order. Only points with a numeric abscissa are plotted, so
			// category points are skipped.
			XYSeries serie = new XYSeries(legend.isEmpty() || dataset.getSeriesIndex(legend) >= 0 ? legend + " #" + (i + 1) : legend, false);
			// a logarithmic axis leaves out the points at 0 or below
			for (Object[] pt : datas.get(i).getPoints())
				if (pt[0] instanceof Number && !(yLog && ((Number) pt[1]).doubleValue() <= 0))
					serie.add((Number) pt[0], (Number) pt[1]);
			dataset.addSeries(serie);
			// Colours cycle through the palette by curve position, the same rule the bar style
			// uses.
			colors.add(ColorWithName.COLORS[i % ColorWithName.COLORS.length].getColor());
		}
		JFreeChartConfiguration conf = new JFreeChartConfiguration();
		conf.title = getTitle(courbe);
		conf.abscisseName = getXLabel();
		conf.ordonneeName = getYLabel();
		// The dataset carries no intervals, so a plain line renderer is used.
		conf.showIC = false;
		JFreeChart chart = JFreeChartXYCreator.createJFreeChart(conf, dataset, colors, null, null, null);
		if (yLog)
			chart.getXYPlot().setRangeAxis(new LogarithmicAxis(conf.ordonneeName));
		if (!_options.isProperty("Legend", "Show"))
			chart.removeLegend();
		return chart;
	}

	@Override
	public CourbesStyle clone() {
		try {
			CourbesStyle clone = (CourbesStyle) super.clone();
			// The clone gets the result of _options.clone() rather than the same field, so editing
			// one style's options does not go through the other's field.
			clone._options = _options.clone();
			return clone;
		}
		catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	// ~ XML -------------------------------------------------------------------------------------

	/**
	 * Writes the "courbe-style" element: its type, the property name, one attribute per option
	 * ("key.id").
	 */
	public void writeExternalXML(IndentWriter out, String propName) throws IOException {
		out.write("<courbe-style type=\"" + getType() + "\" name=\"" + propName + "\"");
		// Options with a null value are skipped; an attribute is named like "Axis.YLog".
		for (OptionsTools.Option opt : _options)
			if (opt.getProperty() != null)
				XMLUtils.writeStringPropertyXML(out, opt.getKey() + "." + opt.getID(), true, null, OptionsTools.toText(opt.getProperty()));
		out.write("/>\n");
	}

	/**
	 * Reads the options written by writeExternalXML; each keeps the type of its default value.
	 */
	public void readExternalXML(Map attribMap, XMLAttributHelper helper) {
		// The loop runs over a snapshot list, so the setProperty calls inside it do not run during
		// iteration of _options itself.
		for (OptionsTools.Option opt : new ArrayList<OptionsTools.Option>(toList())) {
			String text = XMLUtils.readStringPropertyXML(attribMap, helper, opt.getKey() + "." + opt.getID(), true, null);
			// Missing attributes, and text that fromText turns into null, leave the current value
			// in place.
			Object value = text == null ? null : OptionsTools.fromText(OptionsTools.getTypeName(opt.getProperty()), text);
			if (value != null)
				_options.setProperty(opt.getKey(), opt.getID(), value);
		}
	}

	private List<OptionsTools.Option> toList() {
		List<OptionsTools.Option> list = new ArrayList<OptionsTools.Option>();
		for (OptionsTools.Option opt : _options)
			list.add(opt);
		return list;
	}
}
