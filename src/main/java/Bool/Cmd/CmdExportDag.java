/*
 * Writes the document's DAG to a file chosen by the user. printDag builds a temporary engine case
 * from the document options, optionally forces the target and the unused-CCF option, checks the
 * model and prints the DAG into the case. firstdo then optionally removes the lines that mark
 * nodes as computed. When any expansion is on, it reads the text into an AlbiStore and writes it
 * back expanded. The command never changes the document.
 */
package Bool.Cmd;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Res.ResAralia;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Cmd.Command;
import Cvt.Document;

import Util.File.FileChooserUtility;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import com.total.albizia.api.AlbiStore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Exports the DAG of the document (the part needed by a target) in a file of the Aralia text
 * format, as the boolean engine reads it. The CCF groups may be written expanded (all, or those
 * of the beta factor model) and the groups whose members are not all in the DAG left out. A
 * simple export leaves out the list of the nodes to compute.
 */
public class CmdExportDag extends Command {

	private final boolean _simple;
	private final ComputationTarget _target;
	/**
	 * False by default: CCF groups are written even when not all their members are in the DAG.
	 */
	private boolean _removeUnusedCCF = false;
	private boolean _expandAllCCF = true;
	private boolean _expandBetaTOTALCCF = true;

	/** The DAG of the target of the options of the document, with the nodes to compute. */
	public CmdExportDag(Document doc) {
		this(doc, false, null);
	}

	public CmdExportDag(Document doc, boolean simple, ComputationTarget target) {
		super(doc);
		_simple = simple;
		_target = target;
	}

	public void setRemoveUnusedCCF(boolean removeUnusedCCF) {
		_removeUnusedCCF = removeUnusedCCF;
	}

	public void setExpandAllCCF(boolean expandAllCCF) {
		_expandAllCCF = expandAllCCF;
	}

	public void setExpandBetaTOTALCCF(boolean expandBetaTOTALCCF) {
		_expandBetaTOTALCCF = expandBetaTOTALCCF;
	}

	/**
	 * @param target the target of the DAG, null for that of the options of the document.
	 * @return the DAG of the document, its parameters written as their expressions.
	 * @throws IOException when the model can not be written, its messages in msgs.
	 */
	public static String printDag(Document doc, ComputationTarget target, boolean removeUnusedCCF, GRIFMessages msgs) throws IOException {
		// A temporary case is used so the document's result bank is left untouched.
		CaseAnalysis ca = ComputeManager.getEngine(AlbiziaEngineManager.ENGINE_ID).createEmptyCaseAnalysis("temp");
		ca.getParams().copy(doc.getDocOptions(), true, false);
		// Null keeps the target found in the document options.
		if (target != null)
			AraliaOptions.setTarget(ca.getParams(), "Target", target);
		ca.getParams().setProperty(AraliaOptions.KEY, "RemoveUnusedCCF", removeUnusedCCF);
		BoolComputeHelper helper = (BoolComputeHelper) doc.getLogicalManager().getComputeHelper();
		// The export stops only when the check fails and reports errors; warnings alone still let
		// the DAG be written.
		if (!helper.verifyModel(ca, msgs) && msgs.containsErrors())
			throw new IOException(msgs.toString());
		helper.printDagOnCaseAnalysis(ca, false, false);
		((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
		return ((CaseAnalysisWithDags) ca).getFullDag();
	}

	@Override
	public void firstdo() {
		// Set first, so every path, including cancel and a failed write, leaves nothing to undo.
		withoutEffect = true;
		File file = FileChooserUtility.chooserSaveAsFile(_doc.getAppl().getCurrentModal(), "dag", _doc.getAppl().getCurrentPath());
		if (file == null)
			return;
		try (Writer wr = new FileWriter(file)) {
			String dag = printDag(_doc, _target, _removeUnusedCCF, new GRIFMessages());
			if (_simple)
				dag = dag.replaceAll("(?m)^attribute .* " + BoolComputeHelper.ATTRIBUTE_COMPUTED + " \"true\";\n", "");
			if (_expandAllCCF || _expandBetaTOTALCCF) {
				AlbiStore store = new AlbiStore();
				store.read(new StringReader(dag), AlbiStore.Format.ARALIA);
				StringWriter sw = new StringWriter();
				// The two flags are passed as they stand: one expands every CCF group, the other
				// only those of the beta model.
				store.expanded(_expandAllCCF, _expandBetaTOTALCCF).write(sw, AlbiStore.Format.ARALIA, false);
				dag = sw.toString();
			}
			wr.write(dag);
		} catch (IOException e) {
			// Errors from the check, from writing or from the expansion are shown in one dialog.
			CvtOptionPane.showErrorDialog(_doc.getAppl().getCurrentModal(), ResAralia.msgFormat("DLG_MSG_EXPORT_ERROR_MF", e.getMessage()));
		}
	}

	/** An export leaves the document as it is. */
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
