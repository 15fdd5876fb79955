/*
 * Root directory of a document's result bank. It adds the bank-wide state to the tree: the
 * listener list, the default case of each engine, the displayed case and the case of the last
 * computation. Commands and the tree call the fire methods after each change to notify the
 * listeners. Name lookups search the whole tree, so generated names are unique across all nodes.
 * Reading from XML is driven by events: startEntityXML and endEntityXML must be called in matching
 * pairs, and a stack of nodes tracks where each element belongs.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Res.ResCvt;

import Util.IO.IndentWriter;
import Util.NameGenerator;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.xml.sax.SAXException;

/**
 * The case analyses of a document, in a tree of directories: the default case of each engine, the
 * cases computed, the batches. One case is the displayed case, whose results the graphics show.
 * The bank is saved in the document and read back with it.
 */
public class ResultBank extends ResultBankDir {
	public static final String XML_KEY = "result-bank";

	private final Document _doc;
	/**
	 * Copy-on-write list, so a listener may add or remove listeners while an event is delivered
	 * without disturbing the loop.
	 */
	private final List<BankListenner> _listeners = new CopyOnWriteArrayList<BankListenner>();
	/**
	 * Keyed by engine ID in insertion order, so the first engine added supplies
	 * getDefaultCaseAnalysis. A second default for the same engine replaces the first in this map.
	 */
	private final Map<String, CaseAnalysis> _defaults = new LinkedHashMap<String, CaseAnalysis>();
	private CaseAnalysis _displayed;
	private CaseAnalysis _lastComputing;

	/** nodes being read from the document, innermost first (null for a skipped one) */
	private final Deque<BankNode> _readNodes = new ArrayDeque<BankNode>();
	/**
	 * Name from the displayed attribute. It is resolved only when the bank element ends, once all
	 * cases exist.
	 */
	private String _readDisplayed;

	public ResultBank(Document doc) {
		super(ResCvt.getString("DLG_EDIT_RESULT_BANK"));
		_doc = doc;
	}

	public Document getDocument() {
		return _doc;
	}

	@Override
	public int getObjectType() {
		return TYPE_BANK;
	}

	// ~ Listeners --------------------------------------------------------------------------------

	public void addListenner(BankListenner listener) {
		_listeners.add(listener);
	}

	public void removeListenner(BankListenner listener) {
		_listeners.remove(listener);
	}

	public void fireAddBankNode(BankNode node, BankNode newParent) {
		for (BankListenner l : _listeners)
			l.addBankNode(node, newParent);
	}

	public void fireRemoveBankNode(BankNode node, BankNode oldParent) {
		for (BankListenner l : _listeners)
			l.removeBankNode(node, oldParent);
	}

	public void fireChangeBankNode(BankNode node) {
		for (BankListenner l : _listeners)
			l.changeBankNode(node);
	}

	// ~ Cases ------------------------------------------------------------------------------------

	/**
	 * Adds the default case of the engine (named after the engine) to the bank; the first one is
	 * the displayed case.
	 */
	public void addDefautCaseAnalysis(CaseAnalysis ca, String engineID) {
		// An empty name falls back to the engine ID. In either case the generator makes the name
		// unique against the nodes already in the bank, before the case is added.
		ca.setName(generateNewName(this, ca.getName().isEmpty() ? engineID : ca.getName()));
		add(ca, -1);
		_defaults.put(engineID, ca);
		// Later defaults leave an already displayed case unchanged.
		if (_displayed == null)
			_displayed = ca;
	}

	/** @return the default case of the first engine, null when none */
	public CaseAnalysis getDefaultCaseAnalysis() {
		return _defaults.isEmpty() ? null : _defaults.values().iterator().next();
	}

	public boolean isDefaultCaseAnalysis(CaseAnalysis ca) {
		return _defaults.containsValue(ca);
	}

	/** @return the case whose results the document shows */
	public CaseAnalysis getDisplayedCase() {
		return _displayed;
	}

	public void setDisplayedCase(CaseAnalysis ca) {
		CaseAnalysis old = _displayed;
		// Listeners are told even when the same case is set again.
		_displayed = ca;
		for (BankListenner l : _listeners)
			l.changeDefaultDisplayedCase(old, ca);
	}

	/** @return the case that received the results of the last computation, null when none */
	public CaseAnalysis getLastComputingCaseAnalysis() {
		return _lastComputing;
	}

	public void setLastComputingCaseAnalysis(CaseAnalysis ca) {
		_lastComputing = ca;
	}

	/** @return the case of that name, null when none */
	public CaseAnalysis getCaseAnalysis(String name) {
		BankNode node = getNode(name);
		return node instanceof CaseAnalysis ? (CaseAnalysis) node : null;
	}

	/** @return the node (directory or case) of that name, null when none */
	public BankNode getNode(String name) {
		return findNode(this, name);
	}

	/**
	 * Depth first, in pre-order: each child's subtree is searched before its next sibling, so when
	 * names repeat the first match in that order wins. The name of the starting node itself is
	 * never compared.
	 */
	private static BankNode findNode(BankNode node, String name) {
		for (int i = 0; i < node.getChildCount(); i++) {
			BankNode child = node.getChildAt(i);
			BankNode found = child.getName().equals(name) ? child : findNode(child, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/** @return the cases of the bank, depth first */
	public List<CaseAnalysis> getAllCases() {
		List<CaseAnalysis> cases = new ArrayList<CaseAnalysis>();
		collectCases(this, cases);
		return cases;
	}

	private static void collectCases(BankNode node, List<CaseAnalysis> cases) {
		for (int i = 0; i < node.getChildCount(); i++) {
			BankNode child = node.getChildAt(i);
			if (child instanceof CaseAnalysis)
				cases.add((CaseAnalysis) child);
			// Recursing into a leaf is harmless, because a leaf reports zero children.
			collectCases(child, cases);
		}
	}

	/** @return the nodes from the bank (first) to the case (last) */
	public static BankNode[] getCAPath(CaseAnalysis ca) {
		List<BankNode> path = new ArrayList<BankNode>();
		for (BankNode node = ca; node != null; node = node.getParent())
			path.add(0, node);
		return path.toArray(new BankNode[path.size()]);
	}

	/** @return a name no node of the bank has, made from the name of the node */
	public static String generateNewName(ResultBank bank, BankNode node) {
		return generateNewName(bank, node.getName());
	}

	private static String generateNewName(ResultBank bank, String name) {
		return new NameGenerator() {
			@Override
			public boolean isCorrect(String n) {
				// The generator rejects names made only of spaces, and findByName makes any name
				// used anywhere in the bank count as taken.
				return !n.trim().isEmpty();
			}

			@Override
			public Object findByName(String n) {
				return bank.getNode(n);
			}
		}.getNewName(name, null);
	}

	// ~ XML --------------------------------------------------------------------------------------

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<" + XML_KEY);
		// The displayed case is saved by name and found again by name on reading.
		if (_displayed != null)
			XMLUtils.writeStringPropertyXML(out, "displayed", true, _displayed.getName());
		out.write(">\n");
		writeChildrenXML(out);
		out.write("</" + XML_KEY + ">\n");
	}

	/**
	 * Reads an element of the bank in the document: the bank (which then forgets its cases), a
	 * directory, a case (made by its engine), or an element of a case.
	 */
	public void startEntityXML(String name, Map attMap, XMLHelperReader helper) throws SAXException {
		// The top of the stack is the node for the enclosing element. Every branch pushes exactly
		// one entry, so the pop in endEntityXML stays paired with it.
		BankNode parent = _readNodes.peek();
		if (name.equals(XML_KEY)) {
			// A bank element resets the whole bank, including the default and displayed cases,
			// before its contents are read.
			_readNodes.clear();
			_children.clear();
			_defaults.clear();
			_displayed = null;
			_readDisplayed = XMLUtils.readStringPropertyXML(attMap, helper, "displayed", true, null);
			_readNodes.push(this);
		} else if (parent instanceof CaseAnalysis) {
			((CaseAnalysis) parent).readChildXML(name, attMap, helper);
			_readNodes.push(parent);
		} else if (parent == null) {
			// Everything below a skipped element is skipped too.
			_readNodes.push(null);
		} else if (name.equals(ResultBankDir.XML_KEY)) {
			ResultBankDir dir = new ResultBankDir(XMLUtils.readStringPropertyXML(attMap, helper, "name", true, ""));
			((ResultBankDir) parent).add(dir, -1);
			_readNodes.push(dir);
		} else if (name.equals(CaseAnalysis.XML_KEY)) {
			String engineID = helper.getAttribut(attMap, "engine");
			EngineManager engine = ComputeManager.getEngine(engineID);
			CaseAnalysis ca = engine == null ? null : engine.createEmptyCaseAnalysis(XMLUtils.readStringPropertyXML(attMap, helper, "type", false, "default"));
			// An unknown engine, or one that makes no case of the requested type, produces a
			// warning; null is then pushed so the contents of the case are skipped.
			if (ca == null) {
				helper.getMessages().addWarning("Case analysis of engine " + engineID + " skipped");
			} else {
				ca.readExternalXML(attMap, helper);
				((ResultBankDir) parent).add(ca, -1);
				// Only the presence of the default attribute counts, not its value.
				if (attMap.get("default") != null)
					_defaults.put(engineID, ca);
			}
			_readNodes.push(ca);
		} else {
			// Unrecognised elements are pushed as null, and their contents are ignored.
			_readNodes.push(null);
		}
	}

	public void endEntityXML(String name, Map attMap, XMLHelperReader helper) {
		BankNode node = _readNodes.pop();
		// The closing of an element nested in a case is passed to the case; the closing of the
		// case element itself is not.
		if (node instanceof CaseAnalysis && !name.equals(CaseAnalysis.XML_KEY))
			((CaseAnalysis) node).endChildXML(name, helper);
		if (name.equals(XML_KEY)) {
			// When no name was saved, or the saved name matches no case, the first engine's
			// default case is displayed. The listeners are then told that the whole bank changed.
			_displayed = _readDisplayed == null ? null : getCaseAnalysis(_readDisplayed);
			if (_displayed == null)
				_displayed = getDefaultCaseAnalysis();
			fireChangeBankNode(this);
		}
	}
}
