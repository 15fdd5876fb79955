/*
 * Passes the document and place straight to the parent place command, adding no behaviour and
 * typing the tool as a Petri12 place.
 */
package Petri12.Cmd;

import Cvt.Document;

import Petri.PCmdPropertyPlace;

import Petri12.Doc.QToolPlace;

/**
 * Edits a place of a Petri12 net in its box: name, ID, initial marking, automatic name.
 */
public class QCmdPropertyPlace extends PCmdPropertyPlace
{
	public QCmdPropertyPlace(Document doc, QToolPlace place)
	{
		super(doc, place);
	}
}
