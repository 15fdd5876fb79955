/*
 * Builds the risk event table as a chain of column delegates over the logicals of type 300: basic
 * columns, the character enum, the law, a consequence column and three text-property columns set
 * with setDefault(false). The consequence column shows the consequence's export text, edits it
 * through a combo of the document's logicals of type 44 that includes a no-value choice, and
 * writes back through a command that replaces the reference list.
 */
package Risk.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Ctrl.ComboBoxCellEditor;
import Cvt.Ctrl.DataComboBoxModelLogWithNoValue;
import Cvt.Ctrl.JComboBoxLogWithNoValue;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.StateCharacter;
import ETree.Tables.EModelTableLawDelegate;

import Risk.Doc.DLogState;

import Tree.Tables.TModelTableBasic;

import java.util.ArrayList;
import java.util.Collections;

import javax.swing.table.TableCellEditor;

/**
 * Table of the risk events: name, description, nature, law, consequence, CCE description, remark
 * and data source.
 */
public class DModelTableStates extends ModelTableLogWithDelegates {

	public DModelTableStates(Appl appl) {
		super(appl, 300);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new TModelTableBasic(this));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_STATE_CHAR", "Character", StateCharacter.class));
		addDelegate(new EModelTableLawDelegate(this));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_RISK_CONSEQUENCE", "Consequence") {
			@Override
			public Class<?> getColumnClass(int column) {
				return String.class;
			}

			@Override
			public Object getValueAt(int row, int column) {
				DLogState state = (DLogState) getLogical(row);
				// A state with no consequence shows an empty cell.
				return state.getConsequence() == null ? "" : state.getConsequence().getExport();
			}

			/** One of the consequences of the document, or none. */
			@Override
			public TableCellEditor getColumnCellEditor(int column) {
				// A new editor is built for each request, so the combo lists the consequences
				// present at that moment.
				return new ComboBoxCellEditor(new JComboBoxLogWithNoValue(
						new DataComboBoxModelLogWithNoValue(_baseTableModel.getDataManager(), 44, false, "")));
			}

			/** The consequence chosen, or the one of that name. */
			@Override
			public CmdLogModifier getModificationCommand(Object item, Logical log, int column) {
				// A typed value is matched by name among the logicals of type 44; an unknown name
				// gives no match.
				Logical csq = item instanceof Logical ? (Logical) item : _baseTableModel.getDataManager().findByName(44, String.valueOf(item));
				// No match writes an empty list, which clears the consequence; otherwise the list
				// holds just the one found.
				return new CmdLogModifierFormatLogical(log.getDoc(), log, "Consequence",
						csq == null ? new ArrayList<Logical>() : Collections.singletonList(csq));
			}
		});
		addDelegate(new ModelTableLogProp(this, "DLG_CCE_DESC", "CCEDescription").setDefault(false));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_REMARK", "remark").setDefault(false));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_DATASOURCE", "datasource").setDefault(false));
	}
}
