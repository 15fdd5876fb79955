/*
 * Replaces a link by a new node placed at a given point and by two new links that join the old
 * source to the node and the node to the old destination. The link is taken from the constructor
 * or, failing that, from the first selected graph. The removed link and its logical are kept so
 * that undo can restore them after undoing the created node and links. Subclasses choose the node
 * through createNode and finish it through configureNode.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagOutput;

/**
 * Breaks a link at a point: a connector is placed there, joined to the source and to the
 * destination of the link, which goes away.
 */
public class OCmdBreakLink extends AbstractContextualCommand
{
	protected final double _x, _y;
	protected ToolLink _link;
	private Logical _linkLog;
	private final CmdArray _created;

	/**
	 * Without a link given here, firstdo takes the link from the selection.
	 */
	public OCmdBreakLink(Document doc, int x, int y)
	{
		this(doc, x, y, null);
	}

	protected OCmdBreakLink(Document doc, double x, double y, ToolLink link)
	{
		super(doc);
		_x = x;
		_y = y;
		_link = link;
		_created = new CmdArray(doc);
	}

	/** @return the node put on the link */
	protected ToolNode createNode()
	{
		// A subclass can override this to place another kind of node on the link.
		return new OToolTagOutput();
	}

	/** Done once the node is placed and joined. */
	protected void configureNode(Logical nodeLog)
	{
	}

	@Override
	public void firstdo()
	{
		if (_link == null)
		{
			ToolGraph first = getFirst();
			// When the first selected graph is not a link, _link stays null and the command has no
			// effect.
			_link = (first instanceof ToolLink) ? (ToolLink) first : null;
		}
		if (_link == null)
		{
			withoutEffect = true;
			return;
		}
		// The ends and the page are read before the link is removed.
		ToolNode src = _link.getSource(), dst = _link.getDestination();
		_page = _link.getParentPage();
		_linkLog = _doc.getMediator().getLogical(_link);
		removeGraph(_link, _linkLog);
		ToolNode node = createNode();
		node.setCoord(_x, _y);
		CmdCreateNode cmdNode = new CmdCreateNode(_doc, node);
		cmdNode.setCurrentPage(_page);
		cmdNode.firstdo();
		_created.add(cmdNode);
		// Two links are made, one from src to the node and one from the node to dst, each on the
		// page of the old link.
		for (ToolNode[] ends : new ToolNode[][] { { src, node }, { node, dst } })
		{
			OToolLink link = new OToolLink();
			link.setConnectAndAttach(ends[0], ends[1]);
			CmdCreateLink cmdLink = new CmdCreateLink(_doc, link);
			cmdLink.setCurrentPage(_page);
			cmdLink.firstdo();
			_created.add(cmdLink);
		}
		configureNode(cmdNode.getCreatedLog());
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void undo()
	{
		// Undo removes the created node and links before restoring the old link, and redo removes
		// the link before recreating them, so the steps always run in reverse order of each other.
		_created.undo();
		restoreGraph(_link, _linkLog);
		refresh();
		_doc.setModified(true);
	}

	@Override
	public void redo()
	{
		removeGraph(_link, _linkLog);
		_created.redo();
		refresh();
		_doc.setModified(true);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
