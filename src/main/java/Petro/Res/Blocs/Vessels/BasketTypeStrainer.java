package Petro.Res.Blocs.Vessels;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a basket type strainer: no image of its own, the bloc shape.
 */
public class BasketTypeStrainer extends DefaultBlocIcon
{
}
