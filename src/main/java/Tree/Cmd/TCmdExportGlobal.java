/*
 * Writes two tables of the tree model to a spreadsheet file and changes nothing in the document.
 * firstdo asks for the file, then fills two table models: one from the iterator(11) items, cast to
 * LogGate, and one from the iterator(10) items. Both go to XlsWriter as two sheets. Write errors
 * are shown in a message box instead of being thrown.
 */
package Tree.Cmd;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Res.ResTree;

import Util.Export.Excel.XlsWriter;
import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.Table.CvtDefaultTableModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Exports the whole fault tree model into a workbook chosen by the user: a sheet of the gates
 * (logic, K, inputs) and a sheet of the events (kind, law), with their descriptions. The document
 * is not changed.
 */
public class TCmdExportGlobal extends Command {

	private final Appl _appl;

	public TCmdExportGlobal(Appl appl) {
		super(appl.getDocument());
		_appl = appl;
	}

	@Override
	public void firstdo() {
		// Set first because the command never changes the document; cancelling the file chooser
		// simply returns.
		withoutEffect = true;
		File file = FileChooserUtility.chooserSaveAsFile(_appl.getFrame(), "xlsx", _appl.getCurrentPath());
		if (file == null)
			return;
		DataManager mng = TCmdComputeTargetValue.getTreeManager(_doc);
		CvtDefaultTableModel gates = new CvtDefaultTableModel();
		// The column titles come from ResCvt, while the sheet names below come from ResTree.
		for (String col : new String[] { "GLOBAL_NAME", "GLOBAL_TYPE", "GLOBAL_K_OF_N", "GLOBAL_INPUTS", "GLOBAL_DESCRIPTION" })
			gates.addColumn(ResCvt.getString(col), new ArrayList<Object>());
		for (Iterator<? extends Logical> it = mng.iterator(11); it.hasNext();) {
			LogGate gate = (LogGate) it.next();
			List<String> ins = new ArrayList<String>();
			// Inputs are listed by their getExport names, in the gate's input order, and joined
			// with ", ".
			for (LogNode in : gate.getPreviousNodes())
				ins.add(in.getExport());
			gates.addRow(gate.getExport(), gate.getGateType().getDesc(), gate.getK(), String.join(", ", ins),
					gate.getProperty("Desc"));
		}
		CvtDefaultTableModel events = new CvtDefaultTableModel();
		for (String col : new String[] { "GLOBAL_NAME", "GLOBAL_TYPE", "GLOBAL_LAW", "GLOBAL_DESCRIPTION" })
			events.addColumn(ResCvt.getString(col), new ArrayList<Object>());
		for (Iterator<? extends Logical> it = mng.iterator(10); it.hasNext();) {
			Logical evt = it.next();
			// String.valueOf writes the text "null" when the type or the law is missing.
			events.addRow(evt.getExport(), String.valueOf(evt.getProperty("Type")), String.valueOf(evt.getProperty("Law")),
					evt.getProperty("Desc"));
		}
		XlsWriter writer = new XlsWriter(file);
		writer.startWorkbook();
		writer.writeTable(ResTree.getString("GLOBAL_GATES"), gates, false);
		writer.writeTable(ResTree.getString("GLOBAL_EVENTS"), events, false);
		try {
			// An IOException is not rethrown; it is shown to the user instead.
			writer.write(true);
		}
		catch (IOException e) {
			GRIFMessages msgs = new GRIFMessages();
			msgs.addException(e);
			GRIFMessagesBox.showMessages(_appl.getFrame(), msgs);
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
