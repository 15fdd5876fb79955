/*
 * Builds a subsystem, or adds connectors to an existing one. Without an existing group, the
 * selection becomes a new named group; an empty selection gives an empty group at _originalPoint.
 * That group is glued into a new ToolGlueGroup. Connectors are then created until the input and
 * output counts reach _inCount and _outCount, and glue puts the subsystem on the page and attaches
 * them. setExistingGlueGroup must be called before firstdo for the subsystem to be reused.
 */
package Cvt.Bloc;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateGroupEx;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

/**
 * Creates a subsystem (a group glued with its input and output connectors) holding the selected
 * graphics, or at a point when none is selected, or gives an existing subsystem the counts of
 * inputs and outputs asked for.
 */
public abstract class CmdCreateGlueGroup extends AbstractContextualCommand
{
	/** Place of a new subsystem without selected graphics */
	protected final Point _originalPoint;

	/** Counts of inputs and outputs wanted */
	protected final int _inCount;
	protected final int _outCount;

	/** The subsystem, given or created */
	protected ToolGlueGroup _glueGroup = null;

	/**
	 * True only when firstdo built the subsystem itself; glue and undo use it to decide whether to
	 * add or remove the subsystem on the page.
	 */
	private boolean _created = false;

	/** Connectors added to the subsystem */
	private final List<ToolGraph> _inputs = new ArrayList<ToolGraph>();
	private final List<ToolGraph> _outputs = new ArrayList<ToolGraph>();

	/** Creations of the group and of the connectors */
	private final CmdArray _cmds;

	public CmdCreateGlueGroup(Document doc, Point originalPoint, int inCount, int outCount)
	{
		super(doc);
		_originalPoint = originalPoint;
		_inCount = inCount;
		_outCount = outCount;
		_cmds = new CmdArray(doc);
	}

	/** Works on an existing subsystem instead of creating one. */
	public void setExistingGlueGroup(ToolGlueGroup glueGroup)
	{
		_glueGroup = glueGroup;
	}

	/**
	 * @param input true for an input connector
	 * @return a new connector of the module
	 */
	protected abstract ToolConnect createConnector(boolean input);

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{
		if (_glueGroup == null)
		{
			// the selected graphics go into the subsystem's group, else it is created at the point
			populateGraphListIfEmpty();
			// The name starts from "SubSystem" and is made unique on the page.
			String name = _page.findAvailableGroupName("SubSystem");
			CmdCreateGroupEmpty cmd = _graphsList.isEmpty() ? new CmdCreateGroupEmpty(_doc, name, _originalPoint)
				: new CmdCreateGroupEx(_doc, name, _graphsList);
			cmd.setCurrentPage(_page);
			cmd.firstdo();
			_cmds.add(cmd);
			_glueGroup = new ToolGlueGroup();
			_glueGroup.setParentDoc(_doc);
			_glueGroup.setParentPage(_page);
			// The new subsystem glues the group just created.
			_glueGroup.addGlued(cmd.getCreatedGroup().getToolGroup());
			_created = true;
		}
		// Only the missing connectors are created. With 2 existing inputs and _inCount 4, two
		// inputs are added; existing connectors are never removed when the count is lower.
		for (int i = _glueGroup.getInputs().size(); i < _inCount; i++)
			_inputs.add(newConnector(true));
		for (int i = _glueGroup.getOutPuts().size(); i < _outCount; i++)
			_outputs.add(newConnector(false));
		// An existing subsystem that already has enough connectors leaves the command without
		// effect.
		if (!_created && _inputs.isEmpty() && _outputs.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		glue();
	}

	private ToolGraph newConnector(boolean input)
	{
		ToolConnect con = createConnector(input);
		con.setParentDoc(_doc);
		con.setParentPage(_page);
		// A new connector starts at the group's coordinate until computePosition runs in glue.
		con.setCoord(_glueGroup.getToolGroup().getCoord());
		con.updateRessources(null);
		CmdCreateNode cmd = new CmdCreateNode(_doc, con);
		cmd.setCurrentPage(_page);
		cmd.firstdo();
		_cmds.add(cmd);
		return con;
	}

	/** Puts the subsystem on the page and glues the new connectors. */
	private void glue()
	{
		if (_created)
		{
			// Only a subsystem made by this command is added to the page; an existing one is
			// already there.
			_page.add(_glueGroup);
			_grfManager.fireGraphAdded(_page, _glueGroup);
		}
		for (ToolGraph tg : _inputs)
			_glueGroup.addInput(tg);
		for (ToolGraph tg : _outputs)
			_glueGroup.addOutput(tg);
		_glueGroup.computePosition(0);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo()
	{
		// Undo runs in reverse: it unglues the new connectors, takes a created subsystem off the
		// page, then undoes the node and group creations.
		for (ToolGraph tg : _inputs)
			_glueGroup.removeGlued(tg);
		for (ToolGraph tg : _outputs)
			_glueGroup.removeGlued(tg);
		if (_created)
		{
			_page.remove(_glueGroup);
			_grfManager.fireGraphRemoved(_page, _glueGroup);
		}
		_cmds.undo();
		_glueGroup.computePosition(0);
		refresh();
	}

	@Override
	public void redo()
	{
		// The creations are replayed first so the group and connectors exist before glue attaches
		// them again.
		_cmds.redo();
		glue();
	}
}
