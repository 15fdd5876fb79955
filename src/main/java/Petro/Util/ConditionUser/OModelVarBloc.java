package Petro.Util.ConditionUser;

/**
 * Variable of the model of a bloc that conditions may use ("K[2]", "state"...).
 */
public class OModelVarBloc extends OModelVar
{
	public OModelVarBloc()
	{
	}

	public OModelVarBloc(String var, int flowIdx)
	{
		super(var, flowIdx);
	}
}
