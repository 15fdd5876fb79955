package Petro.Res.Blocs.Misc;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a generic: no image of its own, the bloc shape.
 */
public class Generic extends DefaultBlocIcon
{
}
