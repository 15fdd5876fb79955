/*
 * Builds an undoable composite command that imports another document's pages, moves their graphics
 * onto the page that was current, drops the emptied imported pages, and groups the graphics at the
 * given point. Each step runs at once and is then added to the array in the order it ran.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports a document in a new subsystem: its pages are read into the document, then their
 * graphics are gathered in a group placed at the point of the current page.
 */
public class OCmdImportDocInSubSys extends CmdArray
{
	private final Point _point;
	private final List<Page> _pages = new ArrayList<Page>();

	public OCmdImportDocInSubSys(Document doc, Point point)
	{
		super(doc);
		_point = point;
	}

	@Override
	public void firstdo()
	{
		Page current = _doc.getCurrentPage();
		// Snapshot of the pages taken before the import; any page missing from it afterwards came
		// from the import.
		List<Page> before = new ArrayList<Page>(_grfManager.getPages());
		CmdImportDocument imp = new CmdImportDocument(_doc);
		imp.setAutoRename(true);
		imp.firstdo();
		// An import that had no effect marks the whole command as having no effect, and no step is
		// kept.
		if (imp.noEffect())
		{
			withoutEffect = true;
			return;
		}
		add(imp);
		List<ToolGraph> graphs = new ArrayList<ToolGraph>();
		for (Page page : _grfManager.getPages())
			if (!before.contains(page))
			{
				_pages.add(page);
				// A page iterates over its graphics, so this gathers every graphic of the imported
				// pages.
				graphs.addAll(page);
			}
		CmdPageChange move = new CmdPageChange(_doc);
		move.setSelected(graphs);
		move.setDestinationPage(current);
		move.firstdo();
		add(move);
		// Runs after the move, so the pages it removes no longer hold the graphics; undo puts the
		// same page objects back.
		Command remove = new Command(_doc)
		{
			@Override
			public void firstdo()
			{
				redo();
			}

			@Override
			public void undo()
			{
				for (Page page : _pages)
					_grfManager.addPage(page);
			}

			@Override
			public void redo()
			{
				for (Page page : _pages)
					_grfManager.removePage(page);
			}

			@Override
			public boolean isUndoable()
			{
				return true;
			}
		};
		remove.firstdo();
		add(remove);
		OCmdCreateGroupEx group = new OCmdCreateGroupEx(_doc, current, graphs, _point);
		group.firstdo();
		add(group);
		// Ends on the page that was current at the start, where the group lies.
		_grfManager.setCurrentPage(current);
	}
}
