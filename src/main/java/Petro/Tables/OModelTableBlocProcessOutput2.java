/*
 * Reuses the process-input columns for data type 72, so output components show and edit one
 * profile entry per flow in the same way.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the outputs of the process
 */
public class OModelTableBlocProcessOutput2 extends OModelTableBlocProcessInput
{
	public OModelTableBlocProcessOutput2(Appl appl)
	{
		super(appl, 72);
	}

	protected OModelTableBlocProcessOutput2(Appl appl, int type)
	{
		super(appl, type);
	}
}
