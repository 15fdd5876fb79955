/*
 * Names the kinds of results, which key the case results and are read back by valueOf from result
 * heads and XML paths.
 */
package Bool.Computation;

import Computation.ComputeType;

/**
 * The kinds of results of the boolean engine: the probability of a node (PR), its unconditional
 * failure intensity (UFI), the rating of the consequences in the risk matrices (RISK) and the
 * post-processing of the risk studies (OMEGA25).
 */
public enum BDDComputeTypes implements ComputeType {
	PR, UFI, RISK, OMEGA25
}
