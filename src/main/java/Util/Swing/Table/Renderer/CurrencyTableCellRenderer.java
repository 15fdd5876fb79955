/*
 * Formats numeric cell values as amounts with a currency suffix and hands any other value to the
 * parent renderer.
 */
package Util.Swing.Table.Renderer;

import Util.Bean.CvtFloat;

import java.text.DecimalFormat;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * Renderer of amounts: numbers with two decimals and grouped thousands, followed by the currency,
 * aligned on the right.
 */
public class CurrencyTableCellRenderer extends CvtTableCellRenderer
{
	private final String _currency;
	private final DecimalFormat _format = new DecimalFormat("#,##0.00");

	/**
	 * @param currency the symbol written after the amounts, empty for none
	 */
	public CurrencyTableCellRenderer(String currency)
	{
		_currency = currency;
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
	{
		Double amount = null;
		if (value instanceof Number)
			amount = ((Number) value).doubleValue();
		else if (value instanceof CvtFloat)
			amount = ((CvtFloat) value).Float();
		// Values that are neither numbers nor CvtFloat keep the parent's text.
		if (amount == null)
			return super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
		// For example, 1234.5 with currency EUR gives "1,234.50 EUR"; separators follow the
		// default locale, and negative amounts get a leading minus.
		String txt = _format.format(amount);
		return _currency.isEmpty() ? txt : txt + " " + _currency;
	}
}
