/*
 * Graphic element for a local variable or constant. Cloning and create place a copy in a document
 * through an undoable command, and setProperties runs the edit command that matches the logical's
 * class. Display and tooltip text both come from getInfo(boolean), with view options choosing
 * which lines appear.
 */
package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolData;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Res.Icon.ToolDataIcon;

import Petri.Doc.PLogCst;
import Petri.Doc.PLogVar;

import Petri12.Cmd.QCmdEditLocalCst;
import Petri12.Cmd.QCmdEditLocalVar;

import Util.Math.CvtUnitUtils;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;

/**
 * Reference a local data (variables, constants)
 *
 */
public class QToolData extends ToolData
{
	/**
	 * Copy this
	 */
	public Object clone()
	{
		QToolData clone = new QToolData();
		clone.copy(this);
		return clone;
	}

	/**
	 * Copy this in doc
	 *
	 * @param doc document destination
	 */
	public ToolGraph create(Document doc)
	{
		// The clone, not this template, is what the creation command adds and what is returned.
		ToolData create = (ToolData)clone();
		// On ajoute données.
		QCmdCreateLocalData cmdGraph = new QCmdCreateLocalData(doc, create);
		cmdGraph.firstdo();
		doc.addCommandUndo(cmdGraph);
		return create;
	}

	/**
	 * Properties of local data
	 */
	public void setProperties()
	{
		// Récupération des propriétés de constante/variable locale
		Logical data = m_ParentDoc.getMediator().getLogical(this);

		// The edit command is chosen by the logical's class; a logical that is neither PLogVar nor
		// PLogCst gets no command, and nothing is added to undo.
		if (data instanceof PLogVar)
		{
			QCmdEditLocalVar cmd = new QCmdEditLocalVar(m_ParentDoc, this);
			cmd.firstdo();
			m_ParentDoc.addCommandUndo(cmd);
		}
		else if (data instanceof PLogCst)
		{
			QCmdEditLocalCst cmd = new QCmdEditLocalCst(m_ParentDoc, this);
			cmd.firstdo();
			m_ParentDoc.addCommandUndo(cmd);
		}
	}

	/**
	 *  Vie d'une data : affichage
	 */
	protected void doDraw(Graphics2D g, Logical log, DrawingInfos drawingInfo)
	{
		// The symbol is sized from the inside font size and varies with the data type and the
		// "Domain" property.
		ToolDataIcon.drawSymbol(g, getAlignBounds(), log.getDataType(), (CvtDomain) log.getProperty("Domain"), getInsideFont().getFontSize() );

		drawInfo(g);
	}
	/** Retourne un descriptif du graph */
	public String getInfo(Graphics2D g)
	{
		return getInfo(false);
	}

	public String getToolTip(MouseEvent e)
	{
		return getInfo(true);
	}

	/**
	 * Info affichage graph : nom, description, valeur, definition
	 */
	public String getInfo(boolean forToolTip)
	{
		StringBuilder sb = new StringBuilder(64);
		LogVar log = (LogVar) getLogical();
		// Without a logical the text is empty rather than partial.
		if (log == null)
			return "";

		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		GetInfoUtils.appendName(sb, params);
		GetInfoUtils.appendDesc(sb, params);

		// Each option holds separate view and tooltip settings, and forToolTip selects which one
		// applies.
		if (((ViewOrToolTipOption) getOption("Localdata", "Val")).getValue(forToolTip))
		{
			String val;
			// Type-101 logicals are read as constants and shown as base value with unit. Other
			// types show the raw Value property, which prints "null" when unset.
			if (log.getDataType() == 101)
			{
				LogCst cst = (LogCst) log;
				val = CvtUnitUtils.getBaseAndUnit(cst.getUnit(), cst.getBaseValue(), null, false);
			}
			else
			{
				val = String.valueOf(log.getProperty("Value"));
			}
			sb.append(val);
			sb.append("\n");
		}

		if (((ViewOrToolTipOption) getOption("Localdata", "Def")).getValue(forToolTip))
		{
			Object def = log.getProperty("Define");
			// An absent definition adds no line.
			if (def != null)
			{
				sb.append(def.toString());
				sb.append("\n");
			}
		}

		return sb.toString();
	}
}
