package Petro.Res.Blocs.Valves;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a choke valve: no image of its own, the bloc shape.
 */
public class ChokeValve extends DefaultBlocIcon
{
}
