package Petro.Res.Blocs.Exchangers;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a shell and tube heat exchanger: no image of its own, the bloc shape.
 */
public class ShellAndTubeHeatExchanger extends DefaultBlocIcon
{
}
