/*
 * Table cell renderer that shows Date values as short date and time in the default locale's
 * format. Other values show as their text, and null shows as empty.
 */
package Cvt.Box.DocInfo;

import java.text.DateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Shows a date cell as a date and time in the user's format.
 */
public class DateCellRenderer extends DefaultTableCellRenderer {
	/**
	 * One formatter, shared by every instance.
	 */
	private static final DateFormat FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

	@Override
	protected void setValue(Object value) {
		setText(value instanceof Date ? FORMAT.format((Date) value) : (value == null ? "" : value.toString()));
	}
}
