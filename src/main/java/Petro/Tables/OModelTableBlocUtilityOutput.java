/*
 * Reuses the per-flow profile columns of the output table for data type 76.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the outputs of the utilities (one flow each).
 */
public class OModelTableBlocUtilityOutput extends OModelTableBlocProcessOutput2
{
	public OModelTableBlocUtilityOutput(Appl appl)
	{
		super(appl, 76);
	}
}
