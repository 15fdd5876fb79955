/*
 * Extends the Petri-net data manager with a further logical type, 107, which holds table profiles.
 * Each data type is routed to its own name pattern, table model, checker and naming rule, and any
 * type not handled here goes to PNetManager. Types 100, 101, 105 and 107 share one naming set,
 * which drives both the namespace query and the unique-name search. The evaluation, syntax,
 * compile, compute and affectation helpers are created on first request and then reused, but the
 * evaluate and affectation helpers are rebound to this manager on every call. Simulation goes
 * through a QSimulator wrapped around an engine simulator.
 */
package Petri12.Doc;

import Computation.EngineComputeHelper;

import Cvt.Check.DefaultLogChecker;
import Cvt.Check.ValueChecker;
import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Collection.TreeRankLog;

import Moca.Computation.MocaEngineManager;
import Moca.Functions.Moca12FuncRetriever;
import Moca.Functions.MocaFunction;
import Moca.MoK12DelayManager;
import Moca.Moca12XMLUtility;
import Moca.MocaCodeEditor;

import Petri.Doc.PLogCst;
import Petri.Doc.PNetManager;
import Petri.Res.ResPetri;

import Petri12.Cmd.QCmdVerifyTrans;
import Petri12.FormatLogsRecupAffects;
import Petri12.QCodeEditor;
import Petri12.QCompilHelper;
import Petri12.QEvaluateHelper;
import Petri12.QRecursiveEvaluator;
import Petri12.QVerifyHelper;
import Petri12.Res.ResPetri12;
import Petri12.Simul.QSimulator;
import Petri12.Tables.QModelTableCst;
import Petri12.Tables.QModelTablePlace;
import Petri12.Tables.QModelTableTab;
import Petri12.Tables.QModelTableTabProfil;
import Petri12.Tables.QModelTableTrans;
import Petri12.Tables.QModelTableVar;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MocaException;
import com.total.moca.MocaSimulator;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

public class QNetManager extends PNetManager
{
	protected Pattern _patternNodeIdentifier;

	/**
	 * After the parent constructor runs, sets the node-identifier pattern and overwrites the
	 * inherited parameter pattern and _vars, so later lookups use these rather than the parent's.
	 */
	public QNetManager(Document doc)
	{
		super(doc);
		_patternNodeIdentifier = MocaEngineManager.createNodeIdentifierPattern();
		_patternParameter = MocaEngineManager.createParameterPattern();
		_vars = createTreeRank(true);
	}


	/** The profiles (data type 107), tables proper to Petri12. */
	protected TreeRankLog _tabsProfil = createTreeRank(true);

	/**
	 * Type 107 is served from the profile collection held here; every other type is looked up by
	 * the parent.
	 */
	public TreeRankLog collect(int type)
	{
		return type == 107 ? _tabsProfil : super.collect(type);
	}

	/**
	 * Copies the parent's type list into an array one slot longer and puts 107 last; for example,
	 * a parent list of five types yields six, with 107 at index 5.
	 */
	public int[] getTypesLogical()
	{
		int[] types = super.getTypesLogical();
		int[] all = Arrays.copyOf(types, types.length + 1);
		all[types.length] = 107;
		return all;
	}

	/**
	 * Types 3 and 4 use the node-identifier pattern, and types 100, 101, 105, 106, 107 and 108 use
	 * the parameter pattern. Any other type falls back to the parent. If the parent also has none,
	 * the assertion fires when assertions are enabled; otherwise the parameter pattern is
	 * returned.
	 */
	public Pattern getPattern(int dataType)
	{
		switch(dataType)
		{
			case(3):
			case(4):
				return _patternNodeIdentifier;

			case(105):
			case(107):
			case(100):
			case(101):
				return _patternParameter;

			case(108) :
				return _patternParameter;

			case 106 :
				return _patternParameter;
		}
		Pattern pat = super.getPattern(dataType);
		if (pat != null)
			return pat;
		assert false;
		return _patternParameter;
	}

	/** Indique si le mot est mot cle pour le dataType.
	 */
	public boolean isKeyWord(int dataType, String name)
	{
		// A name counts as reserved if the parent rejects it, or if it is an engine function name
		// or engine language keyword.
		return super.isKeyWord(dataType, name)
			|| Moca12FuncRetriever.isFunctionName(name)
			|| Moca12FuncRetriever.isMocaLanguageKeyword(name);
	}

	/**
	 * Types 100, 101, 105 and 107 form one group, and asking for any of them returns this same
	 * static set itself rather than a copy.
	 */
	private final static Set<Integer> VARS_NAMESPACE = new HashSet<Integer>(
		Arrays.asList(new Integer[]{100, 101, 105, 107}));
	/* (non-Javadoc)
	 * @see Cvt.Logical.IDataManager#getDataTypesOfSameNamespace(int)
	 */
	@Override
	public Set<Integer> getDataTypesOfSameNamespace(int dataType)
	{
		if (VARS_NAMESPACE.contains(dataType))
			return VARS_NAMESPACE;
		return super.getDataTypesOfSameNamespace(dataType);
	}

	/**
	 * For the four grouped types, appends a counter to baseName until the candidate is neither
	 * found in the namespace nor listed in forbidenNames, which may be null. Traced with base "x",
	 * start 1 and "x1" taken: the first pass rebuilds "x1" and sets num to 2, the second builds
	 * "x2" and sets num to 3, and "x2" is returned if it is free. Other types use the parent's
	 * search.
	 */
	public String findAvailableName(String baseName, int dataType, long startIdx, Collection<String> forbidenNames)
	{
		switch (dataType)
		{
			case 100:
			case 101:
			case 105:
			case 107:
				String newName = baseName + startIdx;
				long num = startIdx;
				while (_doc.getLogicalManager().findByNamespace(dataType, newName) != null
						|| forbidenNames != null && forbidenNames.contains(newName))
				{
					StringBuffer sb = new StringBuffer();
					sb.append(baseName);
					sb.append(String.valueOf(num));
					newName = sb.toString();
					num++;
				}
				return newName;
			default:
				return super.findAvailableName(baseName, dataType, startIdx, forbidenNames);
		}
	}

	/**
	 * Recuperation des checkers standards de cvt puis des checklogic souhaite lors des verifications.
	 */
	protected void createBuildInCheckers()
	{
		super.createBuildInCheckers();
		// The added checker inspects the "Delay" property of type-4 logicals, and its value
		// checker expects a Law in that property.
		DefaultLogChecker transChecker = new DefaultLogChecker(4, "Delay", "GLOBAL_LAW");
		transChecker.addValueChecker(new ValueChecker()
		{
			public boolean check(Object value, Logical log, GRIFMessages msgs, String propKeyForUser)
			{
				assert(value instanceof Law);
				Document doc = log.getDoc();
				OptionsTools opts = doc.getDocOptions();
				// The lambda check only runs when the document option Verif/lambda0Warning is set;
				// otherwise every delay passes.
				if (opts.isProperty("Verif", "lambda0Warning"))
				{
					return MoK12DelayManager.isCorrectLambda((Law) value, log, msgs, doc.getLogicalManager().getEvaluateHelper());
				}

				return true;
			}
		});
		addLogChecker(transChecker);
	}

	protected boolean isCorrectSpecial(Collection<Logical> logs, GRIFMessages mess)
	{
		// Results are combined with &= so every check still runs after a failure, and all messages
		// are gathered rather than just the first.
		boolean result = true;

		// Checks for duplicate names among the passed-in logicals of types 101 and 100, and then
		// among the stats.
		result &= verifyExport(getConcernedLogicals(logs, 101, 100).iterator(),
				mess, ResCvt.getString("VERIFY_DOUBLE_VAR"));
		result &= verifyExport(_stats, mess, ResPetri.getString("VERIFY_DOUBLE_STAT"));

		// Transition verification runs only under the Trans/Verify document option, and its
		// messages are copied into mess only when it reports errors.
		if (getDoc().getDocOptions().isProperty("Trans", "Verify"))
		{
			QCmdVerifyTrans cmd = new QCmdVerifyTrans(getDoc());
			cmd.firstdo();
			if (cmd.withErrors())
			{
				result = false;
				mess.addMessages(cmd.getMessages());
			}
		}
		return result;
	}

	/**
	 * The variables, tables and profiles are renamed as the constants.
	 */
	@Override
	public int[] getRenamableLogTypes()
	{
		// Uses the same appending scheme as getTypesLogical, adding 100, 105 and 107 after the
		// parent's renamable types.
		int[] types = super.getRenamableLogTypes();
		int[] all = Arrays.copyOf(types, types.length + 3);
		all[types.length] = 100;
		all[types.length + 1] = 105;
		all[types.length + 2] = 107;
		return all;
	}

	/* (non-Javadoc)
	 * @see Petri.Doc.PNetManager#isData(int)
	 */
	public boolean isData(int dataType)
	{
		return super.isData(dataType) || dataType == 107;
	}

	/* (non-Javadoc)
	 * @see Petri.Doc.PNetManager#getTypeName(int)
	 */
	public String getTypeName(int type)
	{
		if (type == 107)
			return ResPetri12.getString("DLG_EDIT_TAB_PROFILE");
		return super.getTypeName(type);
	}

	/**
	 * Construit la liste des types de logical dont on peut modifier globalement l'attribut, dans l'ordre
	 */
	public int[] getTypesForBatchModifier()
	{
		return new int[]{101, 100, 4, 3, 105, 107 };
	}


	public int[] getTypesForAttributs()
	{
		return new int[]{101, 56, 4, 3 };
	}

	/* (non-Javadoc)
	 * @see Cvt.FormatLogs.LogHelper#getCompletionList()
	 */
	public Collection<Object> getCompletionList()
	{
		// Completion offers logicals of types 101 and 100 only.
		return logicals(101, 100);
	}

	public ModelTableLogDocListener createTableModel(int type)
	{
		// Each listed type gets its Petri12 table model, built against the document's application;
		// unlisted types go to the parent.
		switch (type)
		{
			case(3):
				return new QModelTablePlace(getDoc().getAppl());
			case(4):
				return new QModelTableTrans(getDoc().getAppl());
			case(100):
				return new QModelTableVar(getDoc().getAppl());
			case(101):
				return new QModelTableCst(getDoc().getAppl());
			case(105):
				return new QModelTableTab(getDoc().getAppl());
			case (107):
				return new QModelTableTabProfil(getDoc().getAppl());
		}
		return super.createTableModel(type);
	}

	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean isCst)
	{
		// Constants become PLogCst and everything else becomes QLogVar; value must not be null.
		// BOOL is true for any nonzero value, INT truncates through longValue (2.7 gives 2), and
		// FLOAT keeps the double. The dimension is stored as a property after construction.
		LogVar log = null;
		if (isCst)
			switch (domain)
			{
				case BOOL:
					log = new PLogCst(name, value.doubleValue() != 0);
					break;
				case INT:
					log = new PLogCst(name, value.longValue());
					break;
				case FLOAT:
					log = new PLogCst(name, value.doubleValue());
					break;
			}
		else
			switch (domain)
			{
				case BOOL:
					log = new QLogVar(name, value.doubleValue() != 0);
					break;
				case INT:
					log = new QLogVar(name, value.longValue());
					break;
				case FLOAT:
					log = new QLogVar(name, value.doubleValue());
					break;
			}

		log.setProperty("Dimension", dim);
		return log;
	}

	public void createSimulator(MocaSimulator sim) throws MocaException
	{
		// A null engine simulator clears the current simulator instead of wrapping it.
		if (sim == null)
			_simul = null;
		else
			_simul = new QSimulator(this, sim);
	}

	public double evaluate(FormatLogicals fl) throws GrifException
	{
		return getEvaluateHelper().evaluate(fl);
	}

	protected QEvaluateHelper _evaluateHelper;
	/**
	 * Created once, but setDataManager is called on every request so the helper always points back
	 * at this manager.
	 */
	public QEvaluateHelper getEvaluateHelper()
	{
		if (_evaluateHelper == null)
			_evaluateHelper = new QEvaluateHelper();
		_evaluateHelper.setDataManager(this);
		return _evaluateHelper;
	}

	protected FormatLogsVerifyHelper _verifyHelper;
	public FormatLogsVerifyHelper getSyntaxVerifyHelper()
	{
		if (_verifyHelper == null)
			_verifyHelper = new QVerifyHelper();
		return _verifyHelper;
	}

	private QCompilHelper _compilHelper = null;
	protected MoK12HelpVerifySyntax _vSyntax;
	private QNetComputeHelper _computeHelper;

	public QCompilHelper getCompileHelper ()
	{
		if (_compilHelper == null)
			_compilHelper = new QCompilHelper ();
		return _compilHelper;
	}

	/**
	 * Builds a new evaluator on each call, all of them sharing the cached evaluate helper.
	 */
	public RecursiveEvaluator getRecursiveEvaluator ()
	{
		return new QRecursiveEvaluator (getEvaluateHelper (), this);
	}

	public MoK12HelpVerifySyntax getSyntaxEvaluateHelper ()
	{
		if (_vSyntax == null)
			_vSyntax = new MoK12HelpVerifySyntax ();
		return _vSyntax;
	}

	/** Ecriture des attributs specifiques au header */
	public void writeHeaderXML(IndentWriter out) throws IOException
	{
		Moca12XMLUtility.writeAttributXML(this, getNextIdx(), out);
	}

	public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException
	{
		// Parent attributes are read first; the engine-specific header attributes are read only
		// when the DTD version exceeds 2, so a version-2 file skips them.
		super.readExternalXML(attribMap, helper);
		if (helper.getDtdVersion() > 2)
			Moca12XMLUtility.readAttributXML(attribMap, helper, this);
	}

	/* (non-Javadoc)
	 * @see Petri.Doc.PNetManager#getCodeEditor(int, Cvt.TableLog.TableModelWithDataManager)
	 */
	public MocaCodeEditor getCodeEditor(int type, TableModelWithDataManager model)
	{
		return new QCodeEditor(type, model);
	}

	/* (non-Javadoc)
	 * @see Petri.Doc.PNetManager#getMocaFunctions()
	 */
	public List<MocaFunction> getMocaFunctions()
	{
		// The function list comes from the engine path the application registers under "MocaRPC".
		return Moca12FuncRetriever.getFunctions(getDoc().getAppl().getEnginePath("MocaRPC"));
	}

	public EngineComputeHelper getComputeHelper()
	{
		if (_computeHelper == null)
			_computeHelper = new QNetComputeHelper(this);
		return _computeHelper;
	}

	private FormatLogsRecupAffects _recupAffectHelper = null;

	/**
	 * Like the evaluate helper, this is created once but re-initialised with this manager on every
	 * call.
	 */
	public FormatLogsRecupAffects getRecupAffectHelper()
	{
		if (_recupAffectHelper == null)
			_recupAffectHelper = new FormatLogsRecupAffects();
		_recupAffectHelper.init(this);
		return _recupAffectHelper;
	}
}
