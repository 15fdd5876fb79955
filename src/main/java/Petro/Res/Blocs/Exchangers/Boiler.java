package Petro.Res.Blocs.Exchangers;

import Cvt.Bloc.DefaultBlocIcon;

/**
 * Icon of a boiler: no image of its own, the bloc shape, whether fired or electrical.
 */
public class Boiler extends DefaultBlocIcon
{
	/** @param electrical true for an electrical boiler */
	public Boiler(boolean electrical)
	{
	}
}
