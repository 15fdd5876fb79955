/*
 * Pairs each ToolGraph of a document with its Logical in two identity maps kept in step, and keeps
 * the DataManager in line: registering a pair adds the logical to the manager, removing it takes
 * the logical out. Only dynamic fields, comments and curves get a logical here; other graphs yield
 * null. Links are joined to their end nodes through the document's own mediator, so a mediator
 * built with addToManager false can create logicals while the pairs stay with the main one.
 */
package Cvt;

import Cvt.Courbe.CourbeControleur;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Link between the graphs of a document and their logicals: it creates the logical of a new
 * graph and keeps each pair.
 */
public class Mediator {

	protected final Document _document;

	protected final GraphManager _graphMgr;

	protected final DataManager _dataMgr;

	/** True if the logicals created are registered (in the mediator and the logical manager) */
	protected final boolean _addToManager;

	/**
	 * Identity maps, so graphs and logicals are found as the same objects, never by equals.
	 */
	private final Map<ToolGraph, Logical> _logicals = new IdentityHashMap<ToolGraph, Logical>();

	/**
	 * Reverse of _logicals; addLogical and removeLogical always update both maps together.
	 */
	private final Map<Logical, ToolGraph> _graphs = new IdentityHashMap<Logical, ToolGraph>();

	public Mediator(Document document, GraphManager graphMgr, DataManager dataMgr) {
		this(document, graphMgr, dataMgr, true);
	}

	/**
	 * @param addToManager false for a mediator that only creates logicals for another one
	 */
	public Mediator(Document document, GraphManager graphMgr, DataManager dataMgr, boolean addToManager) {
		_document = document;
		_graphMgr = graphMgr;
		_dataMgr = dataMgr;
		_addToManager = addToManager;
	}

	public Document getDocument() {
		return _document;
	}

	public DataManager getDataManager() {
		return _dataMgr;
	}

	public GraphManager getGraphManager() {
		return _graphMgr;
	}

	/** @return the mediator of the document, holding every pair */
	public Mediator getTrueMediator() {
		return _document.getMediator();
	}

	/** @return the logical of the graph, or null */
	public Logical getLogical(ToolGraph tg) {
		return _logicals.get(tg);
	}

	/** @return the graph of the logical, or null */
	public ToolGraph getGraph(Logical log) {
		return _graphs.get(log);
	}

	/**
	 * @return a new logical for the graph, null for a graph without logical
	 */
	public Logical createLogical(ToolGraph tg) {
		if (tg instanceof ToolDynaField)
			return new LogDynaField();
		if (tg instanceof ToolComment)
			return new LogComment();
		if (tg instanceof ToolCourbe)
			return new CourbeControleur();
		return null;
	}

	/**
	 * Creates the logical of a new graph; a mediator adding to the manager registers it, with the
	 * next ID of its type when it has none yet.
	 * @return the logical, null for a graph without logical
	 */
	public Logical addLogical(ToolGraph tg) {
		Logical log = createLogical(tg);
		// With addToManager false the new logical is returned bare: no document, no ID and no
		// registration.
		if (log != null && _addToManager) {
			log.setDoc(tg.getParentDoc());
			Object id = log.getProperty("ID");
			// Only an ID still at 0 is renumbered, and only when the manager reports a
			// non-negative last ID. E.g. a last ID of 7 gives ID 8; a last of -1 leaves the ID at
			// 0.
			long last = _dataMgr.getLastID(log.getDataType());
			if (id instanceof CvtLong && ((CvtLong) id).Long() == 0 && last >= 0)
				log.setProperty("ID", new CvtLong(last + 1));
			// Links are connected before registration, so the manager receives them already joined
			// to their nodes.
			if (tg instanceof ToolLink)
				initLogical((LogLink) log, (ToolLink) tg);
			addLogical(tg, log);
		}
		return log;
	}

	/**
	 * Joins a link to the logicals of the nodes of its graph.
	 * @return the link
	 */
	public LogLink initLogical(LogLink link, ToolLink graph) {
		// Node logicals are looked up in the document's mediator, which holds every pair, not in
		// this one; an end graph without a logical yields null, passed on to setConnect.
		LogNode src = (LogNode) getTrueMediator().getLogical(graph.getSource().getSource());
		LogNode dst = (LogNode) getTrueMediator().getLogical(graph.getDestination().getSource());
		link.setConnect(src, dst);
		return link;
	}

	/**
	 * Registers the pair of a graph and its logical, and adds the logical to the manager.
	 */
	public void addLogical(ToolGraph tg, Logical log) {
		_logicals.put(tg, log);
		_graphs.put(log, tg);
		// containsData keeps a logical the manager already holds from being added again when it is
		// paired with a graph.
		if (!_dataMgr.containsData(log))
			_dataMgr.addLogical(log);
	}

	/**
	 * Forgets the pair of the graph and takes its logical out of the manager.
	 * @return the logical of the graph, or null
	 */
	public Logical removeLogical(ToolGraph tg) {
		// A graph never paired returns null and leaves the manager untouched.
		Logical log = _logicals.remove(tg);
		if (log != null) {
			_graphs.remove(log);
			_dataMgr.removeLogical(log);
		}
		return log;
	}
}
