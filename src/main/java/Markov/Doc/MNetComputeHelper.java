/*
 * Feeds a Markov document to the Markov engine. writeDataEngine writes every page, its states and
 * its transitions, and translates each Trans expression with MCompilTranslate. createConnectionMap
 * registers each state under its engine name, and createTarget turns an engine name back into an
 * MTargetState. getEngineName is the one naming rule, so the written data, the connection map and
 * the targets all agree on how a state is named.
 */
package Markov.Doc;

import Markov.Computation.MTargetState;
import Markov.Doc.MarkXPR.MCompilTranslate;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;

import Cvt.Graphic.Page;
import Cvt.Logical.Logical;

import Util.CvtDecimalFormat;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * What a Markov graph does for the Markov engine: its pages are written as graphs of states
 * (probability at the start, immediate or not) and transitions (their translated expressions):
 * <pre>page 'Page 1'
 * state 'Up' 1.0 0
 * transition 'Up' 'Down' 0.0001</pre>
 * A state is known to the engine by its name, with the name of its page before it when the
 * document has several pages.
 */
public class MNetComputeHelper implements EngineComputeHelper
{
	/** Data type of the targets of the engine (the states), that of the cases' targets */
	public static final int STATES = BDDDefaultCaseAnalysis.NODES;

	/**
	 * The model whose pages, states and transitions are written and checked.
	 */
	private final MNetManager _mng;

	public MNetComputeHelper(MNetManager mng)
	{
		_mng = mng;
	}

	/** @return the name of the state for the engine */
	public String getEngineName(MLogNode state)
	{
		String name = state.getProperty("Name").toString();
		List<Page> pages = _mng.getDoc().getGraphicManager().getPages();
		// With one page the bare name is used, e.g. "Up"; with several it becomes "Page 1:Up", so
		// states of the same name on different pages stay distinct.
		if (pages.size() == 1)
			return name;
		Page page = _mng.getMediator().getGraph(state).getParentPage();
		return page.getName() + ":" + name;
	}

	/** Checks every logical of the model. */
	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages msgs)
	{
		// The iterator is copied into a list because verifyLogicals takes a list; the case's
		// parameters are passed along for the check.
		List<Logical> logs = new ArrayList<Logical>();
		for (Iterator<? extends Logical> it = _mng.iterator(); it.hasNext();)
			logs.add(it.next());
		return _mng.verifyLogicals(logs, msgs, ca.getParams());
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException
	{
		// Twenty fraction digits for the engine, more than getTransValue uses; one translator is
		// reused for every transition through restart.
		MCompilTranslate translate = new MCompilTranslate(new CvtDecimalFormat(1, 20), _mng);
		for (Page page : _mng.getDoc().getGraphicManager().getPages())
		{
			wr.append("page '").append(page.getName()).append("'\n");
			// Each line gives the engine name, the start probability and 1 for immediate or 0
			// otherwise, e.g. "state 'Up' 1.0 0".
			for (MLogNode state : _mng.getNodes(page))
				wr.append("state '").append(getEngineName(state)).append("' ").append(String.valueOf(state.getFloatProperty("Proba")))
						.append(state.isBoolProperty("Immediate") ? " 1\n" : " 0\n");
			for (MLogLink trans : _mng.getTrans(page))
			{
				translate.restart(new StringReader(trans.getProperty("Trans").toString()));
				translate.run();
				// The first untranslatable expression stops the writing with both ends' export
				// names and the raw text; lines already appended to wr stay there.
				if (translate.withError())
					throw new GrifException(trans.getSrc().getExport() + " -> " + trans.getDest().getExport() + " : " + trans.getProperty("Trans"));
				wr.append("transition '").append(getEngineName((MLogNode) trans.getSrc())).append("' '")
						.append(getEngineName((MLogNode) trans.getDest())).append("' ").append(translate.getTranslation()).append("\n");
			}
		}
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca)
	{
		// Data type 30 selects only the states.
		for (Iterator<? extends Logical> it = _mng.iterator(30); it.hasNext();)
		{
			MLogNode state = (MLogNode) it.next();
			// Keyed by the engine name, so engine results for a state map back to its MLogNode.
			ca.addConnection(STATES, getEngineName(state), state);
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc)
	{
		// Gives null when no state is registered under the engine name.
		Logical log = ca.getLogical(STATES, engineID, onComputedDoc);
		return (log == null) ? null : new MTargetState(log, engineID);
	}
}
