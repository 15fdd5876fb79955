/*
 * ChartPanel whose right-click menu is rebuilt from _actionMap each time it opens, instead of
 * using ChartPanel's built-in menu. The constructor registers the copy action through the
 * overridable setActions, then the save action; only these two keys are placed in the menu.
 */
package Cvt.Courbe;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;

import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Panel of a chart with a contextual menu of actions (copy of the image, saving as an image),
 * built each time it opens.
 */
public class SimpleChartPanel extends ChartPanel {

	protected static final String ACTION_COPY = "GLOBAL_COPY";
	protected static final String ACTION_SAVE = "GLOBAL_SAVE";

	protected final GrifActionMap _actionMap = new GrifActionMap();

	/**
	 * @param chart chart shown
	 * @param withCopyAction with the copy of the image
	 * @param withSaveAction with the saving as an image
	 */
	public SimpleChartPanel(JFreeChart chart, boolean withCopyAction, boolean withSaveAction) {
		// The flags turn off ChartPanel's properties, save and print menu entries, and keep
		// zooming and tooltips on.
		super(chart, false, false, false, true, true);
		// setActions runs from the constructor, so an override runs before the subclass's field
		// initialisers.
		setActions(withCopyAction);
		if (withSaveAction)
			_actionMap.addAction(ACTION_SAVE, new GrifAbstractAction(ACTION_SAVE) {
				@Override
				public void actionPerformed(ActionEvent e) {
					try {
						// An IOException from saving is shown in a dialog rather than thrown.
						doSaveAs();
					}
					catch (IOException ex) {
						JOptionPane.showMessageDialog(SimpleChartPanel.this, ex.getMessage());
					}
				}
			});
	}

	/**
	 * Creates the actions of the menu.
	 */
	protected void setActions(boolean withCopyAction) {
		if (withCopyAction)
			_actionMap.addAction(ACTION_COPY, new GrifAbstractAction(ACTION_COPY) {
				@Override
				public void actionPerformed(ActionEvent e) {
					doCopy();
				}
			});
	}

	/**
	 * @return the contextual menu: the actions of _actionMap
	 */
	protected JPopupMenu createPopupMenu() {
		JPopupMenu popup = new JPopupMenu();
		for (String key : _actionMap.getActionKeys()) {
			GrifUIAction action = _actionMap.getAction(key);
			try {
				// Only the copy and save keys are shown, even if the map holds other actions.
				if (action != null && (key.equals(ACTION_COPY) || key.equals(ACTION_SAVE)))
					action.addTo(popup);
			}
			catch (GrifUIException e) {
				// An action that cannot be added is logged and left out, and the rest of the menu
				// is still built.
				Loggeur.log(e);
			}
		}
		return popup;
	}

	@Override
	protected void displayPopupMenu(int x, int y) {
		// The menu is rebuilt on every opening, so changes to _actionMap show up the next time it
		// opens.
		setPopupMenu(createPopupMenu());
		super.displayPopupMenu(x, y);
	}
}
