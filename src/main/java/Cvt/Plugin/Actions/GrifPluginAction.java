/*
 * Common base for plug-in actions; it only passes the key and icon to the application's action
 * base.
 */
package Cvt.Plugin.Actions;

import Cvt.Action.GrifAbstractAction;

import javax.swing.Icon;

/**
 * An action given by a plug-in (menus, tables' tool bars and contextual menus).
 */
public abstract class GrifPluginAction extends GrifAbstractAction {

	public GrifPluginAction(String key, Icon icon) {
		super(key, icon);
	}
}
