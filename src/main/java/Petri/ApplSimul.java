package Petri;

import Petri.Simul.CentralizedSimul;

/**
 * Application simulating nets step by step: its simulation, shared by the simulation actions.
 */
public interface ApplSimul {
	/** @return the simulation of the current document */
	public CentralizedSimul getSimul();

	/** @return true when the start of a simulation offers to choose its options first */
	public boolean withSimulStartConfigSollicitation();

	/** Enables the actions following the mode and the simulation. */
	public void updateSimulActions();
}
