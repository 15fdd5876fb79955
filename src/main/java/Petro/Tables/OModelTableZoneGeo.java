/*
 * Table model over four properties: Name, ID, Desc and Logicals, built on OModelTableProps. The
 * Logicals column is shown as formatted text and cannot be edited. The other columns leave reading
 * and editing to the base class.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;

import Util.Exception.GrifException;

/**
 * Table of the geographic zones: name, ID, description and the components they hold.
 */
public class OModelTableZoneGeo extends OModelTableProps
{
	public OModelTableZoneGeo(Appl appl)
	{
		super(appl, 54, "Name", "ID", "Desc", "Logicals");
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		// Column 3 is the fourth name passed to the constructor, Logicals, read as its formatted
		// text rather than the raw property.
		if (columnIndex == 3)
			return getLogical(rowIndex).getFLProperty("Logicals").getFormatedText();
		return super.getValueAt(rowIndex, columnIndex);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return columnIndex != 3;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		return getPropModificationCommand(value, log, columnIndex);
	}
}
