package Petro.Res.Blocs.Pumps;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a horizontal centrifugal pump: no image of its own, the bloc shape.
 */
public class HorizontalCentrifugalPump extends DefaultBlocIcon
{
}
