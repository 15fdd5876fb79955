package Petro.Doc;

/**
 * Component whose failures are counted by the contributions of the computation.
 */
public interface OComponentWithContributionCountFailures extends OComponent
{
}
