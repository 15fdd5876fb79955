/*
 * Abstract property modifier with setters for the logical, the key and the value, so a configured
 * instance can be cloned and retargeted at each logical to update.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.Logical;

/**
 * A property modifier that can be set up after its creation (from its Document constructor):
 * application user modes clone one for each logical to update.
 */
public abstract class DefaultCmdLogModifier extends CmdLogModifier {

	public DefaultCmdLogModifier(Document doc) {
		super(doc);
	}

	public abstract void setLogical(Logical log);

	public abstract void setPropertyKey(String key);

	public abstract void setNewProperty(Object value);

	/**
	 * Narrowed return type, so clones can be configured without casts.
	 */
	@Override
	public abstract DefaultCmdLogModifier clone();
}
