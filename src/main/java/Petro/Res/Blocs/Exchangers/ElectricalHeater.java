package Petro.Res.Blocs.Exchangers;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a electrical heater: no image of its own, the bloc shape.
 */
public class ElectricalHeater extends DefaultBlocIcon
{
}
