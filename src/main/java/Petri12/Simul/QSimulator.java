/*
 * Petri12 simulator that hands its net manager and engine simulator to PSimulator and ends a run
 * through clearSimulator.
 */
package Petri12.Simul;

import Petri.Doc.PSimulator;

import Petri12.Doc.QNetManager;

import com.total.moca.MocaSimulator;

/**
 * Step by step simulation of a Petri12 net by a simulator of the engine given with the net
 * (a net generated from another document, such as the nets of Petro).
 */
public class QSimulator extends PSimulator
{
	public QSimulator(QNetManager mng, MocaSimulator sim)
	{
		super(mng, sim);
	}

	/** Ends the simulation: the logicals lose the state of the simulation. */
	public void stopSimulation()
	{
		clearSimulator();
	}
}
