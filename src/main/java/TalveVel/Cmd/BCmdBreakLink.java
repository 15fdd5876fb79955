/*
 * Specializes the inherited link-breaking command for bloc diagrams: its two factory methods make
 * the superclass build a diagram connector and a bloc link.
 */
package TalveVel.Cmd;

import TalveVel.Doc.BToolConnect;

import Cvt.Bloc.CmdBreakLink;
import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.ToolLink;

/**
 * Breaks a link of a bloc diagram with a connector.
 */
public class BCmdBreakLink extends CmdBreakLink
{
	public BCmdBreakLink(Document doc, int x, int y)
	{
		super(doc, x, y);
	}

	@Override
	protected ToolConnect createConnector()
	{
		return new BToolConnect();
	}

	@Override
	protected ToolLink createLink()
	{
		return new ToolBLink();
	}
}
