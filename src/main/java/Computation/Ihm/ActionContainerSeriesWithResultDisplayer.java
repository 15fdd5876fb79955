/*
 * Holds one displayer for a series and passes it on to every member that can show results,
 * including members added after the displayer was set. The series itself reports that displayer to
 * the driver.
 */
package Computation.Ihm;

import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Util.Action.Action;
import Util.Action.ActionContainerSeries;

/**
 * Series of actions of one computation (compute, read the results, save them) whose results are
 * shown by one displayer, handed to the actions of the series that show results themselves.
 */
public class ActionContainerSeriesWithResultDisplayer extends ActionContainerSeries implements ResultDisplayableAction {
	private ResultDisplayer _resultDisplayer;

	public ActionContainerSeriesWithResultDisplayer(String name) {
		super(name);
	}

	@Override
	public void addAction(Action action) {
		super.addAction(action);
		// Setting the displayer again reaches the new action, and every other member gets it once
		// more.
		if (_resultDisplayer != null)
			setResultDisplayer(_resultDisplayer);
	}

	@Override
	public void setResultDisplayer(ResultDisplayer resultDisplayer) {
		_resultDisplayer = resultDisplayer;
		// Members that are not ResultDisplayableAction are left alone.
		for (Action action : getActions())
			if (action instanceof ResultDisplayableAction)
				((ResultDisplayableAction) action).setResultDisplayer(resultDisplayer);
	}

	@Override
	public ResultDisplayer getResultDisplayer() {
		return _resultDisplayer;
	}
}
