/*
 * Lets callers read a scenario's start and end events, and ask whether a given barrier node or
 * link lies on its path.
 */
package Risk.Doc;

/**
 * A protection scenario of a risk graph (LOPA): from an initiating cause to a feared event through
 * barriers and links.
 */
public interface ILopa {

	/** @return the risk event at the start of the scenario */
	DLogState getCIState();

	/** @return the feared risk event at the end of the scenario */
	DLogState getERState();

	boolean contains(DLogBarrierNode barrier);

	boolean contains(DLogLink link);
}
