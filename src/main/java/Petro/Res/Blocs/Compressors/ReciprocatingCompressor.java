package Petro.Res.Blocs.Compressors;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a reciprocating compressor: no image of its own, the bloc shape.
 */
public class ReciprocatingCompressor extends DefaultBlocIcon
{
}
