/*
 * Receives change calls from the driver after its lock is released, from whichever thread made the
 * change; a null status means the action was removed or is unknown.
 */
package Computation;

import Util.Action.Action;

/**
 * Told when the queue of the compute driver changes: an action added, started, finished,
 * removed... (action null when several changed at once), or its progress moved.
 */
public interface ComputeDriverListener {
	void actionChanged(Action action, ComputeDriver.ActionStatus status);
}
