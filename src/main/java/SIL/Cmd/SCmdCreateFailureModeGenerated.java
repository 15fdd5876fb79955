/*
 * Creates a failure mode for each type that a component has, names each after the component's code
 * and the type, and sets them as the component's failure mode list. Every add and the final list
 * change are done at once and collected in one CmdArray for undo and redo.
 */
package SIL.Cmd;

import Bool.Doc.FailureModeType;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the failure modes of a component (one per type its kind has), named after it, and
 * lists them in its property "Logicals".
 */
public class SCmdCreateFailureModeGenerated extends Command {

	private final SLogComponent _comp;
	private final CmdArray _cmds;

	public SCmdCreateFailureModeGenerated(Document doc, SLogComponent comp) {
		super(doc);
		_comp = comp;
		_cmds = new CmdArray(doc);
	}

	/** @return the name of a generated failure mode: the code of the component and the type */
	public static String getFailureModeGeneratedName(SLogComponent comp, FailureModeType type) {
		// A component coded "X" gets a failure mode named "X_" followed by the type's enum name.
		return comp.getCode() + "_" + type.name();
	}

	@Override
	public void firstdo() {
		DataManager mng = _doc.getLogicalManager();
		List<Logical> fms = new ArrayList<Logical>();
		for (FailureModeType type : _comp.getFailureModeTypes()) {
			SLogFailureMode fm = new SLogFailureMode(type);
			// The name is not numbered, so it stays as built unless another logical already holds
			// it.
			SCmdCreateComponent.initNewLogical(_doc, fm, getFailureModeGeneratedName(_comp, type), false);
			CmdLogDataAdd add = new CmdLogDataAdd(_doc, mng, fm);
			add.firstdo();
			_cmds.add(add);
			fms.add(fm);
		}
		// Replaces the component's failure mode list rather than adding to it; with no types, the
		// list becomes empty.
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, _comp, SLogComponent.PROP_FAILURE_MODES, fms);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void undo() {
		_cmds.undo();
	}

	@Override
	public void redo() {
		_cmds.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
