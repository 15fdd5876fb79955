/*
 * Declares the spare table for data type 83 with four expression columns and AskSupplyCal, an enum
 * column whose combo choices come from the enum class of the first row.
 */
package Petro.Tables;

import Cvt.Appl;

/**
 * Table of the stocks of spare parts: initial stock, supply, cost of a part.
 */
public class OModelTableBlocSpare extends OModelTableBlocAbstract
{
	public OModelTableBlocSpare(Appl appl)
	{
		super(appl, 83, new String[][] { { "TABLEMODEL_SPARE_INIT_STOCK", "InitStock", "f" }, { "TABLEMODEL_SPARE_SUPPLY", "AskSupplyCal", "e" }, { "TABLEMODEL_SPARE_SUPPLY_DELAY", "SupplyDelay", "f" }, { "TABLEMODEL_SPARE_SUPPLY_QUANTITY", "SupplyQuantity", "f" }, { "TABLEMODEL_SPARE_COST_UNIT", "CostUnit", "f" } });
	}
}
