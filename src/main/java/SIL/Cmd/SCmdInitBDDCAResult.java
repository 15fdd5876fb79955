/*
 * Resets the stored results of a SIF. Its sons and the SIF itself get NaN as acquired PFD and PFH,
 * and the SIF also gets acquired SIL 0, RRF 0 and isValid false. All the changes are gathered as
 * property-change commands in one CmdArray, run once by firstdo, and undone or redone as a whole.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SSIF;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Forgets the results kept by a SIF and its parts (a copy of a SIF is not computed yet).
 */
public class SCmdInitBDDCAResult extends Command {

	private final SSIF _sif;
	private final CmdArray _cmds;

	public SCmdInitBDDCAResult(Document doc, SSIF sif) {
		super(doc);
		_sif = sif;
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// Copied so that adding the SIF itself below leaves the list returned by getSons
		// untouched.
		List<LogSILBDDVariable> vars = new ArrayList<LogSILBDDVariable>(_sif.getSons());
		vars.add(_sif);
		for (LogSILBDDVariable var : vars) {
			_cmds.add(new CmdLogChgDataProperty(_doc, var, "acquiredPFD", new CvtFloat(Double.NaN)));
			_cmds.add(new CmdLogChgDataProperty(_doc, var, "acquiredPFH", new CvtFloat(Double.NaN)));
		}
		_cmds.add(new CmdLogChgDataProperty(_doc, _sif, "acquiredSil", new CvtLong(0L)));
		_cmds.add(new CmdLogChgDataProperty(_doc, _sif, "acquiredRRF", new CvtFloat(0.)));
		_cmds.add(new CmdLogChgDataProperty(_doc, _sif, "isValid", new CvtBool(false)));
		_cmds.firstdo();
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
