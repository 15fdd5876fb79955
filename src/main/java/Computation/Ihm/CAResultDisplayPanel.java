/*
 * Panel with one tab pane whose first tab holds the result table panel built from the model;
 * subclasses override createRightPanel or add tabs to _tabs for other views.
 */
package Computation.Ihm;

import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTablePanelResult;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.GridBagConstraints;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.table.TableModel;

/**
 * Panel showing a result table (with its export and chart buttons) in a tab; subclasses add views
 * of the table beside it.
 */
public class CAResultDisplayPanel extends CvtJPanel {
	protected final JTabbedPane _tabs;
	protected CvtJXTablePanelResult _uniqTablePanel;

	public CAResultDisplayPanel(TableModel model) {
		// Made before the tab pane because createRightPanel, which is called just below and can be
		// overridden, places this table panel.
		_uniqTablePanel = new CvtJXTablePanelResult(model);
		_tabs = new JTabbedPane();
		_tabs.addTab(ResCvt.getString("GLOBAL_TABLE"), createRightPanel());
		add(_tabs, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
	}

	/** @return the panel of the table */
	protected JPanel createRightPanel() {
		JPanel panel = new CvtJPanel();
		panel.add(_uniqTablePanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100, 100));
		return panel;
	}
}
