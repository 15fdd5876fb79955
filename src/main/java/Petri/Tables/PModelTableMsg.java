/*
 * Table model for a net's variables, one column per entry of PROPS. Only the first four columns
 * can be edited, and only in create mode. getModificationCommand turns each edit into a command:
 * name and description go through shared helpers; a domain change is paired with the value
 * converted to that domain; an initial value is parsed in the variable's domain.
 */
package Petri.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petri.Res.ResPetri;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

/**
 * Table of the variables (messages) of a net (data type 100): name, description, domain,
 * initial value and current value (the one of the simulation while the net is simulated).
 */
public class PModelTableMsg extends ModelTableLog {
	private static final String[] PROPS = { "Name", "Desc", "Domain", "Init", "Value" };

	public PModelTableMsg(Appl appl) {
		super(appl, 100);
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
		case 0: return ResCvt.getString("GLOBAL_NAME");
		case 1: return ResCvt.getString("GLOBAL_DESCRIPTION");
		case 2: return ResCvt.getString("GLOBAL_DOMAIN");
		case 3: return ResPetri.getString("DLG_VAR_INIT");
		default: return ResCvt.getString("GLOBAL_VALUE");
		}
	}

	@Override
	public Class getColumnClass(int column) {
		return column == 2 ? CvtDomain.class : String.class;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		// The Value column (4) is never editable.
		return c < 4 && _appl.getCurrentMode().isCreateMode();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object value = getLogical(rowIndex).getProperty(PROPS[columnIndex]);
		// Column 2 returns the domain object itself, matching getColumnClass. The other columns go
		// through String.valueOf, so a null shows as "null".
		return columnIndex == 2 ? value : String.valueOf(value);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		switch (c) {
		case 0: return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
		case 1: return ModelTableLogUtils.getDescModificationCommand(item, log);
		case 2: {
			CvtDomain domain = (CvtDomain) item;
			double value = ((LogVar) log).getValue();
			// The new initial value is the variable's current value from getValue, not its
			// initial-value property, written in the new domain. For INT, 3.7 becomes "3" by
			// truncation; for other domains 3.7 stays "3.7".
			CvtNumber init = CvtNumber.parseValue(domain == CvtDomain.INT ? String.valueOf((long) value) : String.valueOf(value), domain);
			// Both changes go in one array so they apply and undo together.
			CmdModifierArray cmds = new CmdModifierArray(getDoc());
			cmds.add(new CmdLogChgDataProperty(getDoc(), log, LogVar.PROP_DOMAIN, domain));
			cmds.add(new CmdLogChgDataProperty(getDoc(), log, LogVar.PROP_INIT, init));
			return cmds;
		}
		default:
			try {
				// Column 3 lands here: the text is parsed in the variable's current domain, and a
				// NumberFormatException becomes a GrifException quoting the text.
				return new CmdLogChgDataProperty(getDoc(), log, LogVar.PROP_INIT,
						CvtNumber.parseValue(item.toString(), (CvtDomain) log.getProperty(LogVar.PROP_DOMAIN)));
			} catch (NumberFormatException e) {
				throw new GrifException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + item);
			}
		}
	}
}
