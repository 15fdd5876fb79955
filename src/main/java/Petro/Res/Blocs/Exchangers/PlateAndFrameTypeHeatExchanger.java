package Petro.Res.Blocs.Exchangers;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a plate and frame type heat exchanger: no image of its own, the bloc shape.
 */
public class PlateAndFrameTypeHeatExchanger extends DefaultBlocIcon
{
}
