/*
 * Widens what getSize reports to the preferred width of the combo's UI, so the dropped list can be
 * wider than the box while its own layout still sees the true size.
 */
package Util.Swing;

import java.awt.Dimension;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * Combo box whose list drops down at least as wide as its widest item, even when the combo itself
 * is narrower.
 */
public class WideComboBox<E> extends JComboBox<E>
{
	/** True while the combo lays out its own children, which must keep its real width. */
	private boolean _layingOut = false;

	public WideComboBox()
	{
		super();
	}

	public WideComboBox(ComboBoxModel<E> model)
	{
		super(model);
	}

	public WideComboBox(E[] items)
	{
		super(items);
	}

	@Override
	public void doLayout()
	{
		try
		{
			// The flag is set only around the parent layout; finally clears it even when layout
			// throws, otherwise getSize would stay unwidened.
			_layingOut = true;
			super.doLayout();
		}
		finally
		{
			_layingOut = false;
		}
	}

	/**
	 * The popup takes the width of the combo from here: it gets the width of the widest item
	 * when that is larger.
	 */
	@Override
	public Dimension getSize()
	{
		Dimension size = super.getSize();
		if (!_layingOut)
			size.width = Math.max(size.width, getUI().getPreferredSize(this).width);
		return size;
	}
}
