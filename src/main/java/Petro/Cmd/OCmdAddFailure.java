/*
 * For every selected graph whose logical is a rotating machine, adds a new additional failure to
 * it and switches its additional failures on. Each change is a CmdLogChgDataProperty run at once
 * and collected in _cmds, which undo and redo replay.
 */
package Petro.Cmd;

import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.LogProp.AdditionalFailure;

import Util.Bean.CvtBool;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds an additional failure to each selected machine (and turns its additional failures on).
 */
public class OCmdAddFailure extends AbstractContextualCommand
{
	protected final CmdArray _cmds;

	public OCmdAddFailure(Document doc)
	{
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo()
	{
		// With nothing picked explicitly, the list of graphs is filled first so there is something
		// to iterate.
		populateGraphListIfEmpty();
		for (ToolGraph tg : _graphsList)
		{
			Logical log = _doc.getMediator().getLogical(tg);
			if (log instanceof OLogRotatingMachine)
				change((OLogRotatingMachine) log);
		}
		// When no selected graph is a machine, _cmds stays empty and the command has no effect.
		withoutEffect = _cmds.noEffect();
	}

	/** Changes the failures of one machine. */
	protected void change(OLogRotatingMachine log)
	{
		List<AdditionalFailure> failures = new ArrayList<AdditionalFailure>();
		for (AdditionalFailure af : log.getAdditionalFailures())
			failures.add(af.clone());
		AdditionalFailure af = new AdditionalFailure();
		// The name counts from the failures already there; with two of them the new one is named
		// "AdditionalFailure3".
		af.setProperty("name", "AdditionalFailure" + (failures.size() + 1));
		failures.add(af);
		run(log, OLogRotatingMachine.PROP_ADDITIONAL_FAILURES, failures);
		run(log, OLogRotatingMachine.PROP_WITH_ADDITIONAL_FAILURES, new CvtBool(true));
	}

	protected void run(Logical log, String key, Object value)
	{
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, key, value);
		// Each change is applied at once and kept, so _cmds holds them in the order they were
		// made.
		cmd.firstdo();
		_cmds.add(cmd);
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
