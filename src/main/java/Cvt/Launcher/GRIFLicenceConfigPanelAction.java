/*
 * Edits the licence key settings by prefilling `GRIFLicenceConfigPanel` from the setup properties
 * `Options.Netkey`, `Options.NetIpAuto` and `Options.NetIp` and showing it in a modal dialog. On
 * confirmation the values are written back and saved. `changeConfigRestart` snapshots the
 * properties first, restores them when editing returns false, and otherwise restarts the given
 * application.
 */
package Cvt.Launcher;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.IOException;
import java.util.Properties;

public class GRIFLicenceConfigPanelAction{

	public static void changeConfigRestart(Appl appl, boolean fromLauncher){
		GRIFSetup setup=GRIFSetup.getInstance(fromLauncher);
		Properties oldProps=new Properties();
		// `editHaspConfig` writes new values into the properties before saving, so this copy is
		// what `initConfig` restores after a cancel or a failed save.
		oldProps.putAll(setup.getProperties());
		if (!editHaspConfig(setup, fromLauncher))
			setup.initConfig(oldProps, fromLauncher);
		else if (appl!=null)
			Appl.restart(appl, true);
	}

	/**
	 * Edit the netkey configuration.
	 */
	private static boolean editHaspConfig(GRIFSetup setup, boolean fromLauncher){
		Properties setupProperties=setup.getProperties();
		// `parseBoolean` gives false for a missing key, so an unset option means local key and no
		// automatic lookup.
		boolean netHasp=Boolean.parseBoolean(setupProperties.getProperty("Options.Netkey"));
		boolean netHaspAuto=Boolean.parseBoolean(setupProperties.getProperty("Options.NetIpAuto"));
		String netHaspIp=String.valueOf(setupProperties.getProperty("Options.NetIp"));

		GRIFLicenceConfigPanel panel=new GRIFLicenceConfigPanel();
		panel.netHasp=netHasp;
		panel.licenseAuto=netHaspAuto;
		panel.licenseIp=netHaspIp;

		DefaultBoxDialogEx box=new DefaultBoxDialogEx(null, panel);
		// A cancelled dialog returns false without touching the properties.
		if (!box.DoModal())
			return false;

		setupProperties.setProperty("Options.Netkey",String.valueOf(panel.netHasp));
		setupProperties.setProperty("Options.NetIpAuto",String.valueOf(panel.licenseAuto));
		setupProperties.setProperty("Options.NetIp",panel.licenseIp);
		try{
			setup.saveProperties(fromLauncher);
		} catch(IOException e1){
			// The save error is logged and shown, and returning false makes the caller restore the
			// old properties.
			Loggeur.log(e1);
			CvtOptionPane.showErrorDialog(null, e1.getMessage());
			return false;
		}
		// `applyForAll` comes from the base panel; when set, the saved user settings are also
		// copied into the installation.
		if (panel.applyForAll)
			setup.copyUserPropertiesInInstall(fromLauncher);
		return true;
	}

}
