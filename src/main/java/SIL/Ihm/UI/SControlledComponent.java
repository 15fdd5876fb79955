/*
 * Implements the control contract by storing the logical, manager and register in the SILControl
 * returned by getControl, so a control class only supplies that object and updateFromLog.
 */
package SIL.Ihm.UI;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

/**
 * A control of a SIL panel whose logical, manager, register and property are those of its
 * SILControl.
 */
interface SControlledComponent extends SComponentForSILPanel {

	/** @return what the control edits */
	SILControl getControl();

	@Override
	default void setLogical(Logical log) {
		getControl()._log = log;
		// Setting the logical reloads the control at once, so it never shows the previous
		// logical's value.
		updateFromLog();
	}

	@Override
	default void setLogicalManager(DataManager mng) {
		getControl()._mng = mng;
	}

	@Override
	default void setCmdRegister(CmdRegister register) {
		getControl()._register = register;
	}

	@Override
	default String getPropertyKey() {
		return getControl()._key;
	}
}
