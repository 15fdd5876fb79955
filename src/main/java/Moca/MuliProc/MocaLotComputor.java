package Moca.MuliProc;

/**
 * A computation of a lot of histories whose results are saved in a file under a bank name, to be
 * merged with those of other lots.
 */
public interface MocaLotComputor {
	/** @return the name of the bank of the results in the engine */
	public String getBankName();

	/** @return the file the results are saved in */
	public String getSavedFile();

	/** @return the file of the errors of the computation, null if none */
	public String getStdErrFile();
}
