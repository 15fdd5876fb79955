/*
 * Declares the flare table for data type 85 with eight property columns: ModeTm is a boolean, and
 * the other seven are expressions compiled on edit.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the flares: capacity, allowed duration or quantity of flaring, delay of reset, thresholds and charges.
 */
public class OModelTableBlocFlare extends OModelTableBlocAbstract
{
	public OModelTableBlocFlare(Appl appl)
	{
		// Columns follow the order of the array, so Nk is column 6, ModeTm is column 7 and
		// EnvCharges is column 13.
		super(appl, 85, new String[][] { { "TABLEMODEL_NK", "Nk", "f" }, { "TABLEMODEL_FLARE_MODE_TM", "ModeTm", "b" }, { "TABLEMODEL_FLARE_TM", "Tm", "f" }, { "TABLEMODEL_FLARE_QM", "Qm", "f" }, { "TABLEMODEL_FLARE_DELAY_RESET", "DelayReset", "f" }, { "TABLEMODEL_FLARE_ALLOWED_THRESHOLD", "AllowedThreshold", "f" }, { "TABLEMODEL_FLARE_TAU_THRESHOLD", "TauThreshold", "f" }, { "TABLEMODEL_FLARE_ENV_CHARGES", "EnvCharges", "f" } });
	}
}
