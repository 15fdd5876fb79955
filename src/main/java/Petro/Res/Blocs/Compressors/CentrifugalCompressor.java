package Petro.Res.Blocs.Compressors;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a centrifugal compressor: no image of its own, the bloc shape.
 */
public class CentrifugalCompressor extends DefaultBlocIcon
{
}
