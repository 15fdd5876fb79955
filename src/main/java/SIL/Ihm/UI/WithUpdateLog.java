/*
 * SILPanel calls updateFromLog on itself and on each control in its map that implements this
 * interface.
 */
package SIL.Ihm.UI;

/**
 * A panel showing a logical, that shows it again from its properties.
 */
public interface WithUpdateLog {

	void updateFromLog();
}
