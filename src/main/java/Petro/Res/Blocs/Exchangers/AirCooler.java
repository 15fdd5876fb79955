package Petro.Res.Blocs.Exchangers;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a air cooler: no image of its own, the bloc shape.
 */
public class AirCooler extends DefaultBlocIcon
{
}
