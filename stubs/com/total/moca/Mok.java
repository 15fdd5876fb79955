/*
 * Stand-in for the simulation language of the maker's engine (outside code, not available here),
 * written from the project's callers: it reads the model text that the project writes and
 * evaluates its expressions, statements and delay laws.
 *
 * Model text (what the compute helpers write, see MocaBatch for the commands):
 *   param NAME = expr;                 constant
 *   var NAME = expr;                   variable and its initial value
 *   table NAME = [expr, expr, ...];    table, read as NAME[i] (from 0), NAME.size(), $NAME
 *   net NAME {
 *     place ID "label" init expr;
 *     trans ID "label" {
 *       delay code(args);              exp(rate) drc(delay) unif(min,max) weibull(scale,shape)
 *                                      norm(mean,sd) lognorm(median,error factor)
 *       guard expr;                    the transition is valid only when expr is not 0
 *       do { statements }              run when the transition fires
 *       in ID[*w], ...;                upstream places: w > 0 tokens needed and taken,
 *                                      0 absorbing (one token needed, all taken), -w inhibitor
 *                                      (valid only under w tokens)
 *       out ID[*w], ...;               downstream places: w tokens added
 *       prio expr;  equi "group";      order of simultaneous firings, random choice in a group
 *     }
 *     observe NAME = expr [stats 1 3 5] [times 10 20- 30] [histo] [chrono] [conv];
 *   }
 * A variable or table that no transition assigns and whose definition reads variables, tables or
 * markings is a definition: its value follows what it reads, evaluated each time it is read.
 * Names are identifiers or quoted 'any text'; #ID is the marking of place ID. Expressions use
 * + - * / % ^, comparisons (== = != <> < <= > >=), && || ! (and or not), c ? a : b and the
 * functions of FUNCTIONS; statements are assignments (= += -= *= /=), if/else and while.
 */
package com.total.moca;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Lexer, parser and interpreter of the model text.
 */
final class Mok {

	/**
	 * Reads and runs the model text: lex turns the text into tokens ending with an EOF token, and
	 * Parser, by recursive descent, turns each param, var, table or net declaration into entries
	 * of a Model, with expressions and statements built as lambdas that run later against an Env
	 * the caller supplies. For each var and table, Parser records the names its definition reads,
	 * resetting that set at each declaration; the variables that statements assign accumulate
	 * across the parse and are added to the model at each net. Places must be declared before a
	 * transition's in or out arcs name them, or parsing fails with "unknown place". sample draws
	 * delays from the laws of LAWS, and call runs the functions of FUNCTIONS.
	 */
	private Mok() {
	}

	// ----------------------------------------------------------------------------------------
	// Runtime interfaces
	// ----------------------------------------------------------------------------------------

	/** Values seen by the expressions. */
	interface Env {
		double get(String name) throws MocaException;

		void set(String name, double value) throws MocaException;

		double[] table(String name) throws MocaException;

		double marking(String placeID) throws MocaException;

		/** @return the duration of a history */
		double delay() throws MocaException;

		Random random();
	}

	interface Expr {
		double eval(Env env) throws MocaException;
	}

	interface Stmt {
		void exec(Env env) throws MocaException;
	}

	/** Random generator whose state is a long, so a simulation can be continued (SplitMix64). */
	static final class Rng extends Random {
		private static final long serialVersionUID = 1L;
		long _state;

		Rng(long seed) {
			_state = seed;
		}

		@Override
		protected int next(int bits) {
			_state += 0x9E3779B97F4A7C15L;
			long z = _state;
			z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
			z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
			z = z ^ (z >>> 31);
			return (int) (z >>> (64 - bits));
		}

		/**
		 * Unlike java.util.Random.setSeed, which scrambles the seed and drops a pending
		 * nextGaussian value, this only stores the seed, so a Gaussian already cached by
		 * nextGaussian is still returned after the call.
		 */
		@Override
		public synchronized void setSeed(long seed) {
			_state = seed;
		}
	}

	// ----------------------------------------------------------------------------------------
	// Functions and laws
	// ----------------------------------------------------------------------------------------

	/** Built-in functions: name, arguments, description. */
	static final String[][] FUNCTIONS = { { "abs", "x", "absolute value" }, { "min", "a, b, ...", "smallest argument" },
			{ "max", "a, b, ...", "largest argument" }, { "exp", "x", "exponential" }, { "log", "x", "natural logarithm" },
			{ "log10", "x", "decimal logarithm" }, { "sqrt", "x", "square root" }, { "pow", "x, y", "x to the power y" },
			{ "floor", "x", "largest integer not above x" }, { "ceil", "x", "smallest integer not below x" },
			{ "round", "x", "nearest integer" }, { "sin", "x", "sine" }, { "cos", "x", "cosine" }, { "tan", "x", "tangent" },
			{ "sum", "$table", "sum of a table" }, { "mean", "$table", "mean of a table" }, { "size", "$table", "size of a table" },
			{ "rand", "", "uniform random number in [0, 1)" }, { "unif", "a, b", "uniform random number in [a, b)" },
			{ "rexp", "rate", "exponential random delay" },
			{ "delay", "", "duration of a history" } };

	/** Keywords of the language. */
	static final List<String> KEYWORDS = Arrays.asList("param", "var", "table", "net", "place", "trans", "init", "delay", "guard",
			"do", "in", "out", "prio", "equi", "observe", "stats", "times", "histo", "chrono", "conv", "if", "else", "while", "and",
			"or", "not", "true", "false");

	/** Codes of the delay laws and their numbers of parameters. */
	static final Map<String, Integer> LAWS = new LinkedHashMap<String, Integer>();
	static {
		LAWS.put("exp", 1);
		LAWS.put("drc", 1);
		LAWS.put("unif", 2);
		LAWS.put("weibull", 2);
		LAWS.put("norm", 2);
		LAWS.put("lognorm", 2);
	}

	static boolean isFunction(String name) {
		for (String[] f : FUNCTIONS)
			if (f[0].equals(name))
				return true;
		return false;
	}

	/** A delay drawn from a law; positive infinity for a delay that never ends. */
	static double sample(String law, double[] p, Random rnd) throws MocaException {
		switch (law) {
		case "exp":
			return p[0] <= 0 ? Double.POSITIVE_INFINITY : -Math.log(1 - rnd.nextDouble()) / p[0];
		case "drc":
			return p[0];
		case "unif":
			return p[0] + rnd.nextDouble() * (p[1] - p[0]);
		case "weibull":
			return p[0] * Math.pow(-Math.log(1 - rnd.nextDouble()), 1 / p[1]);
		case "norm":
			// truncated at 0: drawn again while negative
			for (int i = 0; i < 1000; i++) {
				double d = p[0] + p[1] * rnd.nextGaussian();
				if (d >= 0)
					return d;
			}
			return 0;
		case "lognorm":
			return p[0] * Math.exp(Math.log(p[1]) / 1.645 * rnd.nextGaussian());
		default:
			throw new MocaException("unknown law " + law);
		}
	}

	static double call(String name, List<Expr> args, Env env) throws MocaException {
		double[] a = new double[args.size()];
		if (name.equals("sum") || name.equals("mean") || name.equals("size")) {
			if (args.size() != 1 || !(args.get(0) instanceof TableRef))
				throw new MocaException(name + " needs one table");
			double[] t = env.table(((TableRef) args.get(0))._name);
			double s = 0;
			for (double v : t)
				s += v;
			return name.equals("size") ? t.length : name.equals("sum") ? s : t.length == 0 ? 0 : s / t.length;
		}
		for (int i = 0; i < a.length; i++)
			a[i] = args.get(i).eval(env);
		switch (name) {
		case "abs": return Math.abs(arg(a, 0, name));
		case "exp": return Math.exp(arg(a, 0, name));
		case "log": return Math.log(arg(a, 0, name));
		case "log10": return Math.log10(arg(a, 0, name));
		case "sqrt": return Math.sqrt(arg(a, 0, name));
		case "pow": return Math.pow(arg(a, 0, name), arg(a, 1, name));
		case "floor": return Math.floor(arg(a, 0, name));
		case "ceil": return Math.ceil(arg(a, 0, name));
		case "round": return Math.rint(arg(a, 0, name));
		case "sin": return Math.sin(arg(a, 0, name));
		case "cos": return Math.cos(arg(a, 0, name));
		case "tan": return Math.tan(arg(a, 0, name));
		case "rand": return env.random().nextDouble();
		case "delay": return env.delay();
		case "unif": return sample("unif", new double[] { arg(a, 0, name), arg(a, 1, name) }, env.random());
		case "rexp": return sample("exp", new double[] { arg(a, 0, name) }, env.random());
		case "min":
		case "max":
			double r = arg(a, 0, name);
			for (double v : a)
				r = name.equals("min") ? Math.min(r, v) : Math.max(r, v);
			return r;
		default:
			throw new MocaException("unknown function " + name);
		}
	}

	private static double arg(double[] a, int i, String name) throws MocaException {
		if (i >= a.length)
			throw new MocaException("missing argument of " + name);
		return a[i];
	}

	// ----------------------------------------------------------------------------------------
	// Lexer
	// ----------------------------------------------------------------------------------------

	static final char NUM = 'n', NAME = 'i', QNAME = 'q', STR = 's', OP = 'o', EOF = 'e';

	static final class Token {
		final char _kind;
		final String _text;
		final int _line;

		Token(char kind, String text, int line) {
			_kind = kind;
			_text = text;
			_line = line;
		}

		boolean is(String s) {
			return (_kind == OP || _kind == NAME) && _text.equals(s);
		}
	}

	private static final String[] OPS = { "=>", "==", "!=", "<>", "<=", ">=", "&&", "||", "+=", "-=", "*=", "/=", ">>" };

	static List<Token> lex(String text) throws MocaException {
		List<Token> toks = new ArrayList<Token>();
		int i = 0, n = text.length(), line = 1;
		while (i < n) {
			char c = text.charAt(i);
			if (c == '\n')
				line++;
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '/') {
				while (i < n && text.charAt(i) != '\n')
					i++;
			} else if (c == '/' && i + 1 < n && text.charAt(i + 1) == '*') {
				int end = text.indexOf("*/", i + 2);
				int stop = end < 0 ? n : end + 2;
				for (int j = i; j < stop; j++)
					if (text.charAt(j) == '\n')
						line++;
				i = stop;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(text.charAt(i + 1)))) {
				int s = i;
				while (i < n && (Character.isDigit(text.charAt(i)) || text.charAt(i) == '.'))
					i++;
				if (i < n && (text.charAt(i) == 'e' || text.charAt(i) == 'E')) {
					int j = i + 1;
					if (j < n && (text.charAt(j) == '+' || text.charAt(j) == '-'))
						j++;
					if (j < n && Character.isDigit(text.charAt(j))) {
						i = j;
						while (i < n && Character.isDigit(text.charAt(i)))
							i++;
					}
				}
				toks.add(new Token(NUM, text.substring(s, i), line));
			} else if (Character.isLetter(c) || c == '_') {
				int s = i;
				while (i < n && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '_' || text.charAt(i) == '.'))
					i++;
				// "t.size" is a name followed by ".size"
				String word = text.substring(s, i);
				int dot = word.indexOf('.');
				if (dot > 0) {
					i = s + dot;
					word = word.substring(0, dot);
				}
				toks.add(new Token(NAME, word, line));
			} else if (c == '\'' || c == '`' || c == '"') {
				StringBuilder sb = new StringBuilder();
				int j = i + 1;
				while (j < n && text.charAt(j) != c) {
					char d = text.charAt(j);
					if (c == '"' && d == '\\' && j + 1 < n) {
						char e = text.charAt(++j);
						sb.append(e == 'n' ? '\n' : e == 't' ? '\t' : e);
					} else {
						if (d == '\n')
							line++;
						sb.append(d);
					}
					j++;
				}
				if (j >= n)
					throw new MocaException("line " + line + ": unclosed quote");
				toks.add(new Token(c == '"' ? STR : QNAME, sb.toString(), line));
				i = j + 1;
			} else {
				String op = String.valueOf(c);
				for (String o : OPS)
					if (text.startsWith(o, i)) {
						op = o;
						break;
					}
				toks.add(new Token(OP, op, line));
				i += op.length();
			}
		}
		toks.add(new Token(EOF, "", line));
		return toks;
	}

	// ----------------------------------------------------------------------------------------
	// Model
	// ----------------------------------------------------------------------------------------

	static final class Place {
		String _id, _label;
		Expr _init;
		int _index;
	}

	static final class Arc {
		Place _place;
		int _weight = 1;
	}

	static final class Trans {
		String _id, _label, _law = "drc", _equi;
		Expr[] _lawArgs = { c -> 0 };
		Expr _guard, _prio;
		Stmt _action;
		final List<Arc> _in = new ArrayList<Arc>(), _out = new ArrayList<Arc>();
		int _index;

		boolean isDeterminist() {
			return _law.equals("drc");
		}
	}

	static final class Observe {
		String _name;
		Expr _expr;
		boolean[] _stats = new boolean[9];
		List<String> _times;
		boolean _histo, _chrono, _conv;
	}

	static final class Net {
		String _name;
		final List<Place> _places = new ArrayList<Place>();
		final List<Trans> _trans = new ArrayList<Trans>();
		final List<Observe> _observes = new ArrayList<Observe>();

		Place place(String id) {
			for (Place p : _places)
				if (p._id.equals(id))
					return p;
			return null;
		}

		Trans trans(String id) {
			for (Trans t : _trans)
				if (t._id.equals(id))
					return t;
			return null;
		}
	}

	/** Declarations read so far: parameters, variables, tables and nets, in their order. */
	static final class Model {
		final Map<String, Expr> _params = new LinkedHashMap<String, Expr>();
		final Map<String, Expr> _vars = new LinkedHashMap<String, Expr>();
		final Map<String, List<Expr>> _tables = new LinkedHashMap<String, List<Expr>>();
		final Map<String, Net> _nets = new LinkedHashMap<String, Net>();
		/** Names read by the definition of each variable and table, "#" for a marking */
		final Map<String, Set<String>> _reads = new LinkedHashMap<String, Set<String>>();
		/** Variables and tables assigned by the transitions */
		final Set<String> _assigned = new HashSet<String>();
	}

	// ----------------------------------------------------------------------------------------
	// Parser
	// ----------------------------------------------------------------------------------------

	static final class TableRef implements Expr {
		final String _name;

		TableRef(String name) {
			_name = name;
		}

		@Override
		public double eval(Env env) throws MocaException {
			return env.table(_name).length;
		}
	}

	static final class Parser {
		final List<Token> _toks;
		int _pos;
		/** Names read by the expressions parsed, "#" for a marking */
		Set<String> _reads = new HashSet<String>();
		/** Variables and tables assigned by the statements parsed */
		final Set<String> _assigned = new HashSet<String>();

		Parser(String text) throws MocaException {
			_toks = lex(text);
		}

		Token peek() {
			return _toks.get(_pos);
		}

		Token peek(int ahead) {
			return _toks.get(Math.min(_pos + ahead, _toks.size() - 1));
		}

		Token next() {
			Token t = _toks.get(_pos);
			if (t._kind != EOF)
				_pos++;
			return t;
		}

		boolean atEnd() {
			return peek()._kind == EOF;
		}

		boolean accept(String s) {
			if (peek().is(s)) {
				_pos++;
				return true;
			}
			return false;
		}

		MocaException error(String msg) {
			Token t = peek();
			return new MocaException("line " + t._line + ": " + msg + (t._kind == EOF ? " at end" : " near '" + t._text + "'"));
		}

		void expect(String s) throws MocaException {
			if (!accept(s))
				throw error("'" + s + "' expected");
		}

		/** A name: identifier, quoted name or number (place and transition IDs). */
		String name() throws MocaException {
			Token t = peek();
			if (t._kind != NAME && t._kind != QNAME && t._kind != NUM)
				throw error("name expected");
			return next()._text;
		}

		String string() throws MocaException {
			if (peek()._kind != STR)
				throw error("text expected");
			return next()._text;
		}

		// --- expressions

		Expr expr() throws MocaException {
			Expr c = or();
			if (accept("?")) {
				Expr a = expr();
				expect(":");
				Expr b = expr();
				return env -> c.eval(env) != 0 ? a.eval(env) : b.eval(env);
			}
			return c;
		}

		private Expr or() throws MocaException {
			Expr l = and();
			while (peek().is("||") || peek().is("or")) {
				next();
				Expr a = l, b = and();
				l = env -> a.eval(env) != 0 || b.eval(env) != 0 ? 1 : 0;
			}
			return l;
		}

		private Expr and() throws MocaException {
			Expr l = cmp();
			while (peek().is("&&") || peek().is("and")) {
				next();
				Expr a = l, b = cmp();
				l = env -> a.eval(env) != 0 && b.eval(env) != 0 ? 1 : 0;
			}
			return l;
		}

		private Expr cmp() throws MocaException {
			Expr a = add();
			String op = peek()._text;
			if (peek()._kind == OP && Arrays.asList("==", "=", "!=", "<>", "<", "<=", ">", ">=").contains(op)) {
				next();
				Expr b = add();
				switch (op) {
				case "<": return env -> a.eval(env) < b.eval(env) ? 1 : 0;
				case "<=": return env -> a.eval(env) <= b.eval(env) ? 1 : 0;
				case ">": return env -> a.eval(env) > b.eval(env) ? 1 : 0;
				case ">=": return env -> a.eval(env) >= b.eval(env) ? 1 : 0;
				case "!=":
				case "<>": return env -> a.eval(env) != b.eval(env) ? 1 : 0;
				default: return env -> a.eval(env) == b.eval(env) ? 1 : 0;
				}
			}
			return a;
		}

		private Expr add() throws MocaException {
			Expr l = mul();
			while (peek().is("+") || peek().is("-")) {
				boolean plus = next()._text.equals("+");
				Expr a = l, b = mul();
				l = plus ? env -> a.eval(env) + b.eval(env) : env -> a.eval(env) - b.eval(env);
			}
			return l;
		}

		private Expr mul() throws MocaException {
			Expr l = unary();
			while (peek().is("*") || peek().is("/") || peek().is("%")) {
				String op = next()._text;
				Expr a = l, b = unary();
				l = op.equals("*") ? env -> a.eval(env) * b.eval(env)
						: op.equals("/") ? env -> a.eval(env) / b.eval(env) : env -> a.eval(env) % b.eval(env);
			}
			return l;
		}

		private Expr unary() throws MocaException {
			if (accept("-")) {
				Expr a = unary();
				return env -> -a.eval(env);
			}
			if (accept("+"))
				return unary();
			if (accept("!") || accept("not")) {
				Expr a = unary();
				return env -> a.eval(env) == 0 ? 1 : 0;
			}
			Expr a = postfix();
			if (accept("^")) {
				Expr b = unary();
				return env -> Math.pow(a.eval(env), b.eval(env));
			}
			return a;
		}

		private Expr postfix() throws MocaException {
			Token t = peek();
			if (t._kind == NAME && (!KEYWORDS.contains(t._text) || isFunction(t._text) && peek(1).is("(")) || t._kind == QNAME || t.is("true")
					|| t.is("false")) {
				String name = next()._text;
				if (t._kind == NAME && (name.equals("true") || name.equals("false"))) {
					double v = name.equals("true") ? 1 : 0;
					return env -> v;
				}
				if (accept("(")) {
					List<Expr> args = new ArrayList<Expr>();
					if (!accept(")")) {
						do
							args.add(expr());
						while (accept(","));
						expect(")");
					}
					if (!isFunction(name))
						throw error("unknown function " + name);
					return env -> call(name, args, env);
				}
				_reads.add(name);
				if (accept("[")) {
					Expr idx = expr();
					expect("]");
					return env -> cell(env, name, idx);
				}
				if (peek().is(".") && peek(1).is("size")) {
					next();
					next();
					expect("(");
					expect(")");
					return env -> env.table(name).length;
				}
				return env -> env.get(name);
			}
			if (accept("$")) {
				TableRef ref = new TableRef(name());
				_reads.add(ref._name);
				return ref;
			}
			if (accept("#")) {
				String id = name();
				_reads.add("#");
				return env -> env.marking(id);
			}
			if (t._kind == NUM) {
				next();
				double v;
				try {
					v = Double.parseDouble(t._text);
				} catch (NumberFormatException e) {
					throw error("bad number");
				}
				return env -> v;
			}
			if (accept("(")) {
				Expr e = expr();
				expect(")");
				return e;
			}
			throw error("value expected");
		}

		static double cell(Env env, String name, Expr idx) throws MocaException {
			double[] t = env.table(name);
			int i = (int) idx.eval(env);
			if (i < 0 || i >= t.length)
				throw new MocaException("index " + i + " out of table " + name);
			return t[i];
		}

		// --- statements

		/** Statements up to the end or to a closing brace. */
		Stmt statements() throws MocaException {
			List<Stmt> list = new ArrayList<Stmt>();
			while (!atEnd() && !peek().is("}")) {
				if (accept(";"))
					continue;
				list.add(statement());
			}
			return env -> {
				for (Stmt s : list)
					s.exec(env);
			};
		}

		private Stmt block() throws MocaException {
			if (accept("{")) {
				Stmt s = statements();
				expect("}");
				return s;
			}
			return statement();
		}

		private Stmt statement() throws MocaException {
			if (accept("if")) {
				expect("(");
				Expr c = expr();
				expect(")");
				Stmt a = block();
				Stmt b = accept("else") ? block() : env -> {
				};
				return env -> {
					if (c.eval(env) != 0)
						a.exec(env);
					else
						b.exec(env);
				};
			}
			if (accept("while")) {
				expect("(");
				Expr c = expr();
				expect(")");
				Stmt a = block();
				return env -> {
					int n = 0;
					while (c.eval(env) != 0) {
						a.exec(env);
						if (++n > 1000000)
							throw new MocaException("endless while loop");
					}
				};
			}
			if (peek().is("{"))
				return block();
			String name = name();
			Expr idx = null;
			if (accept("[")) {
				idx = expr();
				expect("]");
			}
			String op = peek()._text;
			if (!Arrays.asList("=", "+=", "-=", "*=", "/=").contains(op) || peek()._kind != OP)
				throw error("assignment expected");
			_assigned.add(name);
			next();
			Expr val = expr();
			Expr index = idx;
			return env -> {
				double old = index == null ? (op.equals("=") ? 0 : env.get(name)) : (op.equals("=") ? 0 : cell(env, name, index));
				double v = val.eval(env);
				double res = op.equals("+=") ? old + v : op.equals("-=") ? old - v : op.equals("*=") ? old * v : op.equals("/=") ? old / v : v;
				if (index == null)
					env.set(name, res);
				else {
					double[] t = env.table(name);
					int i = (int) index.eval(env);
					if (i < 0 || i >= t.length)
						throw new MocaException("index " + i + " out of table " + name);
					t[i] = res;
				}
			};
		}

		// --- declarations

		boolean isDeclaration() {
			Token t = peek();
			return t.is("param") || t.is("var") || t.is("table") || t.is("net");
		}

		void declaration(Model m) throws MocaException {
			_reads = new HashSet<String>();
			if (accept("param")) {
				String name = name();
				expect("=");
				m._params.put(name, expr());
			} else if (accept("var")) {
				String name = name();
				expect("=");
				m._vars.put(name, expr());
				m._reads.put(name, _reads);
			} else if (accept("table")) {
				String name = name();
				expect("=");
				expect("[");
				List<Expr> cells = new ArrayList<Expr>();
				if (!accept("]")) {
					do
						cells.add(expr());
					while (accept(","));
					expect("]");
				}
				m._tables.put(name, cells);
				m._reads.put(name, _reads);
			} else {
				expect("net");
				Net net = new Net();
				net._name = name();
				expect("{");
				while (!accept("}"))
					netDeclaration(net);
				m._nets.put(net._name, net);
				m._assigned.addAll(_assigned);
				return;
			}
			expect(";");
		}

		private void netDeclaration(Net net) throws MocaException {
			if (accept("place")) {
				Place p = new Place();
				p._id = name();
				p._label = peek()._kind == STR ? string() : p._id;
				p._init = accept("init") ? expr() : env -> 0;
				p._index = net._places.size();
				net._places.add(p);
				expect(";");
			} else if (accept("trans")) {
				Trans t = new Trans();
				t._id = name();
				t._label = peek()._kind == STR ? string() : t._id;
				t._index = net._trans.size();
				expect("{");
				while (!accept("}"))
					transDeclaration(net, t);
				net._trans.add(t);
			} else if (accept("observe")) {
				Observe o = new Observe();
				o._name = name();
				expect("=");
				o._expr = expr();
				boolean any = false;
				while (!accept(";")) {
					if (accept("stats")) {
						while (peek()._kind == NUM) {
							int s = Integer.parseInt(next()._text);
							if (s < 1 || s > 9)
								throw error("statistic 1 to 9 expected");
							o._stats[s - 1] = any = true;
						}
					} else if (accept("times")) {
						o._times = times();
					} else if (accept("histo"))
						o._histo = true;
					else if (accept("chrono"))
						o._chrono = true;
					else if (accept("conv"))
						o._conv = true;
					else
						throw error("';' expected");
				}
				if (!any)
					Arrays.fill(o._stats, true);
				net._observes.add(o);
			} else
				throw error("place, trans or observe expected");
		}

		/** Times: numbers, each optionally followed by '-' for the value just before it. */
		List<String> times() throws MocaException {
			List<String> times = new ArrayList<String>();
			while (peek()._kind == NUM) {
				String t = next()._text;
				times.add(accept("-") ? t + "-" : t);
			}
			return times;
		}

		private void transDeclaration(Net net, Trans t) throws MocaException {
			if (accept("delay")) {
				t._law = name();
				if (!LAWS.containsKey(t._law))
					throw error("unknown law " + t._law);
				expect("(");
				List<Expr> args = new ArrayList<Expr>();
				if (!accept(")")) {
					do
						args.add(expr());
					while (accept(","));
					expect(")");
				}
				if (args.size() != LAWS.get(t._law))
					throw error("law " + t._law + " takes " + LAWS.get(t._law) + " parameters");
				t._lawArgs = args.toArray(new Expr[0]);
			} else if (accept("guard"))
				t._guard = expr();
			else if (accept("do")) {
				expect("{");
				t._action = statements();
				expect("}");
				return;
			} else if (accept("in"))
				arcs(net, t._in);
			else if (accept("out"))
				arcs(net, t._out);
			else if (accept("prio"))
				t._prio = expr();
			else if (accept("equi"))
				t._equi = string();
			else
				throw error("delay, guard, do, in, out, prio or equi expected");
			expect(";");
		}

		private void arcs(Net net, List<Arc> arcs) throws MocaException {
			do {
				Arc a = new Arc();
				String id = name();
				a._place = net.place(id);
				if (a._place == null)
					throw error("unknown place " + id);
				if (accept("*")) {
					boolean minus = accept("-");
					if (peek()._kind != NUM)
						throw error("weight expected");
					a._weight = (minus ? -1 : 1) * Integer.parseInt(next()._text);
				}
				arcs.add(a);
			} while (accept(","));
		}
	}
}
