/*
 * Creates a node next to a selected one and links the two as one undoable command. The new node is
 * placed GAP above (upstream) or below (downstream) on the same page, and a link is then created
 * in the direction given by amont. The selection follows the command: after firstdo and redo the
 * new node is selected; after undo, the graph passed to setSelected is selected, or nothing.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import Petri.Doc.PToolLink;

/**
 * Adds a node linked to a selected one: a transition after (or before, "amont") a place, a place
 * after (or before) a transition. The new node is placed under (or above) the selected one and
 * becomes the selection.
 */
public class QCmdAddNewSonOrFather extends CmdArray
{
	/** Vertical distance between the selected node and the new one. */
	private static final double GAP = 80;

	private final ToolNode _selectedNode;
	private final ToolNode _newNode;
	private final boolean _amont;
	/**
	 * May stay null; undo then leaves nothing selected.
	 */
	private ToolGraph _selected;

	/**
	 * @param amont true to add the node upstream (its link goes to the selected node)
	 */
	public QCmdAddNewSonOrFather(Document doc, ToolNode selectedNode, ToolNode newNode, boolean amont)
	{
		super(doc);
		_selectedNode = selectedNode;
		_newNode = newNode;
		_amont = amont;
	}

	/** @param selected the graph selected before the command, selected again by undo */
	public void setSelected(ToolGraph selected)
	{
		_selected = selected;
	}

	@Override
	public void firstdo()
	{
		// Keeps the same x. For a selected node at y 200, the new node goes to 120 upstream or 280
		// downstream.
		_newNode.setCoord(_selectedNode.getX(), _selectedNode.getY() + (_amont ? -GAP : GAP));
		CmdCreateNode createNode = new CmdCreateNode(_doc, _newNode);
		createNode.setCurrentPage(_selectedNode.getParentPage());
		// The node is created first because the link is attached to it.
		createNode.firstdo();
		add(createNode);
		PToolLink link = new PToolLink();
		// Upstream, the link runs from the new node to the selected one; downstream, from the
		// selected node to the new one.
		if (_amont)
			link.setConnectAndAttach(_newNode, _selectedNode);
		else
			link.setConnectAndAttach(_selectedNode, _newNode);
		CmdCreateLink createLink = new CmdCreateLink(_doc, link);
		createLink.setCurrentPage(_selectedNode.getParentPage());
		createLink.firstdo();
		add(createLink);
		select(_newNode);
	}

	@Override
	public void undo()
	{
		super.undo();
		select(_selected);
	}

	@Override
	public void redo()
	{
		super.redo();
		select(_newNode);
	}

	private void select(ToolGraph tg)
	{
		// Clears every selection first, so only the target ends up selected.
		_grfManager.clearAllSelection();
		if (tg != null)
			_grfManager.setSelected(tg, true);
		refresh(true);
	}
}
