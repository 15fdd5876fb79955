/*
 * Contract for a control of a SIL panel: the panel sets its logical, manager and command register
 * and reads the key it edits; verify accepts any value unless a control overrides it.
 */
package SIL.Ihm.UI;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;

/**
 * A control of a SIL panel editing one property of the logical shown: it shows the property again
 * on updateFromLog, and changes it through a command kept by its register.
 */
public interface SComponentForSILPanel extends WithUpdateLog {

	void setLogical(Logical log);

	void setLogicalManager(DataManager mng);

	void setCmdRegister(CmdRegister register);

	/** @return the key of the property edited */
	String getPropertyKey();

	/** Checks the value typed; throws when it may not be kept. */
	default void verify() throws DialogException {
	}
}
