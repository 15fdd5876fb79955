/*
 * Opens a dialog on a clone of the chart's style, so edits made in the box touch only the clone.
 * On OK, the clone replaces the style through a single property-change command. The first run,
 * undo and redo each then notify the chart, add the tool to the clip area and refresh the view.
 * Cancelling leaves the chart untouched and the command without effect.
 */
package SIL.Courbe;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.ToolCourbe;
import Cvt.Option.OptionsTools;

import SIL.Res.ResSIL;

import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Edits the style of a chart of the SIFs (title, legend, axes labels, logarithmic scale).
 */
public class SCmdCourbeEdit extends Command {

	private final ToolCourbe _tool;
	private final CourbeControleur _chart;
	/**
	 * Created only when the dialog is accepted; undo and redo replay it.
	 */
	private CmdLogChgDataProperty _cmd;

	public SCmdCourbeEdit(Document doc, ToolCourbe tool, CourbeControleur chart) {
		super(doc);
		_tool = tool;
		_chart = chart;
	}

	/** The settings of the style */
	private static class StylePanel extends BoxDialogEXPanel {
		private final JCheckBox _title = new JCheckBox(ResSIL.getString("DLG_CHART_TITLE"));
		private final JCheckBox _legend = new JCheckBox(ResSIL.getString("DLG_CHART_LEGEND"));
		private final JCheckBox _yLog = new JCheckBox(ResSIL.getString("DLG_CHART_YLOG"));
		private final JTextField _xLabel = new JTextField(20);
		private final JTextField _yLabel = new JTextField(20);
		/**
		 * Set by firstdo before the box is shown; copyToCtrl and copyFromCtrl both work on it.
		 */
		private CourbesStyle _style;

		@Override
		public void doCreate() {
			// The check boxes span both columns, while each label and text field below share a
			// row, and only the text fields stretch.
			add(_title, new GBC(0, 0, 2, 1).setAnchor(GBC.WEST));
			add(_legend, new GBC(0, 1, 2, 1).setAnchor(GBC.WEST));
			add(_yLog, new GBC(0, 2, 2, 1).setAnchor(GBC.WEST));
			add(new JLabel(ResSIL.getString("DLG_CHART_XLABEL")), new GBC(0, 3).setAnchor(GBC.WEST).setInsets(2));
			add(_xLabel, new GBC(1, 3).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
			add(new JLabel(ResSIL.getString("DLG_CHART_YLABEL")), new GBC(0, 4).setAnchor(GBC.WEST).setInsets(2));
			add(_yLabel, new GBC(1, 4).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2));
		}

		@Override
		public void copyToCtrl() {
			OptionsTools opts = _style.getOptions();
			_title.setSelected(opts.isProperty("Title", "Show"));
			_legend.setSelected(opts.isProperty("Legend", "Show"));
			_yLog.setSelected(opts.isProperty("Axis", "YLog"));
			// Axis labels are shown as text, whatever type the options hold them as.
			_xLabel.setText(String.valueOf(opts.getProperty("Axis", "XLabel")));
			_yLabel.setText(String.valueOf(opts.getProperty("Axis", "YLabel")));
		}

		@Override
		public void copyFromCtrl() {
			OptionsTools opts = _style.getOptions();
			// Writes straight into the clone; nothing reaches the chart until firstdo issues the
			// command.
			opts.setProperty("Title", "Show", _title.isSelected());
			opts.setProperty("Legend", "Show", _legend.isSelected());
			opts.setProperty("Axis", "YLog", _yLog.isSelected());
			opts.setProperty("Axis", "XLabel", _xLabel.getText());
			opts.setProperty("Axis", "YLabel", _yLabel.getText());
		}
	}

	@Override
	public void firstdo() {
		StylePanel panel = new StylePanel();
		// A clone, so cancelling needs no rollback of the chart's own style.
		panel._style = _chart.getStyle().clone();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(_doc.getAppl().getCurrentModal(), panel);
		box.setTitle(ResSIL.getString("MENU_TOOLS_COURBES_MODIFY"));
		if (!box.DoModal()) {
			withoutEffect = true;
			return;
		}
		_cmd = new CmdLogChgDataProperty(_doc, _chart, CourbeControleur.PROP_STYLE, panel._style);
		_cmd.firstdo();
		refreshChart();
	}

	private void refreshChart() {
		// Notifies the chart of the change, adds the tool to the clip area, then refreshes the
		// view; firstdo, undo and redo all end here.
		_chart.fireCourbeDataChanged();
		addClipArea(_tool);
		refresh(false);
	}

	@Override
	public void undo() {
		_cmd.undo();
		refreshChart();
	}

	@Override
	public void redo() {
		_cmd.redo();
		refreshChart();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
