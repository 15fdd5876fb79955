/*
 * Holds the history count and the tries count of one lot, as produced by MocaHistoSplitter.
 */
package Moca.Computation.Process;

/**
 * The histories of one lot of a computation split on several processors.
 */
public class MocaHistoInfo {
	public final long nbHisto;
	public final long nbTries;

	public MocaHistoInfo(long nbHisto, long nbTries) {
		this.nbHisto = nbHisto;
		this.nbTries = nbTries;
	}
}
