/*
 * Manages the typed logical objects of a document. It keeps one ranked list per data code and maps
 * each code to that list, a display name, a table model, and its renaming and numbering rules.
 * Reading XML goes through the superclass and then the Moca12 attributes. verifyLogicals combines
 * the superclass checks, the boolean-manager checks and option-driven rules on the standard and on
 * CCF settings, and the value checkers are installed by createBuildInCheckers. The verify, compile
 * and compute helpers are created on first request and then reused. Static helpers find a
 * component by ID, find a chart tool on a page, and resolve a boolean reference through a
 * variable's parents.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.BooleanReferenceUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Parsing.ParamCompiler;
import Bool.Res.ResAralia;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.ModelTableCCF;
import Bool.Tables.ModelTableSysComp;
import Bool.WithBooleanReference;

import Cvt.Arbo.CvtTreeUserObject;
import Cvt.Check.ClassLogChecker;
import Cvt.Check.DefaultLogChecker;
import Cvt.Check.IntegerFLValueChecker;
import Cvt.Check.IntervalFLValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import Moca.Moca12Manager;
import Moca.Moca12XMLUtility;

import SIL.Res.ResSIL;
import SIL.Tables.SModelTableComponentWithDelegate;
import SIL.Tables.SModelTableFailureModeWithDelegate;
import SIL.Tables.SModelTableSIF;
import SIL.Util.StandardIEC;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.CvtDimension;
import Util.Math.Interval;

import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Logical data manager.<br>
 */
public class SManager extends DataManager implements Moca12Manager, CvtTreeUserObject, BooleanManager {

	/** Liste of typed logical objects */
	protected TreeRankLog _sifComponents, _ssifs, _parts, _chanels, _groups, _sifsys, _ccfs, _failureModes, _srs,
			_matrices, _acceptabilities, _consequences;

	/**
	 * Every list is created here with createTreeRank(true), before collect can hand it out;
	 * collect returns these same instances, so callers see the manager's own lists.
	 */
	public SManager(Document doc) {
		super(doc);
		_sifComponents = this.createTreeRank(true);
		_ssifs = this.createTreeRank(true);
		_sifsys = this.createTreeRank(true);
		_parts = this.createTreeRank(true);
		_chanels = this.createTreeRank(true);
		_groups = this.createTreeRank(true);
		_ccfs = this.createTreeRank(true);
		_failureModes = this.createTreeRank(true);
		_srs = this.createTreeRank(true);
		_matrices = this.createTreeRank(true);
		_acceptabilities = this.createTreeRank(true);
		_consequences = this.createTreeRank(true);
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_SIF";
	}

	@Override
	public int getType() {
		return 2;
	}

	/**
	 * The superclass reads its attributes first, then Moca12XMLUtility reads from the same
	 * attribute map into this manager.
	 */
	@Override
	public void readExternalXML(Map attribMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attribMap, helper);
		Moca12XMLUtility.readAttributXML(attribMap, helper, this);
	}

	@Override
	public void writeHeaderXML(IndentWriter out) throws IOException {
		// Only the Moca12 attributes are written here, with the index from getNextIdx; the
		// superclass header writer is not called.
		Moca12XMLUtility.writeAttributXML(this, getNextIdx(), out);
	}

	@Override
	public boolean isLink(int type) {
		// No type is a link for this manager, and getLinkDataType answers -1 for every manager
		// type.
		return false;
	}

	@Override
	public int getLinkDataType(int mngType) {
		return -1;
	}

	@Override
	public boolean isData(int dataType) {
		// Extends the superclass set with ten codes, each of which collect maps to one of this
		// manager's own lists.
		return super.isData(dataType) || dataType == 51 || dataType == 53 || dataType == 500 || dataType == 505
				|| dataType == 503 || dataType == 502 || dataType == 504 || dataType == 55 || dataType == 57
				|| dataType == 58;
	}

	@Override
	public boolean isSwitchable(int dataType) {
		// Seven codes are never switchable here, even when the superclass allows them; 55, 57 and
		// 58 follow the superclass answer.
		return super.isSwitchable(dataType) && dataType != 51 && dataType != 53 && dataType != 500 && dataType != 505
				&& dataType != 503 && dataType != 502 && dataType != 504;
	}

	@Override
	public int[] getTypesLogical() {
		// Arrays.copyOf gives a new array, so the superclass result is not altered; the 11 codes
		// are appended in a fixed order. Example: if the superclass returns 3 codes, the result
		// has length 14 with 500 at index 3 and 57 at index 13.
		int[] propsSuper = super.getTypesLogical();
		int[] props = Arrays.copyOf(propsSuper, propsSuper.length + 11);
		props[propsSuper.length + 0] = 500;
		props[propsSuper.length + 1] = 501;
		props[propsSuper.length + 2] = 505;
		props[propsSuper.length + 3] = 502;
		props[propsSuper.length + 4] = 503;
		props[propsSuper.length + 5] = 504;
		props[propsSuper.length + 6] = 51;
		props[propsSuper.length + 7] = 53;
		props[propsSuper.length + 8] = 55;
		props[propsSuper.length + 9] = 58;
		props[propsSuper.length + 10] = 57;
		return props;
	}

	@Override
	public int[] getTypesForStat() {
		// Both this list and the attribute list below replace the superclass answer instead of
		// extending it.
		return new int[] { 101, 500, 501, 505, 51, 53 };
	}

	@Override
	public int[] getTypesForAttributs() {
		return new int[] { 101, 56, 500, 53, 55 };
	}

	@Override
	public String getTypeName(int type) {
		// Names come from three resource bundles depending on the code; codes without a case here,
		// such as 502, 503 and 504, get the superclass name.
		switch (type) {
		case 500:
			return ResCvt.getString("GLOBAL_COMPONENTS");
		case 505:
			return ResCvt.getString("GLOBAL_SIFSYS");
		case 501:
			return ResCvt.getString("GLOBAL_SSIFS");

		case 51:
			return ResAralia.getString("MENU_NET_CCF");
		case 53:
			return ResSIL.getString("GLOBAL_FAILURE_MODES_SIL");
		case 55:
			return ResAralia.getString("SRS_REQUIREMENTS");
		case 57:
			return ResAralia.getString("MENU_MATRIX_MODEL");
		case 58:
			return ResAralia.getString("MENU_ACCEPTABILITY_LEVEL");
		default:
			return super.getTypeName(type);
		}
	}

	@Override
	public void fillShortNames() {
		// The superclass entries go in first, so each put below overrides any superclass short
		// name for the same code, for example 100 becomes "nodes".
		super.fillShortNames();
		__scriptsShortNames.put(500, SIFCOMPS_SHORT);
		__scriptsShortNames.put(501, SSIFS_SHORT);
		__scriptsShortNames.put(505, SIFSYS_SHORT);
		__scriptsShortNames.put(51, "ccf");
		__scriptsShortNames.put(100, "nodes");
		__scriptsShortNames.put(53, FAILURE_MODES_SHORT);
	}

	@Override
	public TreeRankLog collect(int type) {
		// Each case returns the live list built in the constructor; _consequences is reached only
		// through code 44, and any other code is resolved by the superclass.
		switch (type) {
		case 58:
			return _acceptabilities;
		case 51:
			return _ccfs;
		case 44:
			return _consequences;
		case 500:
			return _sifComponents;
		case 53:
			return _failureModes;
		case 57:
			return _matrices;
		case 55:
			return _srs;
		case 501:
			return _ssifs;
		case 505:
			return _sifsys;
		case 502:
			return _parts;
		case 503:
			return _chanels;
		case 504:
			return _groups;
		default:
			return super.collect(type);
		}
	}

	@Override
	public int[] getRenumberableLogTypes() {
		// Replaces rather than extends the superclass list of renumberable codes.
		return new int[] { 501, 505, 51, 53, 58, 57 };
	}

	@Override
	public int[] getRenamableLogTypes() {
		// Copies the superclass codes and appends nine more, so a superclass of length n gives n +
		// 9 entries with 503 at index n.
		int[] types = super.getRenamableLogTypes();
		int[] props = Arrays.copyOf(types, types.length + 9);
		props[types.length + 0] = 503;
		props[types.length + 1] = 502;
		props[types.length + 2] = 504;
		props[types.length + 3] = 500;
		props[types.length + 4] = 51;
		props[types.length + 5] = 53;
		props[types.length + 6] = 55;
		props[types.length + 7] = 58;
		props[types.length + 8] = 57;
		return props;
	}

	@Override
	public boolean isDataRenamer(int dataType) {
		// True only for codes isData accepts, minus five codes; for example 51 passes while 500
		// does not.
		return isData(dataType) && dataType != 505 && dataType != 503 && dataType != 502 && dataType != 500
				&& dataType != 504;
	}

	/**
	 * Data types sharing the DAG variable namespace.
	 */
	private static final Set<Integer> DAGVAR_NAMESPACE = new HashSet<Integer>(
			Arrays.asList(501, 101, 500, 505, 51, 53, 503, 502, 504));

	@Override
	public Set<Integer> getDataTypesInDagVarNameSpace() {
		return DAGVAR_NAMESPACE;
	}

	@Override
	public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
		// Any code in the shared set yields the whole nine-code set; for example 53 returns the
		// set that also holds 501 and 101, while 55 is resolved by the superclass.
		if (DAGVAR_NAMESPACE.contains(Integer.valueOf(dataType)))
			return DAGVAR_NAMESPACE;
		return super.getDataTypesOfSameNamespace(dataType);
	}

	@Override
	public Pattern getPattern(int type) {
		// Falls back in three steps: the superclass pattern, then the boolean pattern for the
		// code, and finally _patternNodeIdentifier when both are null.
		Pattern pat = super.getPattern(type);
		if (pat != null)
			return pat;
		pat = getBooleanPattern(type);
		return pat != null ? pat : _patternNodeIdentifier;
	}

	@Override
	public boolean isKeyWord(int dataType, String name) {
		// The name is a keyword if either the superclass or AlbiziaEngineManager says so; only the
		// superclass check uses dataType.
		return super.isKeyWord(dataType, name) || 
					AlbiziaEngineManager.isKeyWord(name);
	}

	public static BooleanReference getBooleanReferenceIncludeParents(LogSILBDDVariable var) {
		// Builds the chain as the direct parents, in the order getParentsDirect gives them,
		// followed by var itself, and returns the first non-null reference. A parent's reference
		// therefore wins over one set on var, and null comes back when no element carries one.
		List<SLogWithSons> parents = LogSILBDDVariable.getParentsDirect(var);
		List<LogSILBDDVariable> hierarchyDirect = new ArrayList<>(parents);
		hierarchyDirect.add(var);
		for (LogSILBDDVariable parent : hierarchyDirect) {
			if (parent instanceof WithBooleanReference) {
				BooleanReference ref = BooleanReferenceUtils.getBooleanReference((WithBooleanReference) parent);
				if (ref != null) {
					return ref;
				}
			}
		}
		return null;

	}

	@Override
	public boolean isEmptyManager() {
		// The manager counts as empty when code 501, which collect maps to _ssifs, has no objects,
		// whatever the other lists hold.
		return size(501) == 0;
	}

	@Override
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
		// A manager that is not the document's logical manager skips every check and reports
		// success.
		if (!this.isManagerOfTheDoc())
			return true;
		boolean result = true;
		// Combining with &= lets every later check still run and add its messages after an earlier
		// failure.
		result &= super.verifyLogicals(logs, mess, opts);
		result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);
		if (opts != null) {
			Object normeOpt = opts.getProperty("Aralia", "StandardIEC");
			if (normeOpt != null) {
				String normKey = normeOpt.toString();
				// valueOf matches the option text against the enum constant names, so text that
				// names no constant throws IllegalArgumentException.
				StandardIEC.IEC norme = StandardIEC.IEC.valueOf(normKey);
				if (norme.equals(StandardIEC.IEC.IEC_61511)) {
					// The old-standard case adds only a warning, yet it still makes the result
					// false.
					mess.addWarning(ResSIL.msgFormat("DLG_SIF_SIL4_NOT_REACHABLE_OLD_STANDARD",
							StandardIEC.IEC.IEC_61511, StandardIEC.IEC.IEC_61511_2016));
					result &= false;
				}
			}
			// With the shock model enabled, CCF may be active on only one of the three levels and
			// cannot be combined with the SumBetaComps option.
			boolean withShockModel = opts.isProperty("ComputeResults", "UseCCFWithShock");
			if (withShockModel && withMultipleCCF()) {
				mess.addError(ResSIL.getString("VERIFY_CCF_SHOCKMODEL_ONLY_ON_ONE_TYPE"));
				result &= false;
			}
			if (withShockModel && opts.isProperty("Bool", "SumBetaComps")) {
				mess.addError(ResSIL.getString("VERIFY_CCF_SHOCKMODEL_WITH_SUM"));
				result &= false;
			}
		}
		return result;
	}

	private boolean withMultipleCCF() {
		// Each object of code 501 is read as an SSIF, and its sons of codes 502, 503 and 504 are
		// checked for the ccfactivate flag. The method returns true as soon as one SIF has the
		// flag on two or more levels. Example: flagged parts and flagged groups give true, while
		// only flagged channels moves on to the next SIF.
		for (Object obj : collect(501)) {
			SSIF sif = (SSIF) obj;
			boolean withCCFonParts = sif.getSons(502).stream()
					.anyMatch(e -> e.getBoolProperty("ccfactivate"));
			boolean withCCFonChannel = sif.getSons(503).stream()
					.anyMatch(e -> e.getBoolProperty("ccfactivate"));
			boolean withCCFonGroups = sif.getSons(504).stream()
					.anyMatch(e -> e.getBoolProperty("ccfactivate"));
			if (withCCFonParts && withCCFonChannel || withCCFonParts && withCCFonGroups
					|| withCCFonChannel && withCCFonGroups)
				return true;
		}
		return false;

	}

	@Override
	protected void createBuildInCheckers() {
		// Superclass checkers are registered first. The value checkers below are each built once,
		// shared by several log checkers, and tied to the document's logical manager.
		super.createBuildInCheckers();
		DataManager mng = this.getDoc().getLogicalManager();

		// The two rate checkers share the bounds 0 and 1 and differ only in the third Interval
		// argument.
		ValueChecker nonNullrateChecker = new IntervalFLValueChecker(new Interval(0d, 1d, false, false), mng);
		ValueChecker rateChecker = new IntervalFLValueChecker(new Interval(0d, 1d, true, false), mng);
		ValueChecker nonNullTimeChecker = new IntervalFLValueChecker(Interval.POSITIV_INTERVAL, mng);
		ValueChecker timeChecker = new IntervalFLValueChecker(Interval.POSITIV_OR_NULL_INTERVAL, mng);
		ValueChecker probabilityChecker = new IntervalFLValueChecker(Interval.PROBABILITY, mng);
		ValueChecker percentChecker = new IntervalFLValueChecker(Interval.PERCENTAGE, mng);
		ValueChecker posIntergerChecker = new IntegerFLValueChecker(mng);

		// Component
		DefaultLogChecker sComplambdaChecker = new DefaultLogChecker(500, "Lambda",
				"DLG_SIF_LAMBDA");
		// Each DefaultLogChecker ties one property of code 500 objects to a message key; attaching
		// the value checker before addLogChecker registers it complete.
		sComplambdaChecker.addValueChecker(nonNullrateChecker);
		addLogChecker(sComplambdaChecker);

		DefaultLogChecker sCompT1Checker = new DefaultLogChecker(500, "T1", "DLG_SIF_T1");
		sCompT1Checker.addValueChecker(nonNullTimeChecker);
		addLogChecker(sCompT1Checker);

		DefaultLogChecker sCompT0Checker = new DefaultLogChecker(500, "T0", "DLG_SIF_T0");
		sCompT0Checker.addValueChecker(timeChecker);
		addLogChecker(sCompT0Checker);

		DefaultLogChecker sComplambdaStarChecker = new DefaultLogChecker(500, "LambdaStar",
				"SYMBOL_LAMBDA_STAR");
		sComplambdaStarChecker.addValueChecker(rateChecker);
		addLogChecker(sComplambdaStarChecker);

		DefaultLogChecker sCompMTTRChecker = new DefaultLogChecker(500, "MTTR",
				"DLG_SIF_MTTR");
		sCompMTTRChecker.addValueChecker(timeChecker);
		addLogChecker(sCompMTTRChecker);

		DefaultLogChecker sCompMTTR2Checker = new DefaultLogChecker(500, "MTTR2",
				"DLG_SIF_MTTR2");
		sCompMTTR2Checker.addValueChecker(timeChecker);
		addLogChecker(sCompMTTR2Checker);

		DefaultLogChecker sCompGammaChecker = new DefaultLogChecker(500, "Gamma",
				"DLG_SIF_GAMMA");
		sCompGammaChecker.addValueChecker(probabilityChecker);
		addLogChecker(sCompGammaChecker);

		DefaultLogChecker sCompPIChecker = new DefaultLogChecker(500, "Pi", "DLG_SIF_PI");
		sCompPIChecker.addValueChecker(timeChecker);
		addLogChecker(sCompPIChecker);

		DefaultLogChecker sCompSigmaChecker = new DefaultLogChecker(500, "Sigma",
				"DLG_SIF_SIGMA");
		sCompSigmaChecker.addValueChecker(probabilityChecker);
		addLogChecker(sCompSigmaChecker);

		DefaultLogChecker sCompOmegaRepChecker = new DefaultLogChecker(500, "Omega",
				"DLG_SIF_OMEGA");
		sCompOmegaRepChecker.addValueChecker(probabilityChecker);
		addLogChecker(sCompOmegaRepChecker);

		DefaultLogChecker sCompOmegaTestChecker = new DefaultLogChecker(500, "OmegaTest",
				"DLG_SIF_OMEGA_TEST");
		sCompOmegaTestChecker.addValueChecker(probabilityChecker);
		addLogChecker(sCompOmegaTestChecker);

		DefaultLogChecker sCompDFFChecker = new ClassLogChecker(500, "Dff", "DLG_SIF_DFF",
				SLogComponentActuSensor.class);
		// From here on, ClassLogChecker limits each check to code 500 objects of the given
		// component class, such as actuator-sensor, primary actuator, sensor or solver.
		sCompDFFChecker.addValueChecker(percentChecker);
		addLogChecker(sCompDFFChecker);

		DefaultLogChecker sCompDCDChecker = new ClassLogChecker(500, "DC", "DLG_SIF_DC_D",
				SLogComponentActuSensor.class);
		sCompDCDChecker.addValueChecker(percentChecker);
		addLogChecker(sCompDCDChecker);

		DefaultLogChecker sCompDCSChecker = new ClassLogChecker(500, "DCs", "DLG_SIF_DC_S",
				SLogComponentActuSensor.class);
		sCompDCSChecker.addValueChecker(percentChecker);
		addLogChecker(sCompDCSChecker);

		DefaultLogChecker sCompLambdaDUChecker = new ClassLogChecker(500, "LambdaDU",
				"DLG_SIF_LAMBDA_DU", SLogComponentActuSensor.class);
		sCompLambdaDUChecker.addValueChecker(percentChecker);
		addLogChecker(sCompLambdaDUChecker);

		DefaultLogChecker sCompLambdaDDChecker = new ClassLogChecker(500, "LambdaDD",
				"DLG_SIF_LAMBDA_DD", SLogComponentActuSensor.class);
		sCompLambdaDDChecker.addValueChecker(percentChecker);
		addLogChecker(sCompLambdaDDChecker);

		DefaultLogChecker sCompLambdaSUChecker = new ClassLogChecker(500, "LambdaSU",
				"DLG_SIF_LAMBDA_SU", SLogComponentActuSensor.class);
		sCompLambdaSUChecker.addValueChecker(percentChecker);
		addLogChecker(sCompLambdaSUChecker);

		DefaultLogChecker sCompLambdaSDChecker = new ClassLogChecker(500, "LambdaSD",
				"DLG_SIF_LAMBDA_SD", SLogComponentActuSensor.class);
		sCompLambdaSDChecker.addValueChecker(percentChecker);
		addLogChecker(sCompLambdaSDChecker);

		DefaultLogChecker sCompPiPartialChecker = new ClassLogChecker(500,
				"PiPartialStroking", "DLG_SIF_PI", SLogComponentPrimActuator.class);
		// The partial-stroking Pi check reuses the DLG_SIF_PI key, so its messages share that key
		// with the Pi check.
		sCompPiPartialChecker.addValueChecker(timeChecker);
		addLogChecker(sCompPiPartialChecker);

		DefaultLogChecker sCompEffPartialChecker = new ClassLogChecker(500,
				"EffPartialStroking", "DLG_SIF_EFF_PARTIAL_STROKING", SLogComponentPrimActuator.class);
		sCompEffPartialChecker.addValueChecker(percentChecker);
		addLogChecker(sCompEffPartialChecker);

		DefaultLogChecker sCompNbTestPartialChecker = new ClassLogChecker(500,
				"nbTestsPartialStroking", "DLG_SIF_NB_TESTS_PARTIAL_STROKING", SLogComponentPrimActuator.class);
		sCompNbTestPartialChecker.addValueChecker(posIntergerChecker);
		addLogChecker(sCompNbTestPartialChecker);

		DefaultLogChecker sCompDCAlarmedChecker = new ClassLogChecker(500,
				"DCAlarmedOnly", "DLG_SIF_DC_ALARMED_ONLY", SLogComponentSensor.class);
		sCompDCAlarmedChecker.addValueChecker(percentChecker);
		addLogChecker(sCompDCAlarmedChecker);

		DefaultLogChecker sCompPFDCheckerD = new ClassLogChecker(500,
				"SolverPFD", "DLG_SIF_PFD_DANGEROUS", SLogComponentSolver.class);
		sCompPFDCheckerD.addValueChecker(probabilityChecker);
		addLogChecker(sCompPFDCheckerD);

		DefaultLogChecker sCompPFHCheckerD = new ClassLogChecker(500,
				"SolverPFH", "DLG_SIF_PFH_DANGEROUS", SLogComponentSolver.class);
		sCompPFHCheckerD.addValueChecker(probabilityChecker);
		addLogChecker(sCompPFHCheckerD);

		DefaultLogChecker sCompPFDCheckerS = new ClassLogChecker(500, "SolverPFDSafe",
				"DLG_SIF_PFD_SAFE", SLogComponentSolver.class);
		sCompPFDCheckerS.addValueChecker(probabilityChecker);
		addLogChecker(sCompPFDCheckerS);

		DefaultLogChecker sCompPFHChecker = new ClassLogChecker(500, "SolverPFHSafe",
				"DLG_SIF_PFH_SAFE", SLogComponentSolver.class);
		sCompPFHChecker.addValueChecker(probabilityChecker);
		addLogChecker(sCompPFHChecker);
	}
	@Override
	public EvaluateHelper getEvaluateHelper() {
		// The evaluator comes from ArlLawManager on every call and is not cached in this class,
		// unlike the helpers below.
		return ArlLawManager.getEvaluator(this);
	}
	private FormatLogsVerifyHelper _verifyHelper = null;
	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		// The verify helper is created on the first call and the same instance is returned
		// afterwards.
		if( _verifyHelper == null )
			{
			_verifyHelper = new BoolVerifyHelper();
			}
		return _verifyHelper;
	}
	private FormatLogsCompileHelper _compiler = null;
	
	/**
	 * Holds the SComputeHelper bound to this manager, created by getComputeHelper on first use.
	 */
	private  SComputeHelper _computeHelper;
	
	@Override
	public FormatLogsCompileHelper getCompileHelper() {
		if( _compiler == null )
			{
			_compiler = new ParamCompiler();
			}
		return _compiler;
	}

	@Override
	public Icon getDisplayedIcon() {
		return null;
	}

	@Override
	public String getDisplayedName() {
		return ResCvt.getString("DLG_ARBO_SIFSYS");
	}

	@Override
	public String getToolTip(MouseEvent e) {
		return ResCvt.getString("DLG_ARBO_SIFSYS_TOOLTIP");
	}

	@Override
	public Collection<CvtTreeUserObject> getChilds() {
		// Every call builds a new list whose tree children are the objects of code 505, each cast
		// to SLogSys, in iterator order.
		Collection<CvtTreeUserObject> childNodes = new ArrayList<CvtTreeUserObject>();
		Iterator<?> it = iterator(505);
		while (it.hasNext()) {
			SLogSys child = (SLogSys) it.next();
			childNodes.add(child);
		}
		return childNodes;
	}

	@Override
	public ModelTableLogDocListener createTableModel(int dataType) {
		// Every call builds a new table model for the document's application; codes without a case
		// here use the superclass model.
		switch (dataType) {
		case 51:
			return new ModelTableCCF(getDoc().getAppl());
		case 53:
			return new SModelTableFailureModeWithDelegate(getDoc().getAppl());
		case 52:
			return new ModelTableSysComp(getDoc().getAppl());
		case 500:
			return new SModelTableComponentWithDelegate(getDoc().getAppl());
		case 501:
			return new SModelTableSIF(getDoc().getAppl());
		case 101: 
			return new BoolModelTableCst(getDoc().getAppl());
		default:
			return super.createTableModel(dataType);
		}
	}

	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
		// Only float constants are built. With assertions enabled, a non-constant or non-FLOAT
		// request fails; otherwise a BoolLogCst is made anyway, and a null value throws on
		// unboxing.
		assert cst;
		assert domain == CvtDomain.FLOAT;
		return new BoolLogCst(name, value.doubleValue(), dim);
	}

	@Override
	public BoolComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new SComputeHelper(this);
		}
		return _computeHelper;
	}

	public static SLogComponent findComponentById(DataManager mng, Class<? extends SLogComponent> cl, long lVal) {
		// Scans objects of code 500 and skips those whose kind does not match cl. Sensors need the
		// sensor class, solvers need the solver class, and primary or secondary actuators accept
		// either actuator class. Example: for the secondary actuator class and ID 7, a sensor with
		// ID 7 is skipped and a primary actuator with ID 7 is returned; with no match the result
		// is null.
		Iterator<SLogComponent> it = (Iterator<SLogComponent>) mng.iterator(500);
		while (it.hasNext()) {
			SLogComponent comp = it.next();
			if (comp instanceof SLogComponentSensor && !cl.equals(SLogComponentSensor.class))
				continue;
			if (comp instanceof SLogComponentSolver && !cl.equals(SLogComponentSolver.class))
				continue;
			if ((comp instanceof SLogComponentPrimActuator || comp instanceof SLogComponentSecActuator)
					&& !cl.equals(SLogComponentPrimActuator.class) && !cl.equals(SLogComponentSecActuator.class))
				continue;
			if (comp.getLongProperty("ID").longValue() == lVal)
				return comp;
		}
		return null;
	}

	public static SToolCourbe getSToolCourbe(ToolSIF toolSif) {
		// Returns the first SToolCourbe on the tool's parent page, or null when the page has none.
		SToolCourbe toolChart = null;
		for (ToolGraph tg : toolSif.getParentPage()) {
			if (tg instanceof SToolCourbe) {
				toolChart = (SToolCourbe) tg;
				break;
			}

		}
		return toolChart;
	}
	@Override
	public void setFlagLogicals(long flag) {
		// Calls the two-argument overload with 0 first, then sets the flag directly on every
		// logical this manager iterates.
		this.setFlagLogicals(flag, 0);
		Iterator<? extends Logical> it = this.iterator();
		while (it.hasNext()) {
			Logical log = it.next();
			log.setFlag(flag);
		}
	}
	/**
	 * These short names are registered by fillShortNames under codes 500, 501, 505 and 53.
	 */
	public static final String SIFCOMPS_SHORT = "comp";
	public static final String SSIFS_SHORT = "sif";
	public static final String SIFSYS_SHORT = "sys";
	public static final String FAILURE_MODES_SHORT = "fm";

}
