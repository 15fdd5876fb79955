/*
 * Runs the boolean computation of a case in three steps. createAction checks the model and writes
 * its DAG into the case file "Data". The action's compute reads that DAG into an AlbiStore,
 * evaluates the nodes flagged "computed" at the times of the options and writes text blocks into
 * "Result". parseResult then reads those blocks back into BDDCAResult objects on the case. The
 * static quote and unQuote fix how names appear in the DAG and in the results, and the targets and
 * the case use them too; when the application has a BoolBDDCache, the results of an identical DAG,
 * times and options are taken from it.
 */
package Bool.Computation;

import Bool.AraliaOptions;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.BoolBDDCache;
import Bool.Law.ArlLawManager;
import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.ComputeCache;
import Computation.EngineComputeHelper;
import Computation.EngineManager;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Action.ActionAdapter;
import Util.Action.ActionStoppable;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiStore;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The boolean engine (ID "arnica"): the model's DAG is written in the file "Data" of the case,
 * the engine computes the nodes marked "computed" at the times of the options and writes their
 * results in the file "Result", read back into the case:
 * <pre>result PR 'G1'
 * 0.0 0.0
 * 8760.0 1.2E-3
 * end</pre>
 */
public class AlbiziaEngineManager extends EngineManager {

	public static final String ENGINE_ID = "arnica";

	/**
	 * A name matching this needs no quotes in the DAG, and parameter names must match it.
	 */
	private static final Pattern SIMPLE_IDENTIFIER = Pattern.compile("[a-zA-Z_][a-zA-Z_0-9]*");
	/**
	 * isKeyWord compares exactly, case included.
	 */
	private static final List<String> KEY_WORDS = Arrays.asList("attribute", "ccf", "Infinity");
	/** Draws of the uncertain parameters, and the seed of the draws (the same results each time). */
	private static final int UNCERTAINTY_DRAWS = 10000;
	private static final long UNCERTAINTY_SEED = 1L;

	public AlbiziaEngineManager() {
		super(ENGINE_ID);
		ArlLawManager.getInstance();
	}

	// ------------------------------------------------------------------------------------------
	// Names and formulas in the DAG
	// ------------------------------------------------------------------------------------------

	/** @return the name as written in the DAG: between quotes unless it is a plain identifier. */
	public static String quote(String name) {
		// Null and names already quoted (at least two characters, a quote at both ends) come back
		// unchanged, so quoting twice does nothing: "G1" stays G1, "my gate" becomes 'my gate' and
		// "'my gate'" is left as it is.
		if (name == null || SIMPLE_IDENTIFIER.matcher(name).matches() || (name.length() > 1 && name.startsWith("'") && name.endsWith("'")))
			return name;
		return "'" + name + "'";
	}

	/** @return the name without its quotes. */
	public static String unQuote(String name) {
		// A lone quote character is not stripped, since the length must exceed 1; "'a b'" gives a
		// b, and a name without quotes comes back unchanged.
		return name != null && name.length() > 1 && name.startsWith("'") && name.endsWith("'") ? name.substring(1, name.length() - 1)
			: name;
	}

	/** @return true for the words of the DAG language, which no name may be. */
	public static boolean isKeyWord(String name) {
		return KEY_WORDS.contains(name);
	}

	/** The names of the nodes: any text without quote. */
	public static Pattern getNodeIdentifierPattern() {
		return Pattern.compile("[^'\"`]+");
	}

	/** The names of the parameters: identifiers. */
	public static Pattern getParameterPattern() {
		return SIMPLE_IDENTIFIER;
	}

	/** @return the formula in the DAG syntax: its logicals by their (quoted) names. */
	public static String toAlbiziaCode(FormatLogicals fl) {
		// A null formula gives the empty text instead of failing.
		return fl == null ? "" : fl.getFormatedText();
	}

	@Override
	public String toEngineCode(FormatLogicals def) {
		return toAlbiziaCode(def);
	}

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String caseType) {
		return new CaseAnalysisRiskMatrix(ENGINE_ID, caseType);
	}

	// ------------------------------------------------------------------------------------------
	// Computation
	// ------------------------------------------------------------------------------------------

	@Override
	protected ActionStoppable createAction(DataManager mng, final CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
		// Collects the verification messages: errors stop the computation, while warnings alone
		// are shown and the user may go on.
		GRIFMessages err = new GRIFMessages();
		ca.getChrono().startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_VERIF"));
		// verifyModel also returns false for warnings alone, which is why the message box below
		// lets the user continue.
		if (!helper.verifyModel(ca, err)) {
			if (err.containsErrors())
				throw new ComputationException(ca, err);
			// The box returning -1 is taken as a cancel; the exception then carries no message
			// list.
			if (GRIFMessagesBox.showMessages(Appl.getAppl().getCurrentModal(), err, null) == -1)
				throw new ComputationException(ca, null);
		}
		ca.getChrono().startStep(ResCvt.getString("DLG_COMPUTATION_CHRONO_MODEL_WRITING"));
		// The connections map links the engine names in the results back to the logicals, and
		// parseResult needs it to resolve its targets.
		ca.createConnectionsMap(helper);
		// Keeps the document that was computed, so a risk case can rate its consequences when the
		// results are read.
		if (ca instanceof CaseAnalysisRiskMatrix)
			((CaseAnalysisRiskMatrix) ca).setComputedDoc(mng.getDoc());
		// The DAG is written before the action runs, so compute only reads the file "Data".
		try (Writer wr = new BufferedWriter(new FileWriter(ca.getFile("Data")))) {
			helper.writeDataEngine(ca, wr);
		} catch (IOException | GrifException e) {
			// Write failures join the same message list as the verification messages.
			throw new ComputationException(ca, err.addException(e));
		}
		return new ActionAdapter(ResAralia.getString("DLG_COMPUTATION_ALBIZIA")) {
			@Override
			public boolean isVisible() {
				return true;
			}

			@Override
			protected boolean doAction() {
				ca.getChrono().startStep(ResAralia.getString("DLG_COMPUTATION_ALBIZIA"));
				try {
					compute(ca);
					// A stopped action counts as failed even when compute has finished.
					return !isStopped();
				} catch (IOException | RuntimeException e) {
					// Any failure of the engine or of the files is written by its message into the
					// case file "StdErr" instead of being thrown out of the action.
					try (PrintWriter pw = new PrintWriter(ca.getFile("StdErr"))) {
						pw.println(e.getMessage());
					} catch (IOException e2) {
						// the error file can not be written: the failure of the action tells it
					}
					return false;
				}
			}
		};
	}

	/**
	 * Runs the engine on the DAG of the case and writes the results file; the results of the same
	 * DAG and times kept by the cache of the computations (BoolBDDCache) are taken again.
	 */
	private static void compute(CaseAnalysis ca) throws IOException {
		OptionsToolsInterface opts = ca.getParams();
		// "Mean" also asks for the probabilities, since the mean is derived from them when the
		// results are read.
		boolean pr = opts.isProperty(AraliaOptions.KEY, "Probability") || opts.isProperty(AraliaOptions.KEY, "Mean");
		boolean ufi = opts.isProperty(AraliaOptions.KEY, "Probaw");
		// Reads back the DAG written by createAction; its text is also the first part of the cache
		// key.
		String dag = new String(Files.readAllBytes(ca.getFile("Data").toPath()));
		AlbiStore store = new AlbiStore();
		store.read(new StringReader(dag), AlbiStore.Format.ARALIA);
		// times[0] are the times printed in the results and times[1] the times the engine
		// evaluates; they differ only with the option "Discont".
		double[][] times = getTimes(opts, store);
		Object percent = opts.getProperty(AraliaOptions.KEY, "ConfPercent");
		// The key joins the DAG, the computed times, both kinds asked and the confidence
		// percentage, so a change to any of them misses the cache.
		String key = dag + Arrays.toString(times[1]) + pr + ufi + percent;
		// Without an application there is no cache, and every call computes.
		ComputeCache cache = Appl.getAppl() == null ? null : Appl.getAppl().getComputeManager().getCache();
		String results = cache instanceof BoolBDDCache ? ((BoolBDDCache) cache).get(key) : null;
		if (results == null) {
			// Gates come first, then events, each in the store's map order; prs and ufis below are
			// indexed in this same order.
			List<String> nodes = new ArrayList<>();
			for (String node : store.getGates().keySet())
				if ("true".equals(store.getAttributes(node).get(BoolComputeHelper.ATTRIBUTE_COMPUTED)))
					nodes.add(node);
			for (String node : store.getEvents().keySet())
				if ("true".equals(store.getAttributes(node).get(BoolComputeHelper.ATTRIBUTE_COMPUTED)))
					nodes.add(node);
			// with uncertain parameters, the values at the confidence percentage
			boolean uncertain = store.getParameters().keySet().stream().anyMatch(p -> store.getAttributes(p).containsKey("uncertainty"));
			// The percentage is read as a Number here, so the option must hold one whenever draws
			// are used.
			double[][] prs = pr && uncertain ? atPercent(store, nodes, times, false, ((Number) percent).doubleValue()) : null;
			double[][] ufis = ufi && uncertain ? atPercent(store, nodes, times, true, ((Number) percent).doubleValue()) : null;
			StringWriter sw = new StringWriter();
			try (PrintWriter out = new PrintWriter(sw)) {
				for (int i = 0; i < nodes.size(); i++) {
					// Each node gets its PR block and then its UFI block, in the format
					// parseResult reads.
					if (pr)
						writeResult(out, BDDComputeTypes.PR, nodes.get(i), times[0], prs != null ? prs[i] : store.probability(nodes.get(i), times[1]));
					if (ufi)
						writeResult(out, BDDComputeTypes.UFI, nodes.get(i), times[0], ufis != null ? ufis[i] : store.frequency(nodes.get(i), times[1]));
				}
			}
			results = sw.toString();
			// Only freshly computed text is stored; on a cache hit the stored text is written
			// unchanged.
			if (cache instanceof BoolBDDCache)
				((BoolBDDCache) cache).put(key, results);
		}
		Files.write(ca.getFile("Result").toPath(), results.getBytes());
	}

	/**
	 * @return the times of the computation and, with the option "Discont", the starts and the ends
	 *         of the tests of the periodically tested laws (tpc), each twice: its value just before,
	 *         then at it; [0] the times of the results, [1] the times computed.
	 */
	private static double[][] getTimes(OptionsToolsInterface opts, AlbiStore store) throws IOException {
		double[] times = AraliaOptions.getTimes(opts);
		// Without "Discont", or without times, both arrays are the same times of the options.
		if (!opts.isProperty(AraliaOptions.KEY, "Discont") || times.length == 0)
			return new double[][] { times, times };
		// Test instants after the last asked time are never added.
		double end = times[times.length - 1];
		// the time computed -> the time of the result
		TreeMap<Double, Double> pts = new TreeMap<>();
		for (double t : times)
			pts.put(t, t);
		for (AlbiStore.Event ev : store.getEvents().values())
			if (ev.law.equals("tpc")) {
				// For a "tpc" event, the parameter at index 3 is the step between tests (tau),
				// index 4 is the first test and index 6 is the length of a test (pi), as the loops
				// below use them.
				double tau = store.value(ev.params.get(3)), pi = store.value(ev.params.get(6));
				// A step that is not positive adds nothing, which also keeps the loop from running
				// forever.
				for (double t = store.value(ev.params.get(4)); tau > 0 && t <= end; t += tau)
					for (double d : pi > 0 && t + pi <= end ? new double[] { t, t + pi } : new double[] { t }) {
						// Each instant d is evaluated at the double just below it and at d itself,
						// both printed as d, so the result shows the value just before the jump
						// and at it. For example, with tau 4380, first test 1000, pi 10 and times
						// 0 and 8760, the instants 1000, 1010, 5380 and 5390 are each added twice.
						pts.put(Math.nextDown(d), d);
						pts.put(d, d);
					}
			}
		// Both arrays come from the same sorted map, so their indices match.
		return new double[][] { pts.values().stream().mapToDouble(Double::doubleValue).toArray(),
			pts.keySet().stream().mapToDouble(Double::doubleValue).toArray() };
	}

	/**
	 * @return for each node, the values of the draw of the uncertain parameters whose mean over the
	 *         times is at the percentage of the draws
	 */
	private static double[][] atPercent(AlbiStore store, List<String> nodes, double[][] times, boolean frequency, double percent)
		throws IOException {
		// draws[d][k] holds the values of draw d for node k at the computed times; the fixed seed
		// gives the same draws on every run.
		double[][][] draws = store.propagate(nodes, times[1], frequency, UNCERTAINTY_DRAWS, UNCERTAINTY_SEED);
		// The rank of the percentage among the sorted means, kept in [0, draws - 1]. With 10000
		// draws, 95 gives ceil(9500) - 1 = 9499, 0 gives 0 and 100 gives 9999.
		int rank = Math.max(0, Math.min(draws.length, (int) Math.ceil(percent / 100 * draws.length)) - 1);
		double[][] res = new double[nodes.size()][];
		for (int k = 0; k < res.length; k++) {
			double[] means = new double[draws.length];
			// Each draw of a node is summed up by its mean over the printed times, which is the
			// same mean parseResult gives to the last point.
			for (int d = 0; d < draws.length; d++)
				means[d] = mean(times[0], draws[d][k]);
			double[] sorted = means.clone();
			Arrays.sort(sorted);
			// Takes the first draw whose mean equals the ranked one; that value was taken from
			// means, so the search ends.
			for (int d = 0; res[k] == null; d++)
				if (means[d] == sorted[rank])
					res[k] = draws[d][k];
		}
		return res;
	}

	/** @return the mean of the values over the times (trapezes), as the results read give it. */
	private static double mean(double[] times, double[] values) {
		// Example: times 0 and 10 with values 0 and 2 give an integral of 10 and a mean of 1.
		double integral = 0;
		for (int i = 1; i < times.length; i++)
			integral += (times[i] - times[i - 1]) * (values[i] + values[i - 1]) / 2;
		// With a single time, or a last time not after the first, the first value stands as the
		// mean so that nothing is divided by zero.
		return times.length < 2 || times[times.length - 1] <= times[0] ? values[0] : integral / (times[times.length - 1] - times[0]);
	}

	private static void writeResult(PrintWriter out, BDDComputeTypes type, String node, double[] times, double[] values) {
		// The name is quoted so that parseResult can take it whole from the third part of the head
		// line, even when it holds spaces.
		out.println("result " + type + " " + quote(node));
		for (int i = 0; i < times.length; i++)
			out.println(times[i] + " " + values[i]);
		out.println("end");
	}

	/**
	 * Reads the results file: each result becomes a BDDCAResult of points (time, value, mean of the
	 * value from the first time), with the time spent in the bands of the option
	 * "TimeSpentIntervals"; a risk case then rates its consequences.
	 */
	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		File file = ca.getFile("Result");
		double[] bands = getTimeSpentBounds(ca.getParams());
		try (BufferedReader br = new BufferedReader(new FileReader(file))) {
			BDDCAResult<BDDCAResult.Point> result = null;
			// The running trapeze integral of the current result, reset at each head line.
			double integral = 0;
			for (String line; (line = br.readLine()) != null;) {
				line = line.trim();
				if (line.isEmpty())
					continue;
				if (line.startsWith("result ")) {
					// The limit 3 keeps a name with spaces whole in head[2].
					String[] head = line.split(" ", 3);
					// The target is found through the connections map built by createAction.
					CATarget tgt = ca.getTarget(helper, BDDDefaultCaseAnalysis.NODES, head[2]);
					result = new BDDCAResult<>();
					result.setTarget(tgt);
					// An unknown kind makes valueOf throw, which is reported below as wrong
					// results.
					result.setComputeType(BDDComputeTypes.valueOf(head[1]));
					integral = 0;
				} else if (line.equals("end")) {
					// The time spent is computed once all the points of the block have been read.
					result.computeTimeSpent(bands);
					ca.addResult((CAResult) result);
					result = null;
				} else {
					String[] pt = line.split(" ");
					double t = Double.parseDouble(pt[0]), v = Double.parseDouble(pt[1]);
					// The mean of a point is the trapeze integral since the first point divided by
					// the time elapsed: for the points (0, 0) then (10, 2), the second mean is (10
					// * 2 / 2) / 10 = 1.
					BDDCAResult.Point last = result.isEmpty() ? null : result.getLast();
					if (last != null)
						integral += (t - last.getTime()) * (v + last.getValue()) / 2;
					// The first point, or a point not after the first time, takes its own value as
					// its mean.
					double mean = last == null || t <= result.getFirst().getTime() ? v : integral / (t - result.getFirst().getTime());
					result.add(new BDDCAResult.Point(t, v, mean));
				}
			}
		} catch (IOException | RuntimeException e) {
			// Any read or format failure, including a point line outside a block, becomes a
			// WrongResultsComputationException with its message.
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
		if (ca instanceof CaseAnalysisRiskMatrix) {
			CaseAnalysisRiskMatrix risk = (CaseAnalysisRiskMatrix) ca;
			// When no computed document was kept, the document of the helper's data manager is
			// taken.
			if (risk.getComputedDoc() == null && helper instanceof BoolComputeHelper)
				risk.setComputedDoc(((BoolComputeHelper) helper).getDataManager().getDoc());
			// Rating the risks uses the PR and UFI results just added.
			risk.computeRiskResults(helper);
		}
	}

	/** @return the bounds of the bands of the time spent (option "TimeSpentIntervals"). */
	private static double[] getTimeSpentBounds(OptionsToolsInterface opts) {
		Object txt = opts.getProperty(AraliaOptions.KEY, "TimeSpentIntervals");
		// A missing or blank option gives no bounds, and so a single band over all values.
		if (txt == null || txt.toString().trim().isEmpty())
			return new double[0];
		// Bounds may be separated by spaces or semicolons and are sorted, as computeTimeSpent
		// needs: "1e-3; 1e-4" gives {1e-4, 1e-3}.
		return Arrays.stream(txt.toString().trim().split("[\\s;]+")).mapToDouble(Double::parseDouble).sorted().toArray();
	}
}
