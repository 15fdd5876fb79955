package Petro.Doc;

/**
 * Bloc carried by the flows.
 */
public abstract class OLogBlocWithFlow extends OLogBloc implements OComponentWithFlow
{
}
