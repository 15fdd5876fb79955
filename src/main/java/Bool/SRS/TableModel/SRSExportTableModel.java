/*
 * Read-only two-column Swing table model (localized property label, value) built once from one
 * specification.
 */
package Bool.SRS.TableModel;

import Bool.Res.ResAralia;
import Bool.SRS.LogSRS;

import Cvt.Res.ResCvt;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * The texts of a specification as a table (property, value), for its export.
 */
public class SRSExportTableModel extends AbstractTableModel {

	/**
	 * Filled only in the constructor, so later changes to the specification are not shown.
	 */
	private final List<String[]> _rows = new ArrayList<>();

	public SRSExportTableModel(LogSRS srs) {
		for (String key : srs.getPropertiesKeys()) {
			Object val = srs.getProperty(key);
			// Strings, empty ones included, and enums are kept, enums as text through
			// String.valueOf; any other value is left out.
			if (val instanceof String || val instanceof Enum)
				_rows.add(new String[] { ResAralia.getString("SRS_PROP_" + key.toUpperCase()), String.valueOf(val) });
		}
	}

	@Override
	public int getRowCount() {
		return _rows.size();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		// Column 0 is the name, and any other index is the value.
		return ResCvt.getString(column == 0 ? "GLOBAL_NAME" : "GLOBAL_VALUE");
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		// columnIndex must be 0 or 1, the length of each row.
		return _rows.get(rowIndex)[columnIndex];
	}
}
