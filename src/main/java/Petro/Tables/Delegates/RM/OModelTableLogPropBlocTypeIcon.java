/*
 * Column delegate bound to the fixed "Type" property of rotating machines: it shows the raw type,
 * edits it with an IconTypeCellEditor and applies a chosen type through
 * OCmdChgIconOfRotatingMachine.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Petro.Cmd.OCmdChgIconOfRotatingMachine;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Tables.Editors.IconTypeCellEditor;

import javax.swing.table.TableCellEditor;

/**
 * Column of the kind (and icon) of a machine.
 */
public class OModelTableLogPropBlocTypeIcon extends ModelTableLogProp
{
	public OModelTableLogPropBlocTypeIcon(ModelTableLogAbstract model)
	{
		super(model, "TABLEMODEL_ROTATINGMACHINE_TYPE", "Type");
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return Object.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		return getLogical(rowIndex).getProperty(_propKey);
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		// Rows must be OLogRotatingMachine and the edited item a BlocTypeWithIcon, or these casts
		// throw.
		return new OCmdChgIconOfRotatingMachine(log.getDoc(), (OLogRotatingMachine) log, (BlocTypeWithIcon) item);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		// A new editor is built on each call.
		return new IconTypeCellEditor(this, 80);
	}
}
