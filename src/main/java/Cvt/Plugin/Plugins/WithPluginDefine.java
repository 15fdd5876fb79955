package Cvt.Plugin.Plugins;

import Cvt.Cmd.Command;

import Util.Logging.GRIFMessages;

/**
 * A logical some of whose properties a plug-in may define.
 */
public interface WithPluginDefine {

	/** @return the command setting the properties from the plug-ins' values (not yet done). */
	Command updateFromPlugin(GRIFMessages msgs);
}
