/*
 * A named millisecond timestamp marking where one step of a DurationCounter begins. The step ends
 * where the next step starts, or at the counter's stop. It writes itself as one counter-step XML
 * element and reads itself back from that element's attributes.
 */
package Util.Time;

import Cvt.Import.XMLHelperReader;

import Util.Xml.XMLEscape;

import java.io.IOException;
import java.io.Writer;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class CounterStep {
	private String _stepName;
	private long _stepDate;

	public CounterStep(String stepName, long stepDate) {
		_stepName = stepName;
		_stepDate = stepDate;
	}

	public CounterStep(CounterStep s) {
		_stepName = s._stepName;
		_stepDate = s._stepDate;
	}

	public CounterStep() {
	}

	public String getStepName() {
		return _stepName;
	}

	public long getStepDate() {
		return _stepDate;
	}

	/**
	 * The name goes through XMLEscape.toXML and the time is written as raw milliseconds, e.g.
	 * <counter-step name="load" time="1600"/>.
	 */
	void writeXML(Writer wr) throws IOException {
		wr.write("<counter-step name=\"");
		wr.write(XMLEscape.toXML(_stepName));
		wr.write("\" time=\"");
		wr.write(String.valueOf(_stepDate));
		wr.write("\"/>");
	}

	/**
	 * Reads back the same two attributes that writeXML writes.
	 */
	public void readXML(Map attMAp, XMLHelperReader helper) throws SAXParseException {
		_stepDate = helper.getLongAttribut(attMAp, "time");
		_stepName = helper.getAttribut(attMAp, "name");
	}
}
