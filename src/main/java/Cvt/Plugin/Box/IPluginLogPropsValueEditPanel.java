/*
 * Dialog content whose plug-in value is set before the dialog shows and read back afterwards.
 */
package Cvt.Plugin.Box;

import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;

/**
 * Dialog content editing a plug-in's value.
 */
public interface IPluginLogPropsValueEditPanel extends IBoxDialogEXPanel {

	void setValue(PluginLogPropsValue value);

	PluginLogPropsValue getValue();
}
