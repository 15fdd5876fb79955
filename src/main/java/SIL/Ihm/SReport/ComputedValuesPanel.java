/*
 * Shows, read-only, the computed PFD or PFH, the risk reduction factor and the reached SIL of the
 * SIF set as the panel's logical, as three label and field pairs on one row. updateFromLog fills
 * them from the SIF. refreshParameter fills them again when the request or any property starting
 * with "acquired" changes.
 */
package SIL.Ihm.SReport;

import SIL.Doc.SSIF;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;

import Util.DigitsFormater;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Panel of the values computed for the SIF of the report: its average PFD (or PFH), its risk
 * reduction factor and the SIL they reach.
 */
public class ComputedValuesPanel extends SILPanel {
	static final long serialVersionUID = 1L;

	private final DigitsFormater _formater = new DigitsFormater(0.1, 1E6);
	private JLabel _valueLbl;
	private JTextField _valueCtrl;
	private JLabel _rrfLbl;
	private JTextField _rrfCtrl;
	private JLabel _silLbl;
	private JTextField _silCtrl;

	public ComputedValuesPanel() {
		// The digits are set and the format rebuilt before createLayout, so all later formatting
		// uses three digits after the separator.
		_formater.setDigitsAfterSeparator(3);
		_formater.reconstructDF();
		createLayout();
	}

	@Override
	protected void createLayout() {
		_valueLbl = new JLabel();
		_valueCtrl = createField();
		_rrfLbl = new JLabel();
		_rrfCtrl = createField();
		_silLbl = new JLabel();
		_silCtrl = createField();
		setBorder(BorderFactory.createTitledBorder(""));
		add(_valueLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5, 10, 5, 0));
		add(_valueCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 10, 5, 10));
		add(_rrfLbl, new GBC(2, 0).setAnchor(GBC.WEST).setInsets(5, 10, 5, 0));
		add(_rrfCtrl, new GBC(3, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 10, 5, 10));
		add(_silLbl, new GBC(4, 0).setAnchor(GBC.WEST).setInsets(5, 10, 5, 0));
		add(_silCtrl, new GBC(5, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(5, 10, 5, 10));
		// Fills the texts at once, because the labels are created empty.
		refreshUI();
	}

	private static JTextField createField() {
		JTextField field = new CvtJTextField(10);
		field.setEditable(false);
		return field;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		((TitledBorder) getBorder()).setTitle(ResSIL.getString("DLG_SIF_COMPUTED_VALUES"));
		// With no SIF the label defaults to PFD; the mode is read again on each refresh because it
		// comes from the SIF.
		SSIF sif = (SSIF) getLogical();
		_valueLbl.setText(ResSIL.msgFormat(sif == null || sif.isPFD() ? "DLG_REPORT_PFD_MF" : "DLG_REPORT_PFH_MF", ""));
		_rrfLbl.setText(ResSIL.msgFormat("DLG_REPORT_RRF_MF", ""));
		_silLbl.setText(ResSIL.getString("DLG_REPORT_SIL"));
	}

	@Override
	public void updateFromLog() {
		super.updateFromLog();
		SSIF sif = (SSIF) getLogical();
		if (sif == null)
			return;
		// The labels are refreshed first, since the PFD or PFH label depends on the SIF now shown.
		refreshUI();
		double value = sif.getPFDorPFH(sif);
		// A NaN value means nothing is computed: all three fields are then emptied rather than
		// left with earlier values.
		boolean computed = !Double.isNaN(value);
		_valueCtrl.setText(computed ? _formater.formatValue(value) : "");
		// The RRF is shown only for a PFD SIF; a PFH SIF leaves it blank.
		_rrfCtrl.setText(computed && sif.isPFD() ? _formater.formatValue(sif.getComputedRRF()) : "");
		_silCtrl.setText(computed ? String.valueOf(sif.getComputedSil()) : "");
	}

	@Override
	public void refreshParameter(String key) {
		super.refreshParameter(key);
		// key must not be null, since startsWith is called on it.
		if ("request".equals(key) || key.startsWith("acquired"))
			updateFromLog();
	}
}
