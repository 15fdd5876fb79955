/*
 * Runs a batch of case-analysis computations as one undoable command. A subclass fills the map
 * that links each case to compute with the case that receives its results, and firstdo turns that
 * map into a single action series. The series is either run and waited on, or queued on the
 * compute manager. For each case, a preparation step may switch the database and apply a model
 * modifier, then builds a compute-and-parse action with a save step appended, then reverts those
 * changes. Each save is recorded in a command array that undo and redo replay.
 */
package Computation.Batch;

import Computation.Bank.BankNode;
import Computation.Bank.ResultBank;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.CmdSaveCaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeManager;
import Computation.EngineComputeHelper;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Plugins.DBCst.DBPlugin;

import Util.Action.Action;
import Util.Action.ActionAdapter;
import Util.Action.ActionContainerSeries;
import Util.Action.ActionStoppable;
import Util.Action.ActionWithConditionToStart;
import Util.Action.StoppableThread;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class CmdComputeBatch extends Command {

	protected final Appl _appl;
	protected final CmdArray _cmds;
	
	/**
	 * When true, the whole series and each case's action run to completion before going on. When
	 * false, actions are queued and held back until the final step releases them.
	 */
	protected boolean _blocking = false;
	
	protected BankNode _batchNode;
	protected String _batchName;
	
	/**
	 * Maps each case to compute to the case its results are saved into. The linked map keeps
	 * insertion order, which fixes both the run order and which entry counts as the first.
	 */
	protected final Map<CaseAnalysis, CaseAnalysis> _caComputesToDest = new LinkedHashMap<CaseAnalysis, CaseAnalysis>();

	public CmdComputeBatch(Document doc, BankNode node) {
		super(doc);
		_appl = _doc.getAppl();
		_batchNode = node;
		_cmds = new CmdArray(doc);
	}
	
	public void setBlocking(boolean blocking) {
		_blocking = blocking;
	}
	
	@Override
	public void firstdo() {
		
		
		final ResultBank root = _doc.getResultBank();
		
		// createCases must fill _caComputesToDest and may set _batchName. If the map is still
		// empty, the command is marked as without effect.
		createCases(root);
		
		if (_caComputesToDest.isEmpty()) {
			withoutEffect = true;
			return;
		}
		
		final Action action = createActionSeries(_batchName, _caComputesToDest);
		
		if (action == null) {
			withoutEffect = true;
			return;
		}
		// In blocking mode the command's effect follows the series outcome. In non-blocking mode
		// firstdo returns at once and withoutEffect stays false.
		if (_blocking) {
			final boolean resultOK = ComputeManager.launchActionAndWait(_doc, action);
			withoutEffect = !resultOK;
		} else {
			_doc.getAppl().getComputeManager().addAction(_doc, action);
		}
		
	}

	/**
	 * Subclasses build the compute/destination pairs from the result bank root.
	 */
	protected abstract void createCases(ResultBank root);

	
	protected final Action createActionSeries(final String batchName, final Map<CaseAnalysis, CaseAnalysis> caComputesToDest) {
		
		final ComputeManager computeManager = _doc.getAppl().getComputeManager();
		final ActionContainerSeries createActionsGloabalSeries = new ActionContainerSeries(batchName);
		
		// actionsToStart and globalMsgs are shared between the per-case preparation steps, which
		// append to them, and the final step, which reads them.
		final List<ActionWithConditionToStart> actionsToStart = new ArrayList<ActionWithConditionToStart>();
		
		boolean verify = true;
		final GRIFMessages globalMsgs = new GRIFMessages();
		for (final Map.Entry<CaseAnalysis, CaseAnalysis> entry : caComputesToDest.entrySet()) {		
			
			final CaseAnalysis caCompute = entry.getKey();
			final CaseAnalysis caDest = entry.getValue();
			// The first entry in map order is tagged "compute" and every later entry "batch".
			if (verify) {
				caCompute.setCAType("compute");
				verify = false;
			} else {
				caCompute.setCAType("batch");
			}
			
			final StoppableThread actionForCA = new StoppableThread("prepare compute for "+caCompute.getDisplayedName()) {
				
				@Override
				public boolean isVisible() {
					return true;
				}
				
				@Override
				public void run() {
					
					CmdArray paramModifFromBdd = null;
					ModelModifier modifier = null;
					try {
						
						// switch database in DBParams if necessary
						// (donc si le param [db-cst].[identifier] existe dans les params et n'est pas vide)
						final CAParams caparams = caCompute.getParams();
						// A non-empty db-cst identifier switches the database before the model
						// modifier is applied. The finally block undoes the switch.
						final String dbIdentifier = (String) caparams.getProperty("db-cst", "identifier");
						if (dbIdentifier != null && !dbIdentifier.isEmpty()) {
							final GRIFMessages localMsgs = new GRIFMessages();
							final List<Logical> logs = new ArrayList<Logical>(_doc.getLogicalManager().logicals(101));
							paramModifFromBdd = DBPlugin.getInstance().switchDatabase(_doc, localMsgs, dbIdentifier, logs, "Init");
							
							if (paramModifFromBdd != null) {
								paramModifFromBdd.firstdo();
							}
							
							// Any message from the switch abandons this case. The finally block
							// still reverts the switch, and the final step later shows the
							// messages and fails the series.
							if (!localMsgs.isEmpty()) {
								globalMsgs.addMessages(localMsgs);
								return;
							}
						}
						modifier = caparams.getModelModifier();
						if (modifier != null) {
							modifier.modify();
						}
						// The action is built while the switched database and modified model are
						// in place. The finally block reverts both once the action has been built
						// or, in blocking mode, run.
						final ActionStoppable action = createAction(caCompute, caDest);
						
						if (_blocking) {
							final boolean actionOK = ComputeManager.launchActionAndWait(_doc, action);
							if (!actionOK) {globalMsgs.addError("Error on action "+action.getActionName());}
						} else {
							// A gated action is queued with its start condition false, so it waits
							// until the final step releases it.
							if (action instanceof ActionWithConditionToStart) {
								final ActionWithConditionToStart act = (ActionWithConditionToStart) action;
								act.setCondToStart(false);
								actionsToStart.add(act);
							}
							computeManager.addAction(_doc, action);
						}
					} catch (final Exception e) {
						globalMsgs.addError(e.getMessage());
						return;
					} finally {
						// Reverting in finally restores the model and database for the next case
						// even when building or running the action throws.
						if (modifier != null) {modifier.unmodify();}
						if (paramModifFromBdd != null && !paramModifFromBdd.noEffect()) {
							paramModifFromBdd.undo();
						}
					}
				}
			};
			actionForCA.setBlocking(_blocking);
			createActionsGloabalSeries.addAction(actionForCA);
		}
		
		// The final step fails if any preparation reported messages. Otherwise it releases each
		// held action in turn and polls every 200 ms until that action finishes, so computations
		// run one after another. In blocking mode the list is empty and this step only checks the
		// messages.
		createActionsGloabalSeries.addAction(new ActionAdapter("starting jobs...") {

			@Override
			public boolean isVisible() {
				return true;
			}
			
			@Override
			protected boolean doAction() {
				
				if (!globalMsgs.isEmpty()) {
					GRIFMessagesBox.showMessages(_appl.getCurrentModal(), globalMsgs, null);
					return false;
				}
				
				for (final ActionWithConditionToStart act : actionsToStart) {
					if (isStopped()) {return false;}
					act.setCondToStart(true);
					try {
						while (!act.isFinished()) {
							Thread.sleep(200);
						}
					} catch (final InterruptedException e) {
						return false;
					}
				}
				
				return true;
			}
		});
		
		return createActionsGloabalSeries;
	}

	/**
	 * Appends the save step to the compute-and-parse series, so results are saved only after
	 * parsing. The cast requires the compute manager to return that series type.
	 */
	protected final ActionStoppable createAction(CaseAnalysis caCompute, final CaseAnalysis caDest) throws ComputationException {
		final ComputeManager computeMng = Appl.getAppl().getComputeManager();
		final DataManager mng = _doc.getLogicalManager();
		final EngineComputeHelper helper = mng.getComputeHelper();
		
		final ActionContainerSeriesWithResultDisplayer actionComputeSeries = (ActionContainerSeriesWithResultDisplayer) computeMng.createActionComputeAndParse(mng, caCompute, helper);
		final Action actionSave = createActionSaveInBank(caCompute, caDest);
		actionComputeSeries.addAction(actionSave);
		actionComputeSeries.setResultDisplayer(getResultDisplayer(_doc, caCompute, caDest));
		
		return actionComputeSeries;
	}

	protected final Action createActionSaveInBank(final CaseAnalysis caCompute, final CaseAnalysis caDest) {
		
		
		return new ActionAdapter(ResCvt.getString("DLG_COMPUTATION_CHRONO_SAVING_RESULTS")) {
			@Override
			protected boolean doAction() {
				
				final Runnable r = new Runnable() {
					@Override
					public void run() {
						// With the LightBatch flag set, the Data, StdErr, StdOut and Bin files are
						// removed from the case before it is saved.
						if (caCompute.getParams().isProperty("Appl", "LightBatch")) {
							caCompute.removeFile("Data");
							caCompute.removeFile("StdErr");
							caCompute.removeFile("StdOut");
							caCompute.removeFile("Bin");
						}
						final CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(_doc, _doc.getAppl().getFrame(), caCompute, caDest);
						save.firstdo();
						// Each save is kept in _cmds so that undo and redo of this command replay
						// every save.
						_cmds.add(save);
					}
				};
				
				// The save always runs on the Swing event thread. From any other thread it waits
				// through invokeAndWait, and a failure there fails the action.
				if (EventQueue.isDispatchThread()) {
					r.run();
				} else {
					try {
						EventQueue.invokeAndWait(r);
					} catch (final Exception e) {
						Loggeur.log(e);
						return false;
					}
				}
				return true;
			}
		};
	}

	/**
	 * No result displayer by default; subclasses may supply one.
	 */
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return null;
	}
	
	
	@Override
	public boolean isUndoable() {
		return true;
	}
	
	@Override
	public void redo() {
		_cmds.redo();
	}
	
	@Override
	public void undo() {
		// Undo only reverts the recorded saves; the computations themselves are not undone.
		_cmds.undo();
		
	}
}
