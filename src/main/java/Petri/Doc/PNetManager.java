/*
 * Keeps the net's logicals in one TreeRankLog per kind it owns, sets their naming rules and checks
 * duplicate names. Expressions are evaluated and syntax-checked through the engine's simulator
 * classes. Evaluation resolves names through ManagerValues, which follows Define chains
 * recursively with loop detection and switches to simulation values whenever a simulator is held.
 * The compute helper is created lazily and kept; the step by step simulator lives in _simul from
 * createSimulator until clearSimulator or a null argument ends it.
 */
package Petri.Doc;

import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.NetManager;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Collection.TreeRankLog;

import Moca.Computation.MocaEngineManager;
import Moca.Functions.Moca12FuncRetriever;
import Moca.Functions.MocaFunction;
import Moca.Moca12ManagerEx;
import Moca.MocaCodeEditor;

import Petri.Res.ResPetri;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Swing.CvtOptionPane;

import com.total.moca.MoK12HelpEvaluateCode;
import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * Logicals of a Petri net: places (3), transitions (4), arcs (5), variables (100), constants
 * (101), tables (105) and statistics (106). Its expressions are written in the language of the
 * simulation engine, which evaluates them; it holds the step by step simulator of the net.
 */
public class PNetManager extends DataManager implements Moca12ManagerEx, NetManager {
	protected TreeRankLog _places, _trans, _links, _vars, _tabs, _statLogs;
	/** The statistics, for the check of their names */
	protected final SortedSet<Logical> _stats = new TreeSet<Logical>(__createComparator);
	protected Pattern _patternParameter;
	/**
	 * DOTALL lets a name that contains line breaks match too.
	 */
	private static final Pattern ANY_NAME = Pattern.compile(".*", Pattern.DOTALL);
	/**
	 * Non-null only during a step by step simulation; while it is set, ManagerValues reads
	 * variables from their simulation values.
	 */
	protected PSimulator _simul;
	private EngineComputeHelper _computeHelper;

	/** Data types whose names share one namespace */
	private final static Set<Integer> VARS_NAMESPACE = new HashSet<Integer>(Arrays.asList(100, 101, 105));

	public PNetManager(Document doc) {
		super(doc);
		_places = createTreeRank(true);
		_trans = createTreeRank(true);
		_links = createTreeRank(false);
		_vars = createTreeRank(true);
		_tabs = createTreeRank(true);
		_statLogs = createTreeRank(true);
		_patternParameter = MocaEngineManager.createParameterPattern();
	}

	@Override
	public int getType() {
		return 0;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_PETRI";
	}

	@Override
	public boolean isLink(int type) {
		return type == 5;
	}

	@Override
	public int getLinkDataType(int type) {
		return 5;
	}

	@Override
	public int[] getTypesLogical() {
		int[] base = super.getTypesLogical();
		// The six kinds owned here come first and the base kinds are copied after them. For
		// example, base {1, 2} gives {3, 4, 5, 100, 105, 106, 1, 2}; copyOf only supplies the
		// zero-padded length.
		int[] types = Arrays.copyOf(new int[] { 3, 4, 5, 100, 105, 106 }, base.length + 6);
		System.arraycopy(base, 0, types, 6, base.length);
		return types;
	}

	@Override
	public TreeRankLog collect(int type) {
		switch (type) {
		case 3: return _places;
		case 4: return _trans;
		case 5: return _links;
		case 100: return _vars;
		case 105: return _tabs;
		case 106: return _statLogs;
		// Any kind not listed here, constants included, is held by DataManager.
		default: return super.collect(type);
		}
	}

	@Override
	public void addLogicalExt(Logical log) {
		if (log.getDataType() == 106)
			_stats.add(log);
	}

	@Override
	public void removeLogicalExt(Logical log) {
		if (log.getDataType() == 106)
			_stats.remove(log);
	}

	@Override
	public int[] getRenumberableLogTypes() {
		return new int[] { 3, 4 };
	}

	@Override
	public boolean isEmptyManager() {
		// Only places and transitions count, so a net holding only variables, tables or statistics
		// is still empty.
		return _places.isEmpty() && _trans.isEmpty();
	}

	@Override
	public int[] getTypesForStat() {
		return new int[] { 3, 4, 5, 100, 101, 105, 106 };
	}

	@Override
	public boolean isData(int dataType) {
		return super.isData(dataType) || dataType == 100 || dataType == 105;
	}

	@Override
	public String getTypeName(int type) {
		switch (type) {
		case 3: return ResPetri.getString("GLOBAL_PLACES");
		case 4: return ResPetri.getString("GLOBAL_TRANSITIONS");
		case 5: return ResPetri.getString("GLOBAL_ARCS");
		case 100: return ResPetri.getString("GLOBAL_VARIABLES");
		case 105: return ResPetri.getString("GLOBAL_TABLES");
		case 106: return ResPetri.getString("GLOBAL_STATISTICS");
		default: return super.getTypeName(type);
		}
	}

	@Override
	public Pattern getPattern(int dataType) {
		switch (dataType) {
		case 100:
		case 101:
		case 105:
		case 106:
			return _patternParameter;
		default:
			// the kinds without a name rule of their own take any name
			Pattern pattern = super.getPattern(dataType);
			// Places, transitions and arcs land here unless DataManager gives them a rule.
			return pattern != null ? pattern : ANY_NAME;
		}
	}

	/** The functions and keywords of the language are no names. */
	@Override
	public boolean isKeyWord(int dataType, String name) {
		return super.isKeyWord(dataType, name) || Moca12FuncRetriever.isFunctionName(name) || Moca12FuncRetriever.isMocaLanguageKeyword(name);
	}

	@Override
	public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
		// Variables, constants and tables share names, so the same set is returned for any of the
		// three; other kinds defer to DataManager.
		return VARS_NAMESPACE.contains(dataType) ? VARS_NAMESPACE : super.getDataTypesOfSameNamespace(dataType);
	}

	@Override
	public Collection<Object> getCompletionList() {
		return logicals(101, 100, 105);
	}

	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean isCst) {
		LogVar log;
		switch (domain) {
		case BOOL:
			// BOOL maps any non-zero value to true, so 2.0 gives true. INT truncates through
			// longValue, so 2.7 gives 2. Other domains keep the double.
			log = isCst ? new PLogCst(name, value != 0) : new PLogVar(name, value != 0);
			break;
		case INT:
			log = isCst ? new PLogCst(name, value.longValue()) : new PLogVar(name, value.longValue());
			break;
		default:
			log = isCst ? new PLogCst(name, value.doubleValue()) : new PLogVar(name, value.doubleValue());
		}
		// Set after construction, so the given dimension replaces the OTHER that the long and
		// double constructors of PLogVar apply.
		log.setProperty("Dimension", dim);
		return log;
	}

	/** The names used twice are reported, then the checks of the subclasses. */
	@Override
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
		boolean result = super.verifyLogicals(logs, mess, opts);
		result &= isCorrectSpecial(logs, mess);
		// Even when both checks pass, any error already in mess makes the result false.
		return result && !mess.containsErrors();
	}

	/** Names of the data and of the statistics: each export once. */
	protected boolean isCorrectSpecial(Collection<Logical> logs, GRIFMessages mess) {
		// &= evaluates both checks, so duplicate statistics are reported even after duplicate data
		// names were found. Data names are checked only among the given logicals, but statistics
		// are checked across all of _stats.
		boolean result = verifyExport(getConcernedLogicals(logs, 101, 100, 105).iterator(), mess, ResPetri.getString("VERIFY_DOUBLE_VAR"));
		result &= verifyExport(_stats, mess, ResPetri.getString("VERIFY_DOUBLE_STAT"));
		return result;
	}

	// ------------------------------------------------------------------------------------------
	// Expressions
	// ------------------------------------------------------------------------------------------

	/**
	 * Evaluates the expressions of the net with the values of its data: the current ones of the
	 * simulation while the net is simulated, the initial ones otherwise.
	 */
	@Override
	public EvaluateHelper getEvaluateHelper() {
		return new EvaluateHelper() {
			@Override
			public double evaluate(FormatLogicals fl) throws GrifException {
				// A null format, or one for which withDetach is true, gives NaN rather than an
				// exception.
				if (fl == null || fl.withDetach())
					return Double.NaN;
				return evaluate(MocaEngineManager.toMocaCode(fl));
			}

			@Override
			public double evaluate(String code) throws GrifException {
				if (code == null || code.trim().isEmpty())
					return Double.NaN;
				// A plain number is parsed directly without the engine, so 2.5 returns 2.5. By
				// contrast, K*2 goes through MoKSimulator, which asks ManagerValues for the value
				// of K.
				if (DOUBLE_PATTERN.matcher(code.trim()).matches())
					return Double.parseDouble(code.trim());
				MoK12HelpEvaluateCode helper = new ManagerValues();
				helper.setCode(code);
				double value = MoKSimulator.evaluateCode(helper);
				if (helper.hasErrors())
					throw new GrifException(helper.getErrors());
				return value;
			}

			@Override
			public List<String> getFunctions() {
				List<String> names = new ArrayList<String>();
				for (MocaFunction f : getMocaFunctions())
					names.add(f.getName());
				return names;
			}
		};
	}

	/** Values of the data of the net for the language. */
	private class ManagerValues extends MoK12HelpEvaluateCode {
		private final Set<String> _evaluating = new HashSet<String>();

		@Override
		public double getValue(String name) throws MocaException {
			// Variables are looked up before constants, so a variable shadows a constant of the
			// same name.
			Logical log = findByName(100, name);
			if (log == null)
				log = findByName(101, name);
			if (log == null)
				throw new MocaException("unknown name " + name);
			// During a simulation a PLogVar's Value is its simulation value, and its Define is not
			// evaluated.
			if (_simul != null && log instanceof PLogVar)
				return ((CvtNumber) log.getProperty("Value")).Float();
			FormatLogicals def = (FormatLogicals) log.getProperty(LogVar.PROP_DEFINE);
			if (def == null || def.getText().trim().isEmpty())
				return ((LogVar) log).getValue();
			// _evaluating holds the names on the current definition chain. For example, with A = B
			// + 1 and B = A: A is added, B is added in a nested helper that copied {A}, then
			// adding A again fails and the loop is reported.
			if (!_evaluating.add(name))
				throw new MocaException("loop in the definition of " + name);
			try {
				return evaluate(MocaEngineManager.toMocaCode(def));
			} finally {
				// Removing the name afterwards lets a repeated sibling reference, as in A = B + B,
				// evaluate B twice without a false loop.
				_evaluating.remove(name);
			}
		}

		/** Value of a definition, with the definitions being evaluated. */
		private double evaluate(String code) throws MocaException {
			// Each piece of code gets a fresh helper; copying the chain carries loop detection
			// into the nested evaluation.
			ManagerValues helper = new ManagerValues();
			helper._evaluating.addAll(_evaluating);
			helper.setCode(code);
			double value = MoKSimulator.evaluateCode(helper);
			if (helper.hasErrors())
				throw new MocaException(helper.getErrors());
			return value;
		}

		@Override
		public double[] getTable(String name) throws MocaException {
			Logical log = findByName(105, name);
			if (!(log instanceof PLogTab))
				throw new MocaException("unknown table " + name);
			List<FormatLogicals> args = ((PLogTab) log).getArgs();
			double[] cells = new double[args.size()];
			for (int i = 0; i < cells.length; i++)
				cells[i] = evaluate(MocaEngineManager.toMocaCode(args.get(i)));
			return cells;
		}

		@Override
		public double getDelay() {
			String times = Moca.CmdsGenHelper.Moca12CmdGenerator.getEngineTimes(getDoc().getDocOptions());
			double delay = 0;
			// The engine times are split on spaces, '-' characters are dropped, and the largest
			// value is kept, starting from 0, so "10 100" gives 100. A token that is not a number
			// throws NumberFormatException.
			for (String t : times.split(" "))
				delay = Math.max(delay, Double.parseDouble(t.replace("-", "")));
			return delay;
		}
	}

	/**
	 * Checks the syntax of the expressions of the language; the assignments of the transitions
	 * ("MsgOut") are statements.
	 */
	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		return new FormatLogsVerifyHelper() {
			@Override
			public boolean action(FormatLogicals fl) {
				if (fl == null || fl.getFormatedText().trim().isEmpty())
					return true;
				MoK12HelpVerifySyntax helper = new MoK12HelpVerifySyntax();
				Logical parent = fl.getParent();
				// Statements are chosen only when the format is the very object held as the
				// parent's MsgOut. Any other format, or one without a parent, is checked as an
				// expression.
				helper.setTarget(parent != null && parent.getProperty("MsgOut") == fl ? MoK12HelpVerifySyntax.TARGET_STATEMENTS
						: MoK12HelpVerifySyntax.TARGET_EXPRESSION);
				helper.setCode(fl.getFormatedText());
				try {
					MoKSimulator.verifyCode(helper);
					return true;
				} catch (MocaException e) {
					// A syntax error becomes false, and the message of the MocaException is not
					// kept.
					return false;
				}
			}
		};
	}

	@Override
	public FormatLogsCompileHelper getCompileHelper() {
		return new FormatLogsCompileHelper();
	}

	@Override
	public EngineComputeHelper getComputeHelper() {
		// Created on first use and then reused, so every caller shares one PNetComputeHelper.
		if (_computeHelper == null)
			_computeHelper = new PNetComputeHelper(this);
		return _computeHelper;
	}

	// ------------------------------------------------------------------------------------------
	// Moca12ManagerEx
	// ------------------------------------------------------------------------------------------

	@Override
	public MocaCodeEditor getCodeEditor(int type, TableModelWithDataManager model) {
		return new MocaCodeEditor(type, model);
	}

	@Override
	public List<MocaFunction> getMocaFunctions() {
		// The function list is read from the engine path option on every call, and getFunctions of
		// getEvaluateHelper relies on it.
		return Moca12FuncRetriever.getFunctions(getDoc().getAppl().getEnginePath(MocaEngineManager.ENGINE_PATH_OPTION_ID));
	}

	@Override
	public int getAllPlaceType() {
		return 3;
	}

	// ------------------------------------------------------------------------------------------
	// Simulation
	// ------------------------------------------------------------------------------------------

	/** @return the step by step simulator of the net, null out of a simulation */
	public PSimulator getSimulator() {
		return _simul;
	}

	/** The step by step simulation runs sim (the net in the engine's language); null ends it. */
	public void createSimulator(MocaSimulator sim) throws MocaException {
		// If the PSimulator constructor throws, _simul keeps its previous value. Unlike
		// clearSimulator, a null sim drops the simulator without calling its clearSimulator.
		_simul = sim == null ? null : new PSimulator(this, sim);
	}

	@Override
	public void clearSimulator() {
		if (_simul != null)
			_simul.clearSimulator();
		_simul = null;
	}

	@Override
	public void traceMocaException(MocaException e) {
		CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), e.getMessage());
		// Back in the create mode, PLogTrans.getTrType no longer sees the simul mode and reports
		// TRANS_STANDARD.
		_doc.getAppl().getModes().setValue(_doc.getAppl().getModes().getMode("create"));
	}
}
