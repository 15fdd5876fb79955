/*
 * A command with no undo that gathers the production panels of every output over the given cases
 * and shows them, sorted and one tab each, in a non-modal dialog. Outputs whose panel cannot be
 * built are skipped. When no panel remains, a message is shown instead of the dialog.
 */
package Petro.Computation;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Res.ResCvt;

import Petro.Cmd.OCmdNoUndo;
import Petro.Computation.Ihm.OBoxComputationResults;
import Petro.Computation.Ihm.OutputResultsPanel;
import Petro.Res.ResPetro;

import Util.DigitsFormater;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

/**
 * Shows the productions of the outputs of several cases side by side: a tab per output.
 */
public class OCmdShowComparedResults extends OCmdNoUndo
{
	private final Window _parent;
	private final Map<Document, List<OMocaCaseAnalysis>> _cases;

	public OCmdShowComparedResults(Window parent, Document doc, Map<Document, List<OMocaCaseAnalysis>> cases)
	{
		super(doc);
		_parent = parent;
		_cases = cases;
	}

	@Override
	public void firstdo()
	{
		// Marks the command as changing nothing in the document.
		withoutEffect = true;
		// Without a document a default formatter is used; otherwise the formatter comes from the
		// document options.
		DigitsFormater df = (_doc == null) ? new DigitsFormater() : (DigitsFormater) _doc.getDocOptions().getProperty("Digits", "Format");
		List<XLSExportable> exportables = new ArrayList<XLSExportable>();
		// Builds one panel per output across all the documents and cases, and the call fills the
		// exportables list.
		Map<String, OutputResultsPanel> outputs = OBoxComputationResults.panelFlowProductionsData(null, _cases, df, DigitsFormater.getPercentDFPrecision(),
				exportables, true);
		JTabbedPane tabs = new JTabbedPane();
		List<OutputResultsPanel> sorted = new ArrayList<OutputResultsPanel>(outputs.values());
		// With a null comparator, the panels' natural ordering decides the tab order.
		sorted.sort(null);
		for (OutputResultsPanel out : sorted)
		{
			JComponent pane = out.createPanel();
			// A null panel means there is nothing to show for that output, so it gets no tab.
			if (pane != null)
				tabs.addTab(out.getTitle(), pane);
		}
		if (tabs.getTabCount() == 0)
		{
			Util.Swing.CvtOptionPane.showMessageDialog(_parent, ResCvt.getString("DLG_COMPUTATION_NO_RESULTS"));
			return;
		}
		JDialog box = new JDialog(_parent, ResPetro.getString("DLG_COMPUTATION_COMPARED_TITLE"));
		// The dialog releases its resources when it is closed.
		box.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		box.getContentPane().add(tabs, BorderLayout.CENTER);
		box.setPreferredSize(new Dimension(1000, 800));
		box.pack();
		box.setLocationRelativeTo(_parent);
		box.setVisible(true);
	}
}
