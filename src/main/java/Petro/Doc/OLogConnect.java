/*
 * Base of the diagram connectors: a flow component with a utility flag, the model variables of its
 * connections and a check on its shape. getModelVar gives one variable per flow and per quantity
 * for a direction. isCorrect adds the rule that only connectors allowing it may have several
 * inputs and several outputs at once. A connector accepts both moves between the utilities and the
 * process, but builds no command for them.
 */
package Petro.Doc;

import Cvt.Bloc.LogConnect;
import Cvt.Cmd.Command;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;

import Petro.Res.ResPetro;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarConnect;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Connector of a production diagram: it joins the flows of several upstream components
 * (convergent) or shares them between several downstream ones (divergent).
 */
public abstract class OLogConnect extends LogConnect implements OComponentWithFlow
{
	public OLogConnect()
	{
		setProperty(PROP_UTILITY, new CvtBool(false));
	}

	@Override
	public String getBaseName()
	{
		return "C";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_CONNECTOR";
	}

	/** @return true if the connector may have several inputs and several outputs at once */
	protected boolean withN_N()
	{
		return false;
	}

	@Override
	public boolean withModelVar()
	{
		return true;
	}

	/**
	 * @return the variables of the connections of the connector in a direction: capacity,
	 *         production and rest of each flow downstream, demand of each flow and potential
	 *         demand upstream
	 */
	public List<OModelVar> getModelVar(FlowDir direction)
	{
		List<OModelVar> vars = new ArrayList<OModelVar>();
		// Downstream gives K, P and N for every flow, and upstream gives Dr for every flow plus
		// one Dp with index -1: with two flows, that is six variables downstream and three
		// upstream.
		OutputFlow[] outs = (direction == FlowDir.AVAL) ? new OutputFlow[] { OutputFlow.K, OutputFlow.P, OutputFlow.N }
				: new OutputFlow[] { OutputFlow.Dr };
		for (OutputFlow out : outs)
			for (int i = 0; i < getFlowSize(); i++)
				vars.add(new OModelVarConnect(out.name(), i, null));
		// A null direction takes the upstream list above but gets no Dp, since only AMONT adds it.
		if (direction == FlowDir.AMONT)
			vars.add(new OModelVarConnect(OutputFlow.Dp.name(), -1, null));
		return vars;
	}

	public void setIsUtility(boolean isUtility)
	{
		setProperty(PROP_UTILITY, new CvtBool(isUtility));
	}

	public boolean changeToUtilityAllowed()
	{
		return true;
	}

	public boolean changeToProcessAllowed()
	{
		return true;
	}

	/** @return null: a connector follows the page it is on */
	public Command changeToUtility()
	{
		return null;
	}

	public Command changeToProcess()
	{
		return null;
	}

	@Override
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
	{
		boolean correct = super.isCorrect(mess, opts);
		// Two inputs with three outputs are refused unless withN_N is overridden to return true,
		// while one input with three outputs, or three inputs with one output, passes.
		if (!withN_N() && getCountPrev() > 1 && getCountNext() > 1)
		{
			GRIFMessageLog.addLogicalError(mess, this, ResPetro.getString("VERIFY_CONNECTOR_N_N"));
			correct = false;
		}
		return correct;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException
	{
		OComponent.writeExternalXML(this, out);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		// Written with the same default, false, that readExternalXML uses and the constructor
		// sets.
		writePropertyXML(out, PROP_UTILITY, CvtBool.False);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, PROP_UTILITY, false);
	}
}
