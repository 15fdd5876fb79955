/*
 * Cell renderer that shows only the file name of a path value, puts the full path in the tooltip,
 * and grays the name when the file does not exist.
 */
package Cvt.File.Utils;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a file path by the name of the file, the whole path in the tooltip; a missing file is
 * shown in gray.
 */
public class FilePathCellRender extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Null is treated as an empty path: blank cell, no tooltip and normal color.
		String path = (value == null) ? "" : value.toString();
		File file = new File(path);
		super.getTableCellRendererComponent(table, path.isEmpty() ? "" : file.getName(), isSelected, hasFocus, row, column);
		setToolTipText(path.isEmpty() ? null : path);
		// A selected cell keeps the selection color set by the base renderer; "/data/a.txt" shows
		// as "a.txt", gray when the file is absent.
		if (!isSelected)
			setForeground(path.isEmpty() || file.exists() ? table.getForeground() : Color.GRAY);
		return this;
	}
}
