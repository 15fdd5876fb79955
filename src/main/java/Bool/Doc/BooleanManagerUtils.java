/*
 * Static helpers shared by the boolean managers and compute helpers: DAG naming, writing of
 * equations, laws, common data and attributes, connection maps from engine names back to logicals,
 * and checks. printEquation and printCommonData write to two outputs, one for ":=" formulas and
 * one for laws, parameters and CCF groups. The connection-map methods fill a CaseAnalysis that
 * createTargetForAlbiziaCommonData reads back when the engine names a node.
 */
package Bool.Doc;

import Bool.AraliaOptions;
import Bool.BooleanReference;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Res.ResAralia;
import Bool.WithBooleanReference;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What the boolean managers share: the DAG of their common data (parameters, CCF groups, system
 * components), the basic events' laws, the links from the engine's names to the logicals, and
 * the checks of the boolean data.
 */
public final class BooleanManagerUtils {

	/** The properties every logical writes as attributes of its element. */
	private static final List<String> STANDARD_PROPS = Arrays.asList(Logical.PROP_NAME, Logical.PROP_ID, Logical.PROP_DESC,
		Logical.PROP_CREATE, Logical.PROP_AUTONAME, DagVariable.PROP_INDEXING_TMP);

	private BooleanManagerUtils() {
	}

	/** @return the types deleted by the cleaning of the unused data: parameters, CCF and components. */
	public static int[] getCleanableTypes() {
		// A new array on each call, so a caller may change it without affecting later calls.
		return new int[] { 101, 108, 51, 52 };
	}

	/** @return the name of the logical in the DAG. */
	public static String getVariableName(Logical log) {
		return log instanceof DagVariable ? ((DagVariable) log).getVariableName() : AlbiziaEngineManager.quote(log.getExport());
	}

	/** Writes an attribute of a node of the DAG: attribute name key "value"; */
	public static void printAttribut(Appendable out, String varName, String key, String value) throws IOException {
		// Example: variable p, key uncertainty and value v give the line: attribute p uncertainty
		// "v";
		out.append("attribute ").append(varName).append(" ").append(key).append(" \"").append(value).append("\";\n");
	}

	/** Writes the observation properties set on the logical as attributes of its variable. */
	public static void printObservedAttributs(Appendable out, Logical log) throws IOException {
		for (String prop : WithObservable.OBSERVABLE_PROPS)
			if (log.isBoolProperty(prop))
				printAttribut(out, getVariableName(log), prop, "true");
	}

	/**
	 * Writes a basic event: "name := 1;" or "name := 0;" for an event forced to true or false,
	 * "name := reference;" for an event referring to another element (unless onlyLaw), else
	 * "name ~ law;" (the values of the parameters when evaluateExpression, their expressions else).
	 */
	public static void printEquation(Logical log, Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator,
		boolean evaluateExpression, EngineManager engine, OptionsToolsInterface opts, boolean onlyLaw) throws IOException {
		String name = getVariableName(log);
		ComputeBehavior behavior = log instanceof WithLawBehavior ? ((WithLawBehavior) log).getBehavior() : ComputeBehavior.DEFAULT;
		// The cases are tried in order: forced value, then reference, then law. A forced event
		// that also refers to another is written e := 1; or e := 0; and its reference is ignored.
		// With onlyLaw both of the first cases are skipped.
		if (!onlyLaw && behavior != ComputeBehavior.DEFAULT) {
			formulaWriter.append(name).append(" := ").append(behavior == ComputeBehavior.TRUE ? "1" : "0").append(";\n");
			return;
		}
		BooleanReference ref = log instanceof WithBooleanReference ? ((WithBooleanReference) log).getBooleanReference() : null;
		if (!onlyLaw && ref != null) {
			formulaWriter.append(name).append(" := ").append(getVariableName((Logical) ref)).append(";\n");
			return;
		}
		Law law = log instanceof FailureMode ? ((FailureMode) log).getLaw() : log.getLawProperty("Law");
		// Without a law the event is written as false in the formulas, even when onlyLaw is set.
		if (law == null) {
			formulaWriter.append(name).append(" := 0;\n");
			return;
		}
		StringBuilder sb = new StringBuilder();
		// The law goes to a buffer first, so a failure in writeForEngine leaves no partial line in
		// lawsWriter.
		law.writeForEngine(sb, evaluator, evaluateExpression, engine);
		lawsWriter.append(name).append(" ~ ").append(sb).append(";\n");
	}

	/**
	 * Writes the data shared by the boolean models: the parameters (with the uncertainty laws of
	 * the uncertain ones when the option "Aralia"/"Activatepropag" is set), the system components
	 * and the CCF groups whose members are all in the DAG (flag 4; every group when the option
	 * "Aralia"/"RemoveUnusedCCF" is false).
	 */
	public static void printCommonData(DataManager mng, Appendable formulaWriter, Appendable lawsWriter, OptionsToolsInterface opts,
		boolean evaluateExpression) throws IOException {
		// Parameter definitions are written only when expressions are kept; with
		// evaluateExpression the CCF factors below are written as computed numbers.
		if (!evaluateExpression && mng.size(101) > 0) {
			lawsWriter.append("\n/* Parameters specification */\n");
			for (Iterator<? extends Logical> it = mng.iterator(101); it.hasNext();) {
				LogVar cst = (LogVar) it.next();
				FormatLogicals define = cst.getFLProperty(LogVar.PROP_DEFINE);
				// A non-blank Define expression takes precedence over the stored value; a
				// parameter with no Define and value 0.01 gives a line ending = 0.01;
				String value = define == null || define.getText().trim().isEmpty() ? String.valueOf(cst.getValue())
					: AlbiziaEngineManager.toAlbiziaCode(define);
				lawsWriter.append(AlbiziaEngineManager.quote(cst.getExport())).append(" = ").append(value).append(";\n");
				Object uncertainty = cst.getProperty(BoolLogCst.PROP_UNCERT_LAW);
				// The uncertainty attribute needs all three of these: the Aralia option
				// Activatepropag, the parameter's UncertActivate flag, and a non-blank UncertLaw.
				if (opts.isProperty(AraliaOptions.KEY, "Activatepropag") && cst.isBoolProperty(BoolLogCst.PROP_UNCERT_ACTIVATE)
					&& uncertainty != null && !uncertainty.toString().trim().isEmpty())
					printAttribut(lawsWriter, AlbiziaEngineManager.quote(cst.getExport()), "uncertainty", uncertainty.toString().trim());
			}
		}
		for (Iterator<? extends Logical> it = mng.iterator(52); it.hasNext();) {
			BoolLogSysComponent comp = (BoolLogSysComponent) it.next();
			// Only components carrying flag 4 and with at least one attached logical are written,
			// so the OR below always has an operand.
			if (!comp.matchFlag(4L) || comp.getLogicalUsed().isEmpty())
				continue;
			StringBuilder sb = new StringBuilder();
			// The first name opens the parenthesis and the closing one is added on the next line.
			// Attached a and b give c := (a | b); and a single logical a gives c := (a);
			for (Logical log : comp.getLogicalUsed())
				sb.append(sb.length() == 0 ? "(" : " | ").append(getVariableName(log));
			formulaWriter.append(comp.getVariableName()).append(" := ").append(sb).append(");\n");
		}
		EvaluateHelper evaluator = mng.getEvaluateHelper();
		// Any value other than Boolean.FALSE, a missing option included, keeps the removal of
		// unused groups on.
		boolean removeUnused = opts.getProperty(AraliaOptions.KEY, "RemoveUnusedCCF") != Boolean.FALSE;
		Object method = opts.getProperty("Bool", "LambdaDCCComputation");
		// Falls back to MAX when the option is missing or of another type, and is written in lower
		// case, e.g. max.
		String methodCode = (method instanceof LambdaComputationMethod ? (LambdaComputationMethod) method : LambdaComputationMethod.MAX)
			.name().toLowerCase();
		for (Iterator<? extends Logical> it = mng.iterator(51); it.hasNext();) {
			LogCCF ccf = (LogCCF) it.next();
			List<Logical> members = ccf.getMembers();
			// A group is written only with at least two members and one factor, and, while removal
			// is on, only when every member carries flag 4.
			boolean used = members.size() > 1 && !ccf.getFactors().isEmpty();
			for (Logical m : members)
				used &= m.matchFlag(4L) || !removeUnused;
			if (!used)
				continue;
			StringBuilder sb = new StringBuilder();
			// Line shape: ccf "G" (max; a, b, c; 2: v2, 3: v3); with one level: value pair per
			// factor.
			sb.append("ccf ").append(AlbiziaEngineManager.quote(ccf.getExport())).append(" (").append(methodCode).append(";");
			for (int i = 0; i < members.size(); i++)
				sb.append(i == 0 ? " " : ", ").append(getVariableName(members.get(i)));
			sb.append(";");
			for (int i = 0; i < ccf.getFactors().size(); i++) {
				Factor f = ccf.getFactors().get(i);
				String value;
				try {
					value = evaluateExpression ? String.valueOf(evaluator.evaluate(f.getExpression()))
						: AlbiziaEngineManager.toAlbiziaCode(f.getExpression());
				} catch (GrifException e) {
					// An evaluation failure ends the whole write as an IOException caused by the
					// GrifException; groups already written stay in lawsWriter.
					throw new IOException(e.getMessage(), e);
				}
				// Levels above the member count are capped to it: a level-4 factor in a group of
				// three is written as 3.
				sb.append(i == 0 ? " " : ", ").append(Math.min(f.getLevel(), members.size())).append(": ").append(value);
			}
			lawsWriter.append(sb).append(");\n");
		}
	}

	/**
	 * Records in the case, among the nodes (BDDDefaultCaseAnalysis.NODES), the names of the system
	 * components, the risk matrices and the consequences of the model.
	 */
	public static void createStandardDataConnectionMap(CaseAnalysis ca, DataManager mng) {
		// All three types are recorded under NODES with their DAG names, which is where
		// createTargetForAlbiziaCommonData looks when a name is not found under its own type.
		for (Iterator<? extends Logical> it = mng.iterator(52, 57, 44); it.hasNext();) {
			Logical log = it.next();
			ca.addConnection(BDDDefaultCaseAnalysis.NODES, getVariableName(log), log);
		}
	}

	/**
	 * Records in the case, for each member of type dataType of a CCF group, the name of its
	 * independent part ("member.ind").
	 */
	public static void createWithCCFConnectionMap(CaseAnalysis ca, DataManager mng, int dataType) {
		for (Iterator<? extends Logical> it = mng.iterator(51); it.hasNext();)
			for (Logical m : ((LogCCF) it.next()).getMembers())
				if (m.getDataType() == dataType)
					ca.addConnection(dataType, BDDNodeWithDescTarget.getNoCCFPartName(getVariableName(m)), m);
	}

	/**
	 * @return the target of a name the engine gave to common data: a system component, a matrix,
	 *         a consequence, the independent part of a CCF member, or a name the model does not hold.
	 */
	public static CATarget createTargetForAlbiziaCommonData(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		// Looks under the requested type first, then under NODES. A name found nowhere gives a
		// CATargetNotConnected, which BoolMultiComputeHelper.createTarget treats as not found.
		Logical log = ca.getLogical(dataType, engineID, onComputedDoc);
		if (log == null)
			log = ca.getLogical(BDDDefaultCaseAnalysis.NODES, engineID, onComputedDoc);
		if (log != null)
			return new BDDNodeWithDescTarget(log, engineID);
		return new CATargetNotConnected(engineID);
	}

	/**
	 * Checks the boolean data of the logicals: each variable name is given once in the DAG, and
	 * each failure mode belongs to one CCF group at most, unless the betas of a component are
	 * summed (option "Bool"/"SumBetaComps").
	 */
	public static boolean verifyLogicals(Collection<Logical> logs, DataManager mng, GRIFMessages mess, OptionsToolsInterface opts) {
		boolean res = true;
		Map<String, Logical> names = new HashMap<>();
		for (Logical log : logs) {
			// Only DagVariables of types in the DAG variable name space are checked; mng must be a
			// BooleanManager for this cast.
			if (!(log instanceof DagVariable) || !((BooleanManager) mng).getDataTypesInDagVarNameSpace().contains(log.getDataType()))
				continue;
			String name = ((DagVariable) log).getVariableName();
			// A null name is never recorded. put returns the earlier holder, and other != log lets
			// the same logical appear twice in logs without an error. With three holders of one
			// name, each is reported against the one before it.
			Logical other = name == null ? null : names.put(name, log);
			if (other != null && other != log) {
				GRIFMessageLog.addLogicalError(mess, log, ResAralia.msgFormat("VERIFY_DAG_NAME_USED_MF", name, other.getUserUnderstandableName()));
				res = false;
			}
		}
		Map<Logical, LogCCF> ccfOf = new HashMap<>();
		// Null options count as summing off, so a double membership is then reported.
		boolean sumBetas = opts != null && opts.isProperty("Bool", "SumBetaComps");
		for (Iterator<? extends Logical> it = mng.iterator(51); it.hasNext();) {
			LogCCF ccf = (LogCCF) it.next();
			for (Logical m : ccf.getMembers()) {
				// The map covers every group of the manager, but only members present in logs are
				// reported, on the later group, naming both groups.
				LogCCF other = ccfOf.put(m, ccf);
				if (other != null && !sumBetas && logs.contains(m)) {
					GRIFMessageLog.addLogicalError(mess, m, ResAralia.msgFormat("VERIFY_CCF_TWICE_MF", other.getExport(), ccf.getExport()));
					res = false;
				}
			}
		}
		return res;
	}

	/**
	 * Writes as "logprop" elements the properties of the logical that its element's attributes do
	 * not hold (the reader gives them back through setProperty).
	 */
	public static void writePropertiesXML(Logical log, IndentWriter out) throws IOException {
		for (String key : log.getPropertiesKeys()) {
			Object val = log.getProperty(key);
			// Standard properties are already attributes, and null values, collections and maps
			// are left out; every other property becomes a logprop element.
			if (!STANDARD_PROPS.contains(key) && val != null && !(val instanceof Collection) && !(val instanceof Map))
				XMLUtils.writeLogPropertyXML(out, key, val);
		}
	}
}
