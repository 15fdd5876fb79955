/*
 * Wraps a QSimulator built on the net manager. Once initSimulator runs, it keeps two indexes: the
 * simulated data of each component, and the data to notify for each net variable. As a log
 * listener, modified receives the net's change events and forwards each one to the data following
 * that variable. clearSimulator empties both indexes, so initSimulator must run again before
 * getSimData finds anything.
 */
package Petro.Simul;

import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListenerAdapter;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;
import Petri12.Simul.QSimulator;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithConditionsToRun;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithUtilities;
import Petro.Doc.PetroManager;
import Petro.Simul.Data.SimData;
import Petro.Simul.Data.SimDataOComponentWithAttributs;
import Petro.Simul.Data.SimDataOComponentWithConditionsToRun;
import Petro.Simul.Data.SimDataOComponentWithContributionToLoss;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.Data.SimDataOComponentWithUtilities;
import Petro.Simul.Data.SimDataOLogBlocPiquage;
import Petro.Simul.Data.SimDataOLogBlocProcessOutput;

import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Step by step simulation of a production document through the Petri12 net exported from it: the
 * simulated data of each component (SimData) follow the variables of the net, and redraw the
 * component when they change.
 */
public class OSimulator extends LogListenerAdapter
{
	private final PetroManager _mng;
	private final QNetManager _qMng;
	private final QSimulator _qSimul;
	/** Simulated data of each component */
	private final Map<Logical, List<SimData>> _datas = new HashMap<Logical, List<SimData>>();
	/** Simulated data following each logical of the net */
	private final Map<Logical, List<SimData>> _byQLog = new HashMap<Logical, List<SimData>>();
	/**
	 * True from the end of initSimulator until clearSimulator.
	 */
	private boolean _started = false;

	public OSimulator(PetroManager mng, QNetManager qMng, MocaSimulator sim) throws MocaException
	{
		_mng = mng;
		_qMng = qMng;
		_qSimul = new QSimulator(qMng, sim);
	}

	public QDoc getQDoc()
	{
		return (QDoc) _qMng.getDoc();
	}

	public QSimulator getQSimulator()
	{
		return _qSimul;
	}

	public boolean isStarted()
	{
		return _started;
	}

	/** Starts the simulator of the net and gathers the simulated data of the components. */
	public void initSimulator() throws MocaException
	{
		// The net's simulator starts before any data is built, so a failure here leaves both maps
		// untouched and the simulator not started.
		_qSimul.initSimulator();
		for (Object o : _mng.logicals(PetroManager.getComponentTypes()))
		{
			Logical log = (Logical) o;
			List<SimData> datas = new ArrayList<SimData>();
			// The checks are independent, so a component implementing several of these interfaces
			// gets one data per interface, in this order.
			if (log instanceof OComponentWithAttributs)
				datas.add(new SimDataOComponentWithAttributs(_qMng, (OComponentWithAttributs) log));
			if (log instanceof OComponentWithConditionsToRun)
				datas.add(new SimDataOComponentWithConditionsToRun(_qMng, (OComponentWithConditionsToRun) log));
			if (log instanceof OComponentWithUtilities)
				datas.add(new SimDataOComponentWithUtilities(_qMng, (OComponentWithUtilities) log));
			if (log instanceof OComponentWithContributionToLoss)
				datas.add(new SimDataOComponentWithContributionToLoss(_qMng, (OComponentWithContributionToLoss) log));
			if (log instanceof OComponentWithFlow)
			{
				// Only the first previous node serves as upstream for every link; with no previous
				// node, amont is null.
				List<LogNode> prevs = ((LogNode) log).getPreviousNodes();
				OComponentWithFlow amont = prevs.isEmpty() ? null : (OComponentWithFlow) prevs.get(0);
				List<LogNode> nexts = ((LogNode) log).getNextNodes();
				// Creates one data per next node, each sharing the same amont; e.g. three next
				// nodes give three flow data. With no next node, a single data with a null
				// downstream is still created.
				for (LogNode next : nexts.isEmpty() ? java.util.Collections.<LogNode> singletonList(null) : nexts)
					datas.add(createSimDataFlow((OComponentWithFlow) log, amont, (OComponentWithFlow) next));
			}
			// Call clearSimulator before another initSimulator: this put replaces the component's
			// list, but the per-variable lists below are only appended to.
			_datas.put(log, datas);
			// A data following several variables is listed under each of them, so modified reaches
			// it for any of them.
			for (SimData data : datas)
				for (Logical qLog : data.getQLogs())
					_byQLog.computeIfAbsent(qLog, k -> new ArrayList<SimData>()).add(data);
		}
		_started = true;
	}

	private SimData createSimDataFlow(OComponentWithFlow log, OComponentWithFlow amont, OComponentWithFlow aval)
	{
		// The specific blocs are tested first; any other flow component gets the generic flow
		// data.
		if (log instanceof OLogBlocProcessOutput)
			return new SimDataOLogBlocProcessOutput(_qMng, (OLogBlocProcessOutput) log, amont, aval);
		if (log instanceof OLogBlocPiquage)
			return new SimDataOLogBlocPiquage(_qMng, (OLogBlocPiquage) log, amont, aval);
		return new SimDataOComponentWithFlow(_qMng, log, amont, aval);
	}

	/** @return the first simulated data of that class of the component, null for none */
	public <T extends SimData> T getSimData(Logical log, Class<T> clazz)
	{
		// Returns the first match in gathering order, so for a flow component with several next
		// nodes only the first link's data is found. Gives null before initSimulator or after
		// clearSimulator.
		List<SimData> datas = _datas.get(log);
		if (datas != null)
			for (SimData data : datas)
				if (clazz.isInstance(data))
					return clazz.cast(data);
		return null;
	}

	/** Forgets the simulated data; the net's simulator is stopped by the manager. */
	public void clearSimulator()
	{
		_datas.clear();
		_byQLog.clear();
		_started = false;
	}

	/** A variable of the net changed: the components it is simulated data of are redrawn. */
	@Override
	public void modified(LogEvent... evts)
	{
		for (LogEvent evt : evts)
		{
			// Events on variables that no data follows are ignored; each data that follows the
			// variable receives this simulator and the event.
			List<SimData> datas = _byQLog.get(evt.getLogical());
			if (datas != null)
				for (SimData data : datas)
					data.modified(this, evt);
		}
	}
}
