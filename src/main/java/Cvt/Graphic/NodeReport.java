package Cvt.Graphic;

/**
 * A graphic that shows again a node drawn elsewhere (on another page or place).
 */
public interface NodeReport extends NodeObserver
{
	/** @return the reported node */
	public NodeObservable getObserved();
}
