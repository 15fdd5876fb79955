package Petro.Res.Blocs.Vessels;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a vertical vessel: no image of its own, the bloc shape.
 */
public class VerticalVessel extends DefaultBlocIcon
{
}
