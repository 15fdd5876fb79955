/*
 * Defines the boolean engine's laws in one table and builds Law objects from it. The constructor
 * splits LAWS into a law map and a map from parameter ID to meaning. createLaw copies a row's
 * defaults into a new Law, and the other methods label, find or rebuild laws from those maps.
 * getInstance keeps one manager registered under the key. getEvaluator returns the helper that
 * turns parameter formulas into numbers, and isCorrectLaw uses it to report NaN or negative
 * values.
 */
package Bool.Law;

import Bool.Res.ResAralia;
import Bool.Doc.FailureMode;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamValue;
import Cvt.Law.ParameterMathType;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The laws of the basic events of the boolean models (LawManager key "Aralia"), as the boolean
 * engine computes them; times are in hours.
 * <table>
 * <tr><td>0</td><td>cst</td><td>constant probability: PROBA (param 0)</td></tr>
 * <tr><td>1</td><td>exp</td><td>exponential: LAMBDA (1)</td></tr>
 * <tr><td>2</td><td>glm</td><td>repairable: GAMMA (2), LAMBDA (3), MU (4)</td></tr>
 * <tr><td>4</td><td>tpc</td><td>periodically tested: LAMBDA (10), LAMBDA_STAR (11), MU (12), TAU (13),
 * THETA (14), GAMMA (15), PI (16), X (17), SIGMA (18), OMEGA1 (19), OMEGA2 (20)</td></tr>
 * <tr><td>23</td><td>cstw</td><td>constant probability and frequency: PROBA (65), W (66)</td></tr>
 * <tr><td>26</td><td>file</td><td>empirical, from a file of times and probabilities: FILE (90)</td></tr>
 * <tr><td>30</td><td>np</td><td>frequency level 10^-NP per DURATION: NP (175), DURATION (176)</td></tr>
 * <tr><td>31</td><td>nc</td><td>probability level 10^-NC: NC (177)</td></tr>
 * </table>
 * Law -1 is the default law: the exponential one.
 */
public class ArlLawManager extends LawManager {

	public static final String KEY = "Aralia";

	/** Law ID, then its label key and code, then its parameters: ID, meaning, default value. */
	private static final Object[][] LAWS = {
		{ 0, "cst", new Object[] { 0, ParameterMathTypeArl.PROBA, 0. } },
		{ 1, "exp", new Object[] { 1, ParameterMathTypeArl.LAMBDA, 1E-5 } },
		{ 2, "glm", new Object[] { 2, ParameterMathTypeArl.GAMMA, 0., 3, ParameterMathTypeArl.LAMBDA, 1E-5, 4, ParameterMathTypeArl.MU, 0.1 } },
		{ 4, "tpc", new Object[] { 10, ParameterMathTypeArl.LAMBDA, 1E-5, 11, ParameterMathTypeArl.LAMBDA_STAR, 0., 12,
			ParameterMathTypeArl.MU, Double.POSITIVE_INFINITY, 13, ParameterMathTypeArl.TAU, 8760., 14, ParameterMathTypeArl.THETA,
			8760., 15, ParameterMathTypeArl.GAMMA, 0., 16, ParameterMathTypeArl.PI, 0., 17, ParameterMathTypeArl.X, 1., 18,
			ParameterMathTypeArl.SIGMA, 1., 19, ParameterMathTypeArl.OMEGA1, 0., 20, ParameterMathTypeArl.OMEGA2, 0. } },
		{ 23, "cstw", new Object[] { 65, ParameterMathTypeArl.PROBA, 0., 66, ParameterMathTypeArl.W, 0. } },
		{ 26, "file", new Object[] { 90, ParameterMathTypeArl.FILE, "" } },
		{ 30, "np", new Object[] { 175, ParameterMathTypeArl.NP, 0., 176, ParameterMathTypeArl.DURATION, 8760. } },
		{ 31, "nc", new Object[] { 177, ParameterMathTypeArl.NC, 1. } } };

	/** Parameter ID -> meaning */
	private final Map<Integer, ParameterMathTypeArl> _paramTypes = new LinkedHashMap<>();
	/** Law ID -> its row of LAWS */
	private final Map<Integer, Object[]> _laws = new LinkedHashMap<>();
	/** The laws offered to the user */
	private int[] _availableLaws;

	public ArlLawManager() {
		for (Object[] law : LAWS) {
			_laws.put((Integer) law[0], law);
			Object[] params = (Object[]) law[2];
			// Each parameter list is read three slots at a time (ID, meaning, default). The glm
			// row, for example, maps 2 to GAMMA, 3 to LAMBDA and 4 to MU.
			for (int i = 0; i < params.length; i += 3)
				_paramTypes.put((Integer) params[i], (ParameterMathTypeArl) params[i + 1]);
		}
		// This must run after the maps are filled, since the offered laws are read from _laws:
		// here 0, 1, 2, 4, 23, 26, 30 and 31, in table order.
		refreshAvailableLaws();
	}

	/** @return the manager registered under "Aralia"; one is created and registered if none is. */
	public static synchronized ArlLawManager getInstance() {
		LawManager mng = LawManager.getManager(KEY);
		// A missing manager, or one of another class under the same key, is replaced by a new
		// instance; synchronization keeps concurrent callers from each creating and registering
		// one.
		if (!(mng instanceof ArlLawManager)) {
			mng = new ArlLawManager();
			LawManager.addManager(mng);
		}
		return (ArlLawManager) mng;
	}

	@Override
	public String getKey() {
		return KEY;
	}

	@Override
	public Law createLaw(int lawID) {
		// Any negative ID, the default law -1 included, gives the exponential law 1 with LAMBDA
		// 1E-5; an ID not in the table throws.
		Object[] law = _laws.get(lawID < 0 ? 1 : lawID);
		if (law == null)
			throw new IllegalArgumentException("Unknown law " + lawID);
		Law res = new Law(this, (Integer) law[0]);
		Object[] params = (Object[]) law[2];
		for (int i = 0; i < params.length; i += 3) {
			int id = (Integer) params[i];
			// A String default marks the file law, which gets a ParamFile. Every other default is
			// cast to Double and gets a ParamValue, so a table default must be one of these two
			// types.
			res.setParamWithID(id, params[i + 2] instanceof String ? new ParamFile(id, this, (String) params[i + 2])
				: new ParamValue(id, this, (Double) params[i + 2]));
		}
		return res;
	}

	@Override
	public String getLawLabel(int lawID) {
		Object[] law = _laws.get(lawID);
		// An unknown ID is shown as its number; a known one as its LAW_ text followed by its code
		// in brackets, such as "(exp)".
		if (law == null)
			return String.valueOf(lawID);
		return ResAralia.getString("LAW_" + law[1]) + " (" + law[1] + ")";
	}

	@Override
	public ParameterMathType getParamMathType(int paramID) {
		return _paramTypes.get(paramID);
	}

	/** @return the ID of the law of that code, -1 when there is none. */
	public int findLawId(String code) {
		// The table is searched in order and codes are compared exactly: "exp" gives 1, "EXP"
		// gives -1.
		for (Object[] law : LAWS)
			if (law[1].equals(code))
				return (Integer) law[0];
		return -1;
	}

	/** @return the IDs of the laws offered to the user. */
	public int[] getAvailableLaws() {
		return _availableLaws;
	}

	/** The laws offered to the user are read again: every law of the manager. */
	public void refreshAvailableLaws() {
		_availableLaws = _laws.keySet().stream().mapToInt(Integer::intValue).toArray();
	}

	/** @return true for the laws whose probability does not depend on time. */
	public static boolean isConstantLaw(int lawID) {
		return lawID == 0 || lawID == 23;
	}

	/** @return a constant law (23) of that probability and no frequency. */
	public Law createCstLaw(double proba) {
		// The cstw law is created with its defaults, then only PROBA (65) is replaced; W (66)
		// keeps its default 0.
		Law law = createLaw(23);
		law.setParamWithID(65, new ParamValue(65, this, proba));
		return law;
	}

	/**
	 * @return the constant law with the values of its parameters (their expressions evaluated).
	 */
	public Law createTransformedLaw(Law law, EvaluateHelper helper) {
		// The result keeps the ID of the given law, whatever it is. Each non-file parameter is
		// evaluated once through helper and stored as a plain ParamValue, while a file parameter
		// is cloned.
		Law res = new Law(this, law.getID());
		for (int i = 0; i < law.getNbrParam(); i++) {
			Param p = law.getParamAt(i);
			res.setParamWithID(p.getID(), p instanceof ParamFile ? p.clone() : new ParamValue(p.getID(), this, p.getDoubleValue(helper)));
		}
		return res;
	}

	/**
	 * Checks the law of the failure mode log: it must exist, belong to this manager and have
	 * parameters that can be evaluated.
	 */
	public static boolean isCorrectLaw(Logical log, OptionsToolsInterface opts, GRIFMessages mess) {
		// A failure mode carries its law directly; any other logical holds it in its Law property.
		Law law = log instanceof FailureMode ? ((FailureMode) log).getLaw() : log.getLawProperty("Law");
		if (law == null) {
			GRIFMessageLog.addLogicalError(mess, log, ResAralia.getString("VERIFY_LAW_MISSING"));
			return false;
		}
		boolean res = true;
		// Without a document there is no evaluator, and the loop below then checks no parameter at
		// all.
		EvaluateHelper helper = log.getDoc() == null ? null : getEvaluator(log.getDoc().getLogicalManager());
		for (int i = 0; i < law.getNbrParam(); i++) {
			Param p = law.getParamAt(i);
			if (p instanceof ParamFile || helper == null)
				continue;
			double val = p.getDoubleValue(helper);
			// NaN and negative values both count as errors. Each bad parameter adds its own
			// message, named by its meaning such as Lambda, and the loop goes on over the rest.
			if (Double.isNaN(val) || val < 0) {
				GRIFMessageLog.addLogicalError(mess, log, ResAralia.msgFormat("VERIFY_LAW_PARAM_MF",
					law.getManager().getParamMathType(p.getID()).getName(), String.valueOf(val)));
				res = false;
			}
		}
		return res;
	}

	/**
	 * @return the evaluator of the formulas of the model: the boolean engine computes them, the
	 *         named data of the model taking their (recursively evaluated) values.
	 */
	public static EvaluateHelper getEvaluator(final DataManager mng) {
		// The anonymous helper captures mng, which may be null; names in a formula then find no
		// parameter, and references to named data give NaN.
		return new EvaluateHelper() {
			@Override
			public double evaluate(FormatLogicals fl) throws GrifException {
				// A detached formula, or one still holding an undefined reference, is not
				// evaluated and gives NaN.
				if (fl.withDetach() || fl.getText().contains(FormatLogicals.UNDEF))
					return Double.NaN;
				final Map<String, Double> values = new LinkedHashMap<>();
				StringBuilder sb = new StringBuilder();
				String text = fl.getText();
				List<Logical> logs = fl.getLogicals();
				// Each $n$ reference (n counted from 1 in getLogicals) is rewritten as a fresh
				// variable v0, v1 and so on. For example, $2$*10 with a second logical worth 3
				// becomes v0*10 with v0 = 3. A repeated reference gets a new name each time, and a
				// $ not followed by digits and a closing $ is copied as it stands.
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);
					int end = c == '$' ? text.indexOf('$', i + 1) : -1;
					if (end > i + 1 && text.substring(i + 1, end).matches("\\d+")) {
						Logical log = logs.get(Integer.parseInt(text.substring(i + 1, end)) - 1);
						String name = "v" + values.size();
						values.put(name, valueOf(log));
						sb.append(name);
						i = end;
					} else
						sb.append(c);
				}
				return compute(sb.toString(), values);
			}

			@Override
			public double evaluate(String code) throws GrifException {
				return compute(code, new LinkedHashMap<String, Double>());
			}

			private double valueOf(Logical log) throws GrifException {
				// Named data are evaluated through the manager's recursive evaluator, starting
				// from an empty list; a plain variable gives its value, and anything else gives
				// NaN.
				if (mng != null && mng.isData(log))
					return mng.getRecursiveEvaluator().evaluateNamedData(log, new ArrayList<Logical>());
				if (log instanceof LogVar)
					return ((LogVar) log).getValue();
				return Double.NaN;
			}

			private double compute(String code, final Map<String, Double> values) throws GrifException {
				// A code that DOUBLE_PATTERN matches is parsed directly, without going through
				// AlbiStore.
				if (DOUBLE_PATTERN.matcher(code).matches())
					return Double.parseDouble(code.trim());
				try {
					// A name is looked up first among the $n$ values, then as a parameter (type
					// 101) of the model. An unknown name or a failing evaluation hands null to the
					// engine.
					return AlbiStore.evaluate(code, name -> {
						if (values.containsKey(name))
							return values.get(name);
						Logical log = mng == null ? null : mng.findByName(101, name);
						try {
							return log == null ? null : valueOf(log);
						} catch (GrifException e) {
							return null;
						}
					});
				} catch (IOException e) {
					// The engine's IOException is rethrown as a GrifException with the same
					// message and the cause kept.
					throw new GrifException(e.getMessage(), e);
				}
			}

			@Override
			public List<String> getFunctions() {
				return new ArrayList<>(AlbiStore.getFunctions());
			}
		};
	}
}
