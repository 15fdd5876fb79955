package Petro.Res.Blocs.Pumps;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a vertical centrifugal pump: no image of its own, the bloc shape.
 */
public class VerticalCentrifugalPump extends DefaultBlocIcon
{
}
