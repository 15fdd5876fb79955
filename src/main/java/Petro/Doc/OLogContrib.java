/*
 * Holds one loss contributor: the output and the flow it concerns, each a FormatLogicals that
 * starts empty, and an AssocValues pairing components with their condition to contribute.
 * getDefaultValue gives the condition that a newly associated component gets. Both the XML writing
 * and the check go through the contributors' AssocValues.
 */
package Petro.Doc;

import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;

/**
 * Contributor to the losses of production (data type 93): the losses of a flow ("Flow") at an
 * output ("Output") are shared between the components ("Contributors"), each under its condition
 * to contribute.
 */
public class OLogContrib extends Logical
{
	public static final String PROP_CONTRIBUTORS = "Contributors";

	public OLogContrib()
	{
		setProperty("Output", new FormatLogicals(""));
		setProperty("Flow", new FormatLogicals(""));
		setProperty(PROP_CONTRIBUTORS, new AssocValues());
	}

	/** @return the condition to contribute of a component by default: always */
	public static CloneableLogProperty getDefaultValue()
	{
		// Each call returns a new set, so associated components never share one condition object.
		return new OConditionSet();
	}

	@Override
	public int getDataType()
	{
		return 93;
	}

	@Override
	public String getBaseName()
	{
		return "Contrib";
	}

	@Override
	public String getXMLKey()
	{
		return "contrib";
	}

	@Override
	public Logical clone()
	{
		OLogContrib clone = new OLogContrib();
		clone.copy(this);
		return clone;
	}

	/** @return the unit of the flow of the losses */
	public String formatFlowUnits()
	{
		Logical flow = getFLProperty("Flow").getFirstLogical();
		// A contributor with no flow chosen gives an empty unit.
		return flow == null ? "" : ((OLogFlow) flow).formatUnits();
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// The content is written in this order: superclass content, then Output, Flow and
		// Contributors.
		writeFLRessource(out, "Output");
		writeFLRessource(out, "Flow");
		((AssocValues) getProperty(PROP_CONTRIBUTORS)).writeExternalXML(out, PROP_CONTRIBUTORS);
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean correct = super.isCorrect(mess, opts);
		// The &= operator runs the contributors' check even after the superclass check fails, so
		// all messages are reported.
		correct &= ((AssocValues) getProperty(PROP_CONTRIBUTORS)).isCorrect(mess, opts, this);
		return correct;
	}
}
