/*
 * Lists the sequences with the basic columns, an editable state character column whose choices are
 * the StateCharacter values, and a read-only column of consequences.
 */
package ETree.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import ETree.Doc.ELogSequence;
import ETree.Doc.StateCharacter;

import Tree.Tables.TModelTableBasic;

/**
 * Table of the sequences of the event trees: name, description, state character, consequences
 * (shown; edited in the box of the sequence).
 */
public class EModelTableSequence extends ModelTableLogWithDelegates {

	public EModelTableSequence(Appl appl) {
		super(appl, 43);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new TModelTableBasic(this));
		addDelegate(new ModelTableLogPropEnum(this, "DLG_STATE_CHAR", "Character", StateCharacter.class));
		addDelegate(new ModelTableLogProp(this, "MENU_NET_CONSEQUENCE", "Consequence") {
			@Override
			public Class<?> getColumnClass(int column) {
				return String.class;
			}

			@Override
			public Object getValueAt(int row, int column) {
				StringBuilder sb = new StringBuilder();
				// Joins the export names of the sequence's consequences with ", ", so two
				// consequences C1 and C2 give "C1, C2"; a sequence with none shows an empty text.
				// The row is cast, so it must be an ELogSequence.
				for (Cvt.Logical.Logical csq : ((ELogSequence) getLogical(row)).getConsequences())
					sb.append(sb.length() > 0 ? ", " : "").append(csq.getExport());
				return sb.toString();
			}

			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		});
	}
}
