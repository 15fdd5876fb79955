/*
 * Has a single call, invalidComputeCache, which drops an engine's kept results.
 */
package Computation;

/**
 * Results an engine keeps between computations; dropped when the model or the options change.
 */
public interface ComputeCache {
	void invalidComputeCache();
}
