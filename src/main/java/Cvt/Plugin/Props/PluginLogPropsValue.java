/*
 * Abstract value a plug-in gives to a property of a logical. Subclasses say whether it is in use,
 * check it, build the command that copies it into the logical's properties, and describe it for
 * the user.
 */
package Cvt.Plugin.Props;

import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

/**
 * The value a plug-in gives to a property of a logical (the property it defines).
 */
public abstract class PluginLogPropsValue extends PluginLogProps {

	/** @return true when the value is set, so the logical's property is given by the plug-in. */
	public abstract boolean isUsed(Logical log, String propKeyDefined);

	/** Checks the value, adding a message for each fault. */
	public abstract boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical log, String propKeyPlugin);

	/** @return the command giving the logical's properties their values from this one, null if none. */
	public abstract Command updateValues(Logical log, GRIFMessages msgs, String propKeyDefined, String[] properties, Object... params);

	/** @return the text showing the value to the user. */
	public abstract String getUserDisplayInformation(OptionsToolsInterface options, Document doc);

	@Override
	public String getUserUnderstandableName() {
		// Passes null options and a null document, so implementations of getUserDisplayInformation
		// must accept both as null.
		return getUserDisplayInformation(null, null);
	}

	@Override
	public PluginLogPropsValue clone() {
		// Narrows the return type so callers need no cast.
		return (PluginLogPropsValue) super.clone();
	}
}
