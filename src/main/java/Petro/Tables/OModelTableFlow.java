/*
 * Lists logicals of data type 89 in six property columns, all editable; name and ID edits go
 * through the shared helpers, and the other columns become plain property changes.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

import Petro.Doc.OLogFlow;

import Util.Bean.CvtColor;

import javax.swing.table.TableCellEditor;

/**
 * Table of the flows of the document: name, ID, kind, colour and units.
 */
public class OModelTableFlow extends OModelTableProps
{
	public OModelTableFlow(Appl appl)
	{
		super(appl, 89, "Name", "ID", "Type", "Color", "VolUnit", "TimeUnit");
	}

	@Override
	public Class getColumnClass(int column)
	{
		// Column 1 is the ID as Long, column 2 is the flow type as Object for the enum combo,
		// column 3 is the colour as CvtColor, and the unit columns are text.
		return column == 1 ? Long.class : column == 2 ? Object.class : column == 3 ? CvtColor.class : String.class;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return true;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		// A plain java.awt.Color in the colour column is wrapped in a CvtColor before it is
		// stored; a value that is already a CvtColor is kept as it is.
		return getPropModificationCommand(columnIndex == 3 && value instanceof java.awt.Color && !(value instanceof CvtColor) ? new CvtColor((java.awt.Color) value) : value, log, columnIndex);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		// The type column offers every OLogFlow.FlowType constant.
		return column == 2 ? ModelTableLogUtils.createEnumCombo(OLogFlow.FlowType.values()) : super.getColumnCellEditor(column);
	}
}
