/*
 * Declares the queue operations: add an action for a document, remove one or all ended ones, stop,
 * suspend or resume one, and list the actions in order.
 */
package Computation;

import Cvt.Document;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;

import java.util.List;

/**
 * Queue of the computations of the application: actions added per document, run as CPUs allow,
 * stopped, suspended or resumed by the user.
 */
public interface Compute {
	void addAction(Document doc, Action action);

	boolean removeAction(Action action);

	void removeFinished();

	void stopAction(ActionStoppable action);

	void suspendAction(ActionPausable action);

	void resumeAction(ActionPausable action);

	List<Action> getActions();
}
