/*
 * Check action tied to one tool bar: a click toggles the bar's visibility and the check follows
 * it.
 */
package Cvt.Action;

import java.awt.event.ActionEvent;

import javax.swing.JComponent;

/**
 * Check action showing or hiding a tool bar of the main window.
 */
public class GrifToolBarAction extends GrifAbstractCheckAction {

	private final JComponent _toolBar;

	public GrifToolBarAction(String key, JComponent toolBar) {
		super(key);
		_toolBar = toolBar;
		// The check starts from the bar's visibility at construction.
		refreshSelect(toolBar.isVisible());
	}

	/** @return the tool bar shown or hidden */
	public JComponent getToolBar() {
		return _toolBar;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean visible = !isSelected();
		_toolBar.setVisible(visible);
		// Revalidation lays the window out again around the shown or hidden bar.
		_toolBar.revalidate();
		refreshSelect(visible);
	}
}
