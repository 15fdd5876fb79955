package Petro.Res.Blocs.Misc;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a generic rotating: no image of its own, the bloc shape.
 */
public class GenericRotating extends DefaultBlocIcon
{
}
