/*
 * Declares how listeners of the computation options are added to and removed from a computed
 * model's data manager.
 */
package Moca;

import Cvt.Option.ComputeOptionListener;

/**
 * Data manager of a model computed by the simulation engine: its tables follow the changes of
 * the computation options.
 */
public interface Moca12Manager {
	public void addComputeOptionListener(ComputeOptionListener l);

	public void removeComputeOptionListener(ComputeOptionListener l);
}
