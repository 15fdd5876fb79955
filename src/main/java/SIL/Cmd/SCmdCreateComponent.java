/*
 * Builds a new son under a SIF variable, choosing its kind from the parent and the part, and lists
 * it among the parent's sons at a clamped index. A son that can hold sons immediately gets its
 * first son through a nested SCmdCreateComponent, and a component gets generated failure modes and
 * their laws. Every step is done at once and stored in one CmdArray, so undo and redo treat the
 * whole subtree as one change. initNewLogical and getSifPrefix are shared with the other creation
 * commands.
 */
package SIL.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.UseMode.UseMode;
import Cvt.UseMode.UseModeLogPropManager;

import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentPrimActuator;
import SIL.Doc.SLogComponentSecActuator;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SPart.PartID;
import SIL.Doc.SSIF;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a son of a variable of a SIF, at a given place among its sons, with what it needs: a
 * channel of a part with its first son, a sensor or solver of a channel, a group of a channel of
 * actuators with its primary actuator, a secondary actuator of a group. A component is created
 * with its failure modes and their laws.
 */
public class SCmdCreateComponent extends Command {

	private final PartID _partID;
	private final SLogWithSons _parent;
	private final int _idx;
	private final CmdArray _cmds;
	private LogSILBDDVariable _created;

	public SCmdCreateComponent(Document doc, PartID partID, SLogWithSons parent, int idx) {
		super(doc);
		_partID = partID;
		_parent = parent;
		_idx = idx;
		_cmds = new CmdArray(doc);
	}

	/** @return the son created */
	public LogSILBDDVariable getCreatedLog() {
		return _created;
	}

	/**
	 * Gives a new logical of the document an ID and a free name (baseName followed by a number
	 * when numbered, or when baseName is taken).
	 */
	public static void initNewLogical(Document doc, Logical log, String baseName, boolean numbered) {
		DataManager mng = doc.getLogicalManager();
		// a copy takes a creation index of its own
		log.setProperty(Logical.PROP_CREATE, null);
		log.setDoc(doc);
		int type = log.getDataType();
		// The ID is one above the last ID used for this data type.
		log.setProperty("ID", new CvtLong(mng.getLastIDSpace(type) + 1));
		String name = baseName;
		// With numbered set, or when baseName is already taken, the name becomes baseName plus a
		// number that findAvailableNamespace picks from 1 up.
		if (numbered || mng.findByNamespace(type, name) != null)
			name = mng.findAvailableNamespace(baseName, type, 1, null);
		log.setProperty("Name", name);
	}

	/** @return the name the sons of a SIF begin with */
	static String getSifPrefix(SLogWithSons parent) {
		SSIF sif = parent.getSif();
		// The prefix is the SIF's export followed by "_", or the parent's own export when the
		// parent has no SIF.
		return (sif == null ? parent.getExport() : sif.getExport()) + "_";
	}

	@Override
	public void firstdo() {
		LogSILBDDVariable son;
		String prefix = getSifPrefix(_parent);
		// The parent's type is checked before the part: under a part always a channel, under a
		// group an actuator; only under a channel does the part pick a group, a solver or a
		// sensor.
		if (_parent instanceof SPart)
			son = new SChanel();
		else if (_parent instanceof SComponentGroup)
			son = _parent.getSonsCount() == 0 ? new SLogComponentPrimActuator() : new SLogComponentSecActuator();
		else if (_partID == PartID.ACTUATORS)
			son = new SComponentGroup();
		else if (_partID == PartID.SOLVERS)
			son = new SLogComponentSolver();
		else
			son = new SLogComponentSensor();
		// A channel is named after the SIF prefix, the first letter of the part and "C", such as
		// "<prefix>AC" for actuators, then numbered.
		String base = (son instanceof SChanel) ? prefix + _partID.name().charAt(0) + "C" : prefix + son.getBaseName();
		initNewLogical(_doc, son, base, true);
		CmdLogDataAdd add = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), son);
		add.firstdo();
		_cmds.add(add);
		// the new logical takes the default properties of the use mode of its document
		if (UseMode.getMode(_doc) == Appl.getAppl().getCentralisedUseMode().getMode())
			_cmds.add(UseModeLogPropManager.applyModifications(_doc, son));
		List<Logical> sons = new ArrayList<Logical>(_parent.getSons());
		// The index is clamped to the sons' range: with 2 sons, 5 appends at 2 and -1 inserts at
		// 0.
		sons.add(Math.max(0, Math.min(_idx, sons.size())), son);
		CmdLogModifierFormatLogical cmdSons = new CmdLogModifierFormatLogical(_doc, _parent, SLogWithSons.PROP_SONS, sons);
		cmdSons.firstdo();
		_cmds.add(cmdSons);
		if (son instanceof SLogWithSons) {
			// a new channel gets its first son, a new group its primary actuator
			SCmdCreateComponent first = new SCmdCreateComponent(_doc, _partID, (SLogWithSons) son, 0);
			first.firstdo();
			_cmds.add(first);
		}
		if (son instanceof SLogComponent) {
			SCmdCreateFailureModeGenerated fms = new SCmdCreateFailureModeGenerated(_doc, (SLogComponent) son);
			fms.firstdo();
			_cmds.add(fms);
			Command laws = SCmdUpdateFailureMode.updateFailureMode(_doc, (SLogComponent) son);
			// A null command means the component has no laws to set.
			if (laws != null) {
				laws.firstdo();
				_cmds.add(laws);
			}
		}
		_created = son;
		_doc.setModified(true);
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
