/*
 * Base of the blocs that have state and capacity variables, run conditions and utility conditions.
 * The utility conditions start as an empty OConditionSet and are written after the superclass
 * content. The names of the run, startup and stop conditions come from the bloc's model through
 * OExportUtils.
 */
package Petro.Doc;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Export.OExportUtils;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Bloc with attributes (state, capacities), started by conditions and needing utilities.
 */
public abstract class OLogBlocWithAttributsAndUtilities extends OLogBlocWithFlow
		implements OComponentWithAttributs, OComponentWithUtilities, OComponentWithConditionsToRun
{
	public OLogBlocWithAttributsAndUtilities()
	{
		setProperty(PROP_UTILITIES, new OConditionSet());
	}

	@Override
	public boolean withModelVar()
	{
		return true;
	}

	/** @return the attributes of the bloc (Ak, Pk, Nk, state) */
	@Override
	public List<OModelVar> getModelVar()
	{
		List<OModelVar> vars = new ArrayList<OModelVar>();
		// The icon variable is left out, and each of the four variables gets the index -1.
		for (ComponentVar var : new ComponentVar[] { ComponentVar.Ak, ComponentVar.Pk, ComponentVar.Nk, ComponentVar.state })
			vars.add(new OModelVarBloc(var.name(), -1));
		return vars;
	}

	public String getVarNameConditionToRun()
	{
		return OExportUtils.getVarNameFromRdp(this, "Condition_to_run");
	}

	public String getVarNameConditionToStartup()
	{
		return OExportUtils.getVarNameFromRdp(this, "Condition_to_startup");
	}

	public String getVarNameConditionToStop()
	{
		return OExportUtils.getVarNameFromRdp(this, "Condition_to_stop");
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		// The utilities are written only after the superclass content, under the key Utilities.
		super.writeContentXML(out);
		((OConditionSet) getProperty(PROP_UTILITIES)).writeExternalXML(out, PROP_UTILITIES);
	}
}
