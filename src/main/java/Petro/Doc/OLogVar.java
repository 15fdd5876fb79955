/*
 * Extends the Petri12 variable with three production-only properties and turns it into a plain
 * QLogVar for the exported net. Every constructor calls init after the parent constructor, so each
 * variable starts with an empty profile formula, condition set and model-data set. copyPropsTo and
 * toQLogVar drop those three properties and the identity keys. Formula values are rebuilt from
 * their text, so the exported variable holds no formula object of this one. writeContentXML saves
 * the three extra properties after the parent's content.
 */
package Petro.Doc;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogVar;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/**
 * Variable of a production document. Besides its value or definition it may follow a profile
 * ("profils": the profile table, then the flow for a profile of flows), or be defined by
 * conditions on the components ("condition") or by the data of their models ("modeldata").
 */
public class OLogVar extends QLogVar
{
	public static final String PROP_PROFILS = "profils";
	public static final String PROP_CONDITION = "condition";
	public static final String PROP_MODELDATA = "modeldata";

	/** Properties that the variables of the exported net don't have */
	private static final List<String> PETRO_PROPS = Arrays.asList(PROP_PROFILS, PROP_CONDITION, PROP_MODELDATA);

	public OLogVar()
	{
		// init runs after the parent constructor so the three extra properties exist whatever
		// value the variable was built with.
		init();
	}

	public OLogVar(String name, boolean val)
	{
		super(name, val);
		init();
	}

	public OLogVar(String name, long val)
	{
		super(name, val);
		init();
	}

	public OLogVar(String name, double val)
	{
		super(name, val);
		init();
	}

	private void init()
	{
		// The profile starts as an empty formula, and the condition and model-data properties
		// start as empty sets. writeContentXML casts the latter two, so they must always keep
		// these types.
		setProperty(PROP_PROFILS, new FormatLogicals(""));
		setProperty(PROP_CONDITION, new OConditionSet());
		setProperty(PROP_MODELDATA, new OModelDataSet());
	}

	@Override
	public Logical clone()
	{
		OLogVar clone = new OLogVar();
		clone.copy(this);
		return clone;
	}

	/** @return a variable of the exported net with the properties of this one */
	public QLogVar toQLogVar()
	{
		// The target is a plain QLogVar, so none of the production-only properties exist on it.
		QLogVar var = new QLogVar();
		copyPropsTo(var);
		// Name is copied on its own because copyPropsTo skips it. ID is never set here, so the new
		// variable keeps whatever ID it gets by default.
		var.setProperty("Name", getProperty("Name"));
		return var;
	}

	/**
	 * Gives a variable of the exported net the properties of this one (its value, definition as
	 * text, observation), but not its identity.
	 */
	public void copyPropsTo(QLogVar var)
	{
		// Skipped keys are the three production properties, the identity keys ID and Name, and
		// "$Create". Every other key is copied onto the target.
		for (String key : getPropertiesKeys())
		{
			if (PETRO_PROPS.contains(key) || key.equals("ID") || key.equals("Name") || key.equals("$Create"))
				continue;
			Object val = getProperty(key);
			// A formula is recreated from its formatted text, so the target gets its own formula
			// object holding the same text.
			if (val instanceof FormatLogicals)
				val = new FormatLogicals(((FormatLogicals) val).getFormatedText());
			else
				val = copyProperty(val, var);
			// An existing property of the same key on the target is replaced.
			var.setProperty(key, val);
		}
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// The profile is written first, then the condition and model-data sets under their
		// property names. This relies on init having set those two properties to sets of the cast
		// types.
		writeFLRessource(out, PROP_PROFILS);
		((OConditionSet) getProperty(PROP_CONDITION)).writeExternalXML(out, PROP_CONDITION);
		((OModelDataSet) getProperty(PROP_MODELDATA)).writeExternalXML(out, PROP_MODELDATA);
	}
}
