/*
 * Has a single callback that takes a computation's command for undo.
 */
package Computation;

import Cvt.Cmd.Command;

/**
 * Receives the commands done by a computation (the saving of its results), to undo them.
 */
public interface ComputeHolderCmd {
	void addCommandUndo(Command cmd);
}
