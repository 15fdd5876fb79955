/*
 * Table model for constant logicals that adds columns through delegates: unit, uncertainty
 * activation, uncertainty law, macro parameter, attribute values and plugin columns. Grouping
 * questions are passed on to PluginModelDelegateUtils, which reads the group map that setGroups
 * stores. The unit delegate is registered under a key so that getUnitIdx can find where its
 * columns start.
 */
package Bool.Tables;

import Bool.Res.ResAralia;
import Bool.Tables.Delegates.ModelTableLogLawUncertaintyDelegate;

import Cvt.Appl;
import Cvt.Att.Tables.ModelTableAttValuesDelegate;
import Cvt.Plugin.Table.PluginModelDelegateUtils;
import Cvt.TableLog.Delegates.ModelTableLogPropCvtBool;
import Cvt.TableLog.Delegates.ModelTableLogPropUnit;
import Cvt.TableLog.ModelTableCst2;
import Cvt.TableLog.ModelTableLogDelegateInterface;

import java.util.List;
import java.util.Map;

public class BoolModelTableCst extends ModelTableCst2 implements PluginModelDelegateUtils.ModelTableLogWithPlugins {

	/**
	 * Group key to list mapping, null until setGroups is called.
	 */
	private Map<String, List<String>> 	_groups;

	private static final String KEY_PROP_UNIT = "PropUnit";

	/**
	 * Constructeur
	 */
	public BoolModelTableCst(Appl appl) {
		super(appl);
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		addDelegate(KEY_PROP_UNIT, new ModelTableLogPropUnit(this));
		// Boolean column bound to the "UncertActivate" property; the macro column below depends on
		// it.
		addDelegate(new ModelTableLogPropCvtBool(this, "DLG_PARAM_UNCERTAINTY_ACTIVATE", "UncertActivate") {

			@Override
			public String getHeaderToolTip(int col) {
				return ResAralia.getString("DLG_PARAM_UNCERTAINTY_ACTIVATE_TOOTIP");
			}
		});

		// Link to model object
		addDelegate(new ModelTableLogLawUncertaintyDelegate(this));

		addDelegate(new ModelTableLogPropCvtBool(this, "DLG_PARAM_UNCERTAINTY_MACRO", "MacroParam") {

			@Override
			public String getHeaderToolTip(int col) {
				return ResAralia.getString("DLG_PARAM_UNCERTAINTY_MACRO_TOOTIP");
			}

			@Override
			public boolean isCellEditable(int r, int c) {
				// The macro flag can be edited only on rows whose logical has "UncertActivate"
				// set.
				return getLogical(r).isBoolProperty("UncertActivate");
			}
		});
		// Linked to paramaters
		addDelegate(new ModelTableAttValuesDelegate(this));

		// Linked to plugin model
		PluginModelDelegateUtils.addPluginModels(this);
	}

	@Override
	public void setGroups(Map<String, List<String>> groups) {
		_groups = groups;
	}

	@Override
	public Map<String, List<String>> getGroups() {
		return _groups;
	}

	@Override
	public boolean isGrouped(int modelColIdx) {
		return PluginModelDelegateUtils.isGrouped(this, modelColIdx);
	}

	@Override
	public String getGroupKey(int modelColIdx) {
		return PluginModelDelegateUtils.getGroupKey(this, modelColIdx);
	}

	@Override
	public String getGroupName(String groupKey) {
		return PluginModelDelegateUtils.getGroupName(this, groupKey);
	}

	@Override
	public int getUnitIdx() {
		// Finds the delegate stored under KEY_PROP_UNIT and returns the first column index it
		// owns.
		ModelTableLogDelegateInterface delagate = getDelegate(KEY_PROP_UNIT);
		return getDelegateStartingIdx(delagate);
	}
}
