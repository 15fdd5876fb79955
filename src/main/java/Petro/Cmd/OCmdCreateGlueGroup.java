package Petro.Cmd;

import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;

import Petro.Doc.OToolTagOutput;

import java.awt.Point;

/**
 * Glues the selected blocs into a subsystem whose inputs and outputs are the connectors of
 * production diagrams.
 */
public class OCmdCreateGlueGroup extends CmdCreateGlueGroup
{
	public OCmdCreateGlueGroup(Document doc, Point originalPoint)
	{
		this(doc, originalPoint, 1, 1);
	}

	public OCmdCreateGlueGroup(Document doc, Point originalPoint, int inCount, int outCount)
	{
		super(doc, originalPoint, inCount, outCount);
	}

	@Override
	protected ToolConnect createConnector(boolean input)
	{
		return new OToolTagOutput();
	}
}
