/*
 * Lists data type 94 by name, ID and description, with every cell read-only because isCellEditable
 * always returns false.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the costs of the production: name, ID and description; a cost and its periods are
 * edited in its box (OCmdEditLogCost).
 */
public class OModelTableCost extends OModelTableProps
{
	public OModelTableCost(Appl appl)
	{
		super(appl, 94, "Name", "ID", "Desc");
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
