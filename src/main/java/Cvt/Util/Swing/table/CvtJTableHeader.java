/*
 * Table header that takes its tooltips from the table model through CvtJXTable, and can set its
 * height to the tallest column title.
 */
package Cvt.Util.Swing.table;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

/**
 * Table header showing the header tooltips of the model, whose height may fit the titles.
 */
public class CvtJTableHeader extends JTableHeader {

	public CvtJTableHeader(TableColumnModel cm) {
		super(cm);
	}

	public CvtJTableHeader(TableColumnModel cm, JTable table) {
		super(cm);
		// Attaching the table lets getToolTipText reach the model's header tooltips.
		setTable(table);
	}

	@Override
	public String getToolTipText(MouseEvent e) {
		int col = columnAtPoint(e.getPoint());
		// Outside any column (-1), or without a table, the default tooltip is used.
		if (col < 0 || getTable() == null)
			return super.getToolTipText(e);
		if (getTable() instanceof CvtJXTable)
			return ((CvtJXTable) getTable()).getColumnToolTipHeader(col);
		// Other tables give the column name as the tooltip.
		return getTable().getColumnName(col);
	}

	/**
	 * Sets the height of the header to the highest title (titles on several lines).
	 */
	public void adjustHeight() {
		int height = 0;
		for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
			// Uses the column's own header renderer when one is set, otherwise the header's
			// default one, as painting does.
			TableCellRenderer rend = getColumnModel().getColumn(i).getHeaderRenderer();
			if (rend == null)
				rend = getDefaultRenderer();
			// Row -1 is the header row for header renderers.
			Component comp = rend.getTableCellRendererComponent(getTable(), getColumnModel().getColumn(i).getHeaderValue(), false, false, -1, i);
			height = Math.max(height, comp.getPreferredSize().height);
		}
		// Keeps the current width; with no columns the height becomes 0, and revalidate lets the
		// enclosing layout use the new size.
		setPreferredSize(new Dimension(getPreferredSize().width, height));
		revalidate();
	}
}
