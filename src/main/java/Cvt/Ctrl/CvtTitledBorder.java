/*
 * Etched border with a component painted as its title. paintBorder records where the title was
 * drawn in _rect. The mouse listener on the container uses that rectangle to pass clicks to the
 * title as a press followed by a release. Clicks are matched only after a first paint, because
 * _rect is empty until then.
 */
package Cvt.Ctrl;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Etched border whose title is a component (a check box), which stays usable: the clicks on it
 * are passed to it.
 */
public class CvtTitledBorder implements Border
{
	private static final int OFFSET = 5;

	private final JComponent _title;

	private final JComponent _container;

	private final Border _border = BorderFactory.createEtchedBorder();

	private final Rectangle _rect = new Rectangle();

	public CvtTitledBorder(JComponent title, JComponent container)
	{
		_title = title;
		_container = container;
		container.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// _rect is in the coordinates of the painted component, so the test matches only
				// when this border is installed on _container.
				if (_rect.contains(e.getPoint()) && _title.isEnabled())
				{
					MouseEvent evt = SwingUtilities.convertMouseEvent(_container, e, _title);
					// A press followed by a release with a click count of 1 makes a button-like
					// title, such as a check box, toggle as though clicked directly.
					_title.dispatchEvent(new MouseEvent(_title, MouseEvent.MOUSE_PRESSED, evt.getWhen(), evt.getModifiersEx(), evt.getX(), evt.getY(), 1, false));
					_title.dispatchEvent(new MouseEvent(_title, MouseEvent.MOUSE_RELEASED, evt.getWhen(), evt.getModifiersEx(), evt.getX(), evt.getY(), 1, false));
					// The repaint shows the title's new state, since the title is only painted
					// through the border.
					_container.repaint();
				}
			}
		});
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Dimension size = _title.getPreferredSize();
		int top = y + size.height / 2;
		_border.paintBorder(c, g, x, top, width, height - top + y);
		_rect.setBounds(x + OFFSET, y, size.width, size.height);
		SwingUtilities.paintComponent(g, _title, (JComponent) c, _rect);
	}

	@Override
	public Insets getBorderInsets(Component c)
	{
		Insets insets = _border.getBorderInsets(c);
		// The top inset is at least the title's height, so the content never covers the title.
		insets.top = Math.max(insets.top, _title.getPreferredSize().height);
		return insets;
	}

	@Override
	public boolean isBorderOpaque()
	{
		return true;
	}
}
