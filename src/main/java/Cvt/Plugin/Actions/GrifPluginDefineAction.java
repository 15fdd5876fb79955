/*
 * Base for plug-in actions that act on one logical's property; subclasses use the stored logical
 * and property name when the action runs.
 */
package Cvt.Plugin.Actions;

import Cvt.Logical.Logical;

import javax.swing.Icon;

/**
 * The action of a plug-in defining the value of a property of a logical.
 */
public abstract class GrifPluginDefineAction extends GrifPluginAction {
	protected final Logical _log;
	protected final String _propName;

	public GrifPluginDefineAction(String key, Icon icon, Logical log, String propName) {
		super(key, icon);
		_log = log;
		_propName = propName;
	}
}
