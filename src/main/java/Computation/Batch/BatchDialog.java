/*
 * Dialog wrapping a BatchPanel, with the OK button relabelled as the batch launch. Callers may
 * seed it with setInitialCases and setBatchName before it is shown, and copyToCtrl pushes those
 * values into the panel. copyFromCtrl lets the panel validate and read its controls, then pulls
 * the chosen cases and name back for getCases and getBatchName.
 */
package Computation.Batch;

import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;

import java.awt.Dimension;
import java.util.List;

import javax.swing.JFrame;

/*******************************************************************************************************/
/**
 * Affichage du dialog des scénarios
 */
/*******************************************************************************************************/
public class BatchDialog extends BoxDialogEX {
	/**
	 * Built in doCreate, so the copy methods rely on doCreate having run first.
	 */
	private BatchPanel _batchPanel;
	private Document _doc;
	/**
	 * Null until a caller sets it or copyFromCtrl reads it back from the panel.
	 */
	private List<CaseAnalysis> _cases;
	/*******************************************************************************************************/
	/** 
	 * Constructeur
	 */
	/*******************************************************************************************************/
	public BatchDialog(JFrame parent, Document doc) {
		super(parent);
		_doc = doc;
		setTitle(ResCvt.getString("DLG_BATCH_PANEL_TITLE"));
	}
	
	/*******************************************************************************************************/
	/** 
	 * @see Util.BoxDialog.BoxDialogEX#getJavaHelpID()
	 */
	/*******************************************************************************************************/
	@Override
	public String getJavaHelpID() {
		return "calculs.batch";
	}

	/*******************************************************************************************************/
	/** 
	 * @see Util.BoxDialog.BoxDialogEX#doCreate()
	 */
	/*******************************************************************************************************/
	@Override
	protected void doCreate() {
		_batchPanel = new BatchPanel(_doc);
		// Fixes the panel's preferred size at 600 by 400 for the dialog layout.
		_batchPanel.setPreferredSize(new Dimension(600,400));
		classicInit(_batchPanel);
		_buttonOK.setText(ResCvt.getString("DLG_BATCH_LAUNCH"));
	}
	
	/*******************************************************************************************************/
	/** 
	 * Reads the cases and the batch name from the panel
	 */
	/*******************************************************************************************************/
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// The panel validates first. If it throws a DialogException, the cases and name below keep
		// their earlier values.
		_batchPanel.copyFromCtrl();
		_cases = _batchPanel.getCases();
		_name = _batchPanel.getBatchName();
	}
	
	/*******************************************************************************************************/
	/** 
	 * Fills the panel with the cases and the batch name
	 */
	/*******************************************************************************************************/
	protected void copyToCtrl() {
		super.copyToCtrl();
		// Initial cases are passed to the panel only when some were given; the name is always
		// passed.
		if(_cases!=null)
			_batchPanel.setInitialCases(_cases);
		_batchPanel.setBatchName(_name);
		_batchPanel.copyToControl();
	}
	/*******************************************************************************************************/
	/** 
	 * Set cases
	 */
	/*******************************************************************************************************/
	public void setInitialCases(List<CaseAnalysis> cases) {
		_cases = cases;
	}
	/*******************************************************************************************************/
	/** 
	 * Get cases
	 */
	/*******************************************************************************************************/
	public List<CaseAnalysis> getCases() {
		return _cases;
	}
	/**
	 * Starts as an empty string, so the panel gets a non-null name unless setBatchName was given
	 * null.
	 */
	private String _name = "";
	public String getBatchName() {
		return _name;
	}
	
	public void setBatchName(String name) {
		_name = name;
	}

}
