/*
 * Builds the requirements tab out of delegate modifiers: a titled target block above a column of
 * labelled three-row text areas. doCreate creates the two target sub-panels and seven text
 * modifiers and then lays them out. copyToCtrl gives the reference sub-panel a command register of
 * its own. When a command touches the requirement plugin value or its plugin-choice key, that
 * register reloads this whole panel and revalidates it.
 */
package Bool.SRS.Box;

import Bool.Res.ResAralia;

import Cvt.Box.Modifiers.JTALogModifier;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;

import SIL.Ihm.UI.CmdRegisterForBoxWithResfresh;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class SRSPanelModifierRequirements extends PanelLogModifierWithDelegates {

	private SRSPanelModifierRefRequ _refReqPanel;
	private SRSPanelModifierTarget _reqPanel;
	private CmdRegisterForBoxWithResfresh _cmdRegisterRefPanel;
	/**
	 * The plugin-choice key is derived once from type 55 and "requirementPluginValue", and
	 * refreshParameter compares against it.
	 */
	private final String _propKeyPluginChoice = LogicalDefinePlugin.getLogPropKeyPluginChoice(55, "requirementPluginValue");

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// The wrapping register is created lazily on the first copyToCtrl and reused afterwards,
		// so each refresh does not stack another wrapper.
		if (this._cmdRegisterRefPanel == null) {
			this._cmdRegisterRefPanel = new CmdRegisterForBoxWithResfresh(this._cmdRegister) {

				@Override
				public void refreshParameter(String propKey) {
					if ("requirementPluginValue".equals(propKey)
							|| SRSPanelModifierRequirements.this._propKeyPluginChoice.equals(propKey))
					{
						// Reloads the controls and revalidates, so layout changes caused by a
						// plugin switch are shown.
						SRSPanelModifierRequirements.this.copyToCtrl();
						SRSPanelModifierRequirements.this.revalidate();
					}
				}
			};

		}
		// Runs on every copyToCtrl and needs _refReqPanel, so doCreate must have run before.
		this._refReqPanel.setCmdRegister(this._cmdRegisterRefPanel);

	}

	@Override
	public void doCreate() {
		// Both target panels are registered as delegates and also placed inside the titled block,
		// on rows 0 and 1.
		this._reqPanel = new SRSPanelModifierTarget();
		this.addModifier(this._reqPanel);

		this._refReqPanel = new SRSPanelModifierRefRequ();
		addModifier(_refReqPanel);

		JPanel tgtPanel = new CvtJPanel();
		tgtPanel.setBorder(BorderFactory.createTitledBorder(ResAralia.getString("SRS_REQ_TARGET")));
		tgtPanel.add(_reqPanel,
				new GBC(0, 0).setAnchor(10).setFill(2).setWeight(100, 0).setInsets(5, 0, 0, 0));
		tgtPanel.add(_refReqPanel,
				new GBC(0, 1).setAnchor(10).setFill(2).setWeight(100, 0).setInsets(0, 0, 5, 0));

		// Create requirements
		LogModifierFactory factory = new LogModifierFactory(this);
		// The factory adds each text modifier to rqrPanel together with its label and description
		// keys.
		factory.setTitlePos(1);
		JPanel rqrPanel = new CvtJPanel();
		// Each "y += 2" raises y before it is used, so the seven fields land on rows 2, 4, 6, 8,
		// 10, 12 and 14.
		int y = 0;
		final int nbRows = 3;
		JTALogModifier modifier = new JTALogModifier("requirementShutDown", nbRows);
		factory.addWithLbl(rqrPanel,
				modifier,
				"SRS_REQUIREMENT_SHUTDOWN",
				"SRS_REQUIREMENT_SHUTDOWN",
				0,
				(y += 2));

		// Reqirements
		JTALogModifier modifier11 = new JTALogModifier("requirementOnOffTension", nbRows);
		factory.addWithLbl(rqrPanel,
				modifier11,
				"SRS_REQUIREMENT_ONOFF_TENSION",
				"SRS_REQUIREMENT_ONOFF_TENSION",
				0, (y += 2));

		JTALogModifier modifier2 = new JTALogModifier("requirementReset", nbRows);
		factory.addWithLbl(rqrPanel, modifier2,
				"SRS_REQUIREMENT_RESET",
				"SRS_REQUIREMENT_RESET_DESC",
				0, (y += 2));

		JTALogModifier modifier3 = new JTALogModifier("requirementProcessRes", nbRows);
		factory.addWithLbl(rqrPanel, modifier3,
				"SRS_REQUIREMENT_PROCESS_RESET",
				"SRS_REQUIREMENT_PROCESS_RESET_DESC",
				0, (y += 2));

		JTALogModifier modifier4 = new JTALogModifier("requirementByPass", nbRows);
		factory.addWithLbl(rqrPanel, modifier4,
				"SRS_REQUIREMENT_BYPASS",
				"SRS_REQUIREMENT_BYPASS_DESC",
				0, (y += 2));

		JTALogModifier modifier5 = new JTALogModifier("requirementMajorAccident", nbRows);
		factory.addWithLbl(rqrPanel, modifier5,
				"SRS_REQUIREMENT_MAJOR_ACCIDENT",
				"SRS_REQUIREMENT_MAJOR_ACCIDENT_DESC",
				0, (y += 2));

		JTALogModifier modifier6 = new JTALogModifier("requirementApplProgramm", nbRows);
		factory.addWithLbl(rqrPanel, modifier6,
				"SRS_REQUIREMENT_APPL_PROG",
				"SRS_REQUIREMENT_APPL_PROG",
				0, (y += 2));

		// Called only after every modifier has been added to the factory.
		doCreateModifiers();
		// y is reset for the outer layout: the target block goes in row 0 with no vertical weight,
		// and the requirements panel goes in row 1 and takes all leftover space.
		y = 0;
		// Add to
		this.add(tgtPanel,
				new GBC(0, y++).setAnchor(10).setFill(2).setWeight(100, 0).setInsets(2, 0, 5, 0));
		this.add(rqrPanel,
				new GBC(0, y).setAnchor(18).setFill(1).setWeight(100, 100));

	}

	@Override
	public String getTitle() {
		return ResAralia.getString("SRS_TAB_TITLE_REQUIREMENTS");
	}
}
