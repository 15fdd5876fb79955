package Petro.Res.Blocs.Pumps;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a reciprocating pump: no image of its own, the bloc shape.
 */
public class ReciprocatingPump extends DefaultBlocIcon
{
}
