/*
 * Common contract of the controls that each edit one property of a logical, named by a key. A
 * control shows the property with copyToCtrl and gives back the edited value, typed the way the
 * property stores it, with getValue, which may refuse bad input with a DialogException.
 */
package Cvt.Box.Modifiers;

import Cvt.Logical.Logical;

import Util.Exception.DialogException;

import javax.swing.JComponent;

/**
 * A control editing one property of a logical.
 */
public interface ILogModifierWithRessource {

	/** @return the key of the edited property. */
	String getPropKey();

	/** @return the component to lay out. */
	JComponent getComponent();

	/**
	 * Enables or disables the editing control, which may sit inside the laid-out component.
	 */
	void setEnabled(boolean enabled);

	/** Shows the property of the logical. */
	void copyToCtrl(Logical log);

	/** @return the value shown, as the property holds it. */
	Object getValue() throws DialogException;
}
