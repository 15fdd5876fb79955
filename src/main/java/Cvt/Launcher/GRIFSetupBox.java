/*
 * Builds the setup dialog, with a language choice above tabs for the licence and network panels.
 * copyToCtrl loads the network values from the shared setup properties into the network panel's
 * fields, then has both panels fill their controls. copyFromCtrl works the other way: the panels
 * read their controls first, then the network fields are written back into the same properties.
 * doCreate must run before either copy method, since it creates the combo box and the panels'
 * controls.
 */
package Cvt.Launcher;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Res.ResCvt;

import Util.Bean.Password;
import Util.Exception.DialogException;
import Util.Network.ProxyCfg;
import Util.Network.ProxyMode;
import Util.Swing.GBC;

import java.util.Locale;
import java.util.Properties;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * Content of the setup box: the language, the licence settings (fields of _paneLicense, filled by
 * GRIFSetupBoxAction) and the network settings, read from and written to the setup properties.
 */
public class GRIFSetupBox extends BoxDialogEXPanel {

	/** Windows file association (old option, kept as read). */
	public boolean fileAssociation = false;
	/** Language: 0 French, 1 English. */
	public int lgg = 0;

	public final GRIFLicenceConfigPanel _paneLicense = new GRIFLicenceConfigPanel();
	public final GRIFNetworkConfigPanel _paneNetwork = new GRIFNetworkConfigPanel();

	private JComboBox<String> _lggCtrl;

	@Override
	public String getTitle() {
		return ResCvt.getString("DLG_SETUP_TITLE");
	}

	@Override
	public void doCreate() {
		// Each language is shown by its own name in that language. The order of the entries must
		// match lgg, because the selected index is stored as it is.
		_lggCtrl = new JComboBox<>(new String[] {Locale.FRENCH.getDisplayLanguage(Locale.FRENCH), Locale.ENGLISH.getDisplayLanguage(Locale.ENGLISH)});
		_paneLicense.doCreate();
		_paneNetwork.doCreate();
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(ResCvt.getString("DLG_FIRSTSTART_LICENCE"), _paneLicense);
		tabs.addTab(ResCvt.getString("OPTION_NETWORK"), _paneNetwork);
		add(new JLabel(ResCvt.getString("OPTION_LANGUAGE")), new GBC(0, 0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.NONE).setWeight(0, 0));
		add(_lggCtrl, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.NONE).setWeight(100, 0));
		// The tabs span both columns of the row below the language and take all the extra space.
		add(tabs, new GBC(0, 1, 2, 1).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.BOTH).setWeight(100, 100));
	}

	@Override
	public void copyToCtrl() {
		// Any lgg other than 1 shows the first entry.
		_lggCtrl.setSelectedIndex(lgg == 1 ? 1 : 0);
		Properties props = GRIFSetup.getInstance().getProperties();
		// Missing keys fall back to defaults. A stored mode that names no ProxyMode constant makes
		// valueOf throw IllegalArgumentException, and a non-numeric port makes parseInt throw
		// NumberFormatException.
		_paneNetwork.mode = ProxyMode.valueOf(props.getProperty(GRIFSetup.OPTION_NETWORK_MODE, ProxyMode.JAVA.name()));
		_paneNetwork.useProxy = Boolean.parseBoolean(props.getProperty(GRIFSetup.OPTION_NETWORK_USE_PROXY, "false"));
		_paneNetwork.address = props.getProperty(GRIFSetup.OPTION_NETWORK_PROXY_ADD, ProxyCfg.DEFAULT_PROXY_ADD);
		_paneNetwork.port = Integer.parseInt(props.getProperty(GRIFSetup.OPTION_NETWORK_PROXY_PORT, ProxyCfg.DEFAULT_PROXY_PORT));
		_paneNetwork.login = props.getProperty(GRIFSetup.OPTION_NETWORK_PROXY_LOGIN, "");
		// The password goes through Password.fromStorage here and back through
		// getPasswordForStorage on saving, so the properties always hold the storage form.
		_paneNetwork.password = Password.fromStorage(props.getProperty(GRIFSetup.OPTION_NETWORK_PROXY_PASS, ""));
		_paneNetwork.updateSite = props.getProperty(GRIFSetup.OPTION_NETWORK_UPDATE_WEBSITE, "");
		// The panel fields are set first so that the panels' own copyToCtrl shows the loaded
		// values.
		_paneLicense.copyToCtrl();
		_paneNetwork.copyToCtrl();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// The panels read their controls first so that the network fields written below are the
		// edited ones. If a panel throws DialogException, nothing is written and lgg keeps its
		// value.
		_paneLicense.copyFromCtrl();
		_paneNetwork.copyFromCtrl();
		lgg = _lggCtrl.getSelectedIndex();
		Properties props = GRIFSetup.getInstance().getProperties();
		props.setProperty(GRIFSetup.OPTION_NETWORK_MODE, _paneNetwork.mode.name());
		props.setProperty(GRIFSetup.OPTION_NETWORK_USE_PROXY, String.valueOf(_paneNetwork.useProxy));
		props.setProperty(GRIFSetup.OPTION_NETWORK_PROXY_ADD, _paneNetwork.address);
		props.setProperty(GRIFSetup.OPTION_NETWORK_PROXY_PORT, String.valueOf(_paneNetwork.port));
		props.setProperty(GRIFSetup.OPTION_NETWORK_PROXY_LOGIN, _paneNetwork.login);
		props.setProperty(GRIFSetup.OPTION_NETWORK_PROXY_PASS, _paneNetwork.password.getPasswordForStorage());
		props.setProperty(GRIFSetup.OPTION_NETWORK_UPDATE_WEBSITE, _paneNetwork.updateSite);
	}
}
