/*
 * Runs the case analysis for one or more SIF or system logicals and records everything it does so
 * that it can be undone. firstdo marks each SIF and its DAG children with flag bit 4, checks the
 * marked logicals, and stops if the user cancels or any error remains. Otherwise it takes one case
 * analysis per variable from the result bank, creating it if needed. It then configures each one's
 * options and runs a CmdComputeAlbiziaSIL, either directly or inside a shared wait box. Any
 * message afterwards rolls everything back through undo, which replays _cmds and swaps the case
 * analysis states.
 */
package SIL.Cmd;

import Bool.AraliaOptions;
import Bool.Computation.ComputationTarget;

import Computation.Bank.CmdCreateNewCAInBank;
import Computation.Bank.ResultBank;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Box.BoxWaitCompute;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SLogSys;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Doc.WithReportProp;

import Util.Action.ActionAdapter;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Command that runs the case analysis for each SIF or system logical in _vars. Undo and redo
 * replay the commands recorded in _cmds, including creation of any new case analysis, and give
 * each reused case analysis back the results it had.
 */
public class SCmdCompute extends Command {
	/**
	 * Commands recorded by firstdo, both the case analysis creations and the computations; it
	 * stays null until the checks pass, and undo and redo do nothing while it is null.
	 */
	private CmdArray _cmds;
	private DataManager _mng;
	private ResultBank _bank;
	private boolean _useBoxWaiting = false;
	private boolean _blocking = false;
	/**
	 * Its order matters: entry i here matches entry i of _newCAs and _oldCAs.
	 */
	private List<WithReportProp> _vars = null;
	private List<CaseAnalysis> _newCAs; // used when firstdo
	private List<CaseAnalysis> _oldCAs; // state kept aside of each reused CA, null for a created one
	
	public SCmdCompute(Document doc, WithReportProp var) {
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		// A null variable leaves the list empty, so firstdo ends at once without effect.
		if (var != null) 
			_vars.add(var);
	}
	
	public SCmdCompute(Document doc, List<? extends WithReportProp> vars) {
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		// The elements are copied into a new list, so later changes to the caller's list do not
		// reach this command.
		_vars.addAll(vars);
	}
	
	public SCmdCompute(Document doc) {
		// By default only invalidated logicals are taken.
		this(doc, true);
	}
	public SCmdCompute(Document doc, boolean onInvalidateSif) {
		super(doc);
		_mng = doc.getLogicalManager();
		_bank = doc.getResultBank();
		_vars = new ArrayList<WithReportProp>();
		// logical types 501..505: SIF related logicals
		for (Iterator it = _mng.iterator(501, 505);
				it.hasNext(); ) {
			// Every logical of those types must implement WithReportProp, or this cast throws.
			WithReportProp var = (WithReportProp) it.next();
			if (onInvalidateSif && !var.isInvalidate()) {
				continue;
			}
			_vars.add(var);
		}
	}
	
	/**
	 * Set if the batch compute will use the box
	 */
	public void setUseBoxWaiting(boolean useBoxWaiting) {
		_useBoxWaiting = useBoxWaiting;
	}
	
	/**
	 * Set if the batch compute is blocking.
	 */
	public void setBlocking(boolean blocking) {
		_blocking = blocking;
	}
	
	/**
	 * When false, a failed check shows nothing and the computation goes ahead anyway.
	 */
	private boolean _displayError=true;
	public void setDisplayError(boolean displayError) {
		_displayError=displayError;
	}
	
	/**
	 * Returns {kept-aside state, live case analysis}. A missing one is created through a recorded
	 * command and comes back as {null, created}. An existing one is cloned before its results and
	 * files are cleared, so undo can give them back.
	 */
	private CaseAnalysis[] getCAs(WithReportProp var) {
		String caName = var.getVariableName();
		CaseAnalysis oldCA = _bank.getCaseAnalysis(caName);
		CaseAnalysis newCA = null;
		if (oldCA == null) {
			CmdCreateNewCAInBank cmdCreateCA = new CmdCreateNewCAInBank(_doc, "arnica");
			cmdCreateCA.setName(caName);
			// Done before being added, so _cmds holds a command already applied, and undoing _cmds
			// removes the created case analysis.
			cmdCreateCA.firstdo();
			_cmds.add(cmdCreateCA);
			newCA = cmdCreateCA.getCaseAnalysis();
			newCA.setCAType("batch");
		} else {
			newCA = oldCA;
			// The clone must come before the clearing, or the kept state would already be empty.
			oldCA = oldCA.clone();
			newCA.clearResults();
			newCA.clearFiles();
		}
		assert newCA == _bank.getCaseAnalysis(caName);
		return new CaseAnalysis[]{oldCA, newCA};
	}
	private void compute(GRIFMessages msgs, CmdArray cmds, 
			WithReportProp var, 
			CaseAnalysis ca,
			boolean blocking) {
		// 1/ configuration
		CAParams optTools = ca.getParams();
		// The document options are copied first, so every setting below overrides them in this
		// case analysis only.
		optTools.copy(_doc.getDocOptions(), true);
		
		// add 1.other configurations
		// 1.a/ target variables
		configureTargets(optTools, var);
		// 1.a/ IF
		AraliaOptions.setIFOptions(optTools, false);
		// 1.b/ computation
		configureComputation(getDoc(), optTools, var);
		
		// 1.c/ cuts
		configureCutsAndIF(optTools, _doc.getLogicalManager().isMultiManager());

		// 3/ compute
		CmdComputeAlbiziaSIL cmdCompute = 
		    new CmdComputeAlbiziaSIL(_doc, var, ca);
		cmdCompute.setNoRefresh(true);
		// The computation records into the shared array, so undoing _cmds also undoes each
		// computation.
		cmdCompute.setCmdArray(cmds);
		cmdCompute.setGRIFMessages(msgs);
		cmdCompute.setBlocking(blocking);
		cmdCompute.setUpdateOptionsFromDoc(false);
		cmdCompute.firstdo();
		// A single variable with no effect or any message marks the whole command without effect;
		// the loop in computeAll still runs the remaining variables.
		if (cmdCompute.noEffect()
				|| !msgs.isEmpty()) 
			withoutEffect = true;
	}
	
	/**
	 * One wait box shared by all instances; it is rebuilt when Appl.needRefresh reports that the
	 * cached one, checked against the saved refresh code, is stale.
	 */
	private static BoxWaitCompute __boxWaitCompute = null;
	protected static int __codeRefreshBoxWaitCompute = -1;
	protected static BoxWaitCompute getBoxWaitCompute() {
		Appl appl = Appl.getAppl();
		if (appl.needRefresh(__boxWaitCompute, __codeRefreshBoxWaitCompute)) {
			__boxWaitCompute = new BoxWaitCompute(appl.getCurrentModal());
			__codeRefreshBoxWaitCompute = appl.getCodeRefresh();
		}
		return __boxWaitCompute;
	}
	
	public void firstdo() {
		if (_vars.isEmpty()) {
			withoutEffect = true;
			return;
		}
		// A/ check for errors before computation
		GRIFMessages err = new GRIFMessages();
		Collection<Logical> logs = new ArrayList<Logical>();
		
		// add markers on logicals for the next check
		_mng.resetFlagBinLogicals(4L, 
				_mng.getTypesLogical());
		for (WithReportProp var : _vars) {
			Logical log = (Logical) var;
			// Only SSIF variables set marks here.
			if (log instanceof SSIF) { // flag part also
				SSIF sif = (SSIF) log;
				sif.flagDAGChildren(4L, true, _doc.getDocOptions());
			}
		}
		for (Iterator<? extends Logical> iter = _mng.iterator(); iter.hasNext(); ) {
			Logical log = iter.next();
			if (log.matchFlag(4L))
				logs.add(log);
		}
		
		// check logicals
		if (!_mng.verifyLogicals(logs, err, 
				_doc.getDocOptions())) {
			// Missing this test lets a failed check go on to computation; with it, closing the box
			// (result -1) or any error stops, while warnings alone let the user continue.
			if (_displayError) {
				int result = GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), err, null);
				if (result==-1 ||err.containsErrors()) {
					withoutEffect = true;
					return;
				}
			}
		}
		
		// B/ valid: compute...
		// B1/ create CA
		_cmds = new CmdArray(_doc);
		_newCAs = new ArrayList<CaseAnalysis>();
		_oldCAs = new ArrayList<CaseAnalysis>();
		for (WithReportProp var : _vars) {
			CaseAnalysis[] cas = getCAs(var);
			_oldCAs.add(cas[0]);
			_newCAs.add(cas[1]);
		}
		// B2/ really compute
		final GRIFMessages msgs = new GRIFMessages();
		// With the box, the computation runs as the box's action; if the box returns false, undo
		// restores every case analysis and removes the created ones.
		if (_useBoxWaiting) {
			BoxWaitCompute boxWait = getBoxWaitCompute();
			boxWait.setAction(new ActionAdapter("compute") {
				protected boolean doAction() {
					computeAll(msgs);
					return true;
				}
			});
			if (!boxWait.DoModal()) {
				boxWait.dispose();
				undo();
				withoutEffect = true;
				return;
			}
			boxWait.dispose();
		} else { /* no box */ 
			computeAll(msgs);
		}
		// Any message, warnings included, rolls the whole computation back.
		if (!msgs.isEmpty()) {
			GRIFMessagesBox.showMessages(getView(), msgs);
			undo();
			withoutEffect = true;
		}
	}
	
	private void computeAll(GRIFMessages msgs) {
		for (int i=0; i<_vars.size(); i++) {
			compute(msgs, 
					_cmds, _vars.get(i), _newCAs.get(i),
					_blocking);
		}
	}
	
	/** Configure the targets for the computation options */
	protected void configureTargets(OptionsToolsInterface optTools, WithReportProp var) {
		AraliaOptions.setTarget(optTools, "Target", ComputationTarget.TARGET_SELECTED);
		AraliaOptions.setTarget(optTools, "TargetsTimeSpent", ComputationTarget.TARGET_OBSERVED_TIME_SPENT);
		AraliaOptions.setTarget(optTools, "TargetsProduct", ComputationTarget.TARGET_OBSERVED_CUTS);
		ArrayList<String> varNames = new ArrayList<String>();
		if (var instanceof SSIF) {
			SSIF sif = (SSIF) var;
			SPart sensorsPart = sif.getPart(SPart.PartID.SENSORS);
			SPart solverPart = sif.getPart(SPart.PartID.SOLVERS);
			SPart actusPart = sif.getPart(SPart.PartID.ACTUATORS);
			varNames.add(sif.getVariableName());
			varNames.add(sensorsPart.getVariableName());
			varNames.add(solverPart.getVariableName());
			varNames.add(actusPart.getVariableName());
			if (optTools.isProperty("Bool", "SpuriousComp")) {
				varNames.add(sif.getSpuriousVarName());
				varNames.add(sensorsPart.getSpuriousVarName());
				varNames.add(actusPart.getSpuriousVarName());
				varNames.add(solverPart.getSpuriousVarName());
			}
		} else if (var instanceof SLogSys) {
			varNames.add(var.getVariableName());
		} else
			assert false;
		AraliaOptions.setTargetsNamesSelected(optTools, varNames);
	}
	
	/** Configure the options for BDD (cuts). */
	// TODO merge with AraliaOptions?
	public static void configureCutsAndIF(OptionsToolsInterface optTools, boolean forBoolModule) {
		optTools.setProperty("Aralia", "ProductsFailureMode", false);
		optTools.setProperty("Aralia", "ProductsFailureComponent", true);
		optTools.setProperty("Aralia", "ProductsFailureSystems", false);
		optTools.setProperty("Aralia", "Cutsnumber", true);
		optTools.setProperty("Aralia", "Cutssynthesys", true);
		optTools.setProperty("Aralia", "Cutslist", true);
		optTools.setProperty("Aralia", "CutsProba", false);
		optTools.setProperty("Aralia", "CutsW", false);
		optTools.setProperty("Aralia", "CutsTime", 
				new String(String.valueOf(TimeUnit.getHoursInAYear())));
		optTools.setProperty("Aralia", "BDDTruncatedOrder", new Long(-1));
		optTools.setProperty("Aralia", "ZBDDTruncatedOrder", new Long(forBoolModule ? -1 : 4));
		optTools.setProperty("Aralia", "CutsetTruncatedOrder", new Long(-1));
		optTools.setProperty("Aralia", "CutsetsAutoCfg", false);
		optTools.setProperty("Aralia", "CutsetsAlgo", "MCS");
	}
	
	public static void configureComputation(Document doc, OptionsToolsInterface optTools) {
		// 1/ generic computation configuration
		AraliaOptions.setAutoComputeOptions(doc, optTools);
		//   scaling always used (value 10^rand*scales)
		optTools.setProperty("Aralia", "Scales", true);
		optTools.setProperty("Aralia", "Sum", false);
	}
	
	/**
	 * Sets the probability options only for a SIF with SpuriousComp off: PFD turns on Probability
	 * and off Probaw, and PFH does the reverse; any other case keeps the generic setup.
	 */
	private void configureComputation(Document doc, 
			OptionsToolsInterface optTools, WithReportProp prop) {
		configureComputation(doc, optTools);
		
		// 3/ sif configuration : make option depending of the sif
		boolean withSpurious=(optTools.isProperty("Bool","SpuriousComp"));
		if (!withSpurious && prop instanceof SSIF) {
			SSIF sif = (SSIF) prop;
			if (sif.isPFD()) {
				optTools.setProperty("Aralia", "Probability", true); // for the CT of the sif in PFD
				optTools.setProperty("Aralia", "Probaw", false);
			} else { 
				optTools.setProperty("Aralia", "Probability", false);
				optTools.setProperty("Aralia", "Probaw", true); // for the CT of the solvers in PFH
			}
		} 
	}
	
	public boolean isUndoable() {
		return true;
	}

	public void redo() {
		// redo swaps before replaying, and undo replays before swapping, so the two steps run in
		// mirror order.
		if (_cmds != null) {
			swapCAs();
			_cmds.redo();
		}
	}

	public void undo() {
		if (_cmds != null) {
			_cmds.undo();
			swapCAs();
		}
	}

	/** Each reused CA takes the state kept aside, and its own is kept aside in its place. */
	private void swapCAs() {
		for (int i = 0; i < _newCAs.size(); i++) {
			CaseAnalysis kept = _oldCAs.get(i);
			// A created case analysis has no kept state; undoing its creation command in _cmds
			// already handles it.
			if (kept == null)
				continue;
			// The current state is cloned before being overwritten, so the next swap can bring it
			// back.
			_oldCAs.set(i, _newCAs.get(i).clone());
			_newCAs.get(i).copy(kept);
			_bank.fireChangeBankNode(_newCAs.get(i));
		}
	}

}
