/*
 * Reuses the per-flow profile columns of the process inputs for data type 75.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the inputs of the utilities (one flow each).
 */
public class OModelTableBlocUtilityInput extends OModelTableBlocProcessInput
{
	public OModelTableBlocUtilityInput(Appl appl)
	{
		super(appl, 75);
	}
}
