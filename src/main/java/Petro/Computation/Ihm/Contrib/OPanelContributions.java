/*
 * Static helpers for exporting contributions. One lays a table and an optional chart side by side
 * on the current sheet; the other builds the title used for a contribution's tab.
 */
package Petro.Computation.Ihm.Contrib;

import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Doc.OLogContrib;

import Util.Export.Excel.XlsWriter;

import java.awt.geom.Rectangle2D;

import org.jfree.chart.JFreeChart;

/**
 * Export of the panels of the contributions: the table, then its chart on its right.
 */
public class OPanelContributions
{
	/** Adds the table at the top left of the current sheet, the chart on its right. */
	public static void exportTableContrib(XlsWriter writer, CvtJXTable table, JFreeChart chart)
	{
		// The table is written at position (1, 1).
		writer.addTable(table, 1, 1);
		if (chart == null)
			return;
		// The chart starts two columns past the table's column count, leaving one empty column
		// between them. For example, 8 columns put it at 10. It is drawn in a 500 by 500 box.
		writer.addChart(chart, table.getModel().getColumnCount() + 2, 1, new Rectangle2D.Double(0, 0, 500, 500));
	}

	/** @return the title of a contribution: its name, its output and its flow */
	public static String getXLSTitle(OLogContrib contrib)
	{
		Logical output = contrib.getFLProperty("Output").getFirstLogical();
		Logical flow = contrib.getFLProperty("Flow").getFirstLogical();
		// A missing output leaves empty brackets, and a missing flow drops the " - " part.
		// Example: "C (Out - Gas)".
		return contrib.getExport() + " (" + (output == null ? "" : output.getExport()) + (flow == null ? "" : " - " + flow.getExport()) + ")";
	}
}
