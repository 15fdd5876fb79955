/*
 * Block variable built from its code alone, through the default constructor.
 */
package Petro.Util.ConditionUser;

/**
 * Variable of the Petri model of a generic bloc.
 */
public class OModelVarBlocGenericVar extends OModelVarBloc
{
	public OModelVarBlocGenericVar(String code)
	{
		setCode(code);
	}
}
