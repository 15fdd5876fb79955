/*
 * Dialog editing the weight of an arc. The caller sets aval and weight, and copyToCtrl shows them
 * with the help text for the arc's side. copyFromCtrl writes the parsed weight back only when it
 * passes the check.
 */
package Petri;

import Cvt.Res.ResCvt;

import Petri.Res.ResPetri;

import Util.BoxDialog.BoxDialogEX;
import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.JLabel;

/**
 * Box editing the weight of an arc. An arc leaving a transition (aval) puts at least one token;
 * one entering a transition may be absorbing (0) or inhibitor (negative).
 */
public class PBoxPropLink extends BoxDialogEX {
	public boolean aval;
	public long weight;

	private CvtJTextField _weightTF;
	private JLabel _help;

	public PBoxPropLink(Window parent) {
		super(parent);
		setTitle(ResPetri.getString("DLG_PROP_LINK_TITLE"));
	}

	@Override
	protected void doCreate() {
		CvtJPanel panel = new CvtJPanel();
		_weightTF = new CvtJTextField(8);
		_help = new JLabel();
		panel.add(new JLabel(ResPetri.getString("DLG_PROP_LINK_WEIGHT")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_weightTF, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(5));
		panel.add(_help, new GBC(0, 1, 2, 1).setAnchor(GBC.WEST).setInsets(5));
		classicInit(panel);
	}

	@Override
	protected void copyToCtrl() {
		super.copyToCtrl();
		_weightTF.setText(String.valueOf(weight));
		_help.setText(ResPetri.getString(aval ? "DLG_PROP_LINK_AVAL" : "DLG_PROP_LINK_AMONT"));
	}

	@Override
	protected void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		try {
			long w = Long.parseLong(_weightTF.getText().trim());
			// Arcs with aval need at least 1, while the others take any long, so 0 and -2 pass for
			// them but aval rejects 0.
			if (!aval || w >= 1) {
				weight = w;
				return;
			}
		} catch (NumberFormatException e) {
			// reported below
		}
		// Text that is not a long, or a weight below 1 with aval, leaves weight unchanged and
		// raises an error naming the entered text.
		throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + _weightTF.getText(), _weightTF);
	}
}
