/*
 * Ties each way a node can combine its inputs to the matching boolean gate type and gives it a
 * localized description.
 */
package Torsalio.Doc;

import Bool.Doc.GateType;

import Torsalio.Res.ResTorsalio;

import Util.EnumWithDesc;

/**
 * How a node of a network combines its inputs: it works when one of them works (OR), when all do
 * (AND), or when K of them do (KOFN).
 */
public enum NodeType implements EnumWithDesc
{
	OR(GateType.OR), AND(GateType.AND), KOFN(GateType.KOFN);

	private final GateType _gateType;

	private NodeType(GateType gateType)
	{
		_gateType = gateType;
	}

	public GateType getGateType()
	{
		return _gateType;
	}

	@Override
	public String getDesc()
	{
		// The key is built from the constant name, e.g. NODE_TYPE_KOFN, so a new constant needs
		// its own resource entry.
		return ResTorsalio.getString("NODE_TYPE_" + name());
	}

	@Override
	public EnumWithDesc[] getValues()
	{
		return values();
	}

	@Override
	public String toString()
	{
		return getDesc();
	}
}
