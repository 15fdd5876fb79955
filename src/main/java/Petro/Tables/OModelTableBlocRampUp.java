/*
 * Declares the ramp-up table for data type 87 with seven property columns: six are expressions
 * compiled on edit, and WithPreservation, at column 7, is the one boolean.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the ramp-up blocs: delays before ramp-up, of preservation, warm and cold restarts.
 */
public class OModelTableBlocRampUp extends OModelTableBlocAbstract
{
	public OModelTableBlocRampUp(Appl appl)
	{
		super(appl, 87, new String[][] { { "TABLEMODEL_RAMPUP_DELAY", "DelayBeforeRampUp", "f" }, { "TABLEMODEL_RAMPUP_WITH_PRESERVATION", "WithPreservation", "b" }, { "TABLEMODEL_RAMPUP_DELAY_BEFORE_PRESERVATION", "DelayBeforePreservation", "f" }, { "TABLEMODEL_RAMPUP_DELAY_PRESERVATION", "DelayPreservation", "f" }, { "TABLEMODEL_RAMPUP_DELAY_WARM_COLD", "DelayWarmCold", "f" }, { "TABLEMODEL_RAMPUP_DELAY_WARM", "DelayWarm", "f" }, { "TABLEMODEL_RAMPUP_DELAY_COLD", "DelayCold", "f" } });
	}
}
