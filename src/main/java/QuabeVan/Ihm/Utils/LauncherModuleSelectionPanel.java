/*
 * Panel offering every GRIFModule value in a combo box beside a label, read back through
 * getSelectedModule once the dialog closes.
 */
package QuabeVan.Ihm.Utils;

import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils.GRIFModule;

import Util.Swing.JComboBoxForEnum;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Choice of one module, shown in a confirmation dialog.
 */
public class LauncherModuleSelectionPanel extends JPanel {
	private final JComboBoxForEnum _modulesCtrl;

	public LauncherModuleSelectionPanel() {
		super(new FlowLayout(FlowLayout.LEFT));
		_modulesCtrl = new JComboBoxForEnum(GRIFModule.values());
		add(new JLabel(ResLauncher.getString("SELECT_MODULE_DOC")));
		add(_modulesCtrl);
	}

	public GRIFModule getSelectedModule() {
		// The cast holds because the combo box is filled only with GRIFModule values.
		return (GRIFModule) _modulesCtrl.getSelectedItem();
	}
}
