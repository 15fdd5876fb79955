/*
 * Draws and describes the blocs of production diagrams. doDraw asks getSymbol for a symbol and
 * uses the parent's drawing when there is none. Otherwise it paints the symbol in the bloc's
 * rectangle and adds the info text and incoming arrows itself. The XML name of a bloc follows its
 * logical when it has one. Editing properties goes through an undoable command.
 */
package Petro.Doc;

import Cvt.Bloc.ToolBloc;
import Cvt.Cmd.CmdEditBasicProp;
import Cvt.Graphic.DrawingInfos;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolIcon;

import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;

import javax.swing.Icon;

/**
 * Bloc of a production diagram: the symbol of its kind in its rectangle (or the rectangle), with
 * its name under it.
 */
public abstract class OToolBloc extends ToolBloc
{
	/** @return the icon of a kind of bloc sized for where it is shown, null for none */
	public static Icon getIcon(BlocTypeWithIcon type, ToolIcon.IconConfiguration cfg)
	{
		// A null kind or a kind without an icon both give null, so callers need only one null
		// check.
		ToolIcon icon = (type == null) ? null : type.createIcon();
		return (icon == null) ? null : icon.configure(cfg);
	}

	/** @return the symbol drawn in the rectangle, null for the rectangle alone */
	protected ToolIcon getSymbol(Logical log)
	{
		// Subclasses override this to supply a symbol. This default keeps the parent's drawing.
		return null;
	}

	@Override
	protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo)
	{
		ToolIcon symbol = getSymbol(log);
		if (symbol == null)
		{
			super.doDraw(g, log, drawingInfo);
			// With no symbol the parent draws everything, so the lines below only run when a
			// symbol exists.
			return;
		}
		// The symbol fills the bloc's rectangle at its position _x, _y, using the first shape
		// paint configuration.
		symbol.drawSymbol(g, getShapePaintCfg(0), new Rectangle2D.Double(_x, _y, getRectWidth(), getRectHeight()));
		drawInfo(g);
		drawIncomingArrows(g, drawingInfo, "blink");
	}

	/** Graphics of components are named as their logicals in the file. */
	@Override
	protected String getXMLType()
	{
		Logical log = getLogical();
		// Without a logical the parent's XML type is used, so a bloc without a logical is still
		// saved.
		return (log == null) ? super.getXMLType() : log.getXMLKey();
	}

	@Override
	public String getInfo(boolean forToolTip)
	{
		// A bloc without a logical has empty info both in tooltips and on the diagram.
		Logical log = getLogical();
		if (log == null)
			return "";
		String desc = (String) log.getProperty("Desc");
		// The description is added on a second line only in tooltips and only when it is present
		// and not empty. For example, export "P1" and description "main pump" give "P1\nmain pump"
		// in a tooltip and "P1" elsewhere.
		return (forToolTip && desc != null && !desc.isEmpty()) ? log.getExport() + "\n" + desc : log.getExport();
	}

	@Override
	public void setProperties()
	{
		// firstdo applies the edit before the command is put on the undo stack, so undo always
		// reverts a change that was already made.
		CmdEditBasicProp cmd = new CmdEditBasicProp(getParentDoc(), getLogical());
		cmd.firstdo();
		getParentDoc().addCommandUndo(cmd);
	}
}
