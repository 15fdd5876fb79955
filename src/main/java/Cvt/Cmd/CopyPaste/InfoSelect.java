/*
 * Builds the clipboard content of a copy. The constructor records each graphic and the content of
 * groups recursively, once each, with parents before content. A second pass then marks links whose
 * ends were not both copied. The index by graphic lets the paste find the record, and later the
 * pasted graphic, of any copied node.
 */
package Cvt.Cmd.CopyPaste;

import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Mediator;

import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * What a copy puts on the clipboard: the copied graphics of a page (with the content of the
 * copied groups), each with its logical. A link is pasted only when both its nodes are copied, a
 * report only when its node is copied or stays in the same document.
 */
public class InfoSelect {

	/** flavor of a selection on a clipboard (the object itself, within this application) */
	public static final DataFlavor FLAVOR = new DataFlavor(InfoSelect.class, "Grif selection");

	private final Document _doc;

	private final Page _page;

	private final List<InfoGraph> _graphs = new ArrayList<InfoGraph>();

	/** infos by copied graphic */
	private final Map<ToolGraph, InfoGraph> _byGraph = new HashMap<ToolGraph, InfoGraph>();

	/**
	 * @param doc document copied from
	 * @param page page copied from
	 * @param graphs graphics copied
	 */
	public InfoSelect(Document doc, Page page, Collection<ToolGraph> graphs) {
		_doc = doc;
		_page = page;
		Mediator mediator = doc.getMediator();
		for (ToolGraph tg : graphs)
			add(mediator, tg, null);
		// Done after all graphics are added, since a link's nodes may appear later in the list.
		for (InfoGraph info : _graphs) {
			if (info._graph instanceof ToolLink) {
				ToolLink link = (ToolLink) info._graph;
				info._copied = _byGraph.containsKey(link.getSource()) && _byGraph.containsKey(link.getDestination());
			}
		}
	}

	private void add(Mediator mediator, ToolGraph tg, InfoGraph parent) {
		// A graphic that is selected and also inside a selected group is recorded once, under the
		// first parent reached.
		if (_byGraph.containsKey(tg))
			return;
		// Reports never carry a logical of their own.
		InfoGraph info = new InfoGraph(tg, (tg instanceof ToolReport) ? null : mediator.getLogical(tg), parent);
		_graphs.add(info);
		_byGraph.put(tg, info);
		if (tg instanceof ToolGroup && ((ToolGroup) tg).getGroup() != null) {
			Group group = ((ToolGroup) tg).getGroup();
			for (ToolGraph inner : group)
				add(mediator, inner, info);
		}
	}

	public Document getDoc() {
		return _doc;
	}

	public Page getPage() {
		return _page;
	}

	/** @return the infos of the copied graphics, groups before their content */
	public Iterator<InfoGraph> graphicIterator() {
		return _graphs.iterator();
	}

	/** @return the info of a copied graphic, null if it was not copied */
	public InfoGraph getInfo(ToolGraph tg) {
		return _byGraph.get(tg);
	}

	public boolean isEmpty() {
		return _graphs.isEmpty();
	}

	/** @return the graphic pasted for a copied node, null when the node was not copied */
	ToolNode getSon(ToolNode node) {
		InfoGraph info = _byGraph.get(node);
		// Null also before the paste has set _son.
		return (info == null) ? null : (ToolNode) info._son;
	}
}
