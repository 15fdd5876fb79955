/*
 * Undoable command that gives each selected automatic bloc link two bend points of its own.
 * firstdo collects the links and their new points into two parallel lists, then swap exchanges
 * each link's points with the stored list, so the lists always hold the points to restore and undo
 * and redo both just swap again.
 */
package TalveVel.Cmd;

import Cvt.Bloc.ToolBLink;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.LinkPoint;
import Cvt.Graphic.ToolGraph;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Gives the selected automatic links of the page points of their own (a right-angled path) that
 * can then be moved; undo gives back their former points.
 */
public class BCmdLinksManual extends Command
{
	private final List<ToolBLink> _links = new ArrayList<ToolBLink>();

	/** Points to give to each link, swapped with its points at each change */
	private final List<List<LinkPoint>> _points = new ArrayList<List<LinkPoint>>();

	public BCmdLinksManual(Document doc)
	{
		super(doc);
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}

	@Override
	public void firstdo()
	{
		for (ToolGraph tg : _page)
			if (tg.isSelected() && tg instanceof ToolBLink && ((ToolBLink) tg).isAutoPoint())
			{
				ToolBLink link = (ToolBLink) tg;
				Point2D src = link.getSource().getRealPtSrc(link, null);
				Point2D dst = link.getDestination().getRealPtDst(link, null);
				// The bend sits halfway between the ends: a source at (0, 10) and a destination at
				// (100, 50) give points (50, 10) and (50, 50).
				double x = (src.getX() + dst.getX()) / 2;
				List<LinkPoint> points = new ArrayList<LinkPoint>();
				points.add(new LinkPoint(x, src.getY()));
				points.add(new LinkPoint(x, dst.getY()));
				_links.add(link);
				_points.add(points);
			}
		// With no automatic link selected nothing is swapped and the document stays unmodified.
		if (_links.isEmpty())
		{
			withoutEffect = true;
			return;
		}
		swap();
	}

	private void swap()
	{
		for (int i = 0; i < _links.size(); i++)
		{
			ToolBLink link = _links.get(i);
			// Bounds are added before and after the change so both the old and the new path are
			// repainted.
			addClipArea(link.getBounds());
			_points.set(i, link.setLinkPoints(_points.get(i), false));
			link.update(link.getSource(), 1);
			link.update(link.getDestination(), 1);
			addClipArea(link.getBounds());
		}
		_doc.setModified(true);
		refresh();
	}

	@Override
	public void undo()
	{
		swap();
	}

	@Override
	public void redo()
	{
		swap();
	}
}
