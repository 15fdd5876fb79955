/*
 * Renders the cells of a JTable whose model is a GroupedModel so that the rows of one group look
 * like a single block. In grouped columns, only the group's topmost visible row shows text.
 * Backgrounds alternate per group, and a bottom grid line closes each group. Text, tooltips,
 * enablement and export values all come from the wrapped delegate renderer, which also handles
 * everything when the model is not grouped. Group bounds are computed in view order, so sorting or
 * filtering the table changes which member counts as first or last.
 */
package Util.Swing.Table.Renderer;

import Util.Swing.Table.GroupedModel;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/**
 * Classe permettant un groupage de ligne dans un JTable.
 * 
 * RQ : cette classe permet d'afficher les cellules commune d'un groupage de ligne.
 * RQ : attention au code duplique entre cette classe et celle de GroupedRowTreeCellRender.
 * 
 */
public class GroupedRowTableCellRenderer extends CvtTableCellRendererDisableable {
	/**
	 * Supplies text, tooltips, export values and enablement. It also styles the component, over
	 * the group styling, when it implements ComponentRendererModifier.
	 */
	private CvtTableCellRenderer _delegateRenderer;

	public GroupedRowTableCellRenderer(CvtTableCellRenderer delegate) {
		_delegateRenderer = delegate;
	}

	/**
	 * Converts every member of modelRow's group to a view index, skips filtered members (-1), and
	 * maps the smallest back to a model index. Example: members {4,7,9} shown at view rows {5,2,8}
	 * gives minimum 2, which returns model row 7. At least one member must be visible, or the
	 * assertion fails.
	 */
	public static int getFirstRowInGroup(JTable table, GroupedModel grpModel, int modelRow) {
		int groupIdx = grpModel.getGroupIdx(modelRow);
		int[] grpIdx = grpModel.getGroup(groupIdx);

		int minTableIdx = Integer.MAX_VALUE;
		for (int i = 0; i < grpIdx.length; i++) {
			int tableIdx = table.convertRowIndexToView(grpIdx[i]);
			if (tableIdx != -1) {
				minTableIdx = Math.min(minTableIdx, tableIdx);
			}
		}

		assert minTableIdx != Integer.MAX_VALUE;
		return table.convertRowIndexToModel(minTableIdx);
	}

	/**
	 * True only when modelRow is the group's topmost visible row, as found by getFirstRowInGroup.
	 */
	public static boolean isFirstRowInGroup(JTable table, GroupedModel grpModel, int modelRow) {
		return getFirstRowInGroup(table, grpModel, modelRow) == modelRow;
	}

	/**
	 * Same walk as getFirstRowInGroup, but it keeps the largest view index. A filtered member's -1
	 * cannot win the maximum as long as one member is visible.
	 */
	public static int getLastRowInGroup(JTable table, GroupedModel grpModel, int modelRow) {
		int groupIdx = grpModel.getGroupIdx(modelRow);
		int[] grpIdx = grpModel.getGroup(groupIdx);

		int maxTableIdx = Integer.MIN_VALUE;
		for (int i = 0; i < grpIdx.length; i++) {
			maxTableIdx = Math.max(maxTableIdx, table.convertRowIndexToView(grpIdx[i]));
		}

		return table.convertRowIndexToModel(maxTableIdx);
	}

	public static boolean isLastRowInGroup(JTable table, GroupedModel grpModel, int modelRow) {
		return getLastRowInGroup(table, grpModel, modelRow) == modelRow;
	}

	@Override
	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
			int tableColumn) {
		TableModel model = table.getModel();
		if (model instanceof GroupedModel) {
			GroupedModel grpModel = (GroupedModel) model;
			int modelRow = table.convertRowIndexToModel(tableRow);
			int modelCol = table.convertColumnIndexToModel(tableColumn);

			// In grouped columns, every row below the group's first visible row gets empty text,
			// so a three-row group shows its shared value only once, at the top.
			if (grpModel.isGroupedRow(modelCol)) {
				if (!isFirstRowInGroup(table, grpModel, modelRow)) {
					return "";
				}
			}
		}

		// Reached for non-grouped columns, for the first row of a group, and for any model that is
		// not a GroupedModel.
		return _delegateRenderer.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
	}

	@Override
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
			int tableColumn) {
		TableModel model = table.getModel();
		if (model instanceof GroupedModel) {
			GroupedModel grpModel = (GroupedModel) model;
			int modelCol = table.convertColumnIndexToModel(tableColumn);
			if (grpModel.isGroupedRow(modelCol)) {
				return _delegateRenderer.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
			}
		}

		return _delegateRenderer.getToolTipText(table, value, isSelected, hasFocus, tableRow, tableColumn);
	}

	/**
	 * Permet un personalisation commune a tous
	 */
	public static void personalisedComponent(JTable table, Component comp, Object value, boolean isSelected,
			boolean hasFocus, int tableRow, int tableColumn) {
		TableModel model = table.getModel();
		if (model instanceof GroupedModel) {
			GroupedModel grpModel = (GroupedModel) model;

			// A selected cell uses the selection background when the table has focus and light
			// gray otherwise. In both cases the group colors and border below are skipped.
			if (isSelected && table.hasFocus()) {
				comp.setBackground(table.getSelectionBackground());
			} else if (isSelected && !table.hasFocus()) {
				comp.setBackground(Color.LIGHT_GRAY);
			} else {
				int modelRow = table.convertRowIndexToModel(tableRow);
				int groupIdx = grpModel.getGroupIdx(modelRow);
				// Group parity picks the stripe: groups 0, 2, 4 get WHITELINE and groups 1, 3 get
				// GRAYLINE. Every row of one group therefore shares a color.
				comp.setBackground(groupIdx % 2 == 0 ? CvtTableCellRenderer.WHITELINE : CvtTableCellRenderer.GRAYLINE);
				if (comp instanceof JComponent) {
					JComponent lbl = (JComponent) comp;

					int modelCol = table.convertColumnIndexToModel(tableColumn);

					// par defaut bottom cell
					boolean bottom = isLastRowInGroup(table, grpModel, modelRow);
					// pour les colonnes non groupable
					bottom |= !grpModel.isGroupedRow(modelCol);
					// Only the bottom edge, 1 pixel in the grid color, is drawn. It goes under the
					// group's last visible row, and under every row in non-grouped columns.
					lbl.setBorder(BorderFactory.createMatteBorder(0, 0, bottom ? 1 : 0, 0, table.getGridColor()));
				}
			}
		}

	}

	/**
	 * Personnalisation du composant.
	 */
	@Override
	protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected,
			boolean hasFocus, int tableRow, int tableColumn) {
		TableModel model = table.getModel();

		// Text and icon are pinned top-left for every cell, whatever the model, so a group's value
		// sits at the top of its block.
		setVerticalTextPosition(SwingConstants.TOP);
		setVerticalAlignment(SwingConstants.TOP);
		setHorizontalTextPosition(SwingConstants.LEFT);
		setHorizontalAlignment(SwingConstants.LEFT);

		if (model instanceof GroupedModel) {
			personalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);

			// With a GroupedModel, the delegate styles the component only if it carries the
			// ComponentRendererModifier marker. It runs after the group styling, so its settings
			// take precedence.
			if (_delegateRenderer instanceof ComponentRendererModifier) {
				_delegateRenderer.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow,
						tableColumn);
			}

		} else {
			_delegateRenderer.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
		}
	}


	/**
	 * Methodes deleguees au renderer delegue.
	 */
	@Override
	protected boolean hideValueIfDisable(JTable table, int row, int col) {
		// When the delegate cannot disable cells, values are never hidden.
		if (_delegateRenderer instanceof CvtTableCellRendererDisableable) {
			return ((CvtTableCellRendererDisableable) _delegateRenderer).hideValueIfDisable(table, row, col);
		}
		return false;
	}

	@Override
	protected boolean isEnabled(JTable table, int row, int col, boolean cellModelEditable, boolean hideIfdesable) {
		if (_delegateRenderer instanceof CvtTableCellRendererDisableable) {
			return ((CvtTableCellRendererDisableable) _delegateRenderer).isEnabled(table, row, col, cellModelEditable,
					hideIfdesable);
		}
		// Without a disable-capable delegate, cell enablement simply follows the table.
		return table.isEnabled();
	}
	

	/*
	 * EXPORT
	 */
	@Override
	public Object getTextExportPdf(JTable table, Object value, int tableRow, int tableColumn) {
		// Exports go straight to the delegate and skip the group blanking, so every row of a group
		// carries its value in exported output.
		return _delegateRenderer.getTextExportPdf(table, value, tableRow, tableColumn);
	}

	@Override
	public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
		return _delegateRenderer.getTextExportTxt(table, value, tableRow, tableColumn);
	}

	@Override
	public Object getTextExportXls(JTable table, Object value, int tableRow, int tableColumn) {
		return _delegateRenderer.getTextExportXls(table, value, tableRow, tableColumn);
	}

	/**
	 * Permet de signaler que le delegue personnalise aussi le composant
	 * genere par ce renderer.
	 * 
	 */
	public static interface ComponentRendererModifier {
	}

}
