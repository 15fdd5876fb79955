/*
 * Target that no logical stands behind, so its name is the engine's only.
 */
package Computation.Case;

/**
 * Target of a result that the model does not hold: only the engine's name is known.
 */
public class CATargetNotConnected extends CATarget {

	public CATargetNotConnected(String engineID) {
		super(engineID);
	}

	/** Nothing of the model stands behind it: its name stays. */
	@Override
	public void updateEngineID() {
	}
}
