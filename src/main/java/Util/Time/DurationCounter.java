/*
 * Measures wall-clock time in milliseconds between a start and a stop, optionally split into named
 * steps. Each step lasts until the next step begins, or until the stop for the last step, so stop
 * must be called after the final step for step durations to be meaningful. Sub-counters are only
 * shown nested in the step listing. writeXML and readXML with addStepFromXML save and restore the
 * start, stop and steps.
 */
package Util.Time;

import Cvt.Import.XMLHelperReader;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class DurationCounter {
	private long _start = 0;
	private long _stop = 0;
	private List<CounterStep> _steps = null;
	private List<DurationCounter> _subCounters = null;

	public DurationCounter() {
	}

	/**
	 * Deep copy: step lists and sub-counters are rebuilt recursively, so changing the copy's lists
	 * leaves the source untouched.
	 */
	public DurationCounter(DurationCounter src) {
		_start = src._start;
		_stop = src._stop;
		if (src._steps != null) {
			_steps = new ArrayList<CounterStep>();
			for (CounterStep s : src._steps) {
				_steps.add(new CounterStep(s));
			}
		}
		if (src._subCounters != null) {
			_subCounters = new ArrayList<DurationCounter>();
			for (DurationCounter s : src._subCounters) {
				_subCounters.add(new DurationCounter(s));
			}
		}
	}

	public DurationCounter start() {
		_start = System.currentTimeMillis();
		return this;
	}

	public DurationCounter stop() {
		_stop = System.currentTimeMillis();
		return this;
	}

	public long getDuration() {
		return _stop - _start;
	}

	/**
	 * Lap timing: returns the time since the last start, then restarts, so successive calls give
	 * consecutive intervals.
	 */
	public long getDurationAndContinue() {
		stop();
		long ret = getDuration();
		start();
		return ret;
	}

	public void addStep(CounterStep step) {
		if (_steps == null)
			_steps = new ArrayList<CounterStep>();
		_steps.add(step);
	}

	/**
	 * Only the first step with that name counts, and -1 means no steps or no match. Example: steps
	 * A at 1000 and B at 1600, with stop at 2000, give A 600 and B 400.
	 */
	public long getStepDuration(String stepName) {
		if (_steps == null)
			return -1l;
		for (int i = 0; i < _steps.size(); i++) {
			CounterStep step = _steps.get(i);
			if (step.getStepName().equals(stepName)) {
				long stepStart = step.getStepDate();
				long stepStop;
				if (i == _steps.size() - 1)
					stepStop = _stop;
				else
					stepStop = _steps.get(i + 1).getStepDate();
				return stepStop - stepStart;
			}
		}
		return -1l;
	}

	/**
	 * Milliseconds are printed as fractional seconds, e.g. 2500 becomes "2.5 s".
	 */
	public DurationCounter displayDuration(Appendable wr) throws IOException {
		wr.append(String.valueOf((double) (_stop - _start) / 1000));
		wr.append(" s\n");
		return this;
	}

	/**
	 * The writer is flushed but not closed, so System.out stays open.
	 */
	public DurationCounter displayDuration() {
		try {
			OutputStreamWriter out = new OutputStreamWriter(System.out);
			displayDuration(out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * Each line shows the step name and its seconds; with withCumul it also shows the seconds from
	 * _start to the step's end, e.g. "B : 0.4 s -> 1.0 s". Sub-counters follow under "---1---",
	 * "---2---" headers and recurse with the same flag.
	 */
	public DurationCounter displaySteps(Appendable wr, boolean withCumul) throws IOException {
		if (_steps == null)
			return this;
		for (int i = 0; i < _steps.size(); i++) {
			CounterStep step = _steps.get(i);
			long stepStop;
			if (i == _steps.size() - 1)
				stepStop = _stop;
			else
				stepStop = _steps.get(i + 1).getStepDate();
			wr.append(step.getStepName());
			wr.append(" : ");
			wr.append(String.valueOf((double) (stepStop - step.getStepDate()) / 1000));
			if (withCumul) {
				wr.append(" s -> ");
				wr.append(String.valueOf((double) (stepStop - _start) / 1000));
			}
			wr.append(" s\n");
		}
		wr.append("\n");

		if (_subCounters != null) {
			for (int i = 0; i < _subCounters.size(); i++) {
				DurationCounter counter = _subCounters.get(i);
				wr.append("---");
				wr.append(String.valueOf(i + 1));
				wr.append("---\n");
				counter.displaySteps(wr, withCumul);
			}
		}
		return this;
	}

	public DurationCounter displaySteps() {
		try {
			OutputStreamWriter out = new OutputStreamWriter(System.out);
			displaySteps(out, true);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	/**
	 * The first step sets _start when it is still 0, so start() is optional. A null name becomes
	 * "Step" plus the current count, e.g. the third unnamed step is "Step2".
	 */
	public DurationCounter startStep(String stepName) {
		if (_steps == null)
			_steps = new ArrayList<CounterStep>();

		if (stepName == null) {
			stepName = "Step" + _steps.size();
		}

		long stepStart = System.currentTimeMillis();
		if (_start == 0)
			_start = stepStart;
		_steps.add(new CounterStep(stepName, stepStart));

		return this;
	}

	/**
	 * Sub-counters are not written, only start, stop and the steps.
	 */
	public void writeXML(Writer wr) throws IOException {
		wr.write("<duration-counter start=\"");
		wr.write(String.valueOf(_start));
		wr.write("\" stop=\"");
		wr.write(String.valueOf(_stop));
		wr.write("\">\n");
		if (_steps != null)
			for (int i = 0; i < _steps.size(); i++) {
				wr.write("\t");
				_steps.get(i).writeXML(wr);
				wr.write("\n");
			}
		wr.write("</duration-counter>");

	}

	/**
	 * Only the start and stop attributes are read here; steps must be added afterwards through
	 * addStepFromXML.
	 */
	public void readXML(Map attMAp, XMLHelperReader help) throws SAXParseException {
		_start = help.getLongAttribut(attMAp, "start");
		_stop = help.getLongAttribut(attMAp, "stop");
	}

	public void addStepFromXML(CounterStep step) {
		if (_steps == null)
			_steps = new ArrayList<CounterStep>();
		_steps.add(step);
	}

	public List<DurationCounter> getSubCounters() {
		return _subCounters;
	}

	/**
	 * The list is stored as given, so later changes by the caller show through.
	 */
	public void setSubCounter(List<DurationCounter> subCounters) {
		_subCounters = subCounters;
	}

	/**
	 * Shows the step listing when steps exist, else just the total duration; any IOException is
	 * ignored.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		try {
			if (_steps != null)
				displaySteps(sb, true);
			else
				displayDuration(sb);
		} catch (IOException e) {
		}
		return sb.toString();
	}
}
