/*
 * Lists the Excel configurations stored in the plug-in's options and keeps those options in step
 * when rows are removed. copyToCtrl reads the count key and loads each numbered sub-configuration
 * into a row. doCreate builds the table and shows the configuration column by its workbook's file
 * name. removeRows rewrites every excel. key so the remaining configurations are numbered from 0
 * to count-1 again. doCreate must run before getTable returns a table.
 */
package Plugins.ImportExcel.Box.ImportExcelConf;

import Cvt.ApplProperties;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.ImportExcel.ImportExcelOptionsCreator;
import Plugins.ImportExcel.ImportExcelPlugin;
import Plugins.ImportExcel.Res.ResImportExcel;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;

import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;

/**
 * The Excel configurations of the plug-in, one by row: its name, the configuration itself and the
 * workbook it reads. Removing rows removes their configurations from the plug-in's options.
 */
public class ImportExcelTableConfigurationsPanel extends CvtJPanel {
	private CvtJXTable _table;
	private final ConfigurationsModel _model = new ConfigurationsModel();

	/** A row holds its configuration, which its cells show. */
	private class ConfigurationsModel extends CvtDefaultTableModel {
		ConfigurationsModel() {
			setColumn(0, ResImportExcel.getString("IMPORT_EXCEL_CONFIG_NAME"), null);
			setColumn(1, ResImportExcel.getString("IMPORT_EXCEL_CONFIG_FILE"), null);
			setColumn(2, ResImportExcel.getString("IMPORT_EXCEL_CONFIG_PROFILES"), null);
		}

		@Override
		public boolean isCellEditable(int row, int column) {
			return false;
		}

		@Override
		public Object getRowValue(int row) {
			// Column 0 stores the whole ApplProperties of the row, and getValueAt derives every
			// shown cell from it.
			return super.getValueAt(row, 0);
		}

		@Override
		public Object getValueAt(int row, int column) {
			ApplProperties conf = (ApplProperties) getRowValue(row);
			switch (column) {
			case 0:
				// The name column shows FILE_NAME and the configuration column the properties
				// themselves, which the file renderer draws. The last column shows NBR_PROF.
				return conf.getProperty("FILE_NAME");
			case 1:
				return conf;
			default:
				return conf.getProperty("NBR_PROF");
			}
		}

		/** Given all the configurations, the row reads again its own from them. */
		@Override
		public void setValueAt(Object value, int row, int column) {
			// value must hold all the configurations. getSubProperty extracts the one at this
			// row's index, which matches only while the rows follow the numbering in the options.
			super.setValueAt(ImportExcelOptionsCreator.getSubProperty((ApplProperties) value, row), row, 0);
			fireTableRowsUpdated(row, row);
		}

		/** The configurations left are numbered again from 0 in the options. */
		@Override
		public void removeRows(int[] rows) {
			super.removeRows(rows);
			ApplProperties properties = getProperties();
			// All configuration keys are dropped first so that removed ones cannot linger under
			// old numbers. Example: removing row 1 of three writes the old rows 0 and 2 back as 0
			// and 1, and the count becomes 2.
			properties.keySet().removeIf(key -> key.toString().startsWith("excel."));
			for (int i = 0; i < getRowCount(); i++)
				ImportExcelOptionsCreator.addExcelOptions(properties, (ApplProperties) getRowValue(i), String.valueOf(i));
			properties.setProperty(ImportExcelOptionsCreator.COUNT, String.valueOf(getRowCount()));
		}
	}

	public void doCreate() {
		// the configuration is shown by the name of its workbook, whose path is its tooltip
		DefaultTableCellRenderer fileRenderer = new DefaultTableCellRenderer() {
			@Override
			protected void setValue(Object value) {
				String path = ((ApplProperties) value).getProperty("FILE_PATH", "");
				super.setValue(new File(path).getName());
				setToolTipText(path);
			}
		};
		_table = new CvtJXTable(_model) {
			@Override
			public TableCellRenderer getCellRenderer(int row, int column) {
				// The view column is converted to the model's, so the file renderer stays on the
				// configuration column even after the user moves it.
				return convertColumnIndexToModel(column) == 1 ? fileRenderer : super.getCellRenderer(row, column);
			}
		};
		_table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_table.setPreferredScrollableViewportSize(new Dimension(600, 100));
		add(new JScrollPane(_table), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	/** Shows the configurations of the plug-in. */
	public void copyToCtrl() {
		_model.clearRows();
		ApplProperties properties = getProperties();
		// A missing count gives 0 and an empty table. The rows are cleared first, so repeated
		// calls do not duplicate them.
		long count = properties.readLongProperty(ImportExcelOptionsCreator.COUNT, 0);
		for (int i = 0; i < count; i++)
			_model.addRow(Arrays.<Object> asList(ImportExcelOptionsCreator.getSubProperty(properties, i)));
	}

	public JTable getTable() {
		return _table;
	}

	/** @return the configurations of the plug-in (its options) */
	public ApplProperties getProperties() {
		return ImportExcelPlugin.getInstance().getOptions();
	}
}
