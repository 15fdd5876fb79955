package Cvt.Graphic;

/**
 * A graphic that follows a node: a link attached to its ends, or a report of the node.
 */
public interface NodeObserver
{
	/**
	 * Called by the observed node.
	 * @param node the node that changed
	 * @param type 1 when the node moved or was resized, 2 for a structural change
	 */
	public void update(NodeObservable node, int type);
}
