package com.total.albizia.api;

/*
 * STAND-IN for the boolean engine of the maker (the "Albizia" library: com.total.albizia.api),
 * which is outside code that can not be had here. Written from the project's callers only; it
 * holds the members the project calls and does the real work on what the project gives it:
 *  - it reads and writes the two formats the code names: the Aralia text DAG (as the project's
 *    own writers print it) and Open-PSA XML (its dialects OPENPSA, OPENPSA_ALBI, OPENPSA_AW);
 *    every other Format is read only by the maker's engine and is reported unreadable;
 *  - it computes, for each node asked, its probability and its failure frequency at the requested
 *    times from the laws of its basic events: exactly, by a binary decision diagram (Shannon
 *    decomposition on the variables); common cause failure groups are expanded first;
 *  - it propagates the uncertainty of the parameters given an uncertainty law (attribute
 *    "uncertainty") by computing the nodes for draws of their values (Monte Carlo).
 *
 * Aralia text, as read and written here (names are identifiers, or any text between quotes '):
 *   /* comment *&#47;
 *   param = 1.0E-4 * 2;                       a parameter (numeric expression)
 *   G := (A & (B | -C));                      a gate: & and, | or, - not, 0 false, 1 true,
 *   K := @(2,[A, B, C]);                      at least 2 of, and #(1,2,[A, B, C]) between 1 and 2 of
 *   A ~ exp(param);                           a basic event and its law
 *   ccf CCF1 (max; A, B; 2: 0.1);             a CCF group: method, members, factor of each level
 *   attribute G isroot_GRIF "true";           an attribute of a node
 * Laws (times in hours): cst(p), cstw(q, w), exp(lambda), glm(gamma, lambda, mu),
 *   tpc(lambda, lambdaStar, mu, tau, theta, gamma, pi, x, sigma, omega1, omega2) (periodically
 *   tested component), file("path") (times and probabilities read from the file), np(level,
 *   duration) (frequency 10^-level per duration), nc(level) (probability 10^-level).
 * A CCF group of members M1..Mn with factors f_k (members that are not basic events are left
 * out): each subset S of k members gets an event of
 * probability law "f_k x group law" (the group law is the member law of largest, smallest or mean
 * rate), and each member fails independently with its own law scaled by (1 - sum f_k), the
 * factors of all the groups it belongs to.
 */

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class AlbiStore {

	/** Version of the DAG syntax the parser reads. */
	public static final int DAG_PARSER_VERSION = 50;

	/** The file formats of fault trees the engine knows. */
	public enum Format {
		ARALIA(true), SIMTREE21(false), OPENPSA(true), OPENPSA_ALBI(true), OPENPSA_AW(true), FT9(false), RAMCO(false),
		CECILIA_XML(false), CAFTA(false), CECILIA_ARB(false), FT10(false), ITK(false);

		private final boolean _readable;

		private Format(boolean readable) {
			_readable = readable;
		}

		/** @return false for the formats only the maker's engine reads or writes. */
		public boolean isReadable() {
			return _readable;
		}

		boolean isOpenPSA() {
			return this == OPENPSA || this == OPENPSA_ALBI || this == OPENPSA_AW;
		}
	}

	/** A boolean formula: an operator and its arguments, a variable, or a constant. */
	public static final class Formula {
		/** "and", "or", "not", "atleast", "card", "var" or "const" */
		public final String op;
		/** the bounds of atleast (min) and card (min, max) */
		public final int min, max;
		/** the variable of "var", "1"/"0" for "const" */
		public final String name;
		public final List<Formula> args;

		public Formula(String op, int min, int max, String name, List<Formula> args) {
			this.op = op;
			this.min = min;
			this.max = max;
			this.name = name;
			this.args = args == null ? Collections.<Formula> emptyList() : args;
		}

		static Formula var(String name) {
			return new Formula("var", 0, 0, name, null);
		}

		static Formula op(String op, List<Formula> args) {
			return new Formula(op, 0, 0, null, args);
		}
	}

	/** A basic event: the code of its law and its parameters (numeric expressions or "quoted" texts). */
	public static final class Event {
		public final String law;
		public final List<String> params;

		public Event(String law, List<String> params) {
			this.law = law;
			this.params = params;
		}
	}

	/** A group of basic events failing together by a common cause. */
	public static final class CCFGroup {
		/** "max", "min" or "mean": which member law the group's events take */
		public final String method;
		public final List<String> members;
		/** factor (numeric expression) of each level */
		public final Map<Integer, String> factors;

		public CCFGroup(String method, List<String> members, Map<Integer, String> factors) {
			this.method = method;
			this.members = members;
			this.factors = factors;
		}
	}

	private final Map<String, Formula> _gates = new LinkedHashMap<>();
	private final Map<String, Event> _events = new LinkedHashMap<>();
	private final Map<String, String> _params = new LinkedHashMap<>();
	private final Map<String, CCFGroup> _ccfs = new LinkedHashMap<>();
	private final Map<String, Map<String, String>> _attributes = new LinkedHashMap<>();

	public Map<String, Formula> getGates() {
		return _gates;
	}

	public Map<String, Event> getEvents() {
		return _events;
	}

	public Map<String, String> getParameters() {
		return _params;
	}

	public Map<String, CCFGroup> getCCFGroups() {
		return _ccfs;
	}

	/** @return the attributes of the node (never null). */
	public Map<String, String> getAttributes(String node) {
		Map<String, String> atts = _attributes.get(node);
		return atts == null ? Collections.<String, String> emptyMap() : atts;
	}

	// ------------------------------------------------------------------------------------------
	// Reading and writing
	// ------------------------------------------------------------------------------------------

	public void read(File file, Format format) throws IOException {
		try (Reader r = format.isOpenPSA() ? new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8) : new FileReader(file)) {
			read(r, format);
		}
	}

	/** Adds to the store the model read; IOException for a syntax error or an unreadable format. */
	public void read(Reader reader, Format format) throws IOException {
		if (!format.isReadable())
			throw new IOException("Format " + format + " is read only by the maker's boolean engine");
		if (format.isOpenPSA())
			readOpenPSA(reader);
		else
			new TextParser(readAll(reader)).parseDag();
	}

	public void write(File file, Format format, boolean expandCCF) throws IOException {
		try (Writer w = new OutputStreamWriter(Files.newOutputStream(file.toPath()),
			format.isOpenPSA() ? StandardCharsets.UTF_8 : StandardCharsets.ISO_8859_1)) {
			write(w, format, expandCCF);
		}
	}

	/**
	 * Writes the model; with expandCCF (always in Open-PSA) the CCF groups are written as the
	 * events and gates they stand for.
	 */
	public void write(Writer w, Format format, boolean expandCCF) throws IOException {
		if (!format.isReadable())
			throw new IOException("Format " + format + " is written only by the maker's boolean engine");
		AlbiStore store = expandCCF || format.isOpenPSA() ? expanded(true, true) : this;
		if (format.isOpenPSA())
			store.writeOpenPSA(w);
		else
			store.writeAralia(w);
	}

	private static String readAll(Reader r) throws IOException {
		StringBuilder sb = new StringBuilder();
		char[] buf = new char[8192];
		for (int n; (n = r.read(buf)) > 0;)
			sb.append(buf, 0, n);
		return sb.toString();
	}

	static String quote(String name) {
		return name.matches("[A-Za-z_][A-Za-z_0-9]*") ? name : "'" + name + "'";
	}

	private void writeAralia(Writer w) throws IOException {
		w.write("/* Parameters */\n");
		for (Map.Entry<String, String> e : _params.entrySet())
			w.write(quote(e.getKey()) + " = " + e.getValue() + ";\n");
		w.write("/* Gates */\n");
		for (Map.Entry<String, Formula> e : _gates.entrySet())
			w.write(quote(e.getKey()) + " := " + toText(e.getValue()) + ";\n");
		w.write("/* Basic events */\n");
		for (Map.Entry<String, Event> e : _events.entrySet())
			w.write(quote(e.getKey()) + " ~ " + e.getValue().law + "(" + String.join(", ", e.getValue().params) + ");\n");
		for (Map.Entry<String, CCFGroup> e : _ccfs.entrySet()) {
			CCFGroup g = e.getValue();
			StringBuilder sb = new StringBuilder("ccf " + quote(e.getKey()) + " (" + g.method + "; ");
			for (int i = 0; i < g.members.size(); i++)
				sb.append(i > 0 ? ", " : "").append(quote(g.members.get(i)));
			sb.append(";");
			for (Map.Entry<Integer, String> f : g.factors.entrySet())
				sb.append(" ").append(f.getKey()).append(": ").append(f.getValue()).append(",");
			sb.setLength(sb.length() - (g.factors.isEmpty() ? 0 : 1));
			w.write(sb + ");\n");
		}
		for (Map.Entry<String, Map<String, String>> e : _attributes.entrySet())
			for (Map.Entry<String, String> a : e.getValue().entrySet())
				w.write("attribute " + quote(e.getKey()) + " " + quote(a.getKey()) + " \"" + a.getValue() + "\";\n");
	}

	static String toText(Formula f) {
		switch (f.op) {
		case "var":
			return quote(f.name);
		case "const":
			return f.name;
		case "not":
			return "(-" + toText(f.args.get(0)) + ")";
		case "and":
		case "or":
			StringBuilder sb = new StringBuilder("(");
			for (int i = 0; i < f.args.size(); i++)
				sb.append(i > 0 ? (f.op.equals("and") ? " & " : " | ") : "").append(toText(f.args.get(i)));
			return sb.append(")").toString();
		default:
			StringBuilder sb2 = new StringBuilder(f.op.equals("atleast") ? "@(" + f.min + ",[" : "#(" + f.min + "," + f.max + ",[");
			for (int i = 0; i < f.args.size(); i++)
				sb2.append(i > 0 ? ", " : "").append(toText(f.args.get(i)));
			return sb2.append("])").toString();
		}
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private void writeOpenPSA(Writer w) throws IOException {
		w.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<opsa-mef>\n  <define-fault-tree name=\"model\">\n");
		for (Map.Entry<String, Formula> e : _gates.entrySet()) {
			w.write("    <define-gate name=\"" + xml(e.getKey()) + "\">\n");
			writeAttributesXML(w, e.getKey());
			w.write("      " + toXML(e.getValue()) + "\n    </define-gate>\n");
		}
		w.write("  </define-fault-tree>\n  <model-data>\n");
		for (Map.Entry<String, String> e : _params.entrySet())
			w.write("    <define-parameter name=\"" + xml(e.getKey()) + "\">" + exprXML(e.getValue()) + "</define-parameter>\n");
		for (Map.Entry<String, Event> e : _events.entrySet()) {
			Event ev = e.getValue();
			w.write("    <define-basic-event name=\"" + xml(e.getKey()) + "\">\n");
			writeAttributesXML(w, e.getKey());
			StringBuilder args = new StringBuilder();
			for (String p : ev.params)
				args.append(ev.law.equals("file") ? "<string value=\"" + xml(p.replaceAll("^\"|\"$", "")) + "\"/>" : exprXML(p));
			switch (ev.law) {
			case "cst":
				w.write("      " + args + "\n");
				break;
			case "exp":
				w.write("      <exponential>" + args + "<system-mission-time/></exponential>\n");
				break;
			case "glm":
				w.write("      <GLM>" + args + "<system-mission-time/></GLM>\n");
				break;
			default:
				w.write("      <extern-function name=\"" + ev.law + "\">" + args + "</extern-function>\n");
			}
			w.write("    </define-basic-event>\n");
		}
		w.write("  </model-data>\n</opsa-mef>\n");
	}

	private void writeAttributesXML(Writer w, String node) throws IOException {
		Map<String, String> atts = getAttributes(node);
		if (atts.isEmpty())
			return;
		w.write("      <attributes>");
		for (Map.Entry<String, String> a : atts.entrySet())
			w.write("<attribute name=\"" + xml(a.getKey()) + "\" value=\"" + xml(a.getValue()) + "\"/>");
		w.write("</attributes>\n");
	}

	private String toXML(Formula f) {
		switch (f.op) {
		case "var":
			return (_gates.containsKey(f.name) ? "<gate" : _events.containsKey(f.name) ? "<basic-event" : "<event") + " name=\""
				+ xml(f.name) + "\"/>";
		case "const":
			return "<constant value=\"" + ("1".equals(f.name)) + "\"/>";
		default:
			StringBuilder sb = new StringBuilder();
			String tag = f.op.equals("card") ? "cardinality" : f.op;
			sb.append("<").append(tag);
			if (f.op.equals("atleast") || f.op.equals("card"))
				sb.append(" min=\"").append(f.min).append("\"");
			if (f.op.equals("card"))
				sb.append(" max=\"").append(f.max).append("\"");
			sb.append(">");
			for (Formula a : f.args)
				sb.append(toXML(a));
			return sb.append("</").append(tag).append(">").toString();
		}
	}

	/** A numeric expression in Open-PSA: a float, a parameter, or an arithmetic expression. */
	private String exprXML(String expr) throws IOException {
		return exprXML(new TextParser(expr).parseNumExpr());
	}

	private String exprXML(Formula e) {
		switch (e.op) {
		case "num":
			return "<float value=\"" + e.name + "\"/>";
		case "var":
			return "<parameter name=\"" + xml(e.name) + "\"/>";
		default:
			StringBuilder sb = new StringBuilder("<" + e.op + ">");
			for (Formula a : e.args)
				sb.append(exprXML(a));
			return sb.append("</").append(e.op).append(">").toString();
		}
	}

	private void readOpenPSA(Reader reader) throws IOException {
		org.w3c.dom.Document dom;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setExpandEntityReferences(false);
			dom = f.newDocumentBuilder().parse(new InputSource(reader));
		} catch (Exception e) {
			throw new IOException(e.getMessage(), e);
		}
		for (Element e : descendants(dom.getDocumentElement(), "define-gate")) {
			String name = e.getAttribute("name");
			readAttributesXML(e, name);
			for (Element c : children(e))
				if (!c.getTagName().equals("label") && !c.getTagName().equals("attributes"))
					_gates.put(name, readFormulaXML(c));
		}
		for (Element e : descendants(dom.getDocumentElement(), "define-parameter"))
			_params.put(e.getAttribute("name"), readExprXML(children(e).get(0)));
		for (Element e : descendants(dom.getDocumentElement(), "define-basic-event")) {
			String name = e.getAttribute("name");
			readAttributesXML(e, name);
			for (Element c : children(e)) {
				String tag = c.getTagName();
				if (tag.equals("label") || tag.equals("attributes"))
					continue;
				List<String> params = new ArrayList<>();
				String law = tag.equals("exponential") ? "exp" : tag.equals("GLM") ? "glm" : tag.equals("extern-function") ? c.getAttribute("name") : "cst";
				for (Element p : law.equals("cst") ? Collections.singletonList(c) : children(c))
					if (!p.getTagName().equals("system-mission-time"))
						params.add(p.getTagName().equals("string") ? "\"" + p.getAttribute("value") + "\"" : readExprXML(p));
				_events.put(name, new Event(law, params));
			}
		}
	}

	private void readAttributesXML(Element e, String node) {
		for (Element a : descendants(e, "attribute"))
			_attributes.computeIfAbsent(node, k -> new LinkedHashMap<>()).put(a.getAttribute("name"), a.getAttribute("value"));
	}

	private Formula readFormulaXML(Element e) throws IOException {
		String tag = e.getTagName();
		switch (tag) {
		case "gate":
		case "basic-event":
		case "event":
		case "house-event":
			return Formula.var(e.getAttribute("name"));
		case "constant":
			return new Formula("const", 0, 0, "true".equals(e.getAttribute("value")) ? "1" : "0", null);
		case "and":
		case "or":
		case "not":
		case "atleast":
		case "cardinality":
			List<Formula> args = new ArrayList<>();
			for (Element c : children(e))
				args.add(readFormulaXML(c));
			int min = e.hasAttribute("min") ? Integer.parseInt(e.getAttribute("min")) : 0;
			int max = e.hasAttribute("max") ? Integer.parseInt(e.getAttribute("max")) : args.size();
			return new Formula(tag.equals("cardinality") ? "card" : tag, min, max, null, args);
		default:
			throw new IOException("Unknown Open-PSA formula: " + tag);
		}
	}

	private String readExprXML(Element e) throws IOException {
		String tag = e.getTagName();
		switch (tag) {
		case "float":
		case "int":
			return e.getAttribute("value");
		case "bool":
			return "true".equals(e.getAttribute("value")) ? "1" : "0";
		case "parameter":
			return quote(e.getAttribute("name"));
		case "add":
		case "sub":
		case "mul":
		case "div":
			String op = tag.equals("add") ? " + " : tag.equals("sub") ? " - " : tag.equals("mul") ? " * " : " / ";
			StringBuilder sb = new StringBuilder("(");
			List<Element> c = children(e);
			for (int i = 0; i < c.size(); i++)
				sb.append(i > 0 ? op : "").append(readExprXML(c.get(i)));
			return sb.append(")").toString();
		default:
			throw new IOException("Unknown Open-PSA expression: " + tag);
		}
	}

	private static List<Element> children(Element e) {
		List<Element> res = new ArrayList<>();
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				res.add((Element) n);
		return res;
	}

	private static List<Element> descendants(Element e, String tag) {
		List<Element> res = new ArrayList<>();
		org.w3c.dom.NodeList nl = e.getElementsByTagName(tag);
		for (int i = 0; i < nl.getLength(); i++)
			res.add((Element) nl.item(i));
		return res;
	}

	// ------------------------------------------------------------------------------------------
	// Text parser: DAG and numeric expressions
	// ------------------------------------------------------------------------------------------

	private final class TextParser {
		private final String _s;
		private int _pos;

		TextParser(String s) {
			_s = s;
		}

		private void skip() {
			while (_pos < _s.length()) {
				char c = _s.charAt(_pos);
				if (Character.isWhitespace(c))
					_pos++;
				else if (_s.startsWith("/*", _pos)) {
					int end = _s.indexOf("*/", _pos + 2);
					_pos = end < 0 ? _s.length() : end + 2;
				} else if (_s.startsWith("//", _pos)) {
					int end = _s.indexOf('\n', _pos);
					_pos = end < 0 ? _s.length() : end + 1;
				} else
					break;
			}
		}

		private boolean at(String tok) {
			skip();
			return _s.startsWith(tok, _pos);
		}

		private boolean accept(String tok) {
			if (!at(tok))
				return false;
			_pos += tok.length();
			return true;
		}

		private void expect(String tok) throws IOException {
			if (!accept(tok))
				throw error("'" + tok + "' expected");
		}

		private IOException error(String msg) {
			int line = 1;
			for (int i = 0; i < _pos && i < _s.length(); i++)
				if (_s.charAt(i) == '\n')
					line++;
			return new IOException("Line " + line + ": " + msg);
		}

		private boolean atName() {
			skip();
			return _pos < _s.length() && (_s.charAt(_pos) == '\'' || Character.isLetter(_s.charAt(_pos)) || _s.charAt(_pos) == '_');
		}

		private String name() throws IOException {
			skip();
			if (_pos < _s.length() && _s.charAt(_pos) == '\'') {
				int end = _s.indexOf('\'', _pos + 1);
				if (end < 0)
					throw error("unclosed quote");
				String n = _s.substring(_pos + 1, end);
				_pos = end + 1;
				return n;
			}
			int start = _pos;
			while (_pos < _s.length() && (Character.isLetterOrDigit(_s.charAt(_pos)) || "_.".indexOf(_s.charAt(_pos)) >= 0))
				_pos++;
			if (start == _pos)
				throw error("name expected");
			return _s.substring(start, _pos);
		}

		private int integer() throws IOException {
			skip();
			int start = _pos;
			while (_pos < _s.length() && Character.isDigit(_s.charAt(_pos)))
				_pos++;
			if (start == _pos)
				throw error("integer expected");
			return Integer.parseInt(_s.substring(start, _pos));
		}

		/** The text up to the next top-level separator (one of seps), trimmed. */
		private String until(String seps) throws IOException {
			skip();
			int depth = 0, start = _pos;
			while (_pos < _s.length()) {
				char c = _s.charAt(_pos);
				if (c == '"' || c == '\'') {
					int end = _s.indexOf(c, _pos + 1);
					_pos = end < 0 ? _s.length() : end + 1;
					continue;
				}
				if (depth == 0 && seps.indexOf(c) >= 0)
					return _s.substring(start, _pos).trim();
				depth += c == '(' ? 1 : c == ')' ? -1 : 0;
				_pos++;
			}
			throw error("'" + seps + "' expected");
		}

		void parseDag() throws IOException {
			while (true) {
				skip();
				if (_pos >= _s.length())
					return;
				if (_s.startsWith("attribute", _pos) && !Character.isLetterOrDigit(charAt(_pos + 9))) {
					_pos += 9;
					String node = name(), key = name();
					skip();
					String val = until(";");
					_attributes.computeIfAbsent(node, k -> new LinkedHashMap<>()).put(key, val.replaceAll("^\"|\"$", ""));
				} else if (_s.startsWith("ccf", _pos) && Character.isWhitespace(charAt(_pos + 3))) {
					_pos += 3;
					String name = name();
					expect("(");
					String method = name();
					expect(";");
					List<String> members = new ArrayList<>();
					do
						members.add(name());
					while (accept(","));
					Map<Integer, String> factors = new LinkedHashMap<>();
					if (accept(";") && !at(")"))
						do {
							int level = integer();
							expect(":");
							factors.put(level, until(",)"));
						} while (accept(","));
					expect(")");
					_ccfs.put(name, new CCFGroup(method, members, factors));
				} else {
					String name = name();
					if (accept(":="))
						_gates.put(name, parseOr());
					else if (accept("~")) {
						String law = name();
						expect("(");
						List<String> params = new ArrayList<>();
						if (!at(")"))
							do
								params.add(until(",)"));
							while (accept(","));
						expect(")");
						_events.put(name, new Event(law, params));
					} else if (accept("="))
						_params.put(name, until(";"));
					else
						throw error("':=', '~' or '=' expected after " + name);
				}
				expect(";");
			}
		}

		private char charAt(int i) {
			return i < _s.length() ? _s.charAt(i) : ' ';
		}

		private Formula parseOr() throws IOException {
			List<Formula> args = new ArrayList<>(Collections.singletonList(parseAnd()));
			while (accept("|"))
				args.add(parseAnd());
			return args.size() == 1 ? args.get(0) : Formula.op("or", args);
		}

		private Formula parseAnd() throws IOException {
			List<Formula> args = new ArrayList<>(Collections.singletonList(parseUnary()));
			while (accept("&"))
				args.add(parseUnary());
			return args.size() == 1 ? args.get(0) : Formula.op("and", args);
		}

		private Formula parseUnary() throws IOException {
			if (accept("-"))
				return Formula.op("not", Collections.singletonList(parseUnary()));
			if (accept("(")) {
				Formula f = parseOr();
				expect(")");
				return f;
			}
			boolean card = at("#(");
			if (accept("@(") || accept("#(")) {
				int min = integer(), max = 0;
				expect(",");
				if (card) {
					max = integer();
					expect(",");
				}
				expect("[");
				List<Formula> args = new ArrayList<>();
				if (!at("]"))
					do
						args.add(parseOr());
					while (accept(","));
				expect("]");
				expect(")");
				return new Formula(card ? "card" : "atleast", min, card ? max : args.size(), null, args);
			}
			if (at("0") || at("1")) {
				String v = _s.substring(_pos, _pos + 1);
				_pos++;
				return new Formula("const", 0, 0, v, null);
			}
			return Formula.var(name());
		}

		/** Numeric expression as a tree: num, var, add, sub, mul, div, pow, neg, call (name = function). */
		Formula parseNumExpr() throws IOException {
			Formula f = parseSum();
			skip();
			if (_pos < _s.length())
				throw error("unexpected '" + _s.substring(_pos) + "'");
			return f;
		}

		private Formula parseSum() throws IOException {
			Formula f = parseProduct();
			while (true) {
				if (accept("+"))
					f = Formula.op("add", Arrays.asList(f, parseProduct()));
				else if (accept("-"))
					f = Formula.op("sub", Arrays.asList(f, parseProduct()));
				else
					return f;
			}
		}

		private Formula parseProduct() throws IOException {
			Formula f = parsePower();
			while (true) {
				if (accept("*"))
					f = Formula.op("mul", Arrays.asList(f, parsePower()));
				else if (accept("/"))
					f = Formula.op("div", Arrays.asList(f, parsePower()));
				else
					return f;
			}
		}

		private Formula parsePower() throws IOException {
			Formula f = parseAtom();
			return accept("^") ? Formula.op("pow", Arrays.asList(f, parsePower())) : f;
		}

		private Formula parseAtom() throws IOException {
			if (accept("-"))
				return Formula.op("neg", Collections.singletonList(parseAtom()));
			if (accept("+"))
				return parseAtom();
			if (accept("(")) {
				Formula f = parseSum();
				expect(")");
				return f;
			}
			skip();
			int start = _pos;
			while (_pos < _s.length() && (Character.isDigit(_s.charAt(_pos)) || _s.charAt(_pos) == '.'
				|| ((_s.charAt(_pos) == 'e' || _s.charAt(_pos) == 'E') && _pos > start)
				|| ((_s.charAt(_pos) == '-' || _s.charAt(_pos) == '+') && _pos > start && "eE".indexOf(_s.charAt(_pos - 1)) >= 0)))
				_pos++;
			if (_pos > start)
				return new Formula("num", 0, 0, _s.substring(start, _pos), null);
			String n = name();
			if (accept("(")) {
				List<Formula> args = new ArrayList<>();
				if (!at(")"))
					do
						args.add(parseSum());
					while (accept(","));
				expect(")");
				return new Formula("call", 0, 0, n, args);
			}
			return n.equals("Infinity") ? new Formula("num", 0, 0, "Infinity", null) : Formula.var(n);
		}
	}

	// ------------------------------------------------------------------------------------------
	// Numeric expressions
	// ------------------------------------------------------------------------------------------

	private static final List<String> FUNCTIONS = Arrays.asList("exp", "log", "log10", "sqrt", "abs", "min", "max", "pow");

	/** @return the functions numeric expressions may call. */
	public static List<String> getFunctions() {
		return FUNCTIONS;
	}

	/**
	 * @param names the value of each name used in the expression (null for an unknown name).
	 * @return the value of the numeric expression.
	 */
	public static double evaluate(String expr, Function<String, Double> names) throws IOException {
		return eval(new AlbiStore().new TextParser(expr).parseNumExpr(), names);
	}

	private static double eval(Formula f, Function<String, Double> names) throws IOException {
		switch (f.op) {
		case "num":
			return Double.parseDouble(f.name);
		case "var":
			Double v = names.apply(f.name);
			if (v == null)
				throw new IOException("Unknown name: " + f.name);
			return v;
		case "neg":
			return -eval(f.args.get(0), names);
		case "call":
			double[] a = new double[f.args.size()];
			for (int i = 0; i < a.length; i++)
				a[i] = eval(f.args.get(i), names);
			switch (f.name) {
			case "exp":
				return Math.exp(a[0]);
			case "log":
				return Math.log(a[0]);
			case "log10":
				return Math.log10(a[0]);
			case "sqrt":
				return Math.sqrt(a[0]);
			case "abs":
				return Math.abs(a[0]);
			case "min":
				return Arrays.stream(a).min().orElse(Double.NaN);
			case "max":
				return Arrays.stream(a).max().orElse(Double.NaN);
			case "pow":
				return Math.pow(a[0], a[1]);
			default:
				throw new IOException("Unknown function: " + f.name);
			}
		default:
			double x = eval(f.args.get(0), names), y = eval(f.args.get(1), names);
			switch (f.op) {
			case "add":
				return x + y;
			case "sub":
				return x - y;
			case "mul":
				return x * y;
			case "div":
				return x / y;
			default:
				return Math.pow(x, y);
			}
		}
	}

	/** @return the value of a numeric expression of the model, its parameters resolved. */
	public double value(String expr) throws IOException {
		return evalParam(expr, new HashSet<>());
	}

	private double evalParam(String expr, Set<String> chain) throws IOException {
		return evaluate(expr, n -> {
			String def = _params.get(n);
			if (def == null || !chain.add(n))
				return null;
			try {
				return evalParam(def, chain);
			} catch (IOException e) {
				return null;
			} finally {
				chain.remove(n);
			}
		});
	}

	// ------------------------------------------------------------------------------------------
	// CCF expansion
	// ------------------------------------------------------------------------------------------

	/** Laws whose rate (or probability) parameters are scaled by a CCF factor, by index. */
	private static final Map<String, int[]> RATE_PARAMS = new HashMap<>();
	static {
		RATE_PARAMS.put("cst", new int[] { 0 });
		RATE_PARAMS.put("cstw", new int[] { 0, 1 });
		RATE_PARAMS.put("exp", new int[] { 0 });
		RATE_PARAMS.put("glm", new int[] { 1 });
		RATE_PARAMS.put("tpc", new int[] { 0, 1 });
	}

	private static boolean isBetaTotal(CCFGroup g) {
		return g.factors.size() == 1 && g.factors.containsKey(g.members.size());
	}

	/** The law scaled by a factor (an expression): its rate parameters multiplied. */
	private static Event scaled(Event ev, String factor) throws IOException {
		int[] idx = RATE_PARAMS.get(ev.law);
		if (idx == null)
			throw new IOException("Law " + ev.law + " can not take part in a CCF group");
		List<String> params = new ArrayList<>(ev.params);
		for (int i : idx)
			params.set(i, "(" + factor + ") * (" + params.get(i) + ")");
		return new Event(ev.law, params);
	}

	/**
	 * @return a copy of the store where the CCF groups (all, or the beta total ones) are written
	 *         as their events and gates.
	 */
	public AlbiStore expanded(boolean all, boolean betaTotal) throws IOException {
		AlbiStore res = new AlbiStore();
		res._gates.putAll(_gates);
		res._events.putAll(_events);
		res._params.putAll(_params);
		res._attributes.putAll(_attributes);
		// a member of several groups fails independently with its law scaled by (1 - the sum of
		// the factors of its groups), or by the events of each group
		Map<String, StringBuilder> totals = new HashMap<>();
		Map<String, List<Formula>> memberParts = new LinkedHashMap<>();
		for (Map.Entry<String, CCFGroup> e : _ccfs.entrySet()) {
			CCFGroup g = e.getValue();
			List<String> members = new ArrayList<>(g.members);
			members.retainAll(_events.keySet());
			if (members.size() < 2)
				continue;
			g = new CCFGroup(g.method, members, g.factors);
			if (!all && !(betaTotal && isBetaTotal(g))) {
				res._ccfs.put(e.getKey(), g);
				continue;
			}
			// the group law: the member law of largest, smallest or mean first rate
			Event ref = null;
			double refRate = 0, sum = 0;
			for (String m : g.members) {
				Event ev = _events.get(m);
				if (ev == null || RATE_PARAMS.get(ev.law) == null)
					throw new IOException("CCF " + e.getKey() + ": " + m + " is not a basic event of a rate law");
				double rate = evalParam(ev.params.get(RATE_PARAMS.get(ev.law)[0]), new HashSet<>());
				sum += rate;
				if (ref == null || ("min".equals(g.method) ? rate < refRate : rate > refRate)) {
					ref = ev;
					refRate = rate;
				}
			}
			if ("mean".equals(g.method))
				ref = scaled(ref, String.valueOf(sum / g.members.size() / refRate));
			for (String m : g.members) {
				if (!memberParts.containsKey(m)) {
					res._events.remove(m);
					res._events.put(m + ".ind", null);
					memberParts.put(m, new ArrayList<>(Collections.singletonList(Formula.var(m + ".ind"))));
				}
				for (String f : g.factors.values())
					totals.computeIfAbsent(m, k -> new StringBuilder("1")).append(" - (").append(f).append(")");
			}
			for (Map.Entry<Integer, String> f : g.factors.entrySet())
				for (List<String> subset : subsets(g.members, f.getKey())) {
					String name = e.getKey() + "." + String.join(".", subset);
					res._events.put(name, scaled(ref, f.getValue()));
					for (String m : subset)
						memberParts.get(m).add(Formula.var(name));
				}
		}
		for (Map.Entry<String, List<Formula>> m : memberParts.entrySet()) {
			StringBuilder total = totals.get(m.getKey());
			res._events.put(m.getKey() + ".ind", scaled(_events.get(m.getKey()), total == null ? "1" : total.toString()));
			res._gates.put(m.getKey(), Formula.op("or", m.getValue()));
		}
		return res;
	}

	private static List<List<String>> subsets(List<String> members, int size) {
		List<List<String>> res = new ArrayList<>();
		if (size == 0) {
			res.add(new ArrayList<>());
			return res;
		}
		for (int i = 0; i <= members.size() - size; i++)
			for (List<String> rest : subsets(members.subList(i + 1, members.size()), size - 1)) {
				rest.add(0, members.get(i));
				res.add(rest);
			}
		return res;
	}

	// ------------------------------------------------------------------------------------------
	// Computation
	// ------------------------------------------------------------------------------------------

	/** @return the probability of the node (gate or basic event) at each time (hours). */
	public double[] probability(String node, double[] times) throws IOException {
		return compute(node, times, false);
	}

	/** @return the unconditional failure frequency (per hour) of the node at each time. */
	public double[] frequency(String node, double[] times) throws IOException {
		return compute(node, times, true);
	}

	private double[] compute(String node, double[] times, boolean frequency) throws IOException {
		return (_ccfs.isEmpty() ? this : expanded(true, true)).values(Collections.singletonList(node), times, frequency)[0];
	}

	/** @return [node][time] the probability, or the frequency, of the nodes (no CCF group left). */
	private double[][] values(List<String> nodes, double[] times, boolean frequency) throws IOException {
		Bdd bdd = new Bdd(this);
		int[] roots = new int[nodes.size()];
		for (int k = 0; k < roots.length; k++)
			roots[k] = bdd.build(nodes.get(k), new HashSet<>());
		int n = bdd._vars.size();
		double[][] params = new double[n][];
		Event[] events = new Event[n];
		for (int v = 0; v < n; v++) {
			params[v] = params(bdd._vars.get(v));
			events[v] = _events.get(bdd._vars.get(v));
		}
		double[][] res = new double[roots.length][times.length];
		double[] q = new double[n], w = new double[n];
		for (int i = 0; i < times.length; i++) {
			for (int v = 0; v < n; v++) {
				double[] qw = law(bdd._vars.get(v), events[v], params[v], times[i]);
				q[v] = qw[0];
				w[v] = qw[1];
			}
			double[] memo = bdd.newMemo();
			for (int k = 0; k < roots.length; k++)
				res[k][i] = frequency ? bdd.frequency(roots[k], q, w) : bdd.prob(roots[k], q, memo);
		}
		return res;
	}

	/**
	 * Propagates the uncertainty of the parameters that have an uncertainty law (their attribute
	 * "uncertainty": lognormal(median, error factor), the error factor being the 95th percentile
	 * over the median, or uniform(min, max)): the nodes are computed for each of the draws of the
	 * values of these parameters.
	 * @return [draw][node][time] the probability, or the frequency, of the nodes
	 */
	public double[][][] propagate(List<String> nodes, double[] times, boolean frequency, int draws, long seed) throws IOException {
		AlbiStore store = _ccfs.isEmpty() ? this : expanded(true, true);
		Map<String, Formula> laws = new LinkedHashMap<>();
		for (String param : _params.keySet())
			if (getAttributes(param).containsKey("uncertainty"))
				laws.put(param, new TextParser(getAttributes(param).get("uncertainty")).parseNumExpr());
		Map<String, String> values = new LinkedHashMap<>(store._params);
		Random random = new Random(seed);
		double[][][] res = new double[draws][][];
		try {
			for (int d = 0; d < draws; d++) {
				for (Map.Entry<String, Formula> law : laws.entrySet())
					store._params.put(law.getKey(), String.valueOf(draw(law.getKey(), law.getValue(), random)));
				res[d] = store.values(nodes, times, frequency);
			}
		} finally {
			store._params.putAll(values);
		}
		return res;
	}

	/** @return a value drawn from the uncertainty law of the parameter (numbers as arguments). */
	private double draw(String param, Formula law, Random random) throws IOException {
		double[] a = new double[law.args.size()];
		for (int i = 0; i < a.length; i++)
			a[i] = eval(law.args.get(i), n -> null);
		switch (law.op.equals("call") && a.length == 2 ? law.name : "") {
		case "lognormal":
			return a[0] * Math.exp(random.nextGaussian() * Math.log(a[1]) / 1.6448536);
		case "uniform":
			return a[0] + random.nextDouble() * (a[1] - a[0]);
		default:
			throw new IOException("Unknown uncertainty law of " + param + ": " + getAttributes(param).get("uncertainty"));
		}
	}

	/** @return {probability, frequency} of the basic event at time t (hours). */
	public double[] law(String event, double t) throws IOException {
		return law(event, _events.get(event), params(event), t);
	}

	/** @return the values of the parameters of the law of the basic event. */
	private double[] params(String event) throws IOException {
		Event ev = _events.get(event);
		double[] p = new double[ev.params.size()];
		for (int i = 0; i < p.length && !ev.law.equals("file"); i++)
			p[i] = evalParam(ev.params.get(i), new HashSet<>());
		return p;
	}

	private double[] law(String event, Event ev, double[] p, double t) throws IOException {
		switch (ev.law) {
		case "cst":
			return new double[] { p[0], 0 };
		case "cstw":
			return new double[] { p[0], p[1] };
		case "exp":
			return new double[] { 1 - Math.exp(-p[0] * t), p[0] * Math.exp(-p[0] * t) };
		case "glm": {
			double s = p[1] + p[2];
			double q = s == 0 ? p[0] : p[1] / s + (p[0] - p[1] / s) * Math.exp(-s * t);
			return new double[] { q, p[1] * (1 - q) };
		}
		case "tpc":
			return tpc(p, t);
		case "file":
			return fileLaw(ev.params.get(0).replaceAll("^\"|\"$", ""), t);
		case "np": {
			double rate = Math.pow(10, -p[0]) / p[1];
			return new double[] { 1 - Math.exp(-rate * t), rate * Math.exp(-rate * t) };
		}
		case "nc":
			return new double[] { Math.pow(10, -p[0]), 0 };
		default:
			throw new IOException("Unknown law " + ev.law + " of " + event);
		}
	}

	/**
	 * Periodically tested component: failures of rate lambda are found (with probability sigma)
	 * by the tests of period tau starting at theta; a test lasts pi (during it the component is
	 * available when x = 1 and fails at rate lambdaStar), may fail it (gamma) or leave it failed
	 * (omega1); a found failure is repaired at rate mu (Infinity: at once) and the repair may be
	 * wrong (omega2). Undetected failures (1 - sigma) stay until the end.
	 */
	private static double[] tpc(double[] p, double t) {
		double lambda = p[0], lambdaStar = p[1], mu = p[2], tau = p[3], theta = p[4], gamma = p[5], pi = p[6], x = p[7],
			sigma = p[8], omega1 = p[9], omega2 = p[10];
		double lamDet = sigma * lambda;
		double qUnd = 1 - Math.exp(-(lambda - lamDet) * t);
		double qDet;
		if (t < theta || tau <= 0)
			qDet = 1 - Math.exp(-lamDet * t);
		else {
			long k = (long) Math.floor((t - theta) / tau);
			double u = t - theta - k * tau;
			double qAtTest = 1 - Math.exp(-lamDet * (k == 0 ? theta : tau - pi));
			if (u < pi)
				qDet = x >= 1 ? 1 - (1 - qAtTest) * Math.exp(-lambdaStar * u) : 1;
			else {
				double v = u - pi;
				double found = qAtTest + (1 - qAtTest) * gamma;
				double repairing = Double.isInfinite(mu) ? found * omega2 : found * (Math.exp(-mu * v) + (1 - Math.exp(-mu * v)) * omega2);
				qDet = 1 - (1 - repairing) * (1 - omega1) * Math.exp(-lamDet * v);
			}
		}
		double q = 1 - (1 - qUnd) * (1 - qDet);
		return new double[] { q, lambda * (1 - q) };
	}

	private final Map<String, double[][]> _files = new HashMap<>();

	/** Empirical law: lines "time probability", linearly interpolated. */
	private double[] fileLaw(String path, double t) throws IOException {
		double[][] pts = _files.get(path);
		if (pts == null) {
			List<double[]> lst = new ArrayList<>();
			try (BufferedReader br = new BufferedReader(new FileReader(path))) {
				for (String line; (line = br.readLine()) != null;) {
					String[] cols = line.trim().split("[\\s;,]+");
					if (cols.length >= 2 && cols[0].matches("[-+0-9.eE]+"))
						lst.add(new double[] { Double.parseDouble(cols[0]), Double.parseDouble(cols[1]) });
				}
			}
			if (lst.isEmpty())
				throw new IOException("No point in " + path);
			_files.put(path, pts = lst.toArray(new double[0][]));
		}
		int i = 0;
		while (i < pts.length - 1 && pts[i + 1][0] <= t)
			i++;
		if (i == pts.length - 1 || t <= pts[0][0])
			return new double[] { pts[t <= pts[0][0] ? 0 : i][1], 0 };
		double slope = (pts[i + 1][1] - pts[i][1]) / (pts[i + 1][0] - pts[i][0]);
		return new double[] { pts[i][1] + slope * (t - pts[i][0]), Math.max(0, slope) };
	}

	/** Reduced ordered binary decision diagram of the gates; 0 and 1 are the terminals. */
	private static final class Bdd {
		private final AlbiStore _store;
		final List<String> _vars = new ArrayList<>();
		private final Map<String, Integer> _varIdx = new HashMap<>();
		private final List<int[]> _nodes = new ArrayList<>(); // {var, low, high}
		private final Map<List<Integer>, Integer> _unique = new HashMap<>();
		private final Map<List<Integer>, Integer> _memo = new HashMap<>();
		private final Map<String, Integer> _built = new HashMap<>();

		Bdd(AlbiStore store) {
			_store = store;
			_nodes.add(new int[] { Integer.MAX_VALUE, 0, 0 });
			_nodes.add(new int[] { Integer.MAX_VALUE, 1, 1 });
		}

		private int mk(int var, int low, int high) {
			if (low == high)
				return low;
			List<Integer> key = Arrays.asList(var, low, high);
			Integer n = _unique.get(key);
			if (n == null) {
				n = _nodes.size();
				_nodes.add(new int[] { var, low, high });
				_unique.put(key, n);
			}
			return n;
		}

		/** op: 0 and, 1 or, 2 xor. */
		private int apply(int op, int a, int b) {
			if (op == 0 && (a == 0 || b == 0))
				return 0;
			if (op == 1 && (a == 1 || b == 1))
				return 1;
			if (a <= 1 && b <= 1)
				return op == 0 ? a & b : op == 1 ? a | b : a ^ b;
			if (op != 2 && a == 1)
				return op == 0 ? b : 1;
			if (op != 2 && b == 1)
				return op == 0 ? a : 1;
			if (op == 1 && a == 0)
				return b;
			if (op == 1 && b == 0)
				return a;
			List<Integer> key = Arrays.asList(op, Math.min(a, b), Math.max(a, b));
			Integer r = _memo.get(key);
			if (r != null)
				return r;
			int[] na = _nodes.get(a), nb = _nodes.get(b);
			int v = Math.min(na[0], nb[0]);
			int l = apply(op, na[0] == v ? na[1] : a, nb[0] == v ? nb[1] : b);
			int h = apply(op, na[0] == v ? na[2] : a, nb[0] == v ? nb[2] : b);
			r = mk(v, l, h);
			_memo.put(key, r);
			return r;
		}

		private int not(int a) {
			return apply(2, a, 1);
		}

		int build(String node, Set<String> chain) throws IOException {
			Integer done = _built.get(node);
			if (done != null)
				return done;
			int res;
			Formula f = _store._gates.get(node);
			if (f != null) {
				if (!chain.add(node))
					throw new IOException("Loop through " + node);
				res = build(f, chain);
				chain.remove(node);
			} else if (_store._events.containsKey(node)) {
				_varIdx.put(node, _vars.size());
				_vars.add(node);
				res = mk(_vars.size() - 1, 0, 1);
			} else
				throw new IOException("Unknown node " + node);
			_built.put(node, res);
			return res;
		}

		private int build(Formula f, Set<String> chain) throws IOException {
			switch (f.op) {
			case "var":
				return build(f.name, chain);
			case "const":
				return "1".equals(f.name) ? 1 : 0;
			case "not":
				return not(build(f.args.get(0), chain));
			case "and":
			case "or": {
				int res = f.op.equals("and") ? 1 : 0;
				for (Formula a : f.args)
					res = apply(f.op.equals("and") ? 0 : 1, res, build(a, chain));
				return res;
			}
			default: {
				int[] args = new int[f.args.size()];
				for (int i = 0; i < args.length; i++)
					args[i] = build(f.args.get(i), chain);
				int atLeast = atLeast(args, 0, f.min, new HashMap<>());
				return f.op.equals("atleast") ? atLeast : apply(0, atLeast, not(atLeast(args, 0, f.max + 1, new HashMap<>())));
			}
			}
		}

		/** At least k of args[i..] are true. */
		private int atLeast(int[] args, int i, int k, Map<Integer, Integer> memo) {
			if (k <= 0)
				return 1;
			if (args.length - i < k)
				return 0;
			Integer r = memo.get(i * (args.length + 2) + k);
			if (r != null)
				return r;
			int with = apply(0, args[i], atLeast(args, i + 1, k - 1, memo));
			int without = apply(0, not(args[i]), atLeast(args, i + 1, k, memo));
			r = apply(1, with, without);
			memo.put(i * (args.length + 2) + k, r);
			return r;
		}

		/** @return the probabilities of the nodes, none computed yet (NaN) */
		private double[] newMemo() {
			double[] memo = new double[_nodes.size()];
			Arrays.fill(memo, Double.NaN);
			return memo;
		}

		private double prob(int n, double[] q, double[] memo) {
			if (n <= 1)
				return n;
			if (Double.isNaN(memo[n])) {
				int[] nd = _nodes.get(n);
				memo[n] = q[nd[0]] * prob(nd[2], q, memo) + (1 - q[nd[0]]) * prob(nd[1], q, memo);
			}
			return memo[n];
		}

		/**
		 * Sum over the variables of their frequency times their Birnbaum importance, from the
		 * probability of reaching each node from the root.
		 */
		double frequency(int root, double[] q, double[] w) {
			if (root <= 1)
				return 0;
			double[] memo = newMemo();
			prob(root, q, memo);
			List<Integer> order = new ArrayList<>();
			collect(root, new HashSet<>(), order);
			order.sort((a, b) -> Integer.compare(_nodes.get(a)[0], _nodes.get(b)[0]));
			Map<Integer, Double> reach = new HashMap<>();
			reach.put(root, 1.);
			double res = 0;
			for (int n : order) {
				int[] nd = _nodes.get(n);
				double r = reach.getOrDefault(n, 0.);
				res += r * (prob(nd[2], q, memo) - prob(nd[1], q, memo)) * w[nd[0]];
				reach.merge(nd[2], r * q[nd[0]], Double::sum);
				reach.merge(nd[1], r * (1 - q[nd[0]]), Double::sum);
			}
			return res;
		}

		private void collect(int n, Set<Integer> seen, List<Integer> order) {
			if (n <= 1 || !seen.add(n))
				return;
			order.add(n);
			collect(_nodes.get(n)[1], seen, order);
			collect(_nodes.get(n)[2], seen, order);
		}
	}
}
