/*
 * Graphic place whose property editing and ctrl-click creation go through undoable commands. Its
 * display or tooltip text is built line by line from name, tokens, ID, description, attributes and
 * optional script results, with view options selecting which of these appear.
 */
package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.GetInfoUtils;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.ViewOrToolTipOption;
import Cvt.Script.ScriptItemResultList;

import Petri.Doc.PToolPlace;

import Petri12.Cmd.QCmdAddNewSonOrFather;
import Petri12.Cmd.QCmdPropertyPlace;
import Petri12.Option.OptionItemResultDisplayForPlaces;

import Util.Bean.CvtLong;
import Util.Event.CvtEvent;

import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Class derivee de PToolPlace : utilise pour afficher et traiter les places.
 */
public class QToolPlace extends PToolPlace
{
	public Object clone()
	{
		QToolPlace clone = new QToolPlace();
		clone.copy(this);
		return clone;
	}
	
	public void setProperties()
	{
		// firstdo performs the edit, and the command is then registered so it can be undone.
		Document doc = getParentDoc();

		QCmdPropertyPlace cmd = new QCmdPropertyPlace(doc, this);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	
	/**
	 * Retour le tooltext de la place (nom, id...)
	 */
	public String getInfo(boolean forToolTip)
	{
		StringBuilder sb = new StringBuilder(64);
		Mediator mediator = getParentDoc().getMediator();
		Logical log = mediator.getLogical(this);
		if (log == null)
			return "error";

		GetInfoUtils.GetInfoParams params = new GetInfoUtils.GetInfoParams(this);
		params.forToolTip = forToolTip;
		GetInfoUtils.appendName(sb, params);
		if (((ViewOrToolTipOption)getOption("Place", "Jets")).getValue(forToolTip))
		{
			sb.append(__tokensShortName);
			sb.append(" = ");
			sb.append(log.getProperty("Jets"));
			sb.append("\n");
		}
		GetInfoUtils.appendID(sb, params);
		GetInfoUtils.appendDesc(sb, params);
		GetInfoUtils.appendAttributs(sb, params);

		// Script results are appended only when the option holds at least one script, and they are
		// evaluated for this place's ID.
		ScriptItemResultList scriptsList = (ScriptItemResultList)getOption("Place", "AddInfoString");
		if (scriptsList != null && scriptsList.size() > 0)
		{
			OptionItemResultDisplayForPlaces.evaluateResult(log.getDoc(), scriptsList, (CvtLong)log.getProperty("ID"), sb);
			sb.append("\n");
		}

		return sb.toString();
	}

	/**
	 * Ajout de l'action de creation de pere et fils sur ctrl-clic
	 */
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		// With nothing selected, a plain place is created. With ctrl held over a selected place or
		// transition, a node of the opposite kind is made and linked to it, with the shift state
		// passed as the amont flag. Any other case uses the parent's handling.
		if (_selectGraph == null)
			create(doc);
		else if (((_selectGraph instanceof QToolPlace) || (_selectGraph instanceof QToolTrans)) && CvtEvent.isCtrlDown(e) )
		{
			boolean amont = e.isShiftDown();
			ToolNode newNode = (_selectGraph instanceof QToolPlace)
				? (ToolNode)new QToolTrans() : (ToolNode)new QToolPlace();
			QCmdAddNewSonOrFather cmd = new QCmdAddNewSonOrFather(doc, (ToolNode)_selectGraph, newNode, amont);

			cmd.setSelected(_selectGraph);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}	
		else
			super.onCreateRelease(e, doc, g);
	}
}
