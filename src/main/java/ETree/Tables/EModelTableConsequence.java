/*
 * Lists the consequences with the basic columns plus one rating column per matrix of the document.
 * Each rating is read from and written to a property whose key comes from
 * LogConsequence.getRiskPropKey for that matrix. The matrix list is read again from the logical
 * manager on every call, so names and values follow the current document. The set of columns is
 * rebuilt on a document change and on a structure change of type 57, the same type the matrices
 * are iterated by.
 */
package ETree.Tables;

import Bool.Doc.LogConsequence;
import Bool.Doc.LogMatrixModel;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogWithDelegates;

import Tree.Tables.TModelTableBasic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Table of the consequences: name, description, and their rating on the risk key of each matrix
 * of the document (one column per matrix).
 */
public class EModelTableConsequence extends ModelTableLogWithDelegates {

	public EModelTableConsequence(Appl appl) {
		super(appl, 44);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new TModelTableBasic(this));
		addDelegate(new RiskDelegate());
	}

	/** The matrices may differ from one document to the other: the columns are built again. */
	@Override
	public void changeDoc(Document doc) {
		super.changeDoc(doc);
		reconstructDeleguateTable();
	}

	@Override
	public void structureChange(int type) {
		super.structureChange(type);
		// 57 is the type whose logicals getMatrices reads as matrices, so a change there can add
		// or drop rating columns.
		if (type == 57)
			reconstructDeleguateTable();
	}

	/** One column per matrix: the rating of the consequence on its risk key. */
	private class RiskDelegate extends ModelTableLogDelegate {

		RiskDelegate() {
			super(EModelTableConsequence.this);
		}

		/**
		 * Builds a fresh list on each call; with no document it is empty, which gives no rating
		 * columns. Every method maps its column index through this list, so the order of the
		 * manager's iterator decides which matrix each column shows.
		 */
		private List<LogMatrixModel> getMatrices() {
			List<LogMatrixModel> res = new ArrayList<LogMatrixModel>();
			Document doc = getDoc();
			if (doc != null)
				for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(57); it.hasNext();)
					res.add((LogMatrixModel) it.next());
			return res;
		}

		@Override
		public int getColumnCount() {
			return getMatrices().size();
		}

		@Override
		public String getColumnName(int column) {
			return getMatrices().get(column).getExport();
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return String.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Delegate column 0 is the first matrix; a consequence with no rating for it shows an
			// empty text.
			Object val = getLogical(row).getProperty(LogConsequence.getRiskPropKey(getMatrices().get(column)));
			return val == null ? "" : val.toString();
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		@Override
		public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
			// The typed value is trimmed and stored as text through a command on the logical's own
			// document; a null value stores an empty string rather than removing the rating.
			return new CmdLogChgDataProperty(log.getDoc(), log, LogConsequence.getRiskPropKey(getMatrices().get(c)),
					item == null ? "" : item.toString().trim());
		}
	}
}
