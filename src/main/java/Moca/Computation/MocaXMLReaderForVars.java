/*
 * Extends the SAX-driven MocaXMLReader to read the results of the observed values. A start element
 * of a result family creates a CAResult whose kind is chosen from the element name and its
 * statistic number, and point elements inside it add points. The matching end element hands the
 * result to the case and clears it. A "states" element must come before its "state" children,
 * because it sets the statistic number those children use.
 */
package Moca.Computation;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPointKeyVal;
import Computation.Case.Point.CAPointTimeValue;
import Computation.ComputationException;
import Computation.EngineComputeHelper;

import Moca.Computation.MocaComputeType.MocaComputeSubType;

import Util.Math.Interval;

import java.util.Map;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reads, besides what MocaXMLReader reads, the results of the observed values (data type 100):
 * their statistics at the computation times, their values in each history, their histograms,
 * chronograms and convergences.
 */
public class MocaXMLReaderForVars extends MocaXMLReader {
	/** Data type of the targets of the observed values */
	public static final int DATA_TYPE = 100;

	/** Result being read, null out of a result element */
	private CAResult _result;
	/** Statistic number of the enclosing states element */
	private int _statesType;

	public MocaXMLReaderForVars(MocaCaseAnalysisForVars ca, EngineComputeHelper helper) {
		super(ca, helper);
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException {
		// The parent reader handles its own elements first; this reader then only adds the results
		// of data type 100.
		super.startEntity(name, attribMap);
		switch (name) {
		case "states":
			// Remembered for every following STATE element, until the next "states" element
			// changes it.
			_statesType = getIntAttribut(attribMap, STATES_TYPE_ATT);
			break;
		case STATE:
			// When the remembered number is outside 1 to 9, get returns null and the result is
			// created with no kind.
			_result = create(attribMap, STATE_NAME_ATT, MocaComputeType.get(MocaComputeSubType.STAT, _statesType));
			break;
		case HISTODATA:
			_result = create(attribMap, HISTODATA_NAME_ATT,
					MocaComputeType.get(MocaComputeSubType.STAT_HST, getIntAttribut(attribMap, HISTODATA_TYPE_ATT)));
			break;
		case HISTOGRAM: {
			String kind = getAttribut(attribMap, HISTOGRAM_TYPEHISTO_ATT);
			// Only the fixed-step and equiprobable values are tested; any other value, including a
			// missing one, is read as a histogram with defined bounds.
			MocaComputeSubType sub = HISTOGRAM_TYPEHISTO_FIX.equals(kind) ? MocaComputeSubType.STAT_FIX
					: HISTOGRAM_TYPEHISTO_EQUI.equals(kind) ? MocaComputeSubType.STAT_EQUI : MocaComputeSubType.STAT_DEFINED;
			_result = create(attribMap, HISTOGRAM_NAME_ATT, MocaComputeType.get(sub, getIntAttribut(attribMap, HISTOGRAM_TYPESTAT_ATT)));
			break;
		}
		case CHRO:
			_result = create(attribMap, CHRO_NAME_ATT, MocaComputeType.STAT_CHRO);
			break;
		case CONVERG:
			_result = create(attribMap, CONVERG_NAME_ATT,
					MocaComputeType.get(MocaComputeSubType.MERGGRF, getIntAttribut(attribMap, CONVERG_TYPE_ATT)));
			break;
		case POINT:
			readPoint(attribMap);
			break;
		// A value of one history, keyed by the history number; it is added to the result opened by
		// the enclosing HISTODATA element, which must already be set.
		case HISTODATA_DATA: {
			CAPointKeyVal p = new CAPointKeyVal();
			p.setKey(getLongAttribut(attribMap, HISTODATA_DATA_HISTORY_ATT));
			p.setValue(getFloatAttribut(attribMap, HISTODATA_DATA_VALUE_ATT));
			_result.add(p);
			break;
		}
		case INTERVAL:
			// A histogram bar: its bounds, whether each bound is included, its ratio and its count
			// of histories, added to the enclosing HISTOGRAM result.
			_result.add(new MocaCAPointInterval(new Interval(getFloatAttribut(attribMap, INTERVAL_BEGIN_ATT), getFloatAttribut(attribMap, INTERVAL_END_ATT),
					getBoolAttribut(attribMap, INTERVAL_BEGIN_INCLUDED_ATT), getBoolAttribut(attribMap, INTERVAL_END_INCLUDED_ATT)),
					getFloatAttribut(attribMap, INTERVAL_RATIO_ATT), getLongAttribut(attribMap, INTERVAL_NB_HISTO_ATT)));
			break;
		default:
		}
	}

	@Override
	protected void endEntity(String name, Map attribMap) throws SAXException {
		super.endEntity(name, attribMap);
		// The five result elements close here: the finished result goes to the case, and _result
		// is cleared so that points found outside a result are ignored.
		if (name.equals(STATE) || name.equals(HISTODATA) || name.equals(HISTOGRAM) || name.equals(CHRO) || name.equals(CONVERG)) {
			_ca.addResult(_result);
			_result = null;
		}
	}

	/** A new result of the target named by the attribute. */
	private CAResult create(Map attribMap, String nameAtt, MocaComputeType type) throws SAXException {
		CAResult result = new CAResult();
		result.setTarget(getTarget(DATA_TYPE, getAttribut(attribMap, nameAtt)));
		result.setComputeType(type);
		return result;
	}

	/**
	 * A ComputationException from the case is turned into a SAX parse error that carries the
	 * current locator, which ends the parse with the position in the file.
	 */
	protected CATarget getTarget(int dataType, String engineID) throws SAXParseException {
		try {
			return _ca.getTarget(_helper, dataType, engineID);
		} catch (ComputationException e) {
			throw new SAXParseException(e.getMessage(), getLocator());
		}
	}

	/** A point of a statistic, a chronogram or a convergence. */
	private void readPoint(Map attribMap) throws SAXParseException {
		// A point outside any result element is skipped.
		if (_result == null)
			return;
		double value = getFloatAttribut(attribMap, POINT_VALUE_ATT);
		// Chronogram points hold a time and a value only.
		if (_result.getComputeType() == MocaComputeType.STAT_CHRO) {
			CAPointTimeValue p = new CAPointTimeValue();
			p.setTime(getFloatAttribut(attribMap, POINT_TIME_ATT));
			p.setValue(value);
			_result.add(p);
		} else if (attribMap.get(POINT_STORY_ATT) != null)
			_result.add(new MocaCAPointTime.MocaCAPointTimeConv(getLongAttribut(attribMap, POINT_STORY_ATT), value));
		else {
			// A trailing '-' marks the value just before the time: "100-" gives time 100.0 with
			// left true, while "100" gives 100.0 with left false; the standard deviation and the
			// "n" attribute come with it.
			String time = getAttribut(attribMap, POINT_TIME_ATT);
			boolean left = time.endsWith("-");
			_result.add(new MocaCAPointTime(Double.parseDouble(left ? time.substring(0, time.length() - 1) : time), left, value,
					getFloatAttribut(attribMap, POINT_STDDEV_ATT), getLongAttribut(attribMap, "n")));
		}
	}
}
