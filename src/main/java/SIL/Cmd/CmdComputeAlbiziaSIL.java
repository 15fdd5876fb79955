/*
 * Runs a case analysis for a SIF or a system of SIFs and records its results as property commands
 * in a CmdArray supplied by the caller. firstdo builds a compute action through the
 * ComputeManager. When blocking, it waits and stores the results itself; otherwise it appends a
 * storing step to the action series and queues it. storeResults writes PFD and PFH averages for
 * the variable and, for a SIF, for its sons, then the SIL, the RRF and the chart, and marks the
 * variable valid. The command itself undoes nothing, since the array holds the undoable part.
 */
package SIL.Cmd;

import Bool.Computation.BDDComputeTypes;

import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCompute;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Action.ActionAdapter;
import Util.Action.ActionContainerSeries;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithConditionToStart;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;

/**
 * Computes a SIF (or a system of SIFs) with the boolean engine in its case analysis, then keeps
 * its results: the average PFD and PFH of the SIF and of its parts, its SIL and RRF, and the
 * curves of its chart; its case analysis becomes the last computed one of the result bank. The commands keeping the results go to the array given, so that one undo
 * forgets them.
 */
public class CmdComputeAlbiziaSIL extends CmdCompute {

	private final WithReportProp _var;
	private final CaseAnalysis _ca;
	/**
	 * Replaced by setCmdArray; the caller must set it before firstdo, so the result commands join
	 * the caller's undo entry.
	 */
	private CmdArray _cmds;
	/**
	 * Collects the computing errors; setGRIFMessages lets the caller share one list across several
	 * computations.
	 */
	private GRIFMessages _msgs = new GRIFMessages();
	private boolean _blocking = false;
	private boolean _noRefresh = false;

	public CmdComputeAlbiziaSIL(Document doc, WithReportProp var, CaseAnalysis ca) {
		super(doc);
		_var = var;
		_ca = ca;
		_cmds = new CmdArray(doc);
	}

	public void setCmdArray(CmdArray cmds) {
		_cmds = cmds;
	}

	public void setGRIFMessages(GRIFMessages msgs) {
		_msgs = msgs;
	}

	/** @param blocking true to wait for the end of the computation */
	public void setBlocking(boolean blocking) {
		_blocking = blocking;
	}

	/** @param noRefresh true to leave the page unrepainted once the results are kept */
	public void setNoRefresh(boolean noRefresh) {
		_noRefresh = noRefresh;
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		ComputeManager cm = _doc.getAppl().getComputeManager();
		// When the inherited flag is set, the document's options overwrite the case analysis
		// parameters before each run.
		if (_updateOptionsFromDoc)
			_ca.getParams().copy(_doc.getDocOptions(), true);
		// the time spent in each SIL band
		_ca.getParams().setProperty("Aralia", "TimeSpentIntervals", SILComputationUtils.getSILBounds(_var.isPFD()));
		ActionStoppable action;
		try {
			action = cm.createActionComputeAndParse(mng, _ca, mng.getComputeHelper());
		}
		catch (ComputationException e) {
			_msgs.addException(e);
			// A failure to build the action marks the command as having no effect, and the error
			// goes to the message list instead of being thrown.
			withoutEffect = true;
			return;
		}
		if (action == null) {
			withoutEffect = true;
			return;
		}
		if (_blocking) {
			// A failed or stopped run records an error that names the variable, and no result is
			// stored.
			if (!ComputeManager.launchActionAndWait(_doc, action)) {
				_msgs.addError(ResSIL.msgFormat("DLG_SIF_COMPUTE_ERROR_MF", ((Logical) _var).getUserUnderstandableName()));
				withoutEffect = true;
				return;
			}
			storeResults();
			return;
		}
		// Only a series can take the storing step; any other action runs, but its results are not
		// stored by this command.
		if (action instanceof ActionContainerSeries) {
			((ActionContainerSeries) action).addAction(new ActionAdapter(ResSIL.getString("DLG_SIF_COMPUTE_STORE_RESULTS")) {
				@Override
				protected boolean doAction() {
					try {
						// Storing changes the document, so it runs on the event dispatch thread;
						// invokeAndWait keeps the series waiting until the storing ends.
						if (EventQueue.isDispatchThread())
							storeResults();
						else
							EventQueue.invokeAndWait(() -> storeResults());
					}
					catch (Exception e) {
						Loggeur.log(e);
						// An exception while storing is logged and fails this step of the series.
						return false;
					}
					return true;
				}
			});
		}
		// The command keeps hold of the action so that its start condition can be checked.
		if (action instanceof ActionWithConditionToStart)
			setAction((ActionWithConditionToStart) action);
		cm.addAction(_doc, action);
	}

	/** Keeps the results of the case analysis in the SIF and its parts, and configures its chart. */
	private void storeResults() {
		List<LogSILBDDVariable> targets = new ArrayList<LogSILBDDVariable>();
		targets.add((LogSILBDDVariable) _var);
		// A SIF also stores the averages of each of its direct sons, so the parts show their own
		// PFD and PFH.
		if (_var instanceof SSIF)
			targets.addAll(((SSIF) _var).getSons());
		for (LogSILBDDVariable target : targets) {
			String name = target.getVariableName();
			// acquiredPFD is the mean of the PR result and acquiredPFH the mean of the UFI result,
			// each read under the variable's name in the case analysis.
			add(new CmdLogChgDataProperty(_doc, target, "acquiredPFD",
				new CvtFloat(SILComputationUtils.getMean(_doc, _ca, name, BDDComputeTypes.PR))));
			add(new CmdLogChgDataProperty(_doc, target, "acquiredPFH",
				new CvtFloat(SILComputationUtils.getMean(_doc, _ca, name, BDDComputeTypes.UFI))));
		}
		if (_var instanceof SSIF) {
			SSIF sif = (SSIF) _var;
			// These are set after the averages of the loop above.
			add(new CmdLogChgDataProperty(_doc, sif, "acquiredSil", new CvtLong(sif.getAchievedSIL())));
			add(new CmdLogChgDataProperty(_doc, sif, "acquiredRRF", new CvtFloat(sif.getComputedRRF())));
			add(new SCmdConfigureSIF(_doc, _ca, sif));
		}
		// Set last, once every result property is in place.
		add(new CmdLogChgDataProperty(_doc, (Logical) _var, "isValid", new CvtBool(true)));
		// Marks this case analysis as the last computed one, then notifies the result bank's
		// listeners.
		_doc.getResultBank().setLastComputingCaseAnalysis(_ca);
		_doc.getResultBank().fireChangeBankNode(_ca);
		if (!_noRefresh)
			refresh();
	}

	private void add(Command cmd) {
		cmd.firstdo();
		_cmds.add(cmd);
	}

	/**
	 * Empty, because undoing the commands of the array given reverts the results.
	 */
	@Override
	public void undo() {
		// the results are kept by the commands of the array given
	}

	@Override
	public void redo() {
		// the results are kept by the commands of the array given
	}

	@Override
	public boolean isUndoable() {
		// Returns false, so the command itself stays out of the history; only the array of results
		// can be undone.
		return false;
	}
}
