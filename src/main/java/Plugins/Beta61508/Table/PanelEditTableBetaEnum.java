/*
 * Edits a BetaLogProps value through a two-column table, with one true/false cell per
 * Table615086D1Item and a header row for each Table615086D1Cat, plus a JComboBoxKoon for the
 * "koon" property. doCreate builds the controls, and it and setValue must run before copyToCtrl,
 * which uses both. copyToCtrl decodes the "define" property into the table and loads the combo
 * box. copyFromCtrl encodes the table back into "define" and, unless "autokoon" is set, checks the
 * combo text and stores it as "koon".
 */
package Plugins.Beta61508.Table;

import Cvt.Plugin.Box.PluginLogCstValueEditPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Plugins.Beta61508.BetaLogProps;
import Plugins.Beta61508.Res.ResBetaPlugin;

import Util.Bean.CvtLong;
import Util.EnumWithDesc;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.util.EnumMap;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class PanelEditTableBetaEnum extends PluginLogCstValueEditPanel 
{
	private BetaLogProps _value;
	private boolean _forceHideKoon;
	
	private final static int WIDTH_TOTAL = 900; 
	private final static int WIDTH_YES_NO = 150; 
	
	private CvtJXTable _tableCtrl;	
	private JPanel _koonPanel;
	private JComboBox _koonCtrl;	

	/**
	 * Used for the yes/no cell of category header rows, whose value is null: it shows no text and
	 * draws a zero-width border.
	 */
	private static CvtTableCellRenderer __emptyRenderer = new CvtTableCellRenderer()
	{
		@Override
        protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
        {
        	return "";
        }
		
		@Override
        protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn)
        {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);			
			setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, table.getGridColor()));			
        }		
	};
	
	/**
	 * Static, so one editor and one renderer instance serve every row and every panel of this
	 * class.
	 */
	private static RadioButtonCellEditorRenderer __radioEditor = new RadioButtonCellEditorRenderer();
	private static RadioButtonCellEditorRenderer __radioRenderer = new RadioButtonCellEditorRenderer();
	
	
	public PanelEditTableBetaEnum(boolean forceHideKoon)
	{
		// When true, the combo panel stays hidden whatever "autokoon" holds.
		_forceHideKoon = forceHideKoon;
	}
	@Override
	public void setValue(PluginLogPropsValue value)
	{
		_value = (BetaLogProps)value;
	}
	@Override
	public BetaLogProps getValue()
	{
		return _value;
	}
	
	@Override
	public String getLogName()
	{
		return "Beta";
	}

	@Override
	public String getTitle()
	{
		return ResBetaPlugin.getString("D1_TITLE_SF");
	}
	
	@Override
	public void doCreate()
	{
		_tableCtrl = new CvtJXTable();
		_tableCtrl.setPreferredScrollableViewportSize(new Dimension(WIDTH_TOTAL, 800));

		JLabel koonLbl = new JLabel(ResBetaPlugin.getString("BETA_PLUGIN_KOON_TOOLTIP"));
		_koonCtrl = new JComboBoxKoon(false);
		_koonPanel = new CvtJPanel();
		_koonPanel.add(koonLbl,
					   new GBC(0, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(0, 0).setInsets(10));
		_koonPanel.add(_koonCtrl,
					   new GBC(1, 0).setAnchor(GridBagConstraints.WEST).setFill(GridBagConstraints.NONE).setWeight(100, 0).setInsets(10));
			
		// The table sits in grid row 0 and takes all spare space, while the combo panel below it
		// grows only horizontally.
		add(new JScrollPane(_tableCtrl),
							new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(10));
	
		add(_koonPanel,
			new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100, 0));
	}
	
	@Override
	public void copyToCtrl()
	{
		// A new model is built on each call and replaces the previous one in the table.
		CvtDefaultTableModel model = new MyModel();
		model.setColumn(0, ResBetaPlugin.getString("D1_ITEM"), null);
		model.setColumn(1, "", null);
		
		String define = (String)_value.getProperty("define");
		EnumMap<Table615086D1Item, Boolean> itemsValues = BetaLogProps.convertToEnumMap(define);		
		
		Table615086D1Item items[] = Table615086D1Item.valuesSF();
		
		Table615086D1Cat cat = null;
		
		// A header row is added whenever an item's category differs from the previous item's, so a
		// category whose items are not contiguous in valuesSF gets a header for each run.
		for (int i = 0; i < items.length; i++)
		{
			if (cat != items[i].getCat())
			{
				cat = items[i].getCat();
				model.addRow(cat, null);
			}
			
			boolean defValue = false;
			// A missing map, a missing key or a null stored value all end up as false.
			Boolean itemValue = itemsValues == null ? defValue : (itemsValues.containsKey(items[i]) ? itemsValues.get(items[i]) : defValue);
			
			model.addRow(items[i], itemValue == null ? defValue : itemValue.booleanValue());
		}			
				
		_tableCtrl.setModel(model);
		
		_tableCtrl.setShowVerticalLines(false);
		_tableCtrl.setIntercellSpacing(new Dimension(0, 1));
		
		_tableCtrl.updateRenderer();
		
		// Runs after updateRenderer because row height comes from the column-0 renderer, whose
		// text may wrap onto several lines; each row is at least 20 pixels high.
		updateRowHeights(_tableCtrl);
			
		// The stored string is selected even when it is not among the default entries.
		_koonCtrl.setSelectedItem(_value.getProperty("koon"));
		
		if (_forceHideKoon)
			_koonPanel.setVisible(false); 
		else		
			_koonPanel.setVisible(_value.getBoolProperty("autokoon") == false);
	}
	private void updateRowHeights(JTable table)
    {
        for (int row = 0; row < table.getRowCount(); row++) 
        {
        	int col = 0;
        	Component comp = table.prepareRenderer(table.getCellRenderer(row, col), row, col);
            int rowHeight = Math.max(20, comp.getPreferredSize().height);
            table.setRowHeight(row, rowHeight);
        }
    }
	
	/**
	 * Header rows are skipped because their column-0 value is a Table615086D1Cat, so only item
	 * rows reach the map.
	 */
	@Override
	public void copyFromCtrl() throws DialogException
	{
		EnumMap<Table615086D1Item, Boolean> itemsValues = new EnumMap<>(Table615086D1Item.class);
		CvtDefaultTableModel model = (CvtDefaultTableModel)_tableCtrl.getModel();
		
		for (int row = 0; row < model.getRowCount(); row++)
		{
			EnumWithDesc o = (EnumWithDesc)model.getValueAt(row, 0);
			if (o instanceof Table615086D1Item)			
				itemsValues.put((Table615086D1Item)o, (Boolean)model.getValueAt(row, 1));
		}
		
        String newDefine = BetaLogProps.convertToDefine(itemsValues);
        _value.setProperty("define", newDefine);		
        
        // The combo box is checked whenever "autokoon" is false, including when _forceHideKoon has
        // hidden it.
        if (_value.getBoolProperty("autokoon") == false)
        {
        	String koon = (String)_koonCtrl.getSelectedItem();
        	if (koon == null || koon.isEmpty())
        		throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _koonCtrl);
     	
        	// "2oo3" splits into {"2", "3"}, while "2oo" drops its trailing empty part and is
        	// rejected for having one part.
        	String[] kn = koon.split("oo");
        	if (kn == null || kn.length != 2)
        		throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _koonCtrl);
        	try
        	{
        		// The CvtLong objects are discarded and serve only to reject non-numeric parts;
        		// any exception becomes the dialog error on the combo box.
        		new CvtLong(kn[0]);
        		new CvtLong(kn[1]);
        	}
        	catch(Exception e)
        	{
        		throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), _koonCtrl);
        	}
        	_value.setProperty("koon", koon);
        }
	}

	/**
	 * Column 0 holds the category or item and is read-only, and column 1 holds its Boolean, which
	 * can be edited only on item rows.
	 */
	private class MyModel extends CvtDefaultTableModel implements TableModelWithColumnDefines
	{
		public final static int IDX_QUESTION = 0;
		public final static int IDX_YES_NO  = 1;
		
		@Override
		public boolean isCellEditable(int row, int column)
		{
			switch(column)
			{
				case IDX_QUESTION : return false;
				case IDX_YES_NO   : 
					Object o = getValueAt(row, 0);
					return o instanceof Table615086D1Cat ? false : true;
			}
			return super.isCellEditable(row, column);
		}
		
		@Override
		public Class<?> getColumnClass(int columnIndex)
		{
			switch(columnIndex)
			{
				case IDX_QUESTION: return EnumWithDesc.class;
				case IDX_YES_NO  : return Boolean.class;
			}
			return super.getColumnClass(columnIndex);
		}
		
		@Override
		public TableCellRenderer getColumnCellRenderer(int col)
		{
			if (col == IDX_QUESTION)
				return new QuestionTableCellRenderer();
			return null;
		}
		
		/**
		 * Header rows have a null yes/no value and get the empty renderer; item rows get the radio
		 * renderer.
		 */
		@Override
		public TableCellRenderer getCellRenderer(int row, int col)
		{
			if (col == IDX_YES_NO)
			{
				Object o = getValueAt(row, col);
				if (o == null)
					return __emptyRenderer;
				
				return __radioRenderer;
			}
			return null;
		}
		
		@Override
		public TableCellEditor getColumnCellEditor(int col)
		{
			if (col == IDX_YES_NO)
				return __radioEditor;
			return null;
		}
		
		@Override
		public TableCellEditor getCellEditor(int row, int col)
		{
			return null;
		}
		/**
		 * The yes/no column is pinned to 150 pixels because its preferred, minimum and maximum
		 * sizes are equal.
		 */
		@Override
		public int getColPreferedSize(int col)
		{
			switch(col)
			{
				case IDX_QUESTION: return 700;
				case IDX_YES_NO:   return WIDTH_YES_NO;				
			}	
			return 0;
		}
		@Override
		public int getColMaxSize(int col)
		{
			return col == IDX_YES_NO ? WIDTH_YES_NO : 0;
		}
		
		@Override
		public int getColMinSize(int col)
		{
			return col == IDX_YES_NO ? WIDTH_YES_NO : 0;
		}
	}
}
