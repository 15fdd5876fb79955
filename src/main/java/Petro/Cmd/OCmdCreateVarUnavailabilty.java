/*
 * For every chosen graphic whose logical is an OComponentWithAttributs, adds a new OLogVar and
 * sets its condition to the component's state differing from RUNNING. Each sub-command runs at
 * once and is stored in a CmdArray, which undo and redo replay as a whole.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OLogVar;

import Util.Bean.CvtLong;

/**
 * Creates, for each selected component, a variable true while the component is unavailable (not
 * running), defined by a condition on its state.
 */
public class OCmdCreateVarUnavailabilty extends AbstractContextualCommand
{
	private final CmdArray _cmds;

	public OCmdCreateVarUnavailabilty(Document doc)
	{
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo()
	{
		populateGraphListIfEmpty();
		for (ToolGraph tg : _graphsList)
		{
			Logical comp = _doc.getMediator().getLogical(tg);
			if (!(comp instanceof OComponentWithAttributs))
				continue;
			// The name is the component's export name plus _unavailable, made unique by the
			// manager. The ID is one past the last ID for type code 100.
			OLogVar var = new OLogVar(_doc.getLogicalManager().findAvailableName(comp.getExport() + "_unavailable", 100, 1), false);
			var.setDoc(_doc);
			var.setProperty("ID", new CvtLong(_doc.getLogicalManager().getLastID(100) + 1));
			CmdLogDataAdd add = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), var);
			add.firstdo();
			_cmds.add(add);
			OConditionSet cond = new OConditionSet();
			// For a component exported as P1, the condition reads P1§state != followed by the
			// value of RUNNING.
			cond.getArgs().add(new FormatLogicals(comp.getExport() + "§" + OComponentWithAttributs.ComponentVar.state.name() + " != "
					+ OComponentWithAttributs.ComponentState.RUNNING.getValue()));
			CmdLogModifierFormatLogicalsExpression cmd = new CmdLogModifierFormatLogicalsExpression(_doc, var, OLogVar.PROP_CONDITION, cond);
			cmd.firstdo();
			_cmds.add(cmd);
		}
		// With no fitting component nothing was added, so the command ends without effect.
		withoutEffect = _cmds.noEffect();
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
