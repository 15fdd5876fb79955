/*
 * Names the ways CmdOptimSuperviseur can derive priorities; MORE_USED_MORE_PRIO is the only
 * constant it reads.
 */
package Petri12.Box.TrDependancies;

/**
 * How the priorities of the instantaneous transitions of a supervisor are set from their
 * dependencies: MORE_USED_MORE_PRIO gives the highest priority to the transition whose assigned
 * data are read by the most predicates of the other transitions.
 */
public enum OptimSuperviseurAlgo
{
	MORE_USED_MORE_PRIO
}
