/*
 * Builds a read-only text column listing the zones linked to each row's logical; it passes no
 * property key, so the value is computed rather than read.
 */
package Petro.Tables.Delegates.RM;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Cvt.Logical.LogZoneGeo;

import java.util.ArrayList;
import java.util.List;

/**
 * Column of the geographic zones holding a component.
 */
public class OModelTableLogPropZoneGeo extends ModelTableLogProp
{
	public OModelTableLogPropZoneGeo(ModelTableLogAbstract model, String nameKey)
	{
		super(model, nameKey, null);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		List<String> names = new ArrayList<String>();
		// Each zone returned by getParentUsers for PROP_LOGICALS adds its export name; two zones
		// give a text such as "Z1, Z2", and none give an empty text.
		for (LogZoneGeo zone : getLogical(rowIndex).getParentUsers(LogZoneGeo.class, LogZoneGeo.PROP_LOGICALS))
			names.add(zone.getExport());
		return String.join(", ", names);
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		return false;
	}
}
