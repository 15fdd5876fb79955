/*
 * A panel showing a result table in a scroll pane, with a toolbar above it and an optional text
 * below. The toolbar gets the export button when createExportAction returns an action, and a chart
 * button when asked. Both actions can be overridden. The description label is created on the first
 * setDescription and then reused.
 */
package Cvt.TableLog;

import Cvt.Action.GrifAbstractAction;
import Cvt.Courbe.JFreeChartXYCreator;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import Util.DigitsFormater;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartPanel;

/**
 * Panel of a result table with its export button and, if asked, a button drawing the table as
 * a chart (first column as abscissa).
 */
public class CvtJXTablePanelResult extends JPanel {

	private final CvtJXTableDigits _table;

	/** scroll pane of the table */
	protected final JScrollPane _sp;

	/** text shown under the table, null until setDescription */
	private JLabel _desc;

	public CvtJXTablePanelResult(TableModel model) {
		// The plain-model constructor wraps the model in a new CvtJXTableDigits and shows no chart
		// button.
		this(new CvtJXTableDigits(model), false);
	}

	public CvtJXTablePanelResult(CvtJXTableDigits table, boolean withChartButton) {
		super(new BorderLayout());
		_table = table;
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		// Subclasses may return null here to leave out the export button.
		GrifAbstractAction export = createExportAction();
		if (export != null)
			bar.add(export.createButton());
		if (withChartButton)
			bar.add(createChartAction().createButton());
		add(bar, BorderLayout.NORTH);
		_sp = new JScrollPane(_table);
		add(_sp, BorderLayout.CENTER);
	}

	public CvtJXTableDigits getTable() {
		return _table;
	}

	/** Shows the text (HTML allowed) under the table. */
	public void setDescription(String desc) {
		// The label is added to the south side only once; later calls just change its text.
		if (_desc == null) {
			_desc = new JLabel();
			add(_desc, BorderLayout.SOUTH);
		}
		_desc.setText(desc);
	}

	public void setDigitsFormater(DigitsFormater df) {
		_table.setDigitsFormater(df);
	}

	/**
	 * Export of the table to a CSV, Excel, PDF or HTML file.
	 */
	protected GrifAbstractAction createExportAction() {
		return new GrifAbstractAction("GLOBAL_SAVE", ResIcon.getIcon("EXPORT_XLS")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu opens at the pressed button, with "Results" as the second argument.
				_table.showExportMenu((java.awt.Component) e.getSource(), "Results");
			}
		};
	}

	/**
	 * Opens a window with the chart of the table.
	 */
	protected GrifAbstractAction createChartAction() {
		return new GrifAbstractAction("GLOBAL_CHART", ResIcon.getIcon("CHART")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The dialog is owned by this panel's window, which is null when the panel is not
				// shown.
				JDialog dlg = new JDialog(SwingUtilities.getWindowAncestor(CvtJXTablePanelResult.this), ResCvt.getString("GLOBAL_CHART"));
				// The chart is built from the table each time it is opened, with column 0 as the
				// abscissa, so it reflects the current rows.
				dlg.setContentPane(new ChartPanel(JFreeChartXYCreator.createJFreeChart(_table, 0, "")));
				// Fixed 600 by 400 size, centred on the panel.
				dlg.setSize(600, 400);
				dlg.setLocationRelativeTo(CvtJXTablePanelResult.this);
				dlg.setVisible(true);
			}
		};
	}
}
