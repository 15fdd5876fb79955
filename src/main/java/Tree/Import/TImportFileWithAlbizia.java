/*
 * Reads a fault tree file through an AlbiStore in the chosen format and rebuilds it as nodes,
 * links and logicals on one page. importInDoc resets the per-import state (document, page, store
 * and the name-to-node map), reads the file, then build creates the parameters as float constants,
 * a node for every gate and event name, and finally wires each gate to its inputs; the page is
 * laid out only after a read without failure. Static helpers test a file's format from its first
 * non-blank line or its first XML element. The fields are shared across one import, so imports on
 * one instance must not run at the same time.
 */
package Tree.Import;

import Bool.ApplAralia;
import Bool.Doc.ComputeBehavior;
import Bool.Doc.GateType;
import Bool.Law.ArlLawManager;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Law.Law;
import Cvt.Law.ParamFile;
import Cvt.Law.ParamNamed;
import Cvt.Law.ParamValue;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Cmd.TCmdOrganisePage;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;
import Tree.Res.ResTree;

import Util.Bean.CvtLong;
import Util.Logging.GRIFMessages;

import com.total.albizia.api.AlbiStore;
import com.total.albizia.api.AlbiStore.Format;
import com.total.albizia.api.AlbiStore.Formula;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Imports a fault tree file read by the boolean engine (AlbiStore) in a format into a new
 * document: a gate for each gate (and each sub-formula), an event with its law for each basic
 * event, a constant for each parameter; the trees are then laid out.
 */
public class TImportFileWithAlbizia {

	private final ApplAralia _appl;
	/**
	 * Not final: setFormat lets one importer read later files in another format.
	 */
	private Format _format;

	private Document _doc;
	private Page _page;
	private AlbiStore _store;
	/**
	 * Holds one node per gate or event name, so an event used by several gates is drawn once and
	 * linked to each of them.
	 */
	private final Map<String, ToolNode> _nodes = new HashMap<String, ToolNode>();

	public TImportFileWithAlbizia(ApplAralia appl, Format format) {
		_appl = appl;
		_format = format;
	}

	public void setFormat(Format format) {
		_format = format;
	}

	/** Imports a file (asked to the user when null), showing the problems met. */
	public void importInNewDoc(File file) {
		importInNewDoc(file, new GRIFMessages(), true);
	}

	/** Imports a file (asked to the user when null) into a new document, opened when read without error. */
	public void importInNewDoc(File file, GRIFMessages msgs, boolean displayError) {
		// A null file opens the chooser, and cancelling it returns before any document is created.
		if (file == null)
			file = _appl.chooserOpenFile("*.*");
		if (file == null)
			return;
		Document doc = _appl.createDocument();
		// The regex cuts only the last extension and stops at a path separator:
		// "/data/a.b/model.xml" gives "/data/a.b/model." followed by the document's extension, and
		// a name with no dot is kept whole.
		doc.createDocumentFile(file.getAbsolutePath().replaceFirst("\\.[^.\\\\/]*$", "") + "." + doc.getExtNameDoc());
		importInDoc(file, doc, doc.getCurrentPage(), msgs);
		// With errors recorded the new document is not opened, but the messages are still shown
		// when displayError is set.
		if (!msgs.containsErrors()) {
			doc.setModified(true);
			_appl.openNewDocument(doc, false);
		}
		if (displayError && !msgs.isEmpty())
			GRIFMessagesBox.showMessages(_appl.getFrame(), msgs, ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR"), null);
	}

	/** Reads a file onto a page of a document and lays the page out; errors go to msgs. */
	public void importInDoc(File file, Document doc, Page page, GRIFMessages msgs) {
		_doc = doc;
		_page = page;
		// Cleared so that nodes placed on a previous page are not reused by name in this import.
		_nodes.clear();
		_store = new AlbiStore();
		try {
			_store.read(file, _format);
			build();
		}
		catch (IOException | RuntimeException e) {
			// Any read or build failure becomes one error message and the layout is skipped; nodes
			// placed before the failure stay on the page.
			msgs.addError(ResTree.msgFormat("DLG_MSG_IMPORT_ERROR_MF", file.getName(), e.getMessage()));
			return;
		}
		TCmdOrganisePage layout = new TCmdOrganisePage(doc);
		layout.setCurrentPage(page);
		layout.firstdo();
	}

	private void build() throws IOException {
		for (Map.Entry<String, String> param : _store.getParameters().entrySet()) {
			// The store evaluates the parameter's text to a double, which is kept as a float
			// constant under the parameter's name.
			double val = _store.value(param.getValue());
			Logical cst = _doc.getLogicalManager().createVar(param.getKey(), val, CvtDomain.FLOAT, null, true);
			cst.setDoc(_doc);
			_doc.getLogicalManager().addLogical(cst);
		}
		// Every named node exists before the third loop runs, so links between named nodes always
		// find both ends.
		for (String name : _store.getGates().keySet())
			getNode(name);
		for (String name : _store.getEvents().keySet())
			getNode(name);
		for (Map.Entry<String, Formula> gate : _store.getGates().entrySet())
			defineGate((ToolGate) _nodes.get(gate.getKey()), gate.getValue(), gate.getKey());
	}

	/** @return the node of the name: a gate defined by the file, else an event */
	private ToolNode getNode(String name) {
		ToolNode node = _nodes.get(name);
		if (node != null)
			return node;
		// A name that is neither a gate nor an event of the file still gets an event node, but
		// without a law.
		node = _store.getGates().containsKey(name) ? new ToolGate() : new ToolEvent();
		Logical log = place(node, name);
		AlbiStore.Event evt = _store.getEvents().get(name);
		if (evt != null)
			log.setProperty("Law", createLaw(evt));
		_nodes.put(name, node);
		return node;
	}

	private Logical place(ToolNode node, String name) {
		node.setParentDoc(_doc);
		node.setParentPage(_page);
		Logical log = _doc.getMediator().addLogical(node);
		log.setProperty("Name", name);
		log.setProperty("AutoName", new Util.Bean.CvtBool(false));
		_page.add(node);
		node.updateRessources(null);
		return log;
	}

	/** Gives the gate the logic of the formula; sub-formulas become gates named after it. */
	private void defineGate(ToolGate gate, Formula f, String name) {
		Logical log = gate.getLogical();
		// Example: an "atleast" formula with min 2 gives a KOFN gate with KofN 2; an unknown
		// operator, and a formula that is itself a "var" or "const", gives RMK.
		switch (f.op) {
			case "and" : log.setProperty("Typ", GateType.AND); break;
			case "not" : log.setProperty("Typ", GateType.NEG); break;
			case "atleast" :
				log.setProperty("Typ", GateType.KOFN);
				log.setProperty("KofN", new CvtLong(f.min));
				break;
			case "card" :
				log.setProperty("Typ", GateType.CARD);
				log.setProperty("KofN", new CvtLong(f.min));
				log.setProperty("AtMost", new CvtLong(f.max));
				break;
			case "or" : log.setProperty("Typ", GateType.OR); break;
			default : log.setProperty("Typ", GateType.RMK);
		}
		// A formula that is only a variable or a constant is handled as a gate with that single
		// input.
		List<Formula> args = (f.op.equals("var") || f.op.equals("const")) ? java.util.Collections.singletonList(f) : f.args;
		// One counter numbers both constants and sub-gates of this gate: for gate "G" with inputs
		// constant "1" then a sub-formula, the names are "G_1_1" and "G_2".
		int sub = 0;
		for (Formula arg : args) {
			ToolNode in;
			// Variables reuse the node of their name, so a shared event gets several links instead
			// of several copies.
			if (arg.op.equals("var"))
				in = getNode(arg.name);
			else if (arg.op.equals("const")) {
				in = new ToolEvent();
				// Every constant gets a new event of its own; only the text "1" gives TRUE, any
				// other name gives FALSE.
				Logical cst = place(in, name + "_" + arg.name + "_" + (++sub));
				cst.setProperty("Behavior", "1".equals(arg.name) ? ComputeBehavior.TRUE : ComputeBehavior.FALSE);
			}
			else {
				String subName = name + "_" + (++sub);
				in = new ToolGate();
				place(in, subName);
				// Recursion names deeper sub-formulas after their parent gate, so a sub-gate of
				// "G_2" becomes "G_2_1".
				defineGate((ToolGate) in, arg, subName);
			}
			ToolTLink link = new ToolTLink();
			link.setParentDoc(_doc);
			link.setParentPage(_page);
			// The input is the source and the gate the destination of the link.
			link.setConnectAndAttach(in, gate);
			_doc.getMediator().addLogical(link);
			_page.add(link);
			link.updateRessources(null);
		}
	}

	/** @return the law of a basic event: its code and its parameters, numbers or expressions */
	private static Law createLaw(AlbiStore.Event evt) {
		ArlLawManager mng = ArlLawManager.getInstance();
		Law law = mng.createLaw(mng.findLawId(evt.law));
		// Only as many values as both the file gives and the law accepts are set: extra values are
		// dropped and missing ones are left as the law was created.
		for (int i = 0; i < evt.params.size() && i < law.getNbrParam(); i++) {
			int id = law.getParamAt(i).getID();
			String text = evt.params.get(i).trim();
			// Examples: "\"rates.csv\"" gives a file parameter rates.csv (every quote removed),
			// "1e-4" a value of 0.0001, and any text that is not a number a named parameter.
			if (text.startsWith("\""))
				law.setParamWithID(id, new ParamFile(id, mng, text.replace("\"", "")));
			else {
				try {
					law.setParamWithID(id, new ParamValue(id, mng, Double.parseDouble(text)));
				}
				catch (NumberFormatException e) {
					law.setParamWithID(id, new ParamNamed(id, mng, text));
				}
			}
		}
		return law;
	}

	/** @return the first line of the file that is not blank, "" if none */
	private static String firstLine(File file) {
		try (BufferedReader r = new BufferedReader(new FileReader(file))) {
			for (String line = r.readLine(); line != null; line = r.readLine())
				if (!line.trim().isEmpty())
					return line.trim();
		}
		catch (IOException e) {
			// unreadable: no header
		}
		// Reached when every line is blank, the file is empty, or it cannot be read.
		return "";
	}

	/** @return the root element name of an XML file, "" if none found at its start */
	private static String rootElement(File file) {
		try (BufferedReader r = new BufferedReader(new FileReader(file))) {
			StringBuilder sb = new StringBuilder();
			// Reads whole lines until at least 4096 characters are buffered, so the root is found
			// only if it starts near the top; joining with spaces still matches a tag that starts
			// at the end of a line.
			for (String line = r.readLine(); line != null && sb.length() < 4096; line = r.readLine())
				sb.append(line).append(' ');
			// The first "<" followed by a letter is taken, which passes over "<?xml" and "<!--"
			// because they start with "?" or "!"; "<opsa-mef version=..." gives "opsa-mef".
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("<([A-Za-z][\\w.:-]*)").matcher(sb);
			return m.find() ? m.group(1) : "";
		}
		catch (IOException e) {
			return "";
		}
	}

	/** @return true for a file starting with the SimTree 2.1 header */
	public static boolean isSimTree21(File file) {
		// Upper-casing makes the header test case-insensitive, and both words may appear anywhere
		// in the first non-blank line.
		String header = firstLine(file).toUpperCase();
		return header.contains("SIMTREE") && header.contains("2.1");
	}

	/** @return true for an Open-PSA model exchange file (root element opsa-mef) */
	public static boolean isOpenPSAFormat(File file) {
		return rootElement(file).equals("opsa-mef");
	}

	/** @return the Open-PSA dialect of the file */
	public static Format getDialect(File file) {
		return Format.OPENPSA;
	}

	/** @return true for a Cecilia XML file (root element named after it) */
	public static boolean isCeciliaXMLFormat(File file) {
		// A substring test in lower case, so a root such as "CeciliaModel" also matches.
		return rootElement(file).toLowerCase().contains("cecilia");
	}
}
