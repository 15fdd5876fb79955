/*
 * Connects the simulation engine to the base panel that prepares the computation of several cases.
 * It names the engine, supplies a plain case table model and builds the compute command for each
 * document.
 */
package Petro.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;
import Computation.Ihm.ComputePreparePanelAction;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Moca.Computation.MocaEngineManager;

import Petro.Cmd.OCmdComputeMoca;

import java.awt.Window;

/**
 * Preparation of the computation of several cases of production documents by the simulation
 * engine, each computed and shown as the computation of a document.
 */
public class OComputePreparePanelAction extends ComputePreparePanelAction
{
	@Override
	protected String getEngineID()
	{
		return MocaEngineManager.ENGINE_MOCA;
	}

	@Override
	protected CaseAnalysisTableModel getCATableModel()
	{
		return new CaseAnalysisTableModel();
	}

	@Override
	protected CmdCompute getCmdCompute(Document doc, Window parentBox, CaseAnalysis caCompute, CaseAnalysis caDest)
	{
		// The case to compute is not passed on; the command gets the destination case, which
		// receives the results.
		return new OCmdComputeMoca(doc, parentBox, caDest);
	}
}
