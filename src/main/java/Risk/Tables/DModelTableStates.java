package Risk.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.StateCharacter;
import ETree.Tables.EModelTableLawDelegate;

import Risk.Doc.DLogState;

import Tree.Tables.TModelTableBasic;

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
				return state.getConsequence() == null ? "" : state.getConsequence().getExport();
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
		addDelegate(new ModelTableLogProp(this, "DLG_CCE_DESC", "CCEDescription").setDefault(false));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_REMARK", "remark").setDefault(false));
		addDelegate(new ModelTableLogProp(this, "GLOBAL_DATASOURCE", "datasource").setDefault(false));
	}
}
