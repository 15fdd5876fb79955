/*
 * Shows a list of Profile objects as a one-column table whose cells are the profiles themselves. A
 * null list becomes an empty one, so getRowCount never fails. A given list is kept, not copied, so
 * later changes to it show once the table refreshes.
 */
package Plugins.ImportExcel.Box.Table;

import Plugins.ImportExcel.Profile;
import Plugins.ImportExcel.Res.ResImportExcel;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The profiles of a workbook, one by row (the Profile itself, shown by its name).
 */
public class ImportExcelListTabProfilesTableModel extends AbstractTableModel {
	private final List<Profile> _profiles;

	/** @param profiles the profiles, null for none */
	public ImportExcelListTabProfilesTableModel(List<Profile> profiles) {
		_profiles = profiles == null ? new ArrayList<Profile>() : profiles;
	}

	@Override
	public int getRowCount() {
		return _profiles.size();
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return ResImportExcel.getString("IMPORT_EXCEL_PROFILE");
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		return _profiles.get(rowIndex);
	}
}
