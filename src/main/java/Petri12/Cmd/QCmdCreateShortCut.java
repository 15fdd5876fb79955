/*
 * Creates a report node at the given point that observes a place. If no place was set, firstdo
 * asks the user to pick one among the logicals of kind 3. If the user cancels or no place is
 * found, the command is marked without effect and nothing is created.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri.Doc.PToolPlace;
import Petri.Doc.PToolReport;

import Util.Swing.CvtOptionPane;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Places a shortcut of a place at a point of the current page: of the place given, or of the
 * place the user chooses among those of the document.
 */
public class QCmdCreateShortCut extends CmdCreateToolReport
{
	private PToolPlace _place;

	public QCmdCreateShortCut(Document doc, Point point)
	{
		super(doc, new PToolReport());
		_tg.setCoord(point.getX(), point.getY());
	}

	/** @param place the place the shortcut stands for */
	public void setToolPlace(PToolPlace place)
	{
		_place = place;
	}

	@Override
	public void firstdo()
	{
		if (_place == null)
			_place = choosePlace();
		if (_place == null)
		{
			withoutEffect = true;
			return;
		}
		((PToolReport) _tg).setObserved((PToolPlace) _place.getSource());
		super.firstdo();
	}

	/** @return the place chosen by the user, null if none */
	private PToolPlace choosePlace()
	{
		List<Logical> places = new ArrayList<Logical>();
		Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(3);
		while (it.hasNext())
			places.add(it.next());
		// With no candidates there is nothing to offer, so no dialog is shown.
		if (places.isEmpty())
			return null;
		Object chosen = CvtOptionPane.showInputDialog(_doc.getAppl().getFrame(), ResCvt.getString("DLG_ADD_NEW_SHORTCUT_FROM_NOTHING"),
			ResCvt.getString("DLG_ADD_NEW_SHORTCUT_FROM_NOTHING"), CvtOptionPane.QUESTION_MESSAGE, null, places.toArray(), places.get(0));
		// The chosen logical is mapped back to its graph; anything that is not a PToolPlace counts
		// as no choice.
		ToolGraph tg = chosen == null ? null : _doc.getMediator().getGraph((Logical) chosen);
		return tg instanceof PToolPlace ? (PToolPlace) tg : null;
	}
}
