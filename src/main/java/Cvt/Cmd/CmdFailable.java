package Cvt.Cmd;

/**
 * A command whose firstdo may fail (a check or a compilation refused the change). A failed
 * command also has no effect.
 */
public interface CmdFailable {

	/** @return true if firstdo failed */
	boolean isFailed();
}
