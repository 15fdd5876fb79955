/*
 * List cell renderer that also sets the tooltip to the item's full text, so text cut off by a
 * narrow list can still be read.
 */
package Cvt.Util.Swing;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;

/**
 * List renderer whose tooltip shows the whole text of the item (lists narrower than it).
 */
public class CvtDefaultListCellRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		// DefaultListCellRenderer returns itself, which is a JLabel.
		JLabel comp = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// A null item clears the tooltip, since the same renderer is reused for every cell.
		comp.setToolTipText(value == null ? null : value.toString());
		return comp;
	}
}
