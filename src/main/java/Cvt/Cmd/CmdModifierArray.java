/*
 * Groups modifiers into one command. firstdo runs each member and has effect if any member has;
 * redo replays them in order and undo in reverse, both skipping members without effect. Saving
 * writes each member in turn.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Several property modifiers applied as one. The logical, key and value it reports are those of
 * its first modifier.
 */
public class CmdModifierArray extends CmdLogModifier {

	protected final List<CmdLogModifier> _cmds = new ArrayList<CmdLogModifier>();

	public CmdModifierArray(Document doc) {
		super(doc);
	}

	public void add(CmdLogModifier cmd) {
		// Null modifiers are dropped, so a caller may add a result that can be null.
		if (cmd != null)
			_cmds.add(cmd);
	}

	@Override
	public CmdModifierArray clone() {
		CmdModifierArray array = new CmdModifierArray(_doc);
		for (CmdLogModifier cmd : _cmds)
			array.add(cmd.clone());
		return array;
	}

	@Override
	public void firstdo() {
		boolean effect = false;
		for (CmdLogModifier cmd : _cmds) {
			cmd.firstdo();
			// Every modifier runs its firstdo, even after an earlier one had effect; the flag only
			// ORs the results.
			effect |= !cmd.noEffect();
		}
		withoutEffect = !effect;
	}

	@Override
	public void undo() {
		// Reverse order undoes later changes first, which keeps two modifiers of the same property
		// consistent.
		for (int i = _cmds.size() - 1; i >= 0; i--) {
			if (!_cmds.get(i).noEffect())
				_cmds.get(i).undo();
		}
	}

	@Override
	public void redo() {
		for (CmdLogModifier cmd : _cmds) {
			if (!cmd.noEffect())
				cmd.redo();
		}
	}

	@Override
	public boolean isUndoable() {
		return true;
	}

	@Override
	public Logical getLogical() {
		// An empty array reports null for the logical, the key and the value.
		return _cmds.isEmpty() ? null : _cmds.get(0).getLogical();
	}

	@Override
	public String getPropertyKey() {
		return _cmds.isEmpty() ? null : _cmds.get(0).getPropertyKey();
	}

	@Override
	public Object getNewProperty() {
		return _cmds.isEmpty() ? null : _cmds.get(0).getNewProperty();
	}

	/** Writes every modifier. */
	@Override
	public void saveCommandToXML(IndentWriter out) throws IOException {
		for (CmdLogModifier cmd : _cmds) {
			cmd.saveCommandToXML(out);
			out.write("\n");
		}
	}
}
