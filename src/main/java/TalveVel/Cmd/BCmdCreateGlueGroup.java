/*
 * Specializes the inherited subsystem command: every connector it asks for, input or output, is a
 * BToolConnect, since the input flag is ignored.
 */
package TalveVel.Cmd;

import TalveVel.Doc.BToolConnect;

import Cvt.Bloc.CmdCreateGlueGroup;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;

import java.awt.Point;

/**
 * Creates a subsystem of a bloc diagram, its inputs and outputs being connectors.
 */
public class BCmdCreateGlueGroup extends CmdCreateGlueGroup
{
	public BCmdCreateGlueGroup(Document doc, Point originalPoint, int inCount, int outCount)
	{
		super(doc, originalPoint, inCount, outCount);
	}

	@Override
	protected ToolConnect createConnector(boolean input)
	{
		return new BToolConnect();
	}
}
