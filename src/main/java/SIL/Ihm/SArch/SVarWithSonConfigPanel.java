/*
 * Base panel for editing a variable with sons. The user sets its number of sons, its vote k out of
 * n, its common cause activation and betas (du, dd), and whether a plug-in defines the du beta.
 * Every user change is turned into an SCmdBDDVarChange or a command batch and registered for undo.
 * The panel is then brought back in line from the variable by reconstruct or by the narrower
 * refresh methods that modified dispatches. While those refreshes set controls, _refreshing is
 * true, so the listeners they trigger issue no commands. Subclasses supply the maximum son count,
 * the creation of a son and the panel of each son.
 */
package SIL.Ihm.SArch;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Logical.Logical;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Res.ResCvt;

import Plugins.Beta61508.Res.ResBetaPlugin;

import SIL.Cmd.SCmdBDDVarChange;
import SIL.Cmd.SCmdBDDVarsRemove;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart.PartID;
import SIL.Ihm.SPanelTabForBDDVariable;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Architecture of a variable with sons (a part, a channel, a group): its number of sons, its
 * configuration k out of n, its common cause failures (activation and betas, given or defined by
 * a plug-in), the existing architecture it may refer to, then the panels of its sons.
 */
public abstract class SVarWithSonConfigPanel extends SPanelTabForBDDVariable {

	protected final PartID _partID;
	private final String _nbSonsKey;
	private final String _configKey;
	private final String _betaKey;
	private final String _betaTooltipKey;
	/**
	 * Null means the panel has no existing-architecture line.
	 */
	private final ExistingChanelPanel _existingPanel;

	private CvtJLabel _nbSonsLbl;
	private CvtComboBox<Object> _nbSons;
	private CvtJLabel _configLbl;
	private CvtComboBox<Object> _configK;
	protected JCheckBox _isUniqueFunctionCB;
	protected JCheckBox _insideActivate;
	private CvtJLabel _betaDULbl;
	private JTextField _betaDUJtf;
	private JCheckBox _betaDUExtCtrl;
	private JButton _betaDUExtBtn;
	private CvtJLabel _betaDDLbl;
	private JTextField _betaDDJtf;
	private JPanel _betaDDPanel;
	private JButton _removeBtn;
	private final JPanel _sonsPanel = new CvtJPanel();
	/**
	 * True while controls are set from the variable. Every change handler checks it, so
	 * programmatic updates never loop back into commands.
	 */
	private boolean _refreshing = false;

	public SVarWithSonConfigPanel(Appl appl, PartID partID, String nbSonsKey, String configKey, String betaKey, String betaTooltipKey,
		ExistingChanelPanel existingPanel) {
		super(appl);
		_partID = partID;
		_nbSonsKey = nbSonsKey;
		_configKey = configKey;
		_betaKey = betaKey;
		_betaTooltipKey = betaTooltipKey;
		_existingPanel = existingPanel;
		createLayout();
	}

	private void createLayout() {
		// Created with an empty title because reconstruct casts the border to TitledBorder to put
		// the variable's name in it; replacing the border would break that cast.
		setBorder(BorderFactory.createTitledBorder(""));
		int y = 0;
		JPanel line1 = new CvtJPanel();
		_nbSonsLbl = new CvtJLabel(ResCvt.getString(_nbSonsKey));
		_nbSons = new CvtComboBox<Object>();
		_nbSons.addUserActionListener(e -> chNbSons());
		_removeBtn = new JButton();
		line1.add(_nbSonsLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
		line1.add(_nbSons, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(2));
		// This filler absorbs the spare width so the remove button sits at the east edge.
		line1.add(new JPanel(), new GBC(2, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		line1.add(_removeBtn, new GBC(3, 0).setAnchor(GBC.EAST).setInsets(2));
		add(line1, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		add(createConfigLine(), new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		_insideActivate = new JCheckBox(ResSIL.getString("DLG_ARCH_CFG_CCF"));
		_insideActivate.addActionListener(e -> {
			// The new activation is written first, so the enable state is then recomputed from the
			// check box the user just changed.
			chgProperty("ccfactivate", new CvtBool(_insideActivate.isSelected()));
			refreshCCFEnableState();
		});
		add(_insideActivate, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(2));
		// Indented by 20 pixels so the beta lines read as belonging to the activation check box.
		add(createInsideCCFLine(), new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0, 20, 0, 0));
		if (_existingPanel != null)
			add(_existingPanel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0));
		add(_sonsPanel, new GBC(0, y).setFill(GBC.BOTH).setWeight(100, 100));
	}

	/** @return the line of the configuration k out of n */
	protected JPanel createConfigLine() {
		JPanel line = new CvtJPanel();
		_configLbl = new CvtJLabel(ResCvt.getString(_configKey));
		_configK = new CvtComboBox<Object>();
		_configK.addUserActionListener(e -> chConfigK());
		_isUniqueFunctionCB = new JCheckBox(ResSIL.getString("DLG_ARCH_CFG_UNIQUE_FUNCTION"));
		_isUniqueFunctionCB.addActionListener(e -> {
			chgProperty("uniqueFonction", new CvtBool(_isUniqueFunctionCB.isSelected()));
			refreshUniqueFunction();
		});
		line.add(_configLbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
		line.add(_configK, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(2).setFill(GBC.NONE).setWeight(0, 0));
		// Placed at column 6, well to the right of the k choice.
		line.add(_isUniqueFunctionCB, new GBC(6, 0).setAnchor(GBC.EAST).setInsets(2));
		return line;
	}

	/** @return the fields of the betas of the common cause failures */
	protected JPanel createInsideCCFLine() {
		_betaDULbl = new CvtJLabel(ResCvt.getString(_betaKey) + " (du)");
		_betaDULbl.setToolTipText(ResCvt.getString(_betaTooltipKey));
		_betaDUJtf = new CvtJTextField(4);
		_betaDUExtCtrl = new JCheckBox(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE"));
		_betaDUExtCtrl.setToolTipText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE_TOOLTIP"));
		_betaDUExtBtn = new JButton("...");
		_betaDDLbl = new CvtJLabel(ResCvt.getString(_betaKey) + " (dd)");
		_betaDDJtf = new CvtJTextField(4);
		JPanel panel = new CvtJPanel();
		// The du line is bound to property "beta" and carries the plug-in controls; the dd line,
		// bound to "betaDD", has none.
		panel.add(createBetaPanel(_betaDULbl, _betaDUJtf, _betaDUExtCtrl, _betaDUExtBtn, "beta"), new GBC(0, 0).setAnchor(GBC.WEST));
		// Kept in a field so refreshBetaDDVisibility can hide the whole dd line.
		_betaDDPanel = createBetaPanel(_betaDDLbl, _betaDDJtf, null, null, "betaDD");
		panel.add(_betaDDPanel, new GBC(0, 1).setAnchor(GBC.WEST));
		return panel;
	}

	/**
	 * @return the line of a beta (percent): its field, and its definition by a plug-in when
	 *         extCtrl is given
	 */
	protected JPanel createBetaPanel(CvtJLabel lbl, JTextField jtf, JCheckBox extCtrl, JButton extBtn, String betaKey) {
		JPanel panel = new CvtJPanel();
		panel.add(lbl, new GBC(0, 0).setAnchor(GBC.WEST).setInsets(2));
		panel.add(jtf, new GBC(1, 0).setAnchor(GBC.WEST).setInsets(2));
		panel.add(new CvtJLabel("%"), new GBC(2, 0).setAnchor(GBC.WEST).setInsets(2));
		// A value is committed both on Enter and when the field loses focus.
		jtf.addActionListener(e -> chBeta(betaKey, jtf));
		jtf.addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent e) {
				chBeta(betaKey, jtf);
			}
		});
		if (extCtrl != null) {
			panel.add(extCtrl, new GBC(3, 0).setAnchor(GBC.WEST).setInsets(2));
			panel.add(extBtn, new GBC(4, 0).setAnchor(GBC.WEST).setInsets(2));
			// Checking the box writes the plug-in choice for this beta; unchecking clears it.
			extCtrl.addActionListener(e -> chBetaPlugin(betaKey, extCtrl.isSelected()));
			extBtn.addActionListener(e -> {
				// The button opens the plug-in's own definition action for the current variable
				// and this beta.
				LogicalDefinePlugin plugin = getBetaPlugin(betaKey);
				if (plugin != null && _currentVar != null)
					plugin.getDefineAction(_currentVar, betaKey).actionPerformed(e);
			});
		}
		return panel;
	}

	private void chBeta(String betaKey, JTextField jtf) {
		if (_currentVar == null || _refreshing)
			return;
		// Accepts percentages from 0 to 100 inclusive after trimming: " 12.5 " stores 12.5. "150"
		// or "abc" changes nothing.
		try {
			double val = Double.parseDouble(jtf.getText().trim());
			if (val >= 0. && val <= 100.) {
				chgProperty(betaKey, new CvtFloat(val));
				return;
			}
		}
		catch (NumberFormatException e) {
			// the value shown again below
		}
		// A rejected entry is replaced by the stored value, so the field never keeps text that
		// differs from the variable.
		refreshJTF(betaKey, jtf);
	}

	/**
	 * @return the plug-in defining the beta, null when none is loaded (the plug-ins hidden from the
	 *         choice lists included: the panel offers them through its own check box)
	 */
	private LogicalDefinePlugin getBetaPlugin(String betaKey) {
		if (_currentVar == null)
			return null;
		// The first loaded plug-in that handles the variable's data type and defines this beta key
		// is returned, in the order the plug-in manager lists them.
		for (GRIFPlugin plugin : PluginManager.getInstance().getPlugins())
			if (plugin instanceof LogicalDefinePlugin && ((LogicalDefinePlugin) plugin).manageLogical(_currentVar.getDataType())
				&& ((LogicalDefinePlugin) plugin).isDefining(_currentVar.getDataType(), betaKey))
				return (LogicalDefinePlugin) plugin;
		return null;
	}

	private void chBetaPlugin(String betaKey, boolean defined) {
		LogicalDefinePlugin plugin = getBetaPlugin(betaKey);
		if (plugin == null || _refreshing)
			return;
		// The choice property key is built from the data type and the beta key. It holds the
		// plug-in id when defined and an empty string otherwise, which refreshBetaPlugin reads as
		// not defined.
		chgProperty(LogicalDefinePlugin.getLogPropKeyPluginChoice(_currentVar.getDataType(), betaKey),
			defined ? plugin.getPluginID() : "");
	}

	/* ***********************
	 * Sons
	 *************************/

	/** @return the highest number of sons */
	protected abstract int getMaxSonsNumber();

	/** Creates a son at a place among the sons, through a command added to cmds. */
	protected abstract LogSILBDDVariable createSon(CmdArray cmds, int idx);

	/** @return the panel of a son, null for none */
	protected abstract SPanelTabForBDDVariable createNewPanel(Logical var);

	/** @return the sons having a panel */
	protected List<? extends LogSILBDDVariable> getSonsList() {
		SLogWithSons var = (SLogWithSons) _currentVar;
		// With no variable an empty list is returned, so reconstruct adds no son panels.
		return var == null ? new ArrayList<LogSILBDDVariable>() : var.getSons();
	}

	/** @return the action removing the variable from its parent, null when it may not be removed */
	public GrifAbstractAction getRemoveAction() {
		return null;
	}

	/** The number of sons chosen: sons are created or removed at the end. */
	protected void chNbSons() {
		SLogWithSons var = (SLogWithSons) _currentVar;
		Object sel = _nbSons.getSelectedItem();
		if (var == null || sel == null || _refreshing)
			return;
		// The items are the Integers placed by refreshNBComp.
		int n = (Integer) sel;
		CmdArray cmds = new CmdArray(_doc);
		// Missing sons are appended at the indices from the current count up to n-1.
		for (int i = var.getTrueSonsCount(); i < n; i++)
			createSon(cmds, i);
		// Extra sons are removed from the last one down. With 4 sons and n = 2, the sons at index
		// 3 and then 2 are removed.
		for (int i = var.getTrueSonsCount(); i > n; i--) {
			SCmdBDDVarsRemove cmd = new SCmdBDDVarsRemove(_doc, var.getTrueSonAt(i - 1));
			cmd.firstdo();
			cmds.add(cmd);
		}
		// k is lowered to n when it would exceed the new count: 3oo4 reduced to 2 sons becomes k =
		// 2.
		if (var.getK() > n) {
			SCmdBDDVarChange cmd = new SCmdBDDVarChange(_doc, var, "cgfk", new CvtLong(n));
			cmd.firstdo();
			cmds.add(cmd);
		}
		// Creations, removals and the k change form a single undo step, registered only when
		// something changed.
		if (!cmds.noEffect())
			_doc.addCommandUndo(cmds);
	}

	/** The configuration k chosen. */
	protected void chConfigK() {
		Object sel = _configK.getSelectedItem();
		if (sel != null && !_refreshing)
			chgProperty("cgfk", new CvtLong(Integer.parseInt(sel.toString().substring(0, sel.toString().indexOf("oo")))));
	}

	/** Changes a property of the variable through an undoable command. */
	protected void chgProperty(String key, Object value) {
		if (_currentVar == null || _doc == null || _refreshing)
			return;
		// Applied immediately through firstdo; the undo entry is added only when the value
		// actually changed.
		SCmdBDDVarChange cmd = new SCmdBDDVarChange(_doc, (SLogWithSons) _currentVar, key, value);
		cmd.firstdo();
		if (!cmd.noEffect())
			_doc.addCommandUndo(cmd);
	}

	/* ***********************
	 * Refresh
	 *************************/

	@Override
	protected void reconstruct() {
		// The flag covers the whole rebuild. The finally block clears it and relayouts even when
		// the method returns early for a null variable.
		_refreshing = true;
		try {
			SLogWithSons var = (SLogWithSons) _currentVar;
			// The panel disappears entirely when it has no variable.
			setVisible(var != null);
			// Son panels are discarded and rebuilt from scratch on every reconstruct.
			_sonsPanel.removeAll();
			if (var == null)
				return;
			((TitledBorder) getBorder()).setTitle(var.getUserUnderstandableName());
			// The remove action is rebuilt so it targets the variable now shown; a null action
			// hides the button.
			GrifAbstractAction remove = getRemoveAction();
			_removeBtn.setAction(remove);
			_removeBtn.setVisible(remove != null);
			refreshNBComp();
			refreshUniqueFunction();
			// refreshBetas runs before refreshPlugins and refreshCCFEnableState because both read
			// the activation check box it sets.
			refreshBetas();
			refreshPlugins();
			refreshCCFEnableState();
			refreshBetaDDVisibility();
			if (_existingPanel != null)
				_existingPanel.setVariable(var, _doc);
			int y = 0;
			for (LogSILBDDVariable son : getSonsList()) {
				SPanelTabForBDDVariable panel = createNewPanel(son);
				// Sons for which the subclass gives no panel are skipped.
				if (panel == null)
					continue;
				panel.setBDDVariable(son, _doc);
				_sonsPanel.add(panel, new GBC(0, y++).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(2, 10, 2, 2));
			}
		}
		finally {
			_refreshing = false;
			revalidate();
			repaint();
		}
	}

	/** Shows the number of sons and the configuration. */
	protected void refreshNBComp() {
		SLogWithSons var = (SLogWithSons) _currentVar;
		if (var == null)
			return;
		// The previous flag is saved and restored because this method also runs inside
		// reconstruct, where the flag is already true.
		boolean old = _refreshing;
		_refreshing = true;
		int n = var.getTrueSonsCount();
		DefaultComboBoxModel<Object> nbModel = new DefaultComboBoxModel<Object>();
		// The son counts offered run from 1 to the subclass maximum, with the current count
		// selected.
		for (int i = 1; i <= getMaxSonsNumber(); i++)
			nbModel.addElement(i);
		nbModel.setSelectedItem(n);
		_nbSons.setModel(nbModel);
		DefaultComboBoxModel<Object> cfgModel = new DefaultComboBoxModel<Object>();
		// One item per k from 1 to n, for example 1oo3, 2oo3 and 3oo3. With n = 0 the single item
		// "1oo0" is still offered.
		for (int k = 1; k <= Math.max(1, getConfigN()); k++)
			cfgModel.addElement(k + "oo" + getConfigN());
		cfgModel.setSelectedItem(var.getK() + "oo" + getConfigN());
		_configK.setModel(cfgModel);
		_refreshing = old;
	}

	/** @return n of the configuration k out of n: the number of sons */
	protected int getConfigN() {
		// By default n is the number of true sons; SGroupPanel overrides it.
		return ((SLogWithSons) _currentVar).getTrueSonsCount();
	}

	/** Shows the choice of a single function (channels only). */
	protected void refreshUniqueFunction() {
		if (_currentVar == null)
			return;
		Object unique = _currentVar.getProperty("uniqueFonction");
		// The check box is shown only when the variable has this property at all.
		_isUniqueFunctionCB.setVisible(unique != null);
		boolean old = _refreshing;
		_refreshing = true;
		// Ticked only when the property is a CvtBool holding true.
		_isUniqueFunctionCB.setSelected(unique instanceof CvtBool && ((CvtBool) unique).Bool());
		_refreshing = old;
	}

	/** The betas are enabled while the common cause failures are activated. */
	protected void refreshCCFEnableState() {
		boolean active = _insideActivate.isSelected();
		// The du field is editable only when common cause failures are active and no plug-in
		// defines the beta. The definition button is enabled only in the opposite case.
		_betaDUJtf.setEnabled(active && !_betaDUExtCtrl.isSelected());
		_betaDUExtBtn.setEnabled(active && _betaDUExtCtrl.isSelected());
		_betaDUExtCtrl.setEnabled(active);
		_betaDDJtf.setEnabled(active);
		// Activation is offered only with more than one son.
		_insideActivate.setEnabled(((SLogWithSons) _currentVar).getTrueSonsCount() > 1);
	}

	/** Shows the activation and the betas. */
	protected void refreshBetas() {
		boolean old = _refreshing;
		_refreshing = true;
		// Set under the flag so the activation listener does not write the value back.
		_insideActivate.setSelected(_currentVar.getBoolProperty("ccfactivate"));
		_refreshing = old;
		refreshJTF("beta", _betaDUJtf);
		refreshJTF("betaDD", _betaDDJtf);
	}

	/** Shows a property in a field. */
	protected void refreshJTF(String key, JTextField jtf) {
		Object val = (_currentVar == null) ? null : _currentVar.getProperty(key);
		// A missing property shows an empty field; a stored 5 shows as "5.0".
		jtf.setText(val == null ? "" : String.valueOf(((Number) val).doubleValue()));
	}

	/** Shows the definitions of the betas by plug-ins. */
	protected void refreshPlugins() {
		refreshBetaPlugin("beta", _betaDUExtCtrl, _betaDUExtBtn);
	}

	/** Shows whether a beta is defined by a plug-in (the controls are hidden without plug-in). */
	protected void refreshBetaPlugin(String betaKey, JCheckBox extCtrl, JButton extBtn) {
		// The dd line passes null controls and is skipped.
		if (_currentVar == null || extCtrl == null)
			return;
		boolean withPlugin = getBetaPlugin(betaKey) != null;
		// The plug-in controls are hidden when no plug-in defines this beta.
		extCtrl.setVisible(withPlugin);
		extBtn.setVisible(withPlugin);
		Object choice = _currentVar.getProperty(LogicalDefinePlugin.getLogPropKeyPluginChoice(_currentVar.getDataType(), betaKey));
		boolean old = _refreshing;
		_refreshing = true;
		// The box is checked when the stored choice is a non-empty string.
		extCtrl.setSelected(choice instanceof String && !((String) choice).isEmpty());
		_refreshing = old;
		// The enable state depends on the check box just set, so it is recomputed here.
		refreshCCFEnableState();
	}

	/** The betas of the detected failures are shown with the option "Display"/"BetaDD". */
	protected void refreshBetaDDVisibility() {
		if (_doc != null && _betaDDPanel != null)
			_betaDDPanel.setVisible(_doc.getDocOptions().isProperty("Display", "BetaDD"));
	}

	@Override
	protected boolean modified(LogSILBDDVariable log, String property) {
		// A change to the sons or to k of the shown variable rebuilds everything; that is the only
		// case returning true.
		if (log == _currentVar && ("Sons".equals(property) || "cgfk".equals(property))) {
			reconstruct();
			return true;
		}
		if (log != _currentVar)
			return false;
		// Other changes to the shown variable refresh only the controls they affect.
		if ("beta".equals(property) || "betaDD".equals(property) || "ccfactivate".equals(property)) {
			refreshBetas();
			refreshCCFEnableState();
		}
		else if ("uniqueFonction".equals(property))
			refreshUniqueFunction();
		else if ("Name".equals(property))
			reconstruct();
		else if (property.equals(LogicalDefinePlugin.getLogPropKeyPluginChoice(log.getDataType(), "beta")))
			refreshBetaPlugin("beta", _betaDUExtCtrl, _betaDUExtBtn);
		return false;
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		// Label texts are read again from the resources so they follow the current resource
		// strings.
		_nbSonsLbl.setText(ResCvt.getString(_nbSonsKey));
		_configLbl.setText(ResCvt.getString(_configKey));
		_betaDULbl.setText(ResCvt.getString(_betaKey) + " (du)");
		_betaDDLbl.setText(ResCvt.getString(_betaKey) + " (dd)");
		_insideActivate.setText(ResSIL.getString("DLG_ARCH_CFG_CCF"));
		_isUniqueFunctionCB.setText(ResSIL.getString("DLG_ARCH_CFG_UNIQUE_FUNCTION"));
		_betaDUExtCtrl.setText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE"));
		_betaDUExtCtrl.setToolTipText(ResBetaPlugin.getString("BETA_PLUGIN_ACTION_DEFINE_TOOLTIP"));
	}
}
