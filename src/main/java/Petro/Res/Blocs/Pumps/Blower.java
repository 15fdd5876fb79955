package Petro.Res.Blocs.Pumps;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a blower: no image of its own, the bloc shape.
 */
public class Blower extends DefaultBlocIcon
{
}
