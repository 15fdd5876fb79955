/*
 * Dissolves a subsystem found from the selection. Everything glued to it is detached and the
 * subsystem is taken off the page, leaving its group and connectors on the page. The glued list
 * and the input count are saved first, so undo can glue the same graphics back in the same roles.
 * firstdo does its work by calling redo.
 */
package Cvt.Bloc;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import java.util.ArrayList;
import java.util.List;

/**
 * Dissolves the selected subsystem: its group and connectors stay on the page, no longer glued.
 */
public class CmdUnglueGlueGroup extends AbstractContextualCommand
{
	/**
	 * The subsystem being dissolved, found from the selection in firstdo.
	 */
	private ToolGlueGroup _glueGroup = null;

	/** The group, the inputs then the outputs */
	private List<ToolGraph> _glued;

	/**
	 * Number of inputs, used by undo to split _glued into inputs and outputs.
	 */
	private int _inCount;

	public CmdUnglueGlueGroup(Document doc)
	{
		super(doc);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{
		populateGraphListIfEmpty();
		for (ToolGraph tg : _graphsList)
		{
			// The first selected graphic that is a subsystem, or is glued to one, decides which
			// subsystem is dissolved.
			if (tg instanceof ToolGlueGroup)
				_glueGroup = (ToolGlueGroup) tg;
			else if (tg.getGlue() instanceof ToolGlueGroup)
				_glueGroup = (ToolGlueGroup) tg.getGlue();
			if (_glueGroup != null)
				break;
		}
		if (_glueGroup == null)
		{
			withoutEffect = true;
			return;
		}
		// The list is copied before removeGlued changes the subsystem's own list.
		_glued = new ArrayList<ToolGraph>(_glueGroup.getGluedList());
		_inCount = _glueGroup.getInputs().size();
		redo();
	}

	@Override
	public void redo()
	{
		for (ToolGraph tg : _glued)
			_glueGroup.removeGlued(tg);
		_page.remove(_glueGroup);
		_grfManager.fireGraphRemoved(_page, _glueGroup);
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo()
	{
		_page.add(_glueGroup);
		// Index 0 is the group, indexes 1 to _inCount are inputs, and the rest are outputs. With
		// _inCount 2 and five entries, entries 1 and 2 are inputs and 3 and 4 are outputs.
		_glueGroup.addGlued(_glued.get(0));
		for (int i = 1; i < _glued.size(); i++)
			if (i <= _inCount)
				_glueGroup.addInput(_glued.get(i));
			else
				_glueGroup.addOutput(_glued.get(i));
		_glueGroup.computePosition(0);
		_grfManager.fireGraphAdded(_page, _glueGroup);
		refresh();
	}
}
