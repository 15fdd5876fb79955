/*
 * Runs as a command without effect. The workbook is started, filled by writeSheets, which
 * subclasses can extend, and then written. Any IOException or RuntimeException is shown to the
 * user instead of propagating. SIFs are sorted by name, so the rows of the results sheet and the
 * per-SIF sheets come in the same order.
 */
package SIL.Export.Xls;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Export.PieExportUtils;
import SIL.Ihm.SReport.SynthesisPieDataset;
import SIL.Ihm.SReport.SynthesisTableModel;
import SIL.Res.ResSIL;

import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.table.DefaultTableModel;

/**
 * Writes the report of the SIFs of a document in an Excel workbook chosen by the user, then
 * opens it: a sheet of the results of every SIF, then a sheet for each SIF with the contributions
 * of its parts and, for a PFD, their pie. The document is not changed.
 */
public class SCmdExportXLSXReport extends Command {

	public SCmdExportXLSXReport(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		// The command only reads the document, so nothing enters the undo stack.
		withoutEffect = true;
		File file = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getFrame(), "xlsx", _doc.getAppl().getCurrentPath());
		if (file == null)
			return;
		try {
			XlsWriter writer = new XlsWriter(file);
			writer.startWorkbook();
			writeSheets(writer);
			writer.write(true);
		}
		catch (IOException | RuntimeException e) {
			GRIFMessages msgs = new GRIFMessages();
			msgs.addException(e);
			GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
		}
	}

	/** @return the SIFs of the document, by name */
	protected List<SSIF> getSifs() {
		List<SSIF> sifs = new ArrayList<SSIF>();
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(501); it.hasNext();)
			sifs.add((SSIF) it.next());
		Collections.sort(sifs, new LogComparatorName());
		return sifs;
	}

	/** Writes the sheets of the workbook. */
	protected void writeSheets(XlsWriter writer) throws IOException {
		// One resource key per column; the header text is looked up each time the column name is
		// requested.
		String[] keys = { "EXPORT_FROM_FILE_NAME_SIF", "EXPORT_XLS_DESC_SIF_DESC", "EXPORT_FROM_FILE_PFDAVG", "EXPORT_FROM_FILE_PFHAVG",
			"EXPORT_FROM_FILE_RRF_COMPUTED", "EXPORT_FROM_FILE_SIL_COMPUTED", "EXPORT_FROM_FILE_MAX_SIL_CAPTORS",
			"EXPORT_FROM_FILE_MAX_SIL_ACTION", "EXPORT_FROM_FILE_SIL_REALISED", "EXPORT_FROM_FILE_SIL_REQUIRED", "DLG_SIF_CONCLUSION",
			"DLG_SIF_REMARK" };
		DefaultTableModel results = new DefaultTableModel(0, keys.length) {
			@Override
			public String getColumnName(int column) {
				return ResSIL.getString(keys[column]);
			}
		};
		List<SSIF> sifs = getSifs();
		for (SSIF sif : sifs) {
			double value = sif.getPFDorPFH(sif);
			// PFD and PFH have separate columns. A PFD SIF fills the PFD and RRF cells and leaves
			// NaN in the PFH cell; a PFH SIF does the reverse.
			results.addRow(new Object[] { sif.getProperty("Name"), sif.getProperty("Desc"), sif.isPFD() ? value : Double.NaN,
				sif.isPFD() ? Double.NaN : value, sif.isPFD() ? sif.getComputedRRF() : Double.NaN, sif.getComputedSil(),
				sif.getPart(SPart.PartID.SENSORS).getMaxSILOfArchitectureTxt(),
				sif.getPart(SPart.PartID.ACTUATORS).getMaxSILOfArchitectureTxt(), sif.getAchievedSIL(), sif.getRequiredSIL(),
				sif.getConclusion(), sif.getRemark() });
		}
		writer.writeTable(ResSIL.getString("EXPORT_XLS_RESULTS_SHEET"), results, false);
		for (SSIF sif : sifs) {
			SynthesisTableModel synthesis = new SynthesisTableModel(sif);
			// Each SIF sheet is named after the SIF's "Name" property.
			writer.writeTable(sif.getProperty("Name").toString(), synthesis, false);
			// The pie is drawn only for a PFD SIF with a computed value. It is placed in column 0,
			// at row index rowCount + 2, below the table, and sized 400 by 250.
			if (sif.isPFD() && !Double.isNaN(sif.getPFDorPFH(sif)))
				writer.addChart(PieExportUtils.createChart(new SynthesisPieDataset(sif),
					ResSIL.getString("DLG_REPORT_CONTRIBUTION_CHART_TITLE")), 0, synthesis.getRowCount() + 2,
					new Rectangle2D.Double(0, 0, 400, 250));
		}
	}

	@Override
	public void undo() {
	}

	@Override
	public void redo() {
	}

	@Override
	public boolean isUndoable() {
		return false;
	}
}
