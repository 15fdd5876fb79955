/*
 * Table delegate that shows, for each logical in a base table model, the BDDRecord stored in the
 * logical's "db-cst" plugin property. Rows, their count and their logicals all come from the base
 * model, and change events are forwarded to it. The property keys are derived once, in the
 * constructor, from the plugin-choice key. Most interface methods return fixed answers: no
 * batch-editable columns, no column-to-property mapping, no filter and no modification command,
 * while every column is sortable, searchable and visible.
 */
package Plugins.DBCst.Table;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogDelegateInterface;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.AbstractColumnFilter;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBLogProps;

import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

import java.util.List;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableCellRenderer;

public class LogRecordsTableModel extends AbstractBDDRecordsTableModel implements ModelTableLogDelegateInterface {

	/**
	 * Row source: this delegate keeps no row data of its own.
	 */
	private ModelTableLogAbstract _baseTableModel;
	private DataManager _dataManager;
	private final String _propKeyPlugin;
	private final String _propKeyDefined;
	private final String _propKeyPluginChoice;

	/**
	 * Constructeur pour recevoir les modèles
	 */
	//##################################
	public LogRecordsTableModel(ModelTableLogAbstract baseTableModel, String propKeyPluginChoice) {
		_baseTableModel = baseTableModel;
		_propKeyPluginChoice = propKeyPluginChoice;
		// The plugin key is derived first because the defined key is built from it.
		_propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin("db-cst", propKeyPluginChoice);
		_propKeyDefined = LogicalDefinePlugin.getLogPropKeyDefined("db-cst", _propKeyPlugin);
	}

	//##################################
	//# ModelTableLog Implementation
	//##################################
	@Override
	public Logical getLogical(int row) {return _baseTableModel.getLogical(row);}
	@Override
	public int indexOf(Logical log) {return _baseTableModel.indexOf(log);}
	@Override
	public int getRowCount() {return _baseTableModel.getRowCount();}

	protected ModelTableLogAbstract getBaseModel() {return _baseTableModel;}
	@Override
	public void fireTableChanged(TableModelEvent e) {
		super.fireTableChanged(e);
		// Fired on this model and then on the base model, so listeners of both see the same
		// change.
		_baseTableModel.fireTableChanged(e);
	}


	//##################################
	//# Methodes specifique de la table
	//##################################
	@Override
	public final void setDataManager(DataManager mng) {_dataManager = mng;}
	@Override
	public final DataManager getDataManager() {return _dataManager;}
	public final Document getDoc() {
		// Null until setDataManager has been called.
		if (_dataManager == null) {
			return null;
		}
		return _dataManager.getDoc();
	}

	@Override
	protected BDDRecord getRecord(int rowIndex) {
		Logical log = getLogical(rowIndex);
		boolean isUsed = LogicalDefinePlugin.isUsedByPlugin(log, _propKeyDefined);
		// With assertions enabled, a logical not used by the plugin fails here; otherwise its row
		// shows EMPTYRECORD.
		assert isUsed;
		if (!isUsed) {
			return BDDRecord.EMPTYRECORD;
		}
		// The cast assumes that the property stored under this key is a DBLogProps.
		DBLogProps prop = (DBLogProps)log.getProperty(_propKeyPlugin);
		BDDRecord rec = prop.getBDDRecord();
		// A missing record is replaced by EMPTYRECORD, so this method never returns null to the
		// column code.
		if (rec==null) {
		   return BDDRecord.EMPTYRECORD;
		}

		return rec;
	}
	@Override
	public boolean hideIfDisable(int row, int column) {
		return false;
	}
	@Override
	public boolean isTooltipFocusable(int row, int column) {
		return false;
	}

   @Override
   public Object convertStringToModelObject(String value,
                                            Class expectedClass,
                                            int modelRowIdx,
                                            int modelColIdx) throws GrifException {
      return CvtJXTable.convertStringToModelObject(value, expectedClass);
   }

   @Override
   public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
      return CvtJXTable.convertModelObjectToString(value,true);
   }


	@Override
	public Object cloneValue(Object prop, Logical forLog, int modelCol) {
		// No value is cloned for any column.
		return null;
	}
	//##############################################################
	//# Interface Delegate non implementee (non editable en lot)
	//##############################################################
	@Override
	public int[] getBatchMofiableColumns() {
		// An empty array: no column can be edited in batch.
		return new int[0];
	}
	@Override
	public String getProperty(int columnIndex) {
		return null;
	}
	@Override
	public int getColumnIdxForProp(String prop) {
		// Returns -1 because no column maps to a logical property.
		return -1;
	}

	@Override
	public boolean isMultipleEditAllowed(int col, List<Integer>selectedRows) {
		return true;
	}

	@Override
	public boolean isSortable(int col) {
		return true;
	}
	@Override
	public AbstractColumnFilter getFilter(int col) {
		return null;
	}

	/** Renvoi le rendu HEADER de la colonne. */
	@Override
	public TableCellRenderer getColumnHeaderCellRenderer(int column) {
		return null;
	}
	/** Renvoi L'identifiant de la colonne (son nom) */
	@Override
	public Object getColumnIdentifier(int column) {
		// The column identifier is simply its name.
		return getColumnName(column);
	}

	@Override
	public String getHeaderToolTip(int col) {
		return null;
	}
	@Override
	public boolean isColumnSearchable(int modelCol) {
		return true;
	}
	@Override
	public boolean isFindReplaceColumn(int colIdx) {
		return false;
	}
	@Override
	public int [] getDefaultCols() {
		// Lists every column in order; for example, 4 columns give {0, 1, 2, 3}.
		int colsCount = getColumnCount();
		int [] cols = new int[colsCount];
		for (int j=0; j<colsCount; ++j) {
			cols[j] =j;
		}
		return cols;
	}
	@Override
	public int getDefaultColSorted() {
		// -1 leaves the table unsorted at first.
		return -1;
	}
	@Override
	public boolean isVisible(int column) {
		return true;
	}
	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log,int c) throws GrifException,GrifRuntimeException {
		// No modification command is produced, whatever the item, logical or column.
		return null;
	}

}
