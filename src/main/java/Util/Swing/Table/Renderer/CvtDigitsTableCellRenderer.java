/*
 * Formats numeric cells, whether CvtFloat, Double or a String that parses as a double, through a
 * DigitsFormaterProvider. The provider is either given to the constructor or looked up on each
 * call through the table model's data manager document options. For String cells the tooltip shows
 * what the data manager's evaluator computes from the string. Text, PDF and spreadsheet exports
 * all return the same formatted text as the screen.
 */
package Util.Swing.Table.Renderer;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CvtFloat;
import Util.Bean.CvtFloatEspsilon;
import Util.DigitsFormaterProvider;

import javax.swing.JTable;

public class CvtDigitsTableCellRenderer extends CvtTableCellRendererDisableable
{
    /**
     * The two constructors each set exactly one of these fields; the other stays null.
     */
    private DigitsFormaterProvider _df = null;
    private TableModelWithDataManager _tablemodel = null;


    public CvtDigitsTableCellRenderer(DigitsFormaterProvider df)
    {
        _df = df;
    }
    public CvtDigitsTableCellRenderer(TableModelWithDataManager tablemodel)
    {
        _tablemodel = tablemodel;
        assert (_tablemodel != null);
    }

    /**
     * A fixed provider wins; otherwise the lookup runs on each call, and null comes back when
     * there is no model or data manager.
     */
    private DigitsFormaterProvider getDFProvider()
    {
        if (_df != null)
        {
            return _df;
        }
        if (_tablemodel == null)
        {
            return null;
        }
        if ( _tablemodel.getDataManager() == null)
        {
            return null;
        }
        return _tablemodel.getDataManager().getDoc().getDocOptions();
    }

    private EvaluateHelper getEvaluator()
    {

        if (_tablemodel == null)
        {
            return null;
        }

        if ( _tablemodel.getDataManager() == null)
        {
            return null;
        }
        
        return _tablemodel.getDataManager().getEvaluateHelper();
    }

    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        if (value instanceof CvtFloat)
        {
            double val;

            val = ((CvtFloat) value).Float();
                        
            StringBuilder sb = new StringBuilder();
            sb.append(formatValue(val, column));
            // For a CvtFloatEspsilon the suffix goes after the formatted number, so it is not
            // passed through the formatter.
            if (value instanceof CvtFloatEspsilon)
                sb.append(((CvtFloatEspsilon)value).getFullSuffix());
            return sb.toString();
        }
        if (value instanceof Double)
        {
            double val;

            val = ((Double) value).doubleValue();

            return formatValue(val, column);
        }
        if (value instanceof String)
        {
            try
            {
                double val;

                // A string such as "3.5" is formatted like the number 3.5; one that does not parse
                // falls through to the base text, which is its toString.
                val = Double.parseDouble( (String) value);

                return formatValue(val, column);
            }
            catch (NumberFormatException e)
            {}
        }

        return super.getText(table, value, isSelected, hasFocus, row, column);
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        // A tooltip from the base class, which comes from a WithToolTip value, takes precedence.
        String tip = super.getToolTipText(table, value, isSelected, hasFocus, row, column);

        if (tip != null)
            return tip;

        if (value instanceof String)
        {
            EvaluateHelper evaluator = getEvaluator();

            if (evaluator != null)
            {
                try
                {
                    // Shows the evaluated result of the string; any exception is ignored and the
                    // raw string is used below.
                    return String.valueOf(evaluator.evaluate( (String) value));
                }
                catch (Exception e)
                {}
            }
        }

        // Returns an empty string for null instead of null, so the base class does not fall back
        // to the cell text.
        if (value == null)
            return "";

        return value.toString();
    }

    protected String formatValue(double val, int column)
    {
        DigitsFormaterProvider df = getDFProvider();

        if ( df == null )
        {
            // With no provider the value is printed by String.valueOf, for example 2.0 gives
            // "2.0".
            return String.valueOf(val);
        }
        
        return df.getFormater().formatValue(val, false, false);
    }

	/**
	 * Unlike the base class, which hands numeric columns over raw, this exports the formatted
	 * string.
	 */
	public Object getTextExportXls(JTable table, Object value,
		int tableRow, int tableColumn)
	{
		return getText(table, value, false, false, tableRow, tableColumn);
	}

    @Override
    public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
        return getText(table, value, false, false, tableRow, tableColumn);
    }

    @Override
    public String getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
        return getText(table, value, false, false, tableRow, tableColumn);
    }
}
