/*
 * Presents each place logical as a row of five columns and turns cell edits into undoable
 * commands. getValueAt reads the row's PLogPlace through PROPS and typed getters.
 * getModificationCommand maps the edited column to a command: ID, name and description go to the
 * shared ModelTableLogUtils builders, and the initial marking becomes a property change. Only the
 * first four columns can be edited, and only in create mode, so the marking column is read-only.
 */
package Petri.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petri.Doc.PLogPlace;
import Petri.Res.ResPetri;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

/**
 * Table of the places of a net (data type 3): ID, name, description, initial marking and, in a
 * simulation, current marking.
 */
public class PModelTablePlace extends ModelTableLog {
	/**
	 * Property keys by column index. getProperty and the default branch of getValueAt index into
	 * this array, so its order must match the column switches.
	 */
	private static final String[] PROPS = { "ID", "Name", "Desc", "Init", "Marking" };

	public PModelTablePlace(Appl appl) {
		super(appl, 3);
	}

	@Override
	public int getColumnCount() {
		return PROPS.length;
	}

	@Override
	public String getProperty(int columnIndex) {
		return PROPS[columnIndex];
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0: return ResCvt.getString("GLOBAL_ID");
		case 1: return ResCvt.getString("GLOBAL_NAME");
		case 2: return ResCvt.getString("GLOBAL_DESCRIPTION");
		case 3: return ResPetri.getString("DLG_PROP_PLACE_TOKENS");
		default: return ResPetri.getString("DLG_PLACE_MARKING");
		}
	}

	@Override
	public Class getColumnClass(int column) {
		// Columns 0, 3 and 4 (ID, initial marking, marking) are numeric; name and description are
		// text.
		return column == 0 || column >= 3 ? Long.class : String.class;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return c < 4 && _appl.getCurrentMode().isCreateMode();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PLogPlace log = (PLogPlace) getLogical(rowIndex);
		switch (columnIndex) {
		case 0: return log.getLongProperty("ID");
		case 3: return log.getLongProperty("Init");
		case 4: return log.getMarking();
		// Only columns 1 and 2 reach here, so this reads Name or Desc.
		default: return log.getProperty(PROPS[columnIndex]);
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		switch (c) {
		case 0: return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
		case 1: return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
		case 2: return ModelTableLogUtils.getDescModificationCommand(item, log);
		// Only column 3 reaches here, because column 4 is never editable. A negative value such as
		// -2 is rejected with the value in the message, while 0 is accepted.
		default:
			long init = ((Number) item).longValue();
			if (init < 0)
				throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + init);
			return new CmdLogChgDataProperty(getDoc(), log, "Init", new CvtLong(init));
		}
	}
}
