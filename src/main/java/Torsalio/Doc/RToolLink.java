/*
 * Draws a network link as a black polyline and picks its arrow style from its logical link at
 * every paint. Its name and description are edited through an undoable command.
 */
package Torsalio.Doc;

import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Graphic.ToolLinkPoly;
import Cvt.Logical.Logical;
import Cvt.Util.Draw.LinePaintConfiguration;

import java.awt.Color;

/**
 * Link of a network: an arrow to its destination, at both ends for a link both ways.
 */
public class RToolLink extends ToolLinkPoly
{
	public static final String OPTION_KEY = "rlink";

	private static final LinePaintConfiguration ONE_WAY = new LinePaintConfiguration(Color.BLACK, 0, 1, false, true, 10, 10);

	private static final LinePaintConfiguration BOTH_WAYS = new LinePaintConfiguration(Color.BLACK, 0, 1, true, true, 10, 10);

	@Override
	public Object clone()
	{
		RToolLink clone = new RToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey()
	{
		return OPTION_KEY;
	}

	@Override
	public LinePaintConfiguration getConfiguration()
	{
		Logical log = getLogical();
		// A graphic with no logical yet is drawn one way; the two shared configurations differ
		// only in their fourth argument.
		return (log != null && log.isBoolProperty("bidirect")) ? BOTH_WAYS : ONE_WAY;
	}

	/** @return the name of the link when it is not sure */
	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		return (log == null || log.isBoolProperty("Reliable")) ? "" : log.getExport();
	}

	/** Edits the name and the description of the link. */
	@Override
	public void setProperties()
	{
		CmdEditBasicProp cmd = new CmdEditBasicProp(getParentDoc(), getLogical());
		// The command is run once, then pushed to the undo list so the edit can be undone.
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
