package Petro.Res.Blocs.Vessels;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a horizontal vessel: no image of its own, the bloc shape.
 */
public class HorizontalVessel extends DefaultBlocIcon
{
}
