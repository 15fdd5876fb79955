package Petro.Res.Blocs.Vessels;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a hydro cyclone: no image of its own, the bloc shape.
 */
public class HydroCyclone extends DefaultBlocIcon
{
}
