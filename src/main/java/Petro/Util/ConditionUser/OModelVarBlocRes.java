/*
 * Block variable whose description is a fixed resource string chosen at construction; the logical
 * passed to getDesc is ignored.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import Petro.Res.ResPetro;

/**
 * Variable of the model of a resource bloc, with its label.
 */
public class OModelVarBlocRes extends OModelVarBloc
{
	private final String _descKey;

	/** @param descKey resource key of its label */
	public OModelVarBlocRes(String code, String descKey)
	{
		setCode(code);
		// The key is looked up again on every getDesc call.
		_descKey = descKey;
	}

	@Override
	public String getDesc(Logical o)
	{
		return ResPetro.getString(_descKey);
	}
}
