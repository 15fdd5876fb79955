/*
 * Action that carries the result displayer that shows its results once it ends.
 */
package Computation;

import Util.Action.Action;

/**
 * A computation action whose results are shown, once it is finished, by its result displayer.
 */
public interface ResultDisplayableAction extends Action {
	void setResultDisplayer(ResultDisplayer resultDisplayer);

	ResultDisplayer getResultDisplayer();
}
