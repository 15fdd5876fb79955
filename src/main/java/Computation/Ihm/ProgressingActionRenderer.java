package Computation.Ihm;

import Util.Action.Action;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

/**
 * This renderer permit the display of a progress bar in a JTable
 */
public class ProgressingActionRenderer implements TableCellRenderer {

	private JProgressBar _progress_indeterminate;
	private JProgressBar _progress_determinate;
	
	/**
	 * Renders null values and any value that is not a ProgressingActionDisplayer.
	 */
	private CvtTableCellRenderer _delegateForNullValue = new CvtTableCellRenderer();
	
	public ProgressingActionRenderer(){
		_progress_indeterminate = new JProgressBar(JProgressBar.HORIZONTAL,0,100){
			//is displayable serves to bypass the parent implementation of this method which returns the peer is displayable,
			// which is not the case in a JTable and make the progress_indeterminate working good
			// otherwise, progress_indeterminate doesn't work
			@Override
			public boolean isDisplayable() {
				return true;
			}
		};
		_progress_indeterminate.setOpaque(true);
		_progress_indeterminate.setStringPainted(true);
		_progress_indeterminate.setIndeterminate(true);
		
		_progress_determinate = new JProgressBar(JProgressBar.HORIZONTAL,0,100);
		_progress_determinate.setOpaque(true);
		_progress_determinate.setStringPainted(true);
		_progress_determinate.setIndeterminate(false);
	}
	
	/**
	 * Returns one of the two shared bars, chosen by whether the displayer reports indeterminate
	 * progress.
	 */
	private JProgressBar getProgressBar(boolean inderminate){
		return inderminate?_progress_indeterminate:_progress_determinate;
	}
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		if(value==null || !(value instanceof ProgressingActionDisplayer)){
			return _delegateForNullValue.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		}
		
		ProgressingActionDisplayer displayer = (ProgressingActionDisplayer) value;
		table.convertRowIndexToModel(row);
		boolean indeterminate = displayer.isIndeterminate();
		
		//pour economiser un peu les "new", les deux progress bars sont prépartagées
		JProgressBar progress = getProgressBar(indeterminate);
		
		// Colors are reset to the look-and-feel defaults only for unselected cells.
		if(!isSelected){ //apparence de base
			progress.setForeground(UIManager.getColor("ProgressBar.foreground"));
			progress.setBackground(UIManager.getColor("ProgressBar.background"));
		}
		
		progress.setValue(displayer.getValue());
		progress.setString(displayer.getString());
		Action action = displayer.getAction();
		if(action != null){
			// The tooltip is set only when the displayer has an action.
			progress.setToolTipText(action.getActionName());
		}
		
		return progress;
	}

}
