/*
 * Table panel for law logicals with no delete action. A row filter hides failure-mode logicals
 * that have no true failure modes. A custom table makes column 2, and any row of data type 53,
 * read-only, and imports HTML without a global first step. When the panel serves exactly one data
 * type, doCreate also hides column 2.
 */
package Bool.Tables;

import Bool.Doc.WithFailureMode;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;
import Cvt.Util.Xml.HtmlTableHandlerForTableModelLog;

import Util.Swing.Table.JTableHTMLImportable;
import Util.Xml.HtmlTableHandlerForTableModel;

import java.util.Collection;

import javax.swing.AbstractButton;
import javax.swing.JToolBar;
import javax.swing.RowFilter;
import javax.swing.table.TableModel;

public class PanelEditLaw extends PanelEditLog {

	private int[]						_dataTypes;

	public PanelEditLaw(Appl appl, int... dataTypes) {
		super(appl, true, true, true);
		_dataTypes = dataTypes;
	}

	@Override
	public boolean isTypeForMe(int dataType) {
		return false;
	}

	@Override
	public boolean isTypeForOnlyMe(int dataType) {
		return false;
	}

	@Override
	protected void createModelLog() {
		// Builds the model from the static Appl.getAppl(), with the constructor's data types.
		m_modelLog = new ModelTableLaw(Appl.getAppl(), true, _dataTypes);
	}

	@Override
	protected void createCtrlLog() {
		super.createCtrlLog();

		// Hide logicals that have no failure mode
		getTable().setDevRowFilter(new RowFilter<ModelTableLaw, Integer>() {

			@Override
			public boolean include(Entry<? extends ModelTableLaw, ? extends Integer> entry) {
				ModelTableLaw tableModel = entry.getModel();
				// The entry identifier is the model row index.
				Logical log = tableModel.getLogical(entry.getIdentifier().intValue());
				if (log instanceof WithFailureMode) {
					return !((WithFailureMode) log).getTrueFailureModes().isEmpty();
				} else {
					return true;
				}
			}
		});
	}

	@Override
	protected CvtJXTableLog createTable(ModelTableLogDocListener modelLog) {
		return new CvtJXTableLog(modelLog) {

			@Override
			public HtmlTableHandlerForTableModel getHtmlTableHandlerForTableModel(JTableHTMLImportable table,
																											TableModel tableModel, int startingRow,
																											int startingCol) {
				if (tableModel instanceof ModelTableLogDocListener) {

					HtmlTableHandlerForTableModelLog handler = new HtmlTableHandlerForTableModelLog(table,
							(ModelTableLogDocListener) tableModel, startingRow, startingCol);
					// Document-backed models get a log-aware import handler with
					// setFirstDoGlobal(false); other models keep the default handler.
					handler.setFirstDoGlobal(false);
					return handler;

				} else {
					return super.getHtmlTableHandlerForTableModel(table, tableModel, startingRow, startingCol);
				}
			}

			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				ModelTableLaw model = (ModelTableLaw) getModelTableLog();
				Logical log = model.getLogical(convertRowIndexToModel(rowIndex));

				// View indices are converted to model indices, so the rule still holds after
				// sorting or reordering; null rows and type 53 are never editable.
				if (log != null && log.getDataType() != 53) {
					if (convertColumnIndexToModel(columnIndex) == 2) {
						return false;
					} else {
						return super.isCellEditable(rowIndex, columnIndex);
					}
				}
				return false;
			}

		};
	}

	@Override
	public void doCreate() {
		super.doCreate();
		// Only a panel built with one data type hides column 2; with two or more types the column
		// stays.
		if(_dataTypes!=null && _dataTypes.length==1) {
			CvtJXTableColumnFilter colFilter = new CvtJXTableColumnFilter(m_modelLog);
			Collection<Integer> cols = colFilter.getSelectedColumns();
			// Collection has only remove(Object), so this removes the value 2, not the third
			// element.
			cols.remove(2);
			colFilter.setSelectedColums(cols);
			getTable().setColumnFilter(colFilter);
		}
	}

	@Override
	protected void addLeftActions(JToolBar but) {
		super.addLeftActions(but);

		AbstractButton autoColumn = createButton("ACTION_AUTO_HIDE_COLUMN");
		but.add(autoColumn);
	}

	@Override
	protected GrifAbstractAction createDelAction() {
		return null;
	}
}
