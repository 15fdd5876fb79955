package Petro.Res.Blocs.Valves;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a control valve: no image of its own, the bloc shape.
 */
public class ControlValve extends DefaultBlocIcon
{
}
