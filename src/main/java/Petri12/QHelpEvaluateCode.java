/*
 * Evaluation helper that exposes the flag choosing between the simulation's current values and the
 * initial values when QHelpVerifyEvaluation resolves names.
 */
package Petri12;

/**
 * Helper of the engine for the evaluation of an expression of the document, with the initial
 * values of its data or with the current values of the simulation.
 */
public class QHelpEvaluateCode extends QHelpVerifyEvaluation
{
	public void setSimulationValues(boolean simulationValues)
	{
		_simulationValues = simulationValues;
	}
}
