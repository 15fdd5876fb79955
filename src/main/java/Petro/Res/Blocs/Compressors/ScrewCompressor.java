package Petro.Res.Blocs.Compressors;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a screw compressor: no image of its own, the bloc shape.
 */
public class ScrewCompressor extends DefaultBlocIcon
{
}
