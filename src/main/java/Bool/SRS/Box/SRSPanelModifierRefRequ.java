/*
 * A single row of controls that lets a logical reference a requirement supplied by a plugin. It
 * holds a checkbox, a combo of plugins registered for requirement values, a read-only text showing
 * the chosen value, and a "..." button to edit that value. Choosing a plugin stores its ID under a
 * derived choice key through an undoable command, then runs the plugin's define action. The value
 * itself is kept under a second key derived from the plugin ID and the choice key. A shared _lock
 * flag stops copyToCtrl and changePluginChoice from re-entering while either one updates controls.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.Cmd.CmdLogChgPluginDefineProperty;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;

import Util.Exception.DialogException;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;

/**
 * Panel to create or show reference of requirement
 */
public class SRSPanelModifierRefRequ extends PanelLogModifier {

    private JCheckBox _existComponentCheckBox;
    private CvtComboBox _existComponentComboBox;
    private JTextField _pluginValueCtrl;
    private JButton _pluginValueBtn;
    /**
     * Re-entrancy guard: while true, copyToCtrl and changePluginChoice return without doing
     * anything.
     */
    private boolean _lock = false;
    /**
     * Property key under which the chosen plugin ID is stored, computed once from 55 and
     * "requirementPluginValue".
     */
    private final String _propKeyPluginChoice;

    public SRSPanelModifierRefRequ() {
        _propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(55, "requirementPluginValue");
    }

    @Override
    public void copyToCtrl() {
        super.copyToCtrl();
        if (!_lock) {
            _lock = true;
            String pluginID = (String) _log.getProperty(_propKeyPluginChoice);
            // The checkbox is ticked exactly when a non-empty plugin ID is stored, and the combo
            // is enabled only while it is ticked.
            _existComponentCheckBox.setSelected((pluginID != null) && !pluginID.isEmpty());
            LogicalDefinePlugin plugin = (LogicalDefinePlugin) PluginManager.getInstance().getPlugin(pluginID);
            _existComponentComboBox.setSelectedItemCvt(plugin);
            _existComponentComboBox.setEnabled(_existComponentCheckBox.isSelected());
            updatePluginValueTxt();
            _lock = false;
        }
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        super.copyFromCtrl();
    }

    private void changePluginChoice(LogicalDefinePlugin plugin) {
        if (!_lock) {
            _lock = true;
            String pluginID = null;
            // The ID stays null when the checkbox is off or the empty first entry is selected,
            // which clears the stored choice.
            if (_existComponentCheckBox.isSelected() && plugin != null) {
                pluginID = plugin.getPluginID();
            }
            Document doc = _mng.getDoc();
            // The command is run at once with firstdo and then registered for undo under the
            // choice key. The text refresh and the plugin action come after it, so they read the
            // new ID.
            CmdLogChgPluginDefineProperty cmdPluginChoice = new CmdLogChgPluginDefineProperty(doc, _log, _propKeyPluginChoice, pluginID);
            cmdPluginChoice.firstdo();
            _cmdRegister.addCommandUndo(doc, cmdPluginChoice, _propKeyPluginChoice);
            updatePluginValueTxt();
            // A new choice at once opens the plugin's define action or edit dialog; when the ID
            // was cleared, doPluginAction returns early.
            doPluginAction();
            _lock = false;
        }
    }

    private void updatePluginValueTxt() {
        PluginLogPropsValue value = getPluginValue();
        // The text is empty when getPluginValue finds no value.
        _pluginValueCtrl.setText(value == null ? "" : value.getUserUnderstandableName());
    }

    @Override
    public void doCreate() {
        _existComponentCheckBox = new JCheckBox(ResAralia.getString("SRS_REQ_REF_PLUGIN"));
        _existComponentCheckBox.setToolTipText(ResAralia.getString("SRS_REQ_REF_PLUGIN_TOOLTIP"));
        // Toggling enables or disables the combo, text and button together, then re-applies the
        // combo's selection. Unticking therefore stores a null plugin ID.
        _existComponentCheckBox.addActionListener(e -> {
            _existComponentComboBox.setEnabled(_existComponentCheckBox.isSelected());
            _pluginValueCtrl.setEnabled(_existComponentCheckBox.isSelected());
            _pluginValueBtn.setEnabled(_existComponentCheckBox.isSelected());
            changePluginChoice((LogicalDefinePlugin) _existComponentComboBox.getSelectedItem());
        });

        List<LogicalDefinePlugin> plugins = PluginManager.getInstance().getPluginDefines(55, "requirementPluginValue");
        List<LogicalDefinePlugin> choices = new ArrayList<>();
        //Add null to allow user not to choose any
        choices.add(null);
        if (plugins != null) {
            choices.addAll(plugins);
        }
        // The combo's height is fixed at 20 pixels whatever its content's preferred height.
        _existComponentComboBox = new CvtComboBox(choices.toArray(new LogicalDefinePlugin[0])) {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                dim.height = 20;
                return dim;
            }
        };
        _existComponentComboBox.setDropDownListMode(-4);
        _existComponentComboBox.setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                JLabel lbl = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                LogicalDefinePlugin plugin = (LogicalDefinePlugin) value;
                // The null first entry shows a single space.
                lbl.setText(plugin == null ? " " : plugin.getPluginName());
                return lbl;
            }
        });
        // Combo selections go through the same handler as the checkbox.
        _existComponentComboBox.addUserActionListener(e -> changePluginChoice((LogicalDefinePlugin) _existComponentComboBox.getSelectedItem()));

        _pluginValueCtrl = new CvtJTextField();
        // Read-only; the value changes only through the "..." button.
        _pluginValueCtrl.setEditable(false);
        _pluginValueBtn = new JButton("...");
        _pluginValueBtn.setPreferredSize(new Dimension(20, 20));
        _pluginValueBtn.addActionListener(e -> doPluginAction());

        int x = 0;
        int margeLeft = 2;
        int margeRight = 2;
        add(_existComponentCheckBox, new GBC(x++, 0).setAnchor(17).setFill(2).setInsets(0, margeLeft, 0, 5).setWeight(0, 0));
        add(_existComponentComboBox, new GBC(x++, 0).setAnchor(17).setFill(2).setInsets(0, 5, 0, 5).setWeight(0, 0));
        add(_pluginValueCtrl, new GBC(x++, 0).setAnchor(17).setFill(2).setInsets(0, 2, 0, 2).setWeight(100, 0));
        add(_pluginValueBtn, new GBC(x++, 0).setAnchor(17).setFill(0).setInsets(0, 2, 0, margeRight).setWeight(0, 0));

        // Starts unticked with the combo disabled; copyToCtrl later applies the stored state.
        _existComponentCheckBox.setSelected(false);
        _existComponentComboBox.setEnabled(false);
    }

    /**
     * Returns null when there is no logical or no chosen plugin. Otherwise it returns the value
     * stored under the plugin's key, falling back to the plugin's default for the logical's data
     * type when nothing is stored.
     */
    protected PluginLogPropsValue getPluginValue() {
        if (_log == null) {
            return null;
        }
        String pluginID = (String) _log.getProperty(_propKeyPluginChoice);
        if ((pluginID == null) || pluginID.isEmpty()) {
            return null;
        }

        String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, _propKeyPluginChoice);
        PluginLogPropsValue props = (PluginLogPropsValue) _log.getProperty(propKeyPlugin);
        return props != null
                ? props
                : LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(_log.getDataType(), pluginID);
    }

    @Override
    public boolean focusLossImplemented() {
        return true;
    }

    /**
     * A plugin either supplies a ready command, which is run and registered for undo, or an edit
     * panel shown in a modal dialog. A value edited in that dialog is stored through an undoable
     * command only when DoModal returns true.
     */
    private final void doPluginAction() {
        String pluginID = (String) _log.getProperty(_propKeyPluginChoice);
        if ((pluginID == null) || pluginID.isEmpty()) {
            return;
        }

        PluginLogPropsValue value = getPluginValue();
        assert value != null;

        LogicalDefinePlugin plugin = (LogicalDefinePlugin) PluginManager.getInstance().getPlugin(pluginID);

        Document doc = _mng.getDoc();
        Command cmd = plugin.getDefineActionCmd(_log, "requirementPluginValue");
        if (cmd != null) {
            cmd.firstdo();
            _cmdRegister.addCommandUndo(doc, cmd, "requirementPluginValue");
        } else {
            IPluginLogPropsValueEditPanel panel = plugin.getPanelEditLogPropsValue();
            if (panel != null) {
                // The panel is given a clone of the current value, not the stored object.
                panel.setValue(value.clone());
                DefaultBoxDialogEx box = new DefaultBoxDialogEx(getParentWindow(), panel);
                if (box.DoModal()) {
                    value = panel.getValue();
                    String propKeyPlugin = LogicalDefinePlugin.getLogPropKeyPlugin(pluginID, _propKeyPluginChoice);
                    CmdLogChgPluginDefineProperty cmdDefine = new CmdLogChgPluginDefineProperty(doc, _log, propKeyPlugin, value);
                    cmdDefine.firstdo();
                    _cmdRegister.addCommandUndo(doc, cmdDefine, "requirementPluginValue");
                }
            }
        }
        // Reached after either branch, including a cancelled dialog or a plugin without a panel.
        updatePluginValueTxt();
    }

}
