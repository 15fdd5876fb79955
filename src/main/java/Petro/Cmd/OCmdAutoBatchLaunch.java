/*
 * Runs the automatic batch of its parent class and shows the results through an OResultDisplayer.
 */
package Petro.Cmd;

import Computation.Batch.CmdAutoBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

import Petro.Computation.Ihm.OResultDisplayer;

/**
 * Same automatic batch as the parent class; results are shown through an OResultDisplayer.
 */
public class OCmdAutoBatchLaunch extends CmdAutoBatchLaunch
{
	public OCmdAutoBatchLaunch(Document doc)
	{
		super(doc);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest)
	{
		// The displayer is built for both the computed case and the destination case.
		return new OResultDisplayer(doc, caCompute, caDest);
	}
}
