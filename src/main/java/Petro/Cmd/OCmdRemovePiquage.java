/*
 * firstdo gathers the piquage and every link on its page that touches it, and deletes them all
 * through one clipboard delete command. If the piquage had both an incoming and an outgoing link,
 * it then creates a new link from that upstream node to that downstream node. Each sub-command
 * runs at once and is stored in the array.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;

import Petro.Doc.Blocs.OToolBlocPiquage;
import Petro.Doc.OToolLink;

import java.util.ArrayList;
import java.util.List;

/**
 * Removes a piquage: its links go away with it, its upstream node is joined again to its
 * downstream one.
 */
public class OCmdRemovePiquage extends CmdArray
{
	private final OToolBlocPiquage _piquage;

	public OCmdRemovePiquage(Document doc, OToolLink link)
	{
		// The link may touch the piquage at either end. The source is used when it is a piquage;
		// otherwise the destination is cast, and that cast fails if the destination is not a
		// piquage either.
		this(doc, (OToolBlocPiquage) (link.getSource() instanceof OToolBlocPiquage ? link.getSource() : link.getDestination()));
	}

	public OCmdRemovePiquage(Document doc, OToolBlocPiquage piquage)
	{
		super(doc);
		_piquage = piquage;
	}

	@Override
	public void firstdo()
	{
		ToolNode src = null, dst = null;
		List<ToolGraph> tools = new ArrayList<ToolGraph>();
		tools.add(_piquage);
		for (ToolGraph tg : _piquage.getParentPage())
			if (tg instanceof ToolLink && (((ToolLink) tg).getSource() == _piquage || ((ToolLink) tg).getDestination() == _piquage))
			{
				tools.add(tg);
				// src keeps the source of the last incoming link, while dst keeps the destination
				// of the first outgoing link. For example, with outgoing links to B and then C,
				// the new link goes to B.
				if (((ToolLink) tg).getDestination() == _piquage)
					src = ((ToolLink) tg).getSource();
				else if (dst == null)
					dst = ((ToolLink) tg).getDestination();
			}
		_page = _piquage.getParentPage();
		CmdClipboardDeleteTools del = new CmdClipboardDeleteTools(_doc, tools);
		del.setCurrentPage(_page);
		del.firstdo();
		add(del);
		// With no input or no output on the piquage, nothing is rejoined.
		if (src != null && dst != null)
		{
			OToolLink link = new OToolLink();
			link.setConnectAndAttach(src, dst);
			CmdCreateLink cmd = new CmdCreateLink(_doc, link);
			cmd.setCurrentPage(_page);
			cmd.firstdo();
			add(cmd);
		}
	}
}
