/*
 * Panel with one tab per contribution logical of the document. Each tab holds two
 * OPanelContributionSpec sub-tabs built over the same OModelContribGlobal. A list keeps every
 * sub-panel in creation order, so that the Excel export can forward to each of them in turn.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Doc.OLogContrib;

import Util.DigitsFormater;
import Util.Export.Excel.XlsWriter;
import Util.Swing.CvtJPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTabbedPane;

/**
 * Contributions to the losses of every contribution of the document: a tab per contribution,
 * holding its contributions by component and by kind of component.
 */
public class OPanelContributionsAll extends CvtJPanel implements XLSExportable
{
	/**
	 * Two entries per shown contribution, in tab order; export and exportTable walk this list.
	 */
	private final List<OPanelContributionSpec> _panels = new ArrayList<OPanelContributionSpec>();

	public OPanelContributionsAll(Document doc, MocaCaseAnalysisForVars ca, DigitsFormater df, DigitsFormater dfPercent)
	{
		setLayout(new BorderLayout());
		JTabbedPane tabs = new JTabbedPane();
		// Every logical this iterator yields is cast to OLogContrib, so it must yield only
		// contributions.
		for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(93); it.hasNext();)
		{
			OLogContrib contrib = (OLogContrib) it.next();
			OModelContribGlobal model = new OModelContribGlobal(ca, contrib);
			// A contribution with no contributor target gets no tab at all.
			if (model.getRowCount() == 0)
				continue;
			JTabbedPane specs = new JTabbedPane();
			// col is passed as the grouping column, 0 or 1, the name and type columns of
			// OModelContribGlobal. The last argument is true only for the first.
			for (int col = 0; col < 2; col++)
			{
				OPanelContributionSpec spec = new OPanelContributionSpec(ca, df, col, model, contrib, col == 0);
				_panels.add(spec);
				specs.addTab(spec.getKeyTitle(), spec);
			}
			tabs.addTab(OPanelContributions.getXLSTitle(contrib), specs);
		}
		add(tabs, BorderLayout.CENTER);
	}

	@Override
	public void export(XlsWriter writer) throws Exception
	{
		// Sheets are written in the order of _panels, one contribution after another.
		for (OPanelContributionSpec spec : _panels)
			spec.export(writer);
	}

	@Override
	public void exportTable(XlsWriter writer, CvtJXTable table) throws Exception
	{
		// The same table is handed to every sub-panel.
		for (OPanelContributionSpec spec : _panels)
			spec.exportTable(writer, table);
	}
}
