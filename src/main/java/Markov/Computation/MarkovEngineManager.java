/*
 * Runs Markov computations in two steps. createAction checks the model and writes the graphs to
 * the case's Data file at once; the action it returns later reads that file back, solves it with
 * compute and writes the Result file, which parseResult turns into one probability result per
 * state. compute parses the text line by line and solves each graph when a page line starts the
 * next one, and at the end. solve folds the immediate states into the states they lead to, builds
 * the generator of the rest, and steps it through the times with expStep, which gives the
 * probabilities and their integrals from one matrix exponential.
 */
package Markov.Computation;

import Markov.Doc.MNetComputeHelper;
import Markov.Res.ResMarkov;

import Bool.AraliaOptions;
import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.EngineManager;
import Computation.WrongResultsComputationException;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Action.ActionAdapter;
import Util.Action.ActionStoppable;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The Markov engine (ID "markov"): the graphs written in the file "Data" of the case (see
 * MNetComputeHelper) are solved at the times of the options (AraliaOptions.getTimes): the
 * probability of each state over time from the probabilities at the start and the transition
 * rates, and its mean from time 0. An immediate state passes its probability at once to the
 * states its transitions lead to, in their proportions. The results go to the file "Result":
 * <pre>result PR 'Up'
 * 0.0 1.0 1.0
 * 8760.0 0.999 0.9991
 * end</pre>
 */
public class MarkovEngineManager extends EngineManager
{
	public static final String ENGINE_ID = "markov";

	/**
	 * A token is either a quoted text, kept without its quotes and possibly holding spaces, or a
	 * run of non-space characters: state 'Up A' 1.0 0 gives [state, Up A, 1.0, 0].
	 */
	private static final Pattern TOKEN = Pattern.compile("'([^']*)'|(\\S+)");

	public MarkovEngineManager()
	{
		super(ENGINE_ID);
	}

	@Override
	public String toEngineCode(FormatLogicals def)
	{
		// A null definition gives empty engine code.
		return (def == null) ? "" : def.getFormatedText();
	}

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String caseType)
	{
		return new BDDDefaultCaseAnalysis(ENGINE_ID, caseType);
	}

	@Override
	protected ActionStoppable createAction(DataManager mng, final CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException
	{
		GRIFMessages err = new GRIFMessages();
		// The model is checked before anything is written, and its messages go into the exception.
		if (!helper.verifyModel(ca, err))
			throw new ComputationException(ca, err);
		ca.createConnectionsMap(helper);
		// The Data file is written and closed before the action exists, so the action always reads
		// a complete file. Write errors are added to the checking messages and thrown as a
		// ComputationException.
		try (Writer wr = new BufferedWriter(new FileWriter(ca.getFile("Data"))))
		{
			helper.writeDataEngine(ca, wr);
		}
		catch (IOException | GrifException e)
		{
			throw new ComputationException(ca, err.addException(e));
		}
		return new ActionAdapter(ResMarkov.getString("DLG_COMPUTATION_MARKOV"))
		{
			@Override
			public boolean isVisible()
			{
				return true;
			}

			@Override
			protected boolean doAction()
			{
				try
				{
					// Reading uses the platform's default charset, as do FileWriter and getBytes,
					// so the encodings used for writing and for reading agree.
					String data = new String(Files.readAllBytes(ca.getFile("Data").toPath()));
					Files.write(ca.getFile("Result").toPath(), compute(data, AraliaOptions.getTimes(ca.getParams())).getBytes());
					// The result file is written even when the action was stopped, but a stop
					// still makes the action report failure.
					return !isStopped();
				}
				catch (IOException | RuntimeException e)
				{
					// Parse and number errors from compute, as well as file errors, end here; the
					// message is written to the case's StdErr file and the action fails.
					try (PrintWriter pw = new PrintWriter(ca.getFile("StdErr")))
					{
						pw.println(e.getMessage());
					}
					catch (IOException e2)
					{
						// the error file can not be written: the failure of the action tells it
					}
					return false;
				}
			}
		};
	}

	/**
	 * Solves the graphs of the data at the times.
	 * @return the results text
	 */
	public static String compute(String data, double[] times)
	{
		// Without times there would be no result row to write, so the call is refused.
		if (times.length == 0)
			throw new IllegalArgumentException(ResMarkov.getString("DLG_MSG_MARKOV_NO_TIME"));
		StringBuilder out = new StringBuilder();
		List<String> names = new ArrayList<String>();
		List<double[]> states = new ArrayList<double[]>();
		List<Object[]> transitions = new ArrayList<Object[]>();
		// A "\r" left over from Windows line ends counts as whitespace for TOKEN, so it is
		// ignored, and blank lines give no token and are skipped.
		for (String line : data.split("\n"))
		{
			List<String> tk = new ArrayList<String>();
			for (Matcher m = TOKEN.matcher(line); m.find();)
				tk.add(m.group(1) != null ? m.group(1) : m.group(2));
			if (tk.isEmpty())
				continue;
			switch (tk.get(0))
			{
				// A page line closes the graph read so far: it is solved and its results written
				// before the lists are emptied, so results come out page by page in file order. A
				// page line before any state solves an empty graph, which writes nothing.
				case "page" :
					solve(names, states, transitions, times, out);
					names.clear();
					states.clear();
					transitions.clear();
					break;
				case "state" :
					// The form is: state name startProbability immediateFlag, as in state 'Up' 1.0
					// 0.
					names.add(tk.get(1));
					states.add(new double[] { Double.parseDouble(tk.get(2)), Double.parseDouble(tk.get(3)) });
					break;
				case "transition" :
					// The form is: transition fromName toName value, naming states of the same
					// graph. For an immediate state the value acts as a weight.
					transitions.add(new Object[] { tk.get(1), tk.get(2), Double.valueOf(tk.get(3)) });
					break;
				default :
					// A line starting with any other token stops the whole computation.
					throw new IllegalArgumentException("Unknown Markov data: " + line);
			}
		}
		// The last graph has no page line after it, so it is solved here.
		solve(names, states, transitions, times, out);
		return out.toString();
	}

	/** Solves one graph: states (probability at the start, immediate 1 or 0) and transitions (from, to, value). */
	private static void solve(List<String> names, List<double[]> states, List<Object[]> transitions, double[] times, StringBuilder out)
	{
		int n = names.size();
		if (n == 0)
			return;
		// State names map to matrix indexes, so a transition must name states declared in the same
		// graph.
		Map<String, Integer> idx = new HashMap<String, Integer>();
		for (int i = 0; i < n; i++)
			idx.put(names.get(i), i);
		double[][] rates = new double[n][n];
		for (Object[] t : transitions)
		{
			int from = idx.get(t[0]), to = idx.get(t[1]);
			// Self-loops are dropped, since they change no probability, while parallel transitions
			// between the same two states add their rates.
			if (from != to)
				rates[from][to] += (Double) t[2];
		}
		// where the probability entering each state goes at once: itself, or for an immediate
		// state the states (not immediate) reached through its transitions
		boolean[] immediate = new boolean[n];
		for (int i = 0; i < n; i++)
			immediate[i] = states.get(i)[1] != 0;
		// absorb[i][m] is the share of the probability entering state i that ends up in state m; a
		// state that is not immediate keeps all of its own.
		double[][] absorb = new double[n][n];
		for (int i = 0; i < n; i++)
			if (!immediate[i])
				absorb[i][i] = 1;
		for (int iter = 0; iter < 10000; iter++)
		{
			double change = 0;
			for (int i = 0; i < n; i++)
				if (immediate[i])
					for (int m = 0; m < n; m++)
					{
						double v = 0, total = 0;
						for (int j = 0; j < n; j++)
						{
							v += rates[i][j] * absorb[j][m];
							total += rates[i][j];
						}
						// With no outgoing transition the row stays all zero, so no probability is
						// passed on from that state.
						if (total > 0)
							v /= total;
						change = Math.max(change, Math.abs(v - absorb[i][m]));
						absorb[i][m] = v;
					}
			if (change < 1e-15)
				break;
		}
		// generator and start of the graph without its immediate states
		double[][] q = new double[n][n];
		double[] p = new double[n];
		for (int i = 0; i < n; i++)
			for (int m = 0; m < n; m++)
			{
				// Start probabilities pass through absorb, so a start on an immediate state counts
				// at once in the states it leads to. The rows of q for immediate states stay zero.
				p[m] += states.get(i)[0] * absorb[i][m];
				if (immediate[i])
					continue;
				// Rate i to j is sent to where j's probability ends up, as the rate times
				// absorb[j][m]; the share coming back to i itself (m == i) is left out.
				for (int j = 0; j < n; j++)
					if (m != i)
						q[i][m] += rates[i][j] * absorb[j][m];
			}
		// The diagonal is minus the sum of the row's other entries, so each row of q sums to zero
		// and total probability is kept.
		for (int i = 0; i < n; i++)
			for (int m = 0; m < n; m++)
				if (m != i)
					q[i][i] -= q[i][m];
		// values and integrals at the times
		double[][] values = new double[times.length][], means = new double[times.length][];
		double[] integral = new double[n];
		double t = 0;
		// Exponentials are cached by step length, so evenly spaced times such as 0, 8760, 17520
		// compute expStep only once, for 8760.
		Map<Double, double[][]> steps = new HashMap<Double, double[][]>();
		for (int k = 0; k < times.length; k++)
		{
			// A time not after the current one, including a first time of 0, takes no step and
			// repeats the current values.
			double h = times[k] - t;
			if (h > 0)
			{
				double[][] ef = steps.get(h);
				if (ef == null)
					steps.put(h, ef = expStep(q, h));
				double[] np = new double[n];
				for (int i = 0; i < n; i++)
					for (int j = 0; j < n; j++)
					{
						np[j] += p[i] * ef[i][j];
						// The right half of the step matrix gives each state's probability
						// integrated over the step, summed into integral for the means.
						integral[j] += p[i] * ef[i][n + j];
					}
				p = np;
				t = times[k];
			}
			values[k] = p.clone();
			means[k] = new double[n];
			for (int j = 0; j < n; j++)
				means[k][j] = (t > 0) ? integral[j] / t : p[j];
		}
		for (int j = 0; j < n; j++)
		{
			// One block per state in declaration order: its quoted name, then one line of time,
			// value and mean per time, the format parseResult reads back.
			out.append("result ").append(BDDComputeTypes.PR).append(" '").append(names.get(j)).append("'\n");
			for (int k = 0; k < times.length; k++)
				out.append(times[k]).append(' ').append(values[k][j]).append(' ').append(means[k][j]).append('\n');
			out.append("end\n");
		}
	}

	/**
	 * @return for the generator q and the step h, the n x 2n matrix [exp(q h), integral from 0 to h of
	 *         exp(q s) ds], from the exponential of the matrix [[q, I], [0, 0]] h
	 */
	private static double[][] expStep(double[][] q, double h)
	{
		int n = q.length, m = 2 * n;
		double[][] a = new double[m][m];
		double norm = 0;
		for (int i = 0; i < n; i++)
		{
			for (int j = 0; j < n; j++)
				a[i][j] = q[i][j] * h;
			a[i][n + i] = h;
		}
		// The norm is the largest column sum of absolute values.
		for (int j = 0; j < m; j++)
		{
			double col = 0;
			for (int i = 0; i < m; i++)
				col += Math.abs(a[i][j]);
			norm = Math.max(norm, col);
		}
		// scaling and squaring of the Taylor series
		int s = Math.max(0, (int) Math.ceil(Math.log(norm / 0.5) / Math.log(2)));
		double scale = Math.pow(2, -s);
		double[][] res = new double[m][m], term = new double[m][m];
		for (int i = 0; i < m; i++)
		{
			res[i][i] = 1;
			term[i][i] = 1;
			for (int j = 0; j < m; j++)
				a[i][j] *= scale;
		}
		// Each Taylor term a^k / k! is made from the one before, up to 30 terms, stopping once the
		// largest entry of a term falls under 1e-18.
		for (int k = 1; k <= 30; k++)
		{
			term = multiply(term, a);
			double max = 0;
			for (int i = 0; i < m; i++)
				for (int j = 0; j < m; j++)
				{
					term[i][j] /= k;
					res[i][j] += term[i][j];
					max = Math.max(max, Math.abs(term[i][j]));
				}
			if (max < 1e-18)
				break;
		}
		// Squaring s times undoes the scaling, since exp(a) is exp(a / 2^s) raised to the power
		// 2^s.
		for (int k = 0; k < s; k++)
			res = multiply(res, res);
		// Only the top n rows are returned; the lower half of a is zero, so the bottom rows of the
		// exponential are just the identity.
		double[][] ef = new double[n][];
		for (int i = 0; i < n; i++)
			ef[i] = java.util.Arrays.copyOf(res[i], m);
		return ef;
	}

	/**
	 * Square product only; zero entries of a are skipped, which saves work since the lower half of
	 * the block matrix stays zero.
	 */
	private static double[][] multiply(double[][] a, double[][] b)
	{
		int m = a.length;
		double[][] c = new double[m][m];
		for (int i = 0; i < m; i++)
			for (int k = 0; k < m; k++)
				if (a[i][k] != 0)
					for (int j = 0; j < m; j++)
						c[i][j] += a[i][k] * b[k][j];
		return c;
	}

	/** Reads the results file: each result becomes a BDDCAResult of points (time, probability, mean). */
	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException
	{
		// Reads the format solve writes: a result line opens a result for the state quoted on it,
		// point lines add (time, value, mean), and an end line stores the result in the case.
		try (BufferedReader br = new BufferedReader(new FileReader(ca.getFile("Result"))))
		{
			BDDCAResult<BDDCAResult.Point> result = null;
			for (String line; (line = br.readLine()) != null;)
			{
				line = line.trim();
				if (line.startsWith("result "))
				{
					result = new BDDCAResult<BDDCAResult.Point>();
					// The name is taken from after the first quote to just before the last
					// character, so the line must end with the closing quote, as solve writes it.
					result.setTarget(ca.getTarget(helper, MNetComputeHelper.STATES, line.substring(line.indexOf('\'') + 1, line.length() - 1)));
					result.setComputeType(BDDComputeTypes.PR);
				}
				else if (line.equals("end"))
				{
					result.computeTimeSpent(new double[0]);
					ca.addResult((CAResult) result);
				}
				else if (!line.isEmpty())
				{
					// Splits on single spaces, matching the one space solve writes between
					// numbers.
					String[] pt = line.split(" ");
					result.add(new BDDCAResult.Point(Double.parseDouble(pt[0]), Double.parseDouble(pt[1]), Double.parseDouble(pt[2])));
				}
			}
		}
		catch (IOException | RuntimeException e)
		{
			// Malformed lines and read errors both become a WrongResultsComputationException
			// carrying their message.
			throw new WrongResultsComputationException(ca, e.getMessage());
		}
	}
}
