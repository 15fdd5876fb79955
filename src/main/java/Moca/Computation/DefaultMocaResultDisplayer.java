/*
 * Narrows when the default result display may appear after a Moca action. The base class rules
 * must hold, and a run that did not finish is shown only when at least one history was done.
 * CmdComputeMoca builds it with the computed case and the default case.
 */
package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.ComputeDriver;
import Computation.DefaultResultDisplayer;

import Cvt.Document;

import Util.Action.Action;

/**
 * Shows the results of a Moca computation once it ends, or the error of its engine: a computation
 * stopped before its first history has nothing to show.
 */
public class DefaultMocaResultDisplayer extends DefaultResultDisplayer {

	public DefaultMocaResultDisplayer() {
	}

	public DefaultMocaResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
		super(doc, ca, defaultDest);
	}

	@Override
	public boolean isDisplayable(Action action, ComputeDriver.ActionStatus status) {
		// A FINISHED status passes on the status alone. Any other status also needs NbHstDone
		// above 0 in the params of getCA().
		return super.isDisplayable(action, status)
				&& (status == ComputeDriver.ActionStatus.FINISHED || getCA().getParams().getLongProperty("Moca", "NbHstDone") > 0);
	}
}
