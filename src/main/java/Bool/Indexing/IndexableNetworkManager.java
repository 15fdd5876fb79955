package Bool.Indexing;

/**
 * A manager of a network (a diagram from sources to targets) whose DAG variables ManagerIndexor
 * orders by walking the network from the targets.
 */
public interface IndexableNetworkManager {
}
