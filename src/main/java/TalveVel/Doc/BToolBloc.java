/*
 * Graphic of a bloc: its text and tooltip both come from BoolGetInfoUtils, differing only by the
 * forToolTip flag, and editing its properties runs a CmdEditBloc with negation offered.
 */
package TalveVel.Doc;

import TalveVel.Cmd.CmdEditBloc;

import Bool.Doc.BoolGetInfoUtils;

import Cvt.Bloc.ToolBloc;
import Cvt.Graphic.GetInfoUtils;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Bloc tool of the reliability block diagrams: its text shows the information of the bloc chosen
 * by the options of the key "Bloc" (name, description, law, results).
 */
public class BToolBloc extends ToolBloc
{
	@Override
	public Object clone()
	{
		BToolBloc clone = new BToolBloc();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getInfo(Graphics2D g)
	{
		return getInfo(false);
	}

	@Override
	public String getToolTip(MouseEvent e)
	{
		return getInfo(true);
	}

	@Override
	public String getInfo(boolean forToolTip)
	{
		if (getLogical() == null)
			return "";
		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		// Same test as the logical's isComponent: law and CCF lines only for a bloc that is
		// neither source nor target.
		params.displayLawAndCCF = !getLogical().isBoolProperty("Src") && !getLogical().isBoolProperty("Tgt");
		return BoolGetInfoUtils.getInfo(params);
	}

	@Override
	public void setProperties()
	{
		CmdEditBloc cmd = new CmdEditBloc(getParentDoc(), this);
		cmd.setNegateEnable(true);
		// Done before being added to the undo list; it is added even after a cancel, its
		// withoutEffect flag recording that.
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
