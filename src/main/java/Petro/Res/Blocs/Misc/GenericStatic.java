package Petro.Res.Blocs.Misc;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a generic static: no image of its own, the bloc shape.
 */
public class GenericStatic extends DefaultBlocIcon
{
}
