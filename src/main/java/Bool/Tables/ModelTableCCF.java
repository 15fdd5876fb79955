/*
 * Table model of the common cause failure groups. Members are shown but never edited here. Factors
 * are stored as a List of Factor, shown as text through Factor.convertListToString and parsed back
 * through Factor.convertStringToList when a cell is edited. That edit becomes a property-change
 * command.
 */
package Bool.Tables;

import Bool.Doc.Factor;
import Bool.Doc.LogCCF;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropID;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Util.Exception.GrifException;

import java.util.List;

/**
 * Table of the common cause failure groups (type 51): ID, name, description, members (attached
 * through the attach/detach actions) and factors ("{level!-!expression}, ...", a bare value being
 * a factor of level 2).
 */
public class ModelTableCCF extends ModelTableLogWithDelegates {

	public ModelTableCCF(Appl appl) {
		super(appl, 51);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogPropID(this));
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// Members are listed but read-only; they change only through the attach and detach
		// actions.
		addDelegate(new ModelTableLogProp(this, "GLOBAL_MEMBERS", LogCCF.PROP_LOGICALS) {
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		});
		addDelegate(new ModelTableLogProp(this, "DLG_CCF_FACTORS", LogCCF.PROP_FACTORS) {
			@Override
			@SuppressWarnings("unchecked")
			public Object getValueAt(int rowIndex, int columnIndex) {
				Logical log = getLogical(rowIndex);
				// The unchecked cast needs the property to hold a List of Factor; a row with no
				// logical shows null.
				return log == null ? null : Factor.convertListToString((List<Factor>) log.getProperty(LogCCF.PROP_FACTORS));
			}

			@Override
			public Class<?> getColumnClass(int columnIndex) {
				// Declared as String so factors are edited as one line of text.
				return String.class;
			}

			@Override
			public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
				// String.valueOf turns a null item into the text "null" before parsing; the parsed
				// list replaces the whole property.
				return new CmdLogChgDataProperty(log.getDoc(), log, LogCCF.PROP_FACTORS, Factor.convertStringToList(String.valueOf(item)));
			}
		});
	}
}
