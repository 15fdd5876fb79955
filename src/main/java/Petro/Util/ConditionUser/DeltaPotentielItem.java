/*
 * Single shared marker item whose label and tooltip come from resources. Its constructor is
 * private, so callers can compare by identity.
 */
package Petro.Util.ConditionUser;

import Petro.Res.ResPetro;

/**
 * Item of the list of the components of a condition standing for a difference of potential
 * between two components (OModelVarDelta).
 */
public class DeltaPotentielItem
{
	/**
	 * Created once when the class loads; instance() always returns this object.
	 */
	private static final DeltaPotentielItem __instance = new DeltaPotentielItem();

	private DeltaPotentielItem()
	{
	}

	public static DeltaPotentielItem instance()
	{
		return __instance;
	}

	public String getToolTip()
	{
		return ResPetro.getString("DLG_CONDITION_DELTA_TOOLTIP");
	}

	@Override
	public String toString()
	{
		return ResPetro.getString("DLG_CONDITION_DELTA");
	}
}
