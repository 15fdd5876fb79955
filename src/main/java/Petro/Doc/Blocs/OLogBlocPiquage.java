/*
 * Describes a piquage bloc on a flow. The constructor gives it a "Qt" quantity expression that
 * defaults to "0.0". The identity methods return data type 91, the XML key, the base name, the
 * resource key and the tool class. writeContentXML saves "Qt" after the content written by
 * OLogBlocWithFlow.
 */
package Petro.Doc.Blocs;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentOutput;
import Petro.Doc.OLogBlocWithFlow;

import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Piquage (data type 91): a tap on a link, taking the quantities "Qt" of the flows passing.
 */
public class OLogBlocPiquage extends OLogBlocWithFlow implements OComponentOutput
{
	public OLogBlocPiquage()
	{
		setProperty("Qt", new FormatLogicals("0.0"));
	}

	@Override
	public Logical clone()
	{
		// The clone is built through the constructor first, so it has the "Qt" key before
		// copy(this) runs on it.
		OLogBlocPiquage clone = new OLogBlocPiquage();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType()
	{
		return 91;
	}

	@Override
	public String getXMLKey()
	{
		return "bloc-piquage";
	}

	@Override
	public String getBaseName()
	{
		return "Piquage";
	}

	public String getComponentTypeKeyName()
	{
		return "TOOL_BLOC_PIQUAGE";
	}

	public Class getToolClass()
	{
		return OToolBlocPiquage.class;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, "Qt");
	}
}
