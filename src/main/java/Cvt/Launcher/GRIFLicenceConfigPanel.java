/*
 * Builds a Swing panel for choosing a local or a network licence key and, for a network key,
 * either automatic server lookup or a server address typed by the user. The public fields
 * `netHasp`, `licenseAuto` and `licenseIp` carry the values in and out: `copyToCtrl` pushes them
 * into the controls and `copyFromCtrl` reads them back, each after the base class does its own
 * part. Every radio button's listener calls `updateNetPanel`, so the enabled state follows the
 * current choice. `doCreate` creates the controls, so it has to run before either copy method,
 * which use them without null checks.
 */
package Cvt.Launcher;

import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class GRIFLicenceConfigPanel extends GRIFConfigPanel{

	private JRadioButton _localHaspCtrl;
	private JRadioButton _netHaspCtrl;
	private JPanel _netPanel;
	private JRadioButton _licenseAutoCtrl;
	private JRadioButton _licenseSpecCtrl;
	private JTextField _licenseIpCtrl;

	/**
	 * Defaults: local key, automatic server lookup, empty address.
	 */
	public boolean netHasp=false;
	public boolean licenseAuto=true;
	public String licenseIp="";

	public void doCreate(){
		_netPanel=createPaneNet();

		_localHaspCtrl=new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_LOCAL"));
		_localHaspCtrl.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				updateNetPanel();
			}
		});
		_netHaspCtrl=new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_NET"));
		_netHaspCtrl.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				updateNetPanel();
			}
		});
		// Grouping makes the local and network options mutually exclusive; the server options get
		// their own separate group in `createPaneNet`.
		ButtonGroup grpLicence=new ButtonGroup();
		grpLicence.add(_localHaspCtrl);
		grpLicence.add(_netHaspCtrl);

		// Ajout des composants dans le conteneur
		add(_localHaspCtrl,new GBC(0,0,2,1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 5, 2, 5).setAnchor(GBC.WEST));
		add(_netHaspCtrl,new GBC(0,1,2,1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2, 5, 0, 5).setAnchor(GBC.WEST));
		// The server sub-panel sits in column 1 with a 30-pixel left inset, so it appears indented
		// under the network option.
		add(_netPanel,new GBC(1,2,1,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0, 30, 5, 5).setAnchor(GBC.WEST));
		// The base class's configuration panel spans both columns below the licence choices.
		add(createConfigPanel(),new GBC(0,3,2,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(10, 5, 5, 5).setAnchor(GBC.WEST));
	}

	private JPanel createPaneNet(){
		_licenseIpCtrl=new CvtJTextField();
		_licenseIpCtrl.setToolTipText(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_IP_TOOLTIP"));
		_licenseAutoCtrl=new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_AUTO"));
		_licenseAutoCtrl.setToolTipText(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_AUTO_TOOLTIP"));
		_licenseAutoCtrl.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				updateNetPanel();
			}
		});
		_licenseSpecCtrl=new JRadioButton(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_SPEC"));
		_licenseSpecCtrl.setToolTipText(ResCvt.getString("DLG_FIRSTSTART_LICENCE_SERV_SPEC_TOOLTIP"));
		_licenseSpecCtrl.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e){
				updateNetPanel();
			}
		});
		ButtonGroup grpLicence=new ButtonGroup();
		grpLicence.add(_licenseAutoCtrl);
		grpLicence.add(_licenseSpecCtrl);

		// Ajout des composants dans le conteneur
		JPanel paneLicense=new CvtJPanel();
		paneLicense.add(_licenseAutoCtrl,new GBC(0,0,2,1).setFill(GBC.NONE).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));
		paneLicense.add(_licenseSpecCtrl,new GBC(0,1).setFill(GBC.NONE).setWeight(0, 0).setInsets(2).setAnchor(GBC.WEST));
		paneLicense.add(_licenseIpCtrl,new GBC(1,1).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2).setAnchor(GBC.WEST));
		return paneLicense;
	}

	private void updateNetPanel(){
		// The server panel is enabled only when the network key is chosen, and the address field
		// only when the network key and a specific server are both chosen; for example, network
		// plus automatic enables the panel but leaves the field disabled.
		_netPanel.setEnabled(!_localHaspCtrl.isSelected());
		_licenseIpCtrl.setEnabled(!_localHaspCtrl.isSelected() && _licenseSpecCtrl.isSelected());
	}

	public void copyToCtrl(){
		super.copyToCtrl();
		_licenseAutoCtrl.setSelected(licenseAuto);
		// Both buttons are set explicitly so the group shows the `licenseAuto` value.
		_licenseSpecCtrl.setSelected(!licenseAuto);
		_licenseIpCtrl.setText(licenseIp);
		_localHaspCtrl.setSelected(!netHasp);
		_netHaspCtrl.setSelected(netHasp);
		// `setSelected` does not fire action events, so the listeners never run here; this call
		// brings the enabled state in line with the loaded values.
		updateNetPanel();
	}

	public void copyFromCtrl()throws DialogException{
		super.copyFromCtrl();
		licenseAuto=_licenseAutoCtrl.isSelected();
		// The address text is read whatever option is selected, so a previously typed value is
		// kept even when automatic or local is chosen.
		licenseIp=_licenseIpCtrl.getText();
		netHasp=_netHaspCtrl.isSelected();
	}
}
