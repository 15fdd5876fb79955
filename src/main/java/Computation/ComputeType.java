package Computation;

/**
 * Kind of a result of a case analysis (a statistic, a probability...): each engine has its own.
 */
public interface ComputeType {
}
