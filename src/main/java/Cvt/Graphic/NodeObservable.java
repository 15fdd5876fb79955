package Cvt.Graphic;

import java.util.List;

/**
 * A node that its links and reports observe.
 */
public interface NodeObservable
{
	/**
	 * Adds an observer.
	 * @param observer the observer
	 * @param updateRessource true to recompute the node's resources afterwards
	 */
	public void attach(NodeObserver observer, boolean updateRessource);

	/** Removes an observer. */
	public void detach(NodeObserver observer);

	/** Calls update on every observer with this type. */
	public void notifyObservers(int type);

	/** @return the observers, in attach order */
	public List<NodeObserver> getObservers();
}
