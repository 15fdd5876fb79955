/*
 * Extends the actuator/sensor dialog with a diagnostic-coverage field for alarmed-only detection,
 * placed on the row after the test-coverage row. Its value travels through the public fields and
 * the copyToCtrl/copyFromCtrl overrides, each of which calls the parent first.
 */
package SIL.deleteme;

import SIL.Ihm.UI.STextFieldVerifFL;
import SIL.Res.ResSIL;

import Util.Exception.DialogException;
import Util.Math.CvtDimension;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.JFrame;
import javax.swing.JLabel;

/** Boîte de dialogue pour les capteurs
 * 
 */
public class SBoxEditAdvConfigSensor extends SBoxEditAdvConfigActuSensor
{
	// Champs d'édition
	private JLabel _dcAlarmedLabel;
	private STextFieldVerifFL _dcAlarmedJTF;
	private JLabel _dcAlarmedUnitLabel;
	
	// Variables membres
	public String dcAlarmedOnly;
	public boolean alarmedOnlyEnabled;

	/**
	 * Constructeur
	 */
	public SBoxEditAdvConfigSensor(JFrame frame, String helpId)
	{
		super(frame, helpId);
	}

	/** Ajoute d'autres paramètres à la boite */
	@Override
	protected int addOtherParams(CvtJPanel paramPanel, int yStartIndex)
	{
	    // The parent places the coverage row first and returns the next free row; for yStartIndex
	    // 3 this field lands on row 4 and 5 is returned.
	    int ysubPanel = super.addOtherParams(paramPanel, yStartIndex);
		_dcAlarmedLabel = new JLabel(ResSIL.getString("DLG_SIF_DC_ALARMED_ONLY"));
		_dcAlarmedLabel.setToolTipText(ResSIL.getString("DLG_SIF_DC_ALARMED_ONLY_TOOLTIP"));
		_dcAlarmedJTF = new STextFieldVerifFL("DCAlarmedOnly", "DLG_SIF_DC_ALARMED_ONLY_TOOLTIP",
                                        new Interval(0.,100.), CvtDimension.OTHER);
		_txtFieldList.add(_dcAlarmedJTF);
		_dcAlarmedUnitLabel = new JLabel(ResSIL.getString("DLG_SIF_PERCENT"));
		paramPanel.add(_dcAlarmedLabel,   new GBC(0,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,0).setWeight(0,0));
		paramPanel.add(_dcAlarmedJTF,   new GBC(1,ysubPanel).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(2,5,0,0).setWeight(100,0));
		paramPanel.add(_dcAlarmedUnitLabel,   new GBC(2,ysubPanel++).setAnchor(GBC.WEST).setFill(GBC.NONE).setInsets(2,5,0,5).setWeight(0,0));

		return ysubPanel;
	}

	
	/** Copie de l'objet ctrl -> controles */
	@Override
	protected void copyToCtrl()
	{
		super.copyToCtrl();
		_dcAlarmedJTF.setText(dcAlarmedOnly);
		// Whether the field is editable comes from alarmedOnlyEnabled; copyFromCtrl reads the text
		// back whether or not the field is enabled.
		_dcAlarmedJTF.setEnabled(alarmedOnlyEnabled);
	}
	/** Copie des controles ->objet ctrl */
	@Override
	protected void copyFromCtrl() throws DialogException
	{
		super.copyFromCtrl();
		dcAlarmedOnly = _dcAlarmedJTF.getText();
	}
}
