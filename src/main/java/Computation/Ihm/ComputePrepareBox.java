package Computation.Ihm;

import Cvt.Appl;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResCvt;

import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * Generic dialog box for computation, where a panel is plugged to customized item (that's to say most of the inner panel).
 */
public class ComputePrepareBox extends DefaultBoxDialogEx {

	public ComputePrepareBox(Appl appl, ComputePreparePanelAction action) {
		this(appl.getFrame(), new ComputePreparePanel(appl, action));
	}

	public ComputePrepareBox(JFrame parent, BoxDialogEXPanel panel) {
		super(parent, panel);
		// The size goes on the inner panel, after the base dialog is built.
		panel.setPreferredSize(new Dimension(1100, 600));
		setTitle(ResCvt.getString("DLG_COMPUTE_PREPARE_TITLE"));
	}

	@Override
	protected JButton createButtonOK() {
		JButton ok = new JButton(ResCvt.getString("DLG_COMPUTE_PREPARE_RUN"));
		ok.setToolTipText(ResCvt.getString("DLG_COMPUTE_PREPARE_RUN_TOOLTIP"));
		// The button is labeled Run but keeps the "OK" command, so its events reach this dialog as
		// an OK action.
		ok.setActionCommand("OK");
		ok.addActionListener(this);
		ok.setDefaultCapable(true);
		return ok;
	}

}
