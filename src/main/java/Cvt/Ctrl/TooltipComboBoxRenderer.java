/*
 * Combo renderer that puts the tooltip of the highlighted item on the popup list. The tooltip
 * comes straight from the array, or through ResCvt when the array holds keys.
 */
package Cvt.Ctrl;

import Cvt.Res.ResCvt;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

/**
 * Combo renderer giving each item its tooltip.
 */
public class TooltipComboBoxRenderer extends BasicComboBoxRenderer
{
	static final long serialVersionUID = 1L;

	/** Tooltips, or their string keys, by item index */
	private final String[] _toolTips;

	private final boolean _keyToolTips;

	/**
	 * @param keyToolTips true if the tooltips are keys of the strings
	 */
	public TooltipComboBoxRenderer(String[] toolTips, boolean keyToolTips)
	{
		_toolTips = toolTips;
		_keyToolTips = keyToolTips;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
	{
		Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Index -1 is the closed combo's own cell, so only highlighted popup rows that have a
		// matching array entry set the list tooltip.
		if (isSelected && index >= 0 && _toolTips != null && index < _toolTips.length)
			list.setToolTipText(_keyToolTips ? ResCvt.getString(_toolTips[index]) : _toolTips[index]);
		return c;
	}
}
