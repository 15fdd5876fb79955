package Cvt.Check;

import Cvt.Logical.Logical;

import Util.Logging.GRIFMessages;

/**
 * A check of the logicals of one data type, run by the DataManager when the model is verified.
 */
public interface LogChecker
{
	/** The data type of the logicals checked. */
	public int getDataType();

	/** Whether log is to be checked. */
	public boolean canCheck(Logical log);

	/** Checks log, adding a message for each fault. */
	public void check(Logical log, GRIFMessages msgs);
}
