package Cvt.Plugin.Table;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;

/**
 * Base of the panels editing a plug-in's value in a dialog box.
 */
public abstract class PluginLogPropsValueEditPanel extends BoxDialogEXPanel implements IPluginLogPropsValueEditPanel {
}
