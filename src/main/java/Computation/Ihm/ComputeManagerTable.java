/*
 * Shows computation actions in a read-only table. The constructor fixes column widths by index,
 * and getColumnCellRenderer chooses a renderer from the model column: the action name, the
 * progress, the status as an icon, or the default text. getIcon maps each action status to a
 * colored StatusIcon, and the status renderer shows that icon with the status description as its
 * tooltip. setWaitingActions stores the list of waiting actions and repaints the table.
 */
package Computation.Ihm;

import Computation.ComputeDriver;

import Cvt.Res.StatusIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Action.Action;
import Util.Swing.Table.JTableWithRowOrderUtils;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class ComputeManagerTable extends CvtJXTable implements JTableWithRowOrderUtils.JTableWithRowOrder {

	/** List of waiting actions. May be null when none are set. */
	private List<Action> _waitings = null;

	public ComputeManagerTable(ComputeManagerTableModel model) {
		super(model);
		// Columns are read by fixed index up to 5, so the model must provide at least six columns
		// in the order date, CPU, document, action name, progress and status.
		initColumnModel();
		setEditable(false);
	}

	public void initColumnModel() {
		TableColumnModel columns = getColumnModel();

		// date column
		TableColumn colDate = columns.getColumn(0);
		// fixeColSize gives equal minimum, maximum and preferred widths, so the date column stays
		// at exactly 70 pixels and cannot be resized.
		fixeColSize(colDate, 70);

		// CPU column
		TableColumn colCPU = columns.getColumn(1);
		fixeColSize(colCPU, 50);

		// document name column
		TableColumn colDoc = columns.getColumn(2);
		// The document and action name columns can shrink to 0 and grow to 500 pixels, starting at
		// 100.
		colDoc.setMaxWidth(500);
		colDoc.setMinWidth(0);
		colDoc.setPreferredWidth(100);

		// action name column
		TableColumn colName = columns.getColumn(3);
		colName.setMaxWidth(500);
		colName.setMinWidth(0);
		colName.setPreferredWidth(100);

		// status column
		TableColumn colStatus = columns.getColumn(5);
		fixeColSize(colStatus, 50);
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int col) {
		// Switching on the model index keeps each renderer on its data even after the user drags
		// columns into another order; a new renderer instance is created on every call.
		int modelCol = convertColumnIndexToModel(col);
		switch (modelCol) {
		case 3: // action name
			return new ActionNameRenderer();
		case 4: // progress
			return new ProgressingActionRenderer();
		case 5: // status
			return new StatusIconRender();
		default:
			return new DefaultActionRenderer();
		}
	}

	public void setWaitingActions(List<Action> waitings) {
		_waitings = waitings;
		refreshRenderer(_waitings != null);
		repaint();
	}

	private void refreshRenderer(boolean alphaBG) {

	}

	private void fixeColSize(TableColumn col, int size) {
		col.setMaxWidth(size);
		col.setMinWidth(size);
		col.setPreferredWidth(size);
	}

	class DefaultActionRenderer extends CvtTableCellRenderer {

		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
		}

	}

	class ActionNameRenderer extends DefaultActionRenderer {

		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// The cell value must be an Action; the assert only runs with assertions enabled,
			// otherwise another type fails with a ClassCastException on the cast.
			assert value instanceof Action;
			Action action = (Action) value;
			return action.getActionName();
		}

		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);
		}

	}

	/**
	 * One shared icon per status color, reused by every row instead of being created for each
	 * cell.
	 */
	private static final StatusIcon ICO_WAITING = new StatusIcon(Color.ORANGE);
	private static final StatusIcon ICO_SUSPENDED= new StatusIcon(Color.MAGENTA);
	private static final StatusIcon ICO_STARTED = new StatusIcon(Color.YELLOW);
	private static final StatusIcon ICO_FINISHED = new StatusIcon(Color.GREEN);
	private static final StatusIcon ICO_FAILED = new StatusIcon(Color.RED);
	private static final StatusIcon ICO_STOPPED = new StatusIcon(Color.WHITE);

	/**
	 * Returns the icon matching the status given
	 * @param status status to represent
	 * @return the icon representing the status
	 */
	protected static final StatusIcon getIcon(ComputeDriver.ActionStatus status) {
		// STARTED and RESUMED share the yellow icon; a status not listed returns null, leaving the
		// cell without an icon, and a null status throws a NullPointerException in the switch.
		switch (status) {
		case ADDED:
			return ICO_WAITING;
		case SUSPENDED:
			return ICO_SUSPENDED;
		case STARTED:
		case RESUMED:
			return ICO_STARTED;
		case FINISHED:
			return ICO_FINISHED;
		case FAILED:
			return ICO_FAILED;
		case STOPPED:
			return ICO_STOPPED;
		default:
			return null;
		}
	}
	class StatusIconRender extends DefaultActionRenderer {

		@Override
		protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			// No text is returned so the status cell shows only the icon, while its description
			// goes to the tooltip.
			return null;
		}

		@Override
		protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			assert value instanceof ComputeDriver.ActionStatus;
			ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus) value;
			return status.getDesc();
		}

		@Override
		protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, row, column);

			assert value instanceof ComputeDriver.ActionStatus;
			ComputeDriver.ActionStatus status = (ComputeDriver.ActionStatus) value;
			JLabel lbl = (JLabel) comp;
			// The text is cleared after the parent setup so the label holds the centered icon
			// alone.
			lbl.setText(null);

			StatusIcon icon = ComputeManagerTable.getIcon(status);
			lbl.setIcon(icon);
			lbl.setHorizontalAlignment(SwingConstants.CENTER);
		}
	}

}
