package Petro.Res.Blocs.Vessels;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a air filter: no image of its own, the bloc shape.
 */
public class AirFilter extends DefaultBlocIcon
{
}
