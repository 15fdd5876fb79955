/*
 * A SIF component as a boolean variable. Its data are read through getTrueProperty, which sends
 * every property outside a fixed list of its own to the component it is identical to. expr and
 * exprTime turn those data into parenthesized formulas in hours, which the law builders take.
 * printDAG writes the dangerous equation from the dangerous failure modes and, optionally, the
 * spurious equation from the others; a component with a boolean reference instead writes an alias
 * to that reference. flagDAGChildren marks the data, the reference and the failure modes the
 * engine needs.
 */
package SIL.Doc;

import Bool.BooleanReference;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.FailureModeType;
import Bool.Doc.WithFailureMode;
import Bool.LogNodeUtils;
import Bool.WithBooleanReference;

import Cvt.Appl;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.File.GrifDirectories;

import SIL.Util.SBDDVariableUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.EnumWithDesc;
import Util.IO.IndentWriter;
import Util.Math.TimeUnit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A component of a SIF (sensor, solver or actuator). Its data are formulas (FormatLogicals) and
 * units; it fails through its failure modes (type-53 logicals listed by its property
 * "Logicals"), whose laws are rebuilt from its data. A component "identical to" another one
 * (property "IdenticalTo") takes the data of that one; a component locked ("Lock") to a model file
 * or to the components database may not be edited.
 */
public abstract class SLogComponent extends LogSILBDDVariable implements WithBooleanReference, BooleanReference, WithFailureMode {

	public static final String PROP_FAILURE_MODES = "Logicals";

	/** Properties of the component itself, never taken from the component it is identical to */
	private static final List<String> __ownProperties = Arrays.asList(PROP_NAME, PROP_ID, PROP_DESC, PROP_CREATE, PROP_AUTONAME,
		PROP_ATTS, "Nickname", "IdenticalTo", PROP_FAILURE_MODES, PROP_BOOLREF, "Lock", "LockedFile", "LockTime", "BddId");

	public SLogComponent() {
		// no ID until the component is put in a document or read from the components database
		setProperty(PROP_ID, new CvtLong(-1L));
		// Failure modes, the boolean reference and the identical-to link all start as empty
		// FormatLogicals; the getters below treat empty or missing as "none".
		setProperty(PROP_FAILURE_MODES, new FormatLogicals());
		setProperty(PROP_BOOLREF, new FormatLogicals());
		setProperty("IdenticalTo", new FormatLogicals());
		setProperty("AutoName", new CvtBool(true));
		setProperty(PROP_ATTS, new AssocValues());
		setProperty("Nickname", "");
		setProperty("Manufacturer", "");
		setProperty("DataSource", "");
		setProperty("CompNature", SCompNature.INSTRUM);
		setProperty("OperatorProba", new FormatLogicals("0.1"));
		// Data defaults: rate 1e-6, a law tested with the installation stopped, yearly tests
		// starting after one year, and an 8-hour MTTR.
		setProperty("Lambda", new FormatLogicals("1e-6"));
		setProperty("LawType", LawType.TESTUNITSTOP);
		setProperty("T1", new FormatLogicals("1"));
		setProperty("T1Unit", TimeUnit.YEAR);
		setProperty("T0", new FormatLogicals("1"));
		setProperty("T0Unit", TimeUnit.YEAR);
		setProperty("MTTR", new FormatLogicals("8"));
		setProperty("MTTRUnit", TimeUnit.HOUR);
		setProperty("MTTR2", new FormatLogicals("0"));
		// test parameters, checked by the manager on every kind of component
		setProperty("LambdaStarEqualToLambda", new CvtBool(true));
		setProperty("LambdaStar", new FormatLogicals("0"));
		setProperty("Khi", new CvtBool(false));
		setProperty("Pi", new FormatLogicals("0"));
		setProperty("PiUnit", TimeUnit.HOUR);
		setProperty("Gamma", new FormatLogicals("0"));
		setProperty("Sigma", new FormatLogicals("1"));
		setProperty("OmegaTest", new FormatLogicals("0"));
		setProperty("Omega", new FormatLogicals("0"));
		setProperty("Lock", new CvtBool(false));
		setProperty("LockedFile", "");
		setProperty("LockTime", new CvtLong(0L));
		setProperty("BddId", new CvtLong(-1L));
	}

	@Override
	public int getDataType() {
		return 500;
	}

	@Override
	public String getBaseName() {
		return "Comp";
	}

	/** @return the code of the component, part of the names of its failure modes */
	public String getCode() {
		return getExport();
	}

	/** @return the name shown in the exports: the nickname when there is one */
	public String getExportName() {
		Object nick = getProperty("Nickname");
		// An empty nickname falls back to the export name; a nickname of blanks is kept as is,
		// because it is not trimmed.
		return (nick != null && !nick.toString().isEmpty()) ? nick.toString() : getExport();
	}

	/* ***********************
	 * Tree
	 *************************/

	@Override
	public SLogWithSons getParent() {
		return SBDDVariableUtils.getParent(this);
	}

	@Override
	public void setParent(SLogWithSons comp, boolean refreshLinks) {
		SBDDVariableUtils.setParent(this, comp, refreshLinks);
	}

	@Override
	public SSIF getSif() {
		return SBDDVariableUtils.getSif(this);
	}

	/** Kind of a component: the part of the SIF it belongs to */
	public enum CompCode {
		SENSOR(SPart.PartID.SENSORS), SOLVER(SPart.PartID.SOLVERS), ACTUATOR(SPart.PartID.ACTUATORS);

		private final SPart.PartID _part;

		private CompCode(SPart.PartID part) {
			_part = part;
		}

		public SPart.PartID getPart() {
			return _part;
		}
	}

	/** @return the kind of the component */
	public CompCode getCompCode() {
		// Any component that is neither a sensor nor a solver is taken as an actuator.
		if (this instanceof SLogComponentSensor)
			return CompCode.SENSOR;
		return (this instanceof SLogComponentSolver) ? CompCode.SOLVER : CompCode.ACTUATOR;
	}

	/** @return the component this one is identical to, null when none */
	public SLogComponent getIdenticalTo() {
		FormatLogicals fl = getFLProperty("IdenticalTo");
		if (fl == null)
			return null;
		// The first attached component other than this one is used; a link to itself is ignored,
		// and any further links are not looked at.
		for (Logical log : fl.getAttachedLogicals())
			if (log instanceof SLogComponent && log != this)
				return (SLogComponent) log;
		return null;
	}

	/**
	 * @return the property of the component, or that of the component it is identical to for
	 *         its data
	 */
	@Override
	public Object getTrueProperty(String property) {
		SLogComponent identical = getIdenticalTo();
		// Delegation is recursive, so a chain A to B to C makes A read C's data.
		if (identical != null && !__ownProperties.contains(property))
			return identical.getTrueProperty(property);
		return getProperty(property);
	}

	/** @return the type of instrument (sensor, solver or actuator type) */
	public EnumWithDesc getTypeInstru() {
		return (EnumWithDesc) getTrueProperty("TypeInstru");
	}

	public boolean isLockedToBdd() {
		// Both lock checks need "Lock" set; the sign of BddId then tells a database lock (0 or
		// more) from a model-file lock (negative, the default -1).
		return getBoolProperty("Lock") && getLongProperty("BddId").longValue() >= 0L;
	}

	public boolean isLockedToModel() {
		return getBoolProperty("Lock") && getLongProperty("BddId").longValue() < 0L;
	}

	/** @return the folder of the component models: the "Path"/"Models" option, or the models of the module */
	public File getDefaultModelDir() {
		Object path = Appl.getAppl().getApplOptions().getProperty("Path", "Models");
		// An empty or missing "Path"/"Models" option falls back to the "models" folder under the
		// module home of the user.
		if (path != null && !path.toString().isEmpty())
			return new File(path.toString());
		return new File(GrifDirectories.getModuleHomeForUser(Appl.getAppl().getID()), "models");
	}

	/** @return the default model of this kind of component, named after its type of instrument */
	public File getDefaultModelFile() {
		EnumWithDesc type = getTypeInstru();
		// Example: a sensor whose type constant is X gives "SLogComponentSensor_X.xml"; with no
		// type the suffix is left out.
		String name = getClass().getSimpleName() + (type == null ? "" : "_" + ((Enum<?>) type).name());
		return new File(getDefaultModelDir(), name + ".xml");
	}

	/* ***********************
	 * Failure modes and data
	 *************************/

	@Override
	public Collection<FailureMode> getFailureModes() {
		FormatLogicals fl = getFLProperty(PROP_FAILURE_MODES);
		// A missing property gives a new empty list, so callers can iterate without a null check.
		return fl == null ? new ArrayList<FailureMode>() : fl.getAttachedLogicals(FailureMode.class);
	}

	/** @return the failure mode of the given type, null when the component has none */
	public SLogFailureMode getFailureMode(FailureModeType type) {
		for (FailureMode fm : getFailureModes())
			if (fm instanceof SLogFailureMode && ((SLogFailureMode) fm).getFMType() == type)
				return (SLogFailureMode) fm;
		return null;
	}

	/** @return the types of the failure modes of this kind of component */
	public FailureModeType[] getFailureModeTypes() {
		// Every failure mode type is listed here; the kinds of component use this to pick which
		// modes they offer.
		return FailureModeType.values();
	}

	/** @return the value of a formula property, NaN when it may not be evaluated */
	public double getNumericValue(String key) {
		Object val = getTrueProperty(key);
		// A plain number is returned as is. A formula needs the document's evaluator, so a
		// component outside any document gives NaN.
		if (val instanceof Number)
			return ((Number) val).doubleValue();
		if (!(val instanceof FormatLogicals) || getDoc() == null)
			return Double.NaN;
		return getDoc().getLogicalManager().getEvaluateHelper().evaluateObjectWitoutError((FormatLogicals) val);
	}

	/** @return the formula of a property, in parentheses, for the laws */
	protected String expr(String key) {
		Object val = getTrueProperty(key);
		String txt = (val == null) ? "" : val.toString().trim();
		// Example: "1e-6" gives "(1e-6)"; null or blank gives "(0)", so the law formula stays
		// valid.
		return "(" + (txt.isEmpty() ? "0" : txt) + ")";
	}

	/** @return the formula of a duration in hours */
	protected String exprTime(String key, String unitKey) {
		Object unit = getTrueProperty(unitKey);
		// Any value that is not a TimeUnit counts as a factor of 1; otherwise the factor is the
		// unit's standard value of 1, giving text such as "(1)*" followed by that factor.
		double factor = (unit instanceof TimeUnit) ? ((TimeUnit) unit).toStandardValue(1.) : 1.;
		return expr(key) + "*" + factor;
	}

	/** @return the first test date in hours */
	public String getTeta() {
		return exprTime("T0", "T0Unit");
	}

	/** @return the test period in hours */
	public String getTau() {
		return exprTime("T1", "T1Unit");
	}

	/** @return the repair rate: 1/MTTR, infinite for an instant repair */
	public String getMu() {
		double mttr = getNumericValue("MTTR");
		// The check uses the evaluated value: an MTTR of 0 gives "Infinity" (instant repair),
		// while a NaN MTTR fails the test and still gives the 1/(...) formula.
		if (mttr == 0.)
			return "Infinity";
		return "1/(" + exprTime("MTTR", "MTTRUnit") + ")";
	}

	/** @return the fraction of safe or detected failures, 1 for a component that has no rate */
	public double getSafeFailureFraction() {
		// The base component returns 1; its kinds may override this with a value from their rates.
		return 1.;
	}

	/* ***********************
	 * Boolean model
	 *************************/

	@Override
	public String getSpuriousVarName() {
		return SBDDVariableUtils.getSpuriousVarName(this);
	}

	@Override
	public boolean canBeRef(WithBooleanReference withBoolRef) {
		// Only another component may use this one as its boolean reference, and never this
		// component itself.
		return withBoolRef != this && withBoolRef instanceof SLogComponent;
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		// When changeFlag returns false the walk stops here, so the data, the reference and the
		// failure modes are not visited again.
		if (!changeFlag(flag, incr))
			return;
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, incr, opts);
		BooleanReference ref = getBooleanReference();
		// A reference that is a DagVariable is flagged too, so the equation printDAG aliases to is
		// also written.
		if (ref instanceof DagVariable)
			((DagVariable) ref).flagDAGChildren(flag, incr, opts);
		for (FailureMode fm : getFailureModes())
			((Logical) fm).changeFlag(flag, incr);
	}

	/**
	 * Writes the dangerous failure of the component (its dangerous failure modes) and its
	 * spurious trip (its safe failure modes).
	 */
	public void printDAG(Appendable wrForm, Appendable wrLaw, boolean withSpurious) throws IOException {
		// When the reference writes the equation, the spurious alias is added only if the
		// reference has a spurious trip; otherwise no spurious equation is written for this
		// component.
		if (printRefDelegationDAG(wrForm, wrLaw)) {
			if (withSpurious && getBooleanReference() instanceof WithSpuriousTrip)
				wrForm.append(getSpuriousVarName()).append(" := ")
					.append(((WithSpuriousTrip) getBooleanReference()).getSpuriousVarName()).append(";\n");
			return;
		}
		// The dangerous equation is always written; the spurious one follows only with
		// withSpurious.
		printModes(wrForm, getVariableName(), true);
		if (withSpurious)
			printModes(wrForm, getSpuriousVarName(), false);
	}

	private void printModes(Appendable wrForm, String name, boolean dangerous) throws IOException {
		List<String> terms = new ArrayList<String>();
		for (FailureMode fm : getFailureModes()) {
			// Every failure mode must be an SLogFailureMode; the cast throws a ClassCastException
			// otherwise.
			SLogFailureMode sfm = (SLogFailureMode) fm;
			// Modes whose behavior is FALSE are dropped, and modes on the other side of the
			// dangerous/safe split are skipped.
			if (sfm.getFMType().isDangerous() != dangerous || sfm.getBehavior() == ComputeBehavior.FALSE)
				continue;
			// A mode whose behavior is TRUE becomes the constant 1, which makes the whole OR true.
			terms.add(sfm.getBehavior() == ComputeBehavior.TRUE ? "1" : sfm.getVariableName());
		}
		wrForm.append(name).append(" := ");
		// Example: dangerous modes a and b give "name := (a | b);". With no remaining mode the
		// result is "name := 0;", a component that never fails.
		if (terms.isEmpty())
			wrForm.append("0");
		else
			wrForm.append("(").append(String.join(" | ", terms)).append(")");
		wrForm.append(";\n");
	}

	/* ***********************
	 * XML
	 *************************/

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		// The properties are written by the shared helper, so the XML holds the component's own
		// stored values, not those taken from the component it is identical to.
		SBDDVariableUtils.writeProperties(this, out);
	}
}
