/*
 * Describes a timer resource with a "Delay" expression and four OConditionSet properties: start,
 * end, reset, and reset while waiting. It has no attribute of its own, so it overrides only
 * writeContentXML, which writes the delay and then each condition set under its key. Export uses a
 * plain OExpLogBlocGeneric with the Petri model named "Timer".
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OLogBlocRessource;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Petro.Export.OComponentExportPetri12;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Timer (data type 95): it counts its "Delay" from its condition of start to its condition of
 * end, and is reset by its conditions of reset.
 */
public class OLogBlocRessourceTimer extends OLogBlocRessource
{
	public OLogBlocRessourceTimer()
	{
		setProperty("Delay", new FormatLogicals("0.0"));
		setProperty("UserCondStart", new OConditionSet());
		setProperty("UserCondEnd", new OConditionSet());
		setProperty("UserCondReset", new OConditionSet());
		setProperty("UserCondResetWaiting", new OConditionSet());
	}

	@Override
	public Logical clone()
	{
		// Each subclass builds its own type in clone, so the clone keeps data type 95 and all five
		// properties.
		OLogBlocRessourceTimer clone = new OLogBlocRessourceTimer();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 95;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-timer";
	}

	@Override
	public String getBaseName()
	{
		return "Timer";
	}

	public String getComponentTypeKeyName()
	{
		return "MENU_NET_BLOC_TIMER";
	}

	public Class getToolClass()
	{
		return OToolBlocRessourceTimer.class;
	}

	public String getPetriFilePath()
	{
		return getPetriFilePath("Timer");
	}

	public OComponentExportPetri12 getPetri12Exporter()
	{
		// Unlike OLogBlocRessourceCCF, the generic exporter is used unchanged, with no
		// configureRdp override adding model data.
		return new OExpLogBlocGeneric();
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		// The delay is written first, then the four condition sets. Each cast relies on the
		// OConditionSet stored by the constructor being a LogPropWithFormatLogicalsExpression.
		writeFLRessource(out, "Delay");
		((LogPropWithFormatLogicalsExpression) getProperty("UserCondStart")).writeExternalXML(out, "UserCondStart");
		((LogPropWithFormatLogicalsExpression) getProperty("UserCondEnd")).writeExternalXML(out, "UserCondEnd");
		((LogPropWithFormatLogicalsExpression) getProperty("UserCondReset")).writeExternalXML(out, "UserCondReset");
		((LogPropWithFormatLogicalsExpression) getProperty("UserCondResetWaiting")).writeExternalXML(out, "UserCondResetWaiting");
	}
}
