package Cvt.Bloc;

/**
 * Bloc drawn once on its own: the blocs repeated elsewhere (LogBlocRep) refer to it.
 */
public abstract class LogBlocRef extends LogBloc
{
}
