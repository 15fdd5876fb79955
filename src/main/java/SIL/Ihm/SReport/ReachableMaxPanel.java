/*
 * Lays out a grid with a header row, one row per SPart.PartID and a final SIF row, then fills it
 * from the SIF set as logical. Rows and arrays are indexed by PartID ordinal, so a new part id
 * gets its own row. updateFromLog writes, for each part, its hardware fault tolerance, its safe
 * failure fraction as a percentage and its architecture SIL. A missing part leaves a blank row.
 * The SIF's maximum SIL goes in the last row.
 */
package SIL.Ihm.SReport;

import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;

import Util.DigitsFormater;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.border.TitledBorder;

/**
 * Panel of the architectural constraints of the SIF of the report: for each part its hardware
 * fault tolerance, its safe failure fraction and the highest SIL its architecture allows, then
 * the highest SIL of the SIF.
 */
public class ReachableMaxPanel extends SILPanel {
	static final long serialVersionUID = 1L;

	private final DigitsFormater _formater = DigitsFormater.getPercentDFPrecision();
	/**
	 * Column headers: an empty one over the part names, then HFT, SFF and SIL.
	 */
	private final JLabel[] _titles = new JLabel[4];
	private final JLabel[] _partNames = new JLabel[SPart.PartID.values().length];
	/**
	 * For each part, its HFT, SFF and SIL labels, in columns 1 to 3.
	 */
	private final JLabel[][] _values = new JLabel[SPart.PartID.values().length][3];
	private JLabel _sifLbl;
	private JLabel _sifMaxSil;

	public ReachableMaxPanel() {
		createLayout();
	}

	@Override
	protected void createLayout() {
		setBorder(BorderFactory.createTitledBorder(""));
		for (int col = 0; col < _titles.length; col++) {
			_titles[col] = new JLabel();
			// Only the name column takes no extra width; the three value columns share it.
			add(_titles[col], new GBC(col, 0).setAnchor(GBC.WEST).setWeight(col == 0 ? 0 : 100, 0).setInsets(2, 10, 2, 10));
		}
		for (SPart.PartID id : SPart.PartID.values()) {
			// Row 0 holds the titles, so part rows start at 1.
			int row = id.ordinal() + 1;
			_partNames[id.ordinal()] = new JLabel();
			add(_partNames[id.ordinal()], new GBC(0, row).setAnchor(GBC.WEST).setInsets(2, 10, 2, 10));
			for (int col = 0; col < 3; col++) {
				_values[id.ordinal()][col] = new JLabel();
				add(_values[id.ordinal()][col], new GBC(col + 1, row).setAnchor(GBC.WEST).setInsets(2, 10, 2, 10));
			}
		}
		_sifLbl = new JLabel();
		_sifMaxSil = new JLabel();
		add(_sifLbl, new GBC(0, _partNames.length + 1).setAnchor(GBC.WEST).setInsets(2, 10, 2, 10));
		// The SIF row sits after the last part row, with its SIL under the SIL column (column 3).
		add(_sifMaxSil, new GBC(3, _partNames.length + 1).setAnchor(GBC.WEST).setInsets(2, 10, 2, 10));
		refreshUI();
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		((TitledBorder) getBorder()).setTitle(ResSIL.getString("DLG_SIF_MAX_SIL_ARCHI"));
		_titles[0].setText("");
		_titles[1].setText(ResSIL.getString("DLG_SIF_HFT"));
		_titles[2].setText(ResSIL.getString("DLG_SIF_SFF"));
		_titles[3].setText(ResSIL.getString("DLG_REPORT_SIL"));
		for (SPart.PartID id : SPart.PartID.values())
			_partNames[id.ordinal()].setText(id.getDesc());
		// The SIF label is fixed text and does not follow the language.
		_sifLbl.setText("SIF");
	}

	@Override
	public void updateFromLog() {
		super.updateFromLog();
		SSIF sif = (SSIF) getLogical();
		if (sif == null)
			return;
		for (SPart.PartID id : SPart.PartID.values()) {
			SPart part = sif.getPart(id);
			JLabel[] values = _values[id.ordinal()];
			if (part == null) {
				// A missing part blanks its row so that no values of a previous SIF remain.
				for (JLabel value : values)
					value.setText("");
				continue;
			}
			values[0].setText(String.valueOf(part.getHardwareFaultTolerance()));
			// The fraction is scaled to percent before formatting: 0.905 becomes 90.5, then gets "
			// %" appended.
			values[1].setText(_formater.formatValue(100. * part.getSafeFailureFraction()) + " %");
			values[2].setText(part.getMaxSILOfArchitectureTxt());
		}
		_sifMaxSil.setText("SIL " + sif.getMaxSILOfArchitecture());
	}
}
