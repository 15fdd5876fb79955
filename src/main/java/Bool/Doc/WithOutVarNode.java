package Bool.Doc;

/**
 * A node of a diagram that has, besides its own variable, an output variable in the DAG.
 */
public interface WithOutVarNode extends DagVariable {

	/** @return the quoted name of the output variable, null when the node has none. */
	String getOutVariableName();
}
