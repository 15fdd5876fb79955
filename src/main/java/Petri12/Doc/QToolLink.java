/*
 * Graphic of a Petri12 arc: its clone keeps the concrete class, and its property editing runs as a
 * command.
 */
package Petri12.Doc;

import Cvt.Document;

import Petri.Doc.PToolLink;

import Petri12.Cmd.QCmdPropertyLink;

/**
 * Graphic of an arc of a Petri12 net, whose weight is an expression.
 */
public class QToolLink extends PToolLink
{
	@Override
	public Object clone()
	{
		QToolLink clone = new QToolLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public void setProperties()
	{
		Document doc = getParentDoc();
		QCmdPropertyLink cmd = new QCmdPropertyLink(doc, this);
		cmd.firstdo();
		// The command goes on the undo stack only when the dialog changed something.
		if (!cmd.noEffect())
			doc.addCommandUndo(cmd);
	}
}
