package Petro.Res.Blocs.Pumps;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a screw pump: no image of its own, the bloc shape.
 */
public class ScrewPump extends DefaultBlocIcon
{
}
