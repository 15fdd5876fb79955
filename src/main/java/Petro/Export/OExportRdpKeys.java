/*
 * A key for one datum of a component model tied to link flows, with all fields final. Equality
 * uses only the name and the data type, and the hash uses only the name. Keys that differ only by
 * side, flow or direction are therefore equal and collide in sets and maps.
 */
package Petro.Export;

import Petro.Doc.OComponentWithFlow;

/**
 * Key of the model of a component joined to the flows of its links: a table (105) or a variable
 * (100) of the model, the side of the component (IN: upstream links, OUT: downstream links), the
 * quantity and the direction in which it goes (AVAL: capacities going downstream, AMONT: demands
 * going upstream).
 */
public class OExportRdpKeys implements Cloneable
{
	/** Side of the component of the links of the key */
	public static enum ComponentKey
	{
		IN, OUT
	}

	public final String _keyName;
	public final int _dataType;
	public final ComponentKey _comp;
	public final OComponentWithFlow.OutputFlow _flow;
	public final OComponentWithFlow.FlowDir _direction;

	public OExportRdpKeys(String keyName, int dataType, ComponentKey comp, OComponentWithFlow.OutputFlow flow, OComponentWithFlow.FlowDir direction)
	{
		_keyName = keyName;
		_dataType = dataType;
		_comp = comp;
		_flow = flow;
		_direction = direction;
	}

	@Override
	public OExportRdpKeys clone()
	{
		try
		{
			return (OExportRdpKeys) super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot be reached, because the class implements Cloneable. Wrapping it keeps clone()
			// free of a checked exception.
			throw new IllegalStateException(e);
		}
	}

	/** @return the name of the data of the model */
	@Override
	public String toString()
	{
		return _keyName;
	}

	@Override
	public boolean equals(Object obj)
	{
		return obj instanceof OExportRdpKeys && obj.toString().equals(toString()) && ((OExportRdpKeys) obj)._dataType == _dataType;
	}

	@Override
	public int hashCode()
	{
		// Consistent with equals: equal keys share the same name and therefore the same hash.
		return toString().hashCode();
	}
}
