/*
 * Stand-in for the batch entry of the maker's simulation engine (outside code, not available
 * here), run by run/Tools/Moca14/Moca14.sh and written from the project's callers
 * (Moca.Computation.Process, Moca.CmdsGenHelper.Moca12CmdGenerator, Moca.Computation.MocaXMLReader).
 *
 * Usage: Moca14.sh [--idle] [config] commandFile   runs the commands of the file, then (--idle)
 *                                                   those read on the standard input; a
 *                                                   command that failed makes the status 1
 *        Moca14.sh --functions | --keywords        lists the functions or keywords of the language
 * The command file holds model declarations (see Mok) and these commands, each ending with ';':
 *   set seed N;  set times T...;  set pltrstat on|off;  set loop N;  set language NAME;
 *   set timer global;  set prompt "text";  set simul locker "file";
 *   set format NAME { Info "text" };
 *   display "text" [> | >> "file"];
 *   display timer global "text" [> | >> "file"];            %R real time, %U user time (s)
 *   display result NET=>BANK FORMAT [> | >> "file"];         FORMAT: Grif.Xml, a name of
 *        "set format" or { Info "text" } (%$S histories, %.2$C first seed, %.2$L current seed)
 *   timer global start|stop;
 *   simul NET=>BANK [{ story N; tries M }];    runs histories until the bank holds N x M of
 *        them (a bank is continued); stops early while the locker file exists; prints [-]count
 *   result save NET=>BANK "file";  result load NET "file";  result merge NET=>BANK OTHER;
 *   load "file";  exit;
 * The statements of a DAG in the syntax of the boolean engine (name := formula; name ~ law;
 * attribute ...; ccf ...; name = expr;) make the boolean model simulated: see MocaDag.
 * A history lasts until the largest computation time; each observed expression gets, at each
 * time t (t- for the value just before t), the mean and standard deviation over the histories
 * of its statistics: 1 time with a non-zero value in [0,t], 2 value not zero at t, 3 value at t,
 * 4 largest value in [0,t], 5 mean value since the previous time, 6 first date of a non-zero
 * value (histories where it happened), 7 value not zero since the previous time, 8 integral
 * of the value over [0,t], 9 number of times the value became non-zero since the previous time.
 * Places get their time marked, mean and final markings, transitions their mean firing count.
 */
package com.total.moca;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.io.Serializable;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Command interpreter and Monte Carlo simulation of the engine.
 */
public class MocaBatch {
	private final Mok.Model _model = new Mok.Model();
	private final Map<String, Bank> _banks = new HashMap<String, Bank>();
	private final Map<String, String> _formats = new HashMap<String, String>();
	/** The boolean model loaded, null when the model loaded is not one (see MocaDag) */
	private MocaDag _dag;
	private final PrintStream _out;
	private long _seed = 1;
	private List<String> _times = new ArrayList<String>();
	private boolean _plTrStat = true;
	private long _loop = 100000;
	private File _locker;
	private long _timerStart, _timerStop = -1, _cpuStart, _cpuStop = -1;
	private boolean _exit;
	/** true once a command failed: the engine then ends with the status 1 */
	private boolean _failed;

	public MocaBatch(PrintStream out) {
		_out = out;
	}

	public static void main(String[] args) throws IOException {
		if (Arrays.asList(args).contains("--functions")) {
			for (String[] f : Mok.FUNCTIONS)
				System.out.println(f[0] + "(" + f[1] + ")\t" + f[2]);
			return;
		}
		if (Arrays.asList(args).contains("--keywords")) {
			for (String k : Mok.KEYWORDS)
				System.out.println(k);
			return;
		}
		MocaBatch batch = new MocaBatch(System.out);
		String file = null;
		for (String a : args)
			if (!a.startsWith("--"))
				file = a;
		if (file != null)
			batch.run(new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.ISO_8859_1));
		if (Arrays.asList(args).contains("--idle")) {
			BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.ISO_8859_1));
			StringBuilder pending = new StringBuilder();
			String line;
			while (!batch._exit && (line = in.readLine()) != null) {
				pending.append(line).append('\n');
				String text = pending.toString().trim();
				if (text.endsWith(";") || text.endsWith("}")) {
					batch.run(pending.toString());
					pending.setLength(0);
				}
			}
		}
		System.out.flush();
		System.exit(batch._failed ? 1 : 0);
	}

	/**
	 * Runs the declarations and commands of a text; an error is reported and skipped. The
	 * statements of a DAG in the text make the boolean model simulated (see MocaDag).
	 */
	public void run(String text) {
		String[] parts = MocaDag.split(text);
		if (!parts[0].trim().isEmpty())
			try {
				_dag = MocaDag.read(parts[0]);
			} catch (IOException e) {
				error(e);
			}
		text = parts[1];
		Mok.Parser p;
		try {
			p = new Mok.Parser(text);
		} catch (MocaException e) {
			error(e);
			return;
		}
		while (!p.atEnd() && !_exit) {
			int start = p._pos;
			try {
				if (p.isDeclaration())
					p.declaration(_model);
				else
					command(p);
			} catch (MocaException | IOException | RuntimeException e) {
				error(e);
				p._pos = start;
				// skips the rest of the command
				int depth = 0;
				while (!p.atEnd()) {
					Mok.Token t = p.next();
					if (t.is("{"))
						depth++;
					else if (t.is("}") && --depth <= 0) {
						p.accept(";");
						break;
					} else if (t.is(";") && depth == 0)
						break;
				}
			}
		}
		_out.flush();
	}

	private void error(Exception e) {
		_failed = true;
		System.err.println("Error: " + e.getMessage());
		System.err.flush();
	}

	// ----------------------------------------------------------------------------------------
	// Commands
	// ----------------------------------------------------------------------------------------

	private String dotted(Mok.Parser p) throws MocaException {
		StringBuilder sb = new StringBuilder(p.name());
		while (p.accept("."))
			sb.append('.').append(p.name());
		return sb.toString();
	}

	private void command(Mok.Parser p) throws MocaException, IOException {
		String word = p.name();
		switch (word) {
		case "set":
			set(p);
			break;
		case "display":
			display(p);
			break;
		case "timer":
			p.expect("global");
			if (p.accept("start")) {
				_timerStart = System.nanoTime();
				_cpuStart = cpu();
				_timerStop = _cpuStop = -1;
			} else {
				p.expect("stop");
				_timerStop = System.nanoTime();
				_cpuStop = cpu();
			}
			break;
		case "simul": {
			String net = p.name();
			p.expect("=>");
			String bank = p.name();
			long stories = 0, tries = 1;
			if (p.accept("{")) {
				while (!p.accept("}")) {
					if (p.accept("story"))
						stories = (long) p.expr().eval(null);
					else if (p.accept("tries"))
						tries = (long) p.expr().eval(null);
					else if (!p.accept(";"))
						throw p.error("story or tries expected");
				}
			}
			simul(net, bank, stories * Math.max(1, tries));
			break;
		}
		case "result": {
			if (p.accept("save")) {
				Bank b = bank(p.name(), p);
				String file = p.string();
				try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
					out.writeObject(b);
				}
			} else if (p.accept("load")) {
				String net = p.name();
				try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(p.string()))) {
					Bank b = (Bank) in.readObject();
					_banks.put(net + "=>" + b._name, b);
				} catch (ClassNotFoundException e) {
					throw new IOException(e);
				}
			} else {
				p.expect("merge");
				String net = p.name();
				p.expect("=>");
				String name = p.name();
				Bank other = _banks.get(net + "=>" + p.name());
				if (other == null)
					throw new MocaException("unknown bank");
				Bank b = _banks.get(net + "=>" + name);
				if (b == null)
					_banks.put(net + "=>" + name, other.copy(name));
				else
					b.merge(other);
			}
			break;
		}
		case "load":
			run(new String(Files.readAllBytes(new File(p.string()).toPath()), StandardCharsets.ISO_8859_1));
			break;
		case "exit":
			_exit = true;
			break;
		default:
			throw new MocaException("unknown command " + word);
		}
		p.expect(";");
	}

	private Bank bank(String net, Mok.Parser p) throws MocaException {
		p.expect("=>");
		String name = p.name();
		Bank b = _banks.get(net + "=>" + name);
		if (b == null)
			throw new MocaException("no result " + net + "=>" + name);
		return b;
	}

	private void set(Mok.Parser p) throws MocaException {
		String what = p.name();
		switch (what) {
		case "seed":
			_seed = (long) p.expr().eval(null);
			break;
		case "times":
			_times = p.times();
			break;
		case "pltrstat":
			_plTrStat = !p.accept("off");
			if (_plTrStat)
				p.accept("on");
			break;
		case "loop":
			_loop = (long) p.expr().eval(null);
			break;
		case "language":
			p.name();
			break;
		case "timer":
			p.expect("global");
			break;
		case "prompt":
			p.string();
			break;
		case "simul":
			p.expect("locker");
			_locker = new File(p.string());
			break;
		case "format": {
			String name = dotted(p);
			p.expect("{");
			p.expect("Info");
			_formats.put(name, p.string());
			p.expect("}");
			break;
		}
		default:
			throw new MocaException("unknown option " + what);
		}
	}

	private void display(Mok.Parser p) throws MocaException, IOException {
		String text;
		if (p.accept("timer")) {
			p.expect("global");
			long stop = _timerStop < 0 ? System.nanoTime() : _timerStop;
			long cpuStop = _cpuStop < 0 ? cpu() : _cpuStop;
			text = p.string().replace("%R", fmt((stop - _timerStart) / 1e9)).replace("%U", fmt((cpuStop - _cpuStart) / 1e9));
		} else if (p.accept("result")) {
			Bank b = bank(p.name(), p);
			if (p.accept("{")) {
				p.expect("Info");
				text = info(b, p.string());
				p.expect("}");
			} else {
				String format = dotted(p);
				if (format.equals("Grif.Xml"))
					text = b.toXml();
				else if (_formats.containsKey(format))
					text = info(b, _formats.get(format));
				else
					throw new MocaException("unknown format " + format);
			}
		} else
			text = p.string();
		if (!text.endsWith("\n"))
			text += "\n";
		boolean append = p.accept(">>");
		if (append || p.accept(">")) {
			try (FileWriter w = new FileWriter(p.string(), StandardCharsets.ISO_8859_1, append)) {
				w.write(text);
			}
		} else {
			_out.print(text);
			_out.flush();
		}
	}

	private static final Pattern INFO = Pattern.compile("%(\\.(\\d+))?\\$([SCLN])");

	private static String info(Bank b, String format) {
		Matcher m = INFO.matcher(format);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v;
			switch (m.group(3)) {
			case "S": v = String.valueOf(b._stories); break;
			case "C": v = String.valueOf(b._seedFirst); break;
			case "L": v = String.valueOf(b._rngState); break;
			default: v = b._net;
			}
			if (m.group(2) != null && !m.group(3).equals("N") && !m.group(3).equals("S"))
				v = String.format(Locale.ROOT, "%." + m.group(2) + "f", Double.parseDouble(v));
			m.appendReplacement(sb, Matcher.quoteReplacement(v));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static long cpu() {
		return ManagementFactory.getThreadMXBean().getCurrentThreadCpuTime();
	}

	static String fmt(double v) {
		if (Double.isNaN(v))
			return "NaN";
		return v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
	}

	// ----------------------------------------------------------------------------------------
	// Simulation
	// ----------------------------------------------------------------------------------------

	/** Times of a list, "t-" meaning just before t, sorted with t- before t. */
	static double[][] parseTimes(List<String> times) {
		List<double[]> list = new ArrayList<double[]>();
		for (String t : times) {
			boolean left = t.endsWith("-");
			list.add(new double[] { Double.parseDouble(left ? t.substring(0, t.length() - 1) : t), left ? 0 : 1 });
		}
		list.sort((a, b) -> a[0] != b[0] ? Double.compare(a[0], b[0]) : Double.compare(a[1], b[1]));
		return list.toArray(new double[0][]);
	}

	private void simul(String netName, String bankName, long target) throws MocaException, IOException {
		Mok.Net net = _model._nets.get(netName);
		if (net == null && _dag != null)
			net = _dag.net(netName);
		if (net == null)
			throw new MocaException("unknown net " + netName);
		String key = netName + "=>" + bankName;
		Bank b = _banks.get(key);
		if (b == null) {
			b = new Bank(bankName, net, _times, _seed);
			_banks.put(key, b);
		}
		b._plTrStat = _plTrStat;
		Mok.Rng rnd = new Mok.Rng(b._rngState);
		long step = Math.max(1, target / 100);
		while (b._stories < target && (_locker == null || !_locker.exists())) {
			if (_dag != null && _dag.isNet(net))
				_dag.history(b, rnd);
			else
				history(net, b, rnd);
			b._stories++;
			b._rngState = rnd._state;
			if (b._stories % step == 0) {
				_out.println(MARK_PROGRESS + b._stories);
				_out.flush();
			}
		}
		if (b._stories % step != 0 || target == 0)
			_out.println(MARK_PROGRESS + b._stories);
	}

	static final String MARK_PROGRESS = "[-]";

	private void history(Mok.Net net, Bank b, Mok.Rng rnd) throws MocaException {
		MokState s = new MokState(_model, net, rnd);
		s._delay = b._horizon;
		s.reset();
		Tracker[] trackers = new Tracker[net._observes.size()];
		for (int i = 0; i < trackers.length; i++)
			trackers[i] = new Tracker(b._obs.get(i), net._observes.get(i)._expr.eval(s), b._stories == 0);
		int np = net._places.size();
		double[] marked = new double[np], integ = new double[np];
		double now = 0, horizon = b._horizon;
		boolean first = true;
		while (true) {
			Mok.Trans t = s.next();
			double d = t == null ? Double.POSITIVE_INFINITY : s._date[t._index];
			if (first)
				d = Math.min(d, 0);
			first = false;
			boolean end = d > horizon;
			double to = end ? horizon : d;
			for (int i = 0; i < np; i++) {
				long m = s._marking[i];
				integ[i] += m * (to - now);
				if (m > 0)
					marked[i] += to - now;
			}
			for (Tracker tr : trackers)
				tr.advance(to);
			now = to;
			s._time = to;
			long same = 0;
			while (!end && t != null && s._date[t._index] == to) {
				s.fire(t);
				if (++same > _loop)
					throw new MocaException("loop: more than " + _loop + " firings at time " + to);
				t = s.next();
			}
			for (int i = 0; i < trackers.length; i++)
				trackers[i].change(net._observes.get(i)._expr.eval(s), now);
			if (end)
				break;
		}
		for (Tracker tr : trackers)
			tr.end(b._stories + 1);
		for (int i = 0; i < np; i++) {
			b._places[i][0].add(marked[i]);
			b._places[i][1].add(horizon > 0 ? integ[i] / horizon : s._marking[i]);
			b._places[i][2].add(s._marking[i]);
		}
		for (int i = 0; i < b._trans.length; i++)
			b._trans[i].add(s._count[i]);
	}

	/** Values of one observed expression during one history. */
	static final class Tracker {
		final ObsBank _ob;
		double _v, _t, _cumNZ, _integ, _max, _firstNZ = Double.NaN, _stepInteg;
		boolean _stepNZ;
		int _stepRises, _k;
		final double[] _last = new double[9];
		final List<double[]> _chrono;

		Tracker(ObsBank ob, double v0, boolean firstHistory) {
			_ob = ob;
			_v = _max = v0;
			if (v0 != 0) {
				_firstNZ = 0;
				_stepNZ = true;
			}
			_chrono = ob._chronoWanted && firstHistory ? ob._chrono : null;
			if (_chrono != null)
				_chrono.add(new double[] { 0, v0 });
		}

		private void integrate(double to) {
			double dt = to - _t;
			if (dt > 0) {
				if (_v != 0)
					_cumNZ += dt;
				_integ += _v * dt;
				_stepInteg += _v * dt;
			}
			_t = to;
		}

		void advance(double to) {
			double[][] times = _ob._times;
			while (_k < times.length && (times[_k][0] < to || times[_k][0] == to && times[_k][1] == 0)) {
				integrate(times[_k][0]);
				record(_v);
			}
			integrate(to);
		}

		void change(double v, double now) {
			if (v != 0 && _v == 0) {
				_stepRises++;
				if (Double.isNaN(_firstNZ))
					_firstNZ = now;
			}
			if (v != _v && _chrono != null && _chrono.size() < 10000)
				_chrono.add(new double[] { now, v });
			_v = v;
			if (v != 0)
				_stepNZ = true;
			_max = Math.max(_max, v);
			double[][] times = _ob._times;
			while (_k < times.length && times[_k][0] == now)
				record(v);
		}

		private void record(double v) {
			double tau = _ob._times[_k][0];
			double span = tau - (_k > 0 ? _ob._times[_k - 1][0] : 0);
			double[] st = { _cumNZ, v != 0 ? 1 : 0, v, Math.max(_max, v), span > 0 ? _stepInteg / span : v,
					!Double.isNaN(_firstNZ) && _firstNZ <= tau ? _firstNZ : Double.NaN, _stepNZ || v != 0 ? 1 : 0, _integ, _stepRises };
			for (int s = 0; s < 9; s++) {
				if (_ob._stats[s])
					_ob._acc[s][_k].add(st[s]);
				_last[s] = st[s];
			}
			_stepInteg = 0;
			_stepRises = 0;
			_stepNZ = _v != 0;
			_k++;
		}

		void end(long story) {
			if (_ob._histoWanted)
				_ob._histo.add(_last.clone());
			if (_ob._convWanted) {
				int last = _ob._times.length - 1;
				for (int s = 0; s < 9; s++)
					if (_ob._stats[s] && last >= 0)
						_ob._conv.add(new double[] { s, story, _ob._acc[s][last].mean() });
			}
		}
	}

	// ----------------------------------------------------------------------------------------
	// Results
	// ----------------------------------------------------------------------------------------

	/** Count, sum and sum of squares of the samples of a statistic. */
	static final class Acc implements Serializable {
		private static final long serialVersionUID = 1L;
		long _n;
		double _s, _s2;

		void add(double x) {
			if (Double.isNaN(x))
				return;
			_n++;
			_s += x;
			_s2 += x * x;
		}

		void merge(Acc o) {
			_n += o._n;
			_s += o._s;
			_s2 += o._s2;
		}

		double mean() {
			return _n == 0 ? Double.NaN : _s / _n;
		}

		double sd() {
			if (_n < 2)
				return _n == 0 ? Double.NaN : 0;
			return Math.sqrt(Math.max(0, (_s2 - _s * _s / _n) / (_n - 1)));
		}
	}

	/** Results of one observed expression. */
	static final class ObsBank implements Serializable {
		private static final long serialVersionUID = 1L;
		final String _name;
		final double[][] _times;
		final boolean[] _stats;
		final boolean _histoWanted, _chronoWanted, _convWanted;
		final Acc[][] _acc;
		final List<double[]> _histo = new ArrayList<double[]>(), _chrono = new ArrayList<double[]>(), _conv = new ArrayList<double[]>();

		ObsBank(Mok.Observe o, List<String> defaultTimes) {
			_name = o._name;
			_times = parseTimes(o._times != null ? o._times : defaultTimes);
			_stats = o._stats.clone();
			_histoWanted = o._histo;
			_chronoWanted = o._chrono;
			_convWanted = o._conv;
			_acc = new Acc[9][_times.length];
			for (Acc[] row : _acc)
				for (int k = 0; k < row.length; k++)
					row[k] = new Acc();
		}
	}

	/** Results of a simulation of a net. */
	static final class Bank implements Serializable {
		private static final long serialVersionUID = 1L;
		String _name;
		final String _net;
		long _stories, _seedFirst, _rngState;
		final double _horizon;
		final List<ObsBank> _obs = new ArrayList<ObsBank>();
		final String[][] _placeIDs, _transIDs;
		final Acc[][] _places;
		final Acc[] _trans;
		boolean _plTrStat = true;

		Bank(String name, Mok.Net net, List<String> times, long seed) {
			_name = name;
			_net = net._name;
			_seedFirst = _rngState = seed;
			double h = 0;
			for (Mok.Observe o : net._observes) {
				ObsBank ob = new ObsBank(o, times);
				_obs.add(ob);
				if (ob._times.length > 0)
					h = Math.max(h, ob._times[ob._times.length - 1][0]);
			}
			for (double[] t : parseTimes(times))
				h = Math.max(h, t[0]);
			_horizon = h;
			_placeIDs = new String[net._places.size()][];
			_places = new Acc[_placeIDs.length][];
			for (Mok.Place p : net._places) {
				_placeIDs[p._index] = new String[] { p._id, p._label };
				_places[p._index] = new Acc[] { new Acc(), new Acc(), new Acc() };
			}
			_transIDs = new String[net._trans.size()][];
			_trans = new Acc[_transIDs.length];
			for (Mok.Trans t : net._trans) {
				_transIDs[t._index] = new String[] { t._id, t._label };
				_trans[t._index] = new Acc();
			}
		}

		Bank copy(String name) throws IOException {
			try {
				java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
				new ObjectOutputStream(bytes).writeObject(this);
				Bank b = (Bank) new ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
				b._name = name;
				return b;
			} catch (ClassNotFoundException e) {
				throw new IOException(e);
			}
		}

		void merge(Bank o) throws MocaException {
			if (o._obs.size() != _obs.size() || o._places.length != _places.length)
				throw new MocaException("results of different nets");
			_stories += o._stories;
			_rngState = o._rngState;
			for (int i = 0; i < _obs.size(); i++) {
				ObsBank a = _obs.get(i), b = o._obs.get(i);
				for (int s = 0; s < 9; s++)
					for (int k = 0; k < a._acc[s].length && k < b._acc[s].length; k++)
						a._acc[s][k].merge(b._acc[s][k]);
				a._histo.addAll(b._histo);
			}
			for (int i = 0; i < _places.length; i++)
				for (int j = 0; j < 3; j++)
					_places[i][j].merge(o._places[i][j]);
			for (int i = 0; i < _trans.length; i++)
				_trans[i].merge(o._trans[i]);
		}

		private static String esc(String s) {
			return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&apos;").replace("\"", "&quot;");
		}

		private static String time(double[] t) {
			return fmt(t[0]) + (t[1] == 0 ? "-" : "");
		}

		/** The results as the elements read by the project (Moca.Computation.MocaXMLReader). */
		String toXml() {
			StringBuilder sb = new StringBuilder();
			option(sb, "Net-Name", _net);
			option(sb, "Histo-Done", String.valueOf(_stories));
			option(sb, "Seed-Begin", String.valueOf(_seedFirst));
			option(sb, "Seed-Current", String.valueOf(_rngState));
			option(sb, "Histo-Delay", fmt(_horizon));
			for (int s = 0; s < 9; s++) {
				StringBuilder states = new StringBuilder();
				for (ObsBank ob : _obs) {
					if (!ob._stats[s])
						continue;
					states.append("    <state name='").append(esc(ob._name)).append("'>\n");
					for (int k = 0; k < ob._times.length; k++)
						states.append("      <point time='").append(time(ob._times[k])).append("' value='").append(fmt(ob._acc[s][k].mean()))
								.append("' sd='").append(fmt(ob._acc[s][k].sd())).append("' n='").append(ob._acc[s][k]._n).append("'/>\n");
					states.append("    </state>\n");
				}
				if (states.length() > 0)
					sb.append("  <states type='").append(s + 1).append("'>\n").append(states).append("  </states>\n");
			}
			for (ObsBank ob : _obs) {
				String name = esc(ob._name);
				for (int s = 0; s < 9 && ob._histoWanted; s++) {
					if (!ob._stats[s] || ob._histo.isEmpty())
						continue;
					double[] values = new double[ob._histo.size()];
					sb.append("  <histogram-data type='").append(s + 1).append("' name='").append(name).append("' id='").append(name).append("'>\n");
					for (int h = 0; h < values.length; h++) {
						values[h] = ob._histo.get(h)[s];
						sb.append("    <data history='").append(h + 1).append("' value='").append(fmt(values[h])).append("'/>\n");
					}
					sb.append("  </histogram-data>\n");
					histograms(sb, s + 1, name, values);
				}
				if (ob._chronoWanted) {
					sb.append("  <chronogram name='").append(name).append("'>\n");
					for (double[] p : ob._chrono)
						sb.append("    <point time='").append(fmt(p[0])).append("' value='").append(fmt(p[1])).append("' story='1'/>\n");
					sb.append("  </chronogram>\n");
				}
				for (int s = 0; s < 9 && ob._convWanted; s++) {
					if (!ob._stats[s])
						continue;
					sb.append("  <convergence name='").append(name).append("' type='").append(s + 1).append("'>\n");
					int n = 0;
					for (double[] p : ob._conv)
						if (p[0] == s)
							n++;
					int step = Math.max(1, n / 100), i = 0;
					for (double[] p : ob._conv)
						if (p[0] == s && (++i % step == 0 || i == n))
							sb.append("    <point story='").append((long) p[1]).append("' value='").append(fmt(p[2])).append("'/>\n");
					sb.append("  </convergence>\n");
				}
			}
			if (_plTrStat) {
				for (int i = 0; i < _places.length; i++) {
					Acc[] a = _places[i];
					sb.append("  <pl id='").append(esc(_placeIDs[i][0])).append("' name='").append(esc(_placeIDs[i][1])).append("' time-mean='")
							.append(fmt(a[0].mean())).append("' time-SD='").append(fmt(a[0].sd())).append("' mark-mean='").append(fmt(a[1].mean()))
							.append("' mark-SD='").append(fmt(a[1].sd())).append("' end-mark-mean='").append(fmt(a[2].mean()))
							.append("' end-mark-SD='").append(fmt(a[2].sd())).append("'/>\n");
				}
				for (int i = 0; i < _trans.length; i++)
					sb.append("  <tr id='").append(esc(_transIDs[i][0])).append("' name='").append(esc(_transIDs[i][1])).append("' frequence='")
							.append(fmt(_trans[i].mean())).append("'/>\n");
			}
			return sb.toString();
		}

		private static void option(StringBuilder sb, String name, String value) {
			sb.append("  <option name='").append(name).append("' value='").append(esc(value)).append("'/>\n");
		}

		/** Fixed-step and equiprobable (deciles) histograms of the values. */
		private static void histograms(StringBuilder sb, int type, String name, double[] values) {
			double[] v = values.clone();
			Arrays.sort(v);
			int n = v.length;
			double min = v[0], max = v[n - 1];
			sb.append("  <histogram typehst='fixstep' type='").append(type).append("' name='").append(name).append("' id='").append(name)
					.append("' size='10' minimum='").append(fmt(min)).append("' maximum='").append(fmt(max)).append("'>\n");
			for (int c = 0; c < 10; c++) {
				double beg = min + (max - min) * c / 10, end = c == 9 ? max : min + (max - min) * (c + 1) / 10;
				int count = 0;
				for (double x : v)
					if (x >= beg && (c == 9 ? x <= end : x < end))
						count++;
				interval(sb, count, (double) count / n, beg, end, c == 9);
			}
			sb.append("  </histogram>\n");
			sb.append("  <histogram typehst='eqproba' type='").append(type).append("' name='").append(name).append("' id='").append(name)
					.append("' size='10' minimum='").append(fmt(min)).append("' maximum='").append(fmt(max)).append("'>\n");
			for (int c = 0; c < 10; c++) {
				double beg = v[Math.min(n - 1, (int) Math.floor((double) c * n / 10))];
				double end = c == 9 ? max : v[Math.min(n - 1, (int) Math.floor((double) (c + 1) * n / 10))];
				interval(sb, n / 10, 0.1, beg, end, c == 9);
			}
			sb.append("  </histogram>\n");
		}

		private static void interval(StringBuilder sb, int count, double ratio, double beg, double end, boolean last) {
			sb.append("    <interval number='").append(count).append("' ratio='").append(fmt(ratio)).append("' beg='").append(fmt(beg))
					.append("' include-beg='true' end='").append(fmt(end)).append("' include-end='").append(last).append("'/>\n");
		}
	}
}
