package Petro.Doc;

/**
 * Component whose durations of failure are distributed by the computation.
 */
public interface OComponentWithDurationFailures extends OComponent
{
}
