/*
 * Splits the first link in the selection at a point. The link is deleted, a connector is created
 * centred on the point, and two new links are added from the old source to the connector and from
 * the connector to the old destination. Subclasses supply the connector and link objects. Every
 * step runs through run, which sets the page and applies the sub-command at once, so _cmds holds
 * them in order for undo and redo.
 */
package Cvt.Bloc;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Breaks the selected link with a connector put at a point: the link is replaced by a link from
 * its source to the connector and a link from the connector to its destination.
 */
public abstract class CmdBreakLink extends AbstractContextualCommand
{
	/** Place of the connector */
	private final int _x;
	/**
	 * Coordinates of the connector's centre, in page coordinates.
	 */
	private final int _y;

	/** Commands run: deletion of the link, creations of the connector and of the links */
	private final CmdArray _cmds;

	public CmdBreakLink(Document doc, int x, int y)
	{
		super(doc);
		_x = x;
		_y = y;
		_cmds = new CmdArray(doc);
	}

	/** @return a new connector of the module */
	protected abstract ToolConnect createConnector();

	/** @return a new link of the module */
	protected abstract ToolLink createLink();

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{
		populateGraphListIfEmpty();
		ToolLink link = null;
		// Only the first link found is broken; any other selected graphics are ignored.
		for (ToolGraph tg : _graphsList)
			if (tg instanceof ToolLink)
			{
				link = (ToolLink) tg;
				break;
			}
		if (link == null)
		{
			withoutEffect = true;
			return;
		}
		// The endpoints are read before the deletion, while the link still refers to them.
		ToolNode src = link.getSource();
		ToolNode dst = link.getDestination();
		List<ToolGraph> deleted = new ArrayList<ToolGraph>();
		deleted.add(link);
		run(new CmdClipboardDeleteTools(_doc, deleted));

		ToolConnect con = createConnector();
		con.setParentDoc(_doc);
		con.setParentPage(_page);
		// Resources are updated before the coordinates are set so that getAlignBounds gives the
		// real size. For example, a 20x20 connector at (100, 50) gets its corner at (90, 40). They
		// are updated again after the move.
		con.updateRessources(null);
		con.setCoord(_x - con.getAlignBounds().getWidth() / 2, _y - con.getAlignBounds().getHeight() / 2);
		con.updateRessources(null);
		run(new CmdCreateNode(_doc, con));
		run(createLinkCmd(src, con));
		run(createLinkCmd(con, dst));
		_doc.setModified(true);
		refresh();
	}

	private Command createLinkCmd(ToolNode src, ToolNode dst)
	{
		ToolLink link = createLink();
		link.setParentDoc(_doc);
		link.setParentPage(_page);
		link.setConnectAndAttach(src, dst);
		return new CmdCreateLink(_doc, link);
	}

	private void run(Command cmd)
	{
		// The sub-command runs on this command's page and is stored only after it has been
		// applied.
		cmd.setCurrentPage(_page);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void undo()
	{
		// The page is refreshed after the sub-commands are undone or redone, so the view shows the
		// result.
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
		refresh();
	}
}
