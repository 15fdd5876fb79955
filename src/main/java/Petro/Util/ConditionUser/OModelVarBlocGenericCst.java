/*
 * Block variable built from its code alone, through the default constructor.
 */
package Petro.Util.ConditionUser;

/**
 * Constant of the Petri model of a generic bloc.
 */
public class OModelVarBlocGenericCst extends OModelVarBloc
{
	public OModelVarBlocGenericCst(String code)
	{
		setCode(code);
	}
}
