/*
 * A read-only Swing table whose first row and first column are drawn with a grey header renderer,
 * while other cells keep the colored rendering of TableCellColored. getMultiplesFields walks the
 * colored-cell map inherited from the superclass, gathers the values of cells whose style matches
 * a given style, and cuts them into separate lists wherever two consecutive matches are not next
 * to each other.
 */
package Plugins.ImportExcel.Box.Wizard;

import Util.Swing.Table.Renderer.CellStyle;
import Util.Swing.Table.TableCellColored;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

public class ImportExcelWizardTable extends TableCellColored{
	
	public ImportExcelWizardTable(TableModel model){
		super(model);
	}
	
	
    @Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
    	// Every cell is refused for editing, whatever the model allows.
    	return false;
    }
	
    
    @Override
    public TableCellRenderer getCellRenderer(int row, int col){
    	// Row 0 and column 0 get the shared grey renderer.
    	if(row==0||col==0)
    		return getRendererHeaderExcel();
    	else
    		return super.getCellRenderer(row, col);
    }
    
    /**
     * 
     * @param style the style used to find the differents profiles
     * @param isVertical is the tab contains the vertical profiles
     * @return the list of values
     */
    public List<List<Object>> getMultiplesFields(CellStyle style,boolean isVertical){
		List<Object> listValues = new ArrayList<Object>();
		List<List<Object>> tabList = new ArrayList<List<Object>>();
		int previousXVal=0;
		int previousYVal=0;
		// The previous indices start at 0, so this flag stops the gap test from splitting before
		// the first match.
		boolean firstCrossing = true;
		if(!isVertical){
			for(Integer xVal:_cellsColored.keySet()){
				 for(Integer yVal:_cellsColored.get(xVal).keySet()){
					if(_cellsColored.get(xVal).get(yVal).equalsStyle(style)){
						// A gap of more than one row or column from the last match starts a new
						// group, e.g. matches at (1,2), (1,3), (1,5) give [[v(1,2), v(1,3)],
						// [v(1,5)]].
						if(!firstCrossing&&(Math.abs(previousXVal-xVal)>1||Math.abs(previousYVal-yVal)>1)){//the next case is not a continuous lines
							tabList.add(listValues);
							listValues = new ArrayList<Object>();
						}
						if(firstCrossing)
							firstCrossing=false;
						previousXVal=xVal;
						previousYVal=yVal;
						listValues.add(getValueAt(xVal, yVal));
				 	}
				}
			}
		}else{
			// The scan goes column by column, so groups follow columns; the null checks skip rows
			// with no colored cell in this column.
			for(int yVal=0;yVal<getColumnCount();yVal++){
				for(Integer xVal:_cellsColored.keySet()){
					if(_cellsColored.get(xVal)!=null&&_cellsColored.get(xVal).get(yVal)!=null&&_cellsColored.get(xVal).get(yVal).equalsStyle(style)){
						//vertical display
						if(!firstCrossing&&(Math.abs(previousXVal-xVal)>1||Math.abs(previousYVal-yVal)>1)){
							tabList.add(listValues);
							listValues = new ArrayList<Object>();
						}
						if(firstCrossing)
							firstCrossing=false;
						previousXVal=xVal;
						previousYVal=yVal;
						listValues.add(getValueAt(xVal, yVal));
					}
				}
			}
		}
			
		// The last open group is added here; with no match the result is an empty list.
		if(!listValues.isEmpty())
			tabList.add(listValues);
		
		return tabList;
	}
    
    /**
     * One renderer, created on first use, is shared by all instances.
     */
    private static TableCellColorRendererHeaderExcel _headerExcelRenderer;
    
    
    private static TableCellColorRendererHeaderExcel getRendererHeaderExcel() {
    	if(_headerExcelRenderer==null)
    		_headerExcelRenderer = new TableCellColorRendererHeaderExcel();
        return _headerExcelRenderer;
    }
    
    private static class TableCellColorRendererHeaderExcel extends DefaultTableCellRenderer{

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value,
				boolean isSelected, boolean hasFocus, int row, int column) {
			JLabel c = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// A fixed grey background marks header cells, and the tooltip is cleared.
			c.setBackground(new Color(192, 192, 192));
			c.setToolTipText(null);
			return c;
		}
    	
    }
    
    @Override
	public String toString(){
    	StringBuilder sb = new StringBuilder();
    	sb.append("Table: ");
    	sb.append(this.getName());
    	sb.append('\n');
    	sb.append(super.toString());
    	return sb.toString();
    }
	
}
