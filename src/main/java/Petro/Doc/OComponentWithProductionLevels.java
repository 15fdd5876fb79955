package Petro.Doc;

/**
 * Component whose levels of production are distributed by the computation.
 */
public interface OComponentWithProductionLevels extends OComponentWithFlow
{
}
