package Cvt.Plugin.Box;

import Cvt.Plugin.Table.PluginLogPropsValueEditPanel;

/**
 * Base of the panels editing a plug-in's value of a constant.
 */
public abstract class PluginLogCstValueEditPanel extends PluginLogPropsValueEditPanel {

	/** @return the name of the edited value. */
	public abstract String getLogName();
}
