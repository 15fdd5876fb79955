package Torsalio.Doc;

/**
 * Element of a network that may be sure (property Reliable): a sure element never fails and has
 * no law.
 */
public interface WithReliable
{
}
