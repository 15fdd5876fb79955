package Cvt.Option;

import java.util.EventListener;

/**
 * Listener of the changes of the computation options.
 */
public interface ComputeOptionListener extends EventListener {

	/** All the computation options may have changed. */
	public void changeComputeOptionAll();
}
