/*
 * Mixin for delegate tables that lets actions reach the result-column delegate through a fixed
 * key.
 */
package Bool.Tables;

import Bool.Tables.Delegates.ModelTableScriptDelegate;

import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * A table of logicals that shows columns of results (its delegate "ScriptTableModel", a
 * ModelTableScriptDelegate).
 */
public interface ModelTableWithScriptItemResultProvider {

	String SCRIPT_DELEGATE_KEY = "ScriptTableModel";

	/** @return the delegate of the columns of results. */
	default ModelTableScriptDelegate getScriptDelegate() {
		// The default needs the implementer to be a ModelTableLogWithDelegates whose delegate
		// under this key is a ModelTableScriptDelegate; otherwise the cast throws.
		return (ModelTableScriptDelegate) ((ModelTableLogWithDelegates) this).getDelegate(SCRIPT_DELEGATE_KEY);
	}
}
