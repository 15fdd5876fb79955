/*
 * Deletes the connectors of a subsystem that no link joins. The unconnected inputs and outputs are
 * found, unglued from the subsystem, and then deleted with one clipboard delete command. Undo
 * restores the deleted graphics before gluing them back into their original role; redo repeats the
 * unglue-then-delete order of firstdo.
 */
package Cvt.Bloc;

import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the connectors of a subsystem that no link joins.
 */
public class CmdGlueGroupDeleteConnectors extends Command
{
	private final ToolGlueGroup _glueGroup;

	/** Connectors deleted, inputs and outputs */
	private final List<ToolGraph> _inputs = new ArrayList<ToolGraph>();
	private final List<ToolGraph> _outputs = new ArrayList<ToolGraph>();

	private CmdClipboardDeleteTools _delete;

	public CmdGlueGroupDeleteConnectors(Document doc, ToolGlueGroup glueGroup)
	{
		super(doc);
		_glueGroup = glueGroup;
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{
		// A glued graphic that is not a ToolNode is never taken, whatever its links.
		for (ToolGraph tg : _glueGroup.getInputs())
			if (tg instanceof ToolNode && !((ToolNode) tg).isConnectedNode())
				_inputs.add(tg);
		for (ToolGraph tg : _glueGroup.getOutPuts())
			if (tg instanceof ToolNode && !((ToolNode) tg).isConnectedNode())
				_outputs.add(tg);
		if (_inputs.isEmpty() && _outputs.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		List<ToolGraph> deleted = new ArrayList<ToolGraph>(_inputs);
		deleted.addAll(_outputs);
		// The connectors are unglued before the delete runs, so the subsystem no longer holds
		// graphics that are about to be removed.
		unglue();
		_delete = new CmdClipboardDeleteTools(_doc, deleted);
		_delete.setCurrentPage(_page);
		_delete.firstdo();
		refresh();
	}

	private void unglue()
	{
		for (ToolGraph tg : _inputs)
			_glueGroup.removeGlued(tg);
		for (ToolGraph tg : _outputs)
			_glueGroup.removeGlued(tg);
		_glueGroup.computePosition(0);
		_doc.setModified(true);
	}

	@Override
	public void undo()
	{
		// The deleted graphics come back first, then they are glued again as inputs or outputs, as
		// they were before.
		_delete.undo();
		for (ToolGraph tg : _inputs)
			_glueGroup.addInput(tg);
		for (ToolGraph tg : _outputs)
			_glueGroup.addOutput(tg);
		_glueGroup.computePosition(0);
		refresh();
	}

	@Override
	public void redo()
	{
		unglue();
		_delete.redo();
		refresh();
	}
}
