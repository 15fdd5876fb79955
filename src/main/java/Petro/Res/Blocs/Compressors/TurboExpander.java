package Petro.Res.Blocs.Compressors;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a turbo expander: no image of its own, the bloc shape.
 */
public class TurboExpander extends DefaultBlocIcon
{
}
