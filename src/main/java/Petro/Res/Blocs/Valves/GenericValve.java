package Petro.Res.Blocs.Valves;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a generic valve: no image of its own, the bloc shape.
 */
public class GenericValve extends DefaultBlocIcon
{
}
