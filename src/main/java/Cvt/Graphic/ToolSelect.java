/*
 * Drives the selection tool: a press on a graphic leaves moving it to ToolGraph, while a press on
 * an empty place draws an XOR rubber-band rectangle during the drag and, on release, selects the
 * current page's graphics lying wholly inside it.
 */
package Cvt.Graphic;

import Cvt.Document;

import Util.Event.CvtEvent;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

/**
 * Tool of the selection: it selects and moves the graphics, and a drag on an empty place selects
 * the graphics inside the rectangle drawn.
 */
public class ToolSelect extends ToolGraph
{
	@Override
	public Object clone()
	{
		ToolSelect clone = new ToolSelect();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType()
	{
		return "select";
	}

	/** The selection tool is never put on a page: nothing to draw. */
	@Override
	protected void doDraw(Graphics2D g, DrawingInfos drawingInfo)
	{
		// Never drawn
	}

	/** Nothing is created by the selection tool. */
	@Override
	public ToolGraph create(Document doc)
	{
		return null;
	}

	@Override
	public void onCreateDrag(MouseEvent e, Document doc, Graphics g)
	{
		if (_selectGraph != null)
		{
			super.onCreateDrag(e, doc, g);
			return;
		}
		// In XOR mode, drawing the previous rectangle again erases it, so only the rectangle for
		// the new offset stays on screen.
		g.setXORMode(Color.WHITE);
		g.setColor(LINK_TRACE_COLOR_FOREGROUND);
		((Graphics2D) g).draw(getSelectionRect(oldDx, oldDy));
		oldDx = e.getX() - _pressX;
		oldDy = e.getY() - _pressY;
		((Graphics2D) g).draw(getSelectionRect(oldDx, oldDy));
		g.setPaintMode();
	}

	/** Selects the graphics inside the rectangle; Ctrl adds them to the selection. */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		if (_selectGraph != null)
		{
			super.onCreateRelease(e, doc, g);
			return;
		}
		GraphManager mng = doc.getGraphicManager();
		if (!CvtEvent.isCtrlDown(e))
			mng.clearAllSelection();
		Rectangle2D r = getSelectionRect(e.getX() - _pressX, e.getY() - _pressY);
		for (ToolGraph tg : doc.getCurrentPage())
			if (r.contains(tg.getAlignBounds()))
				mng.setSelected(tg, true);
		doc.getAppl().updateAllView();
	}

	private Rectangle2D getSelectionRect(double dx, double dy)
	{
		Rectangle2D r = new Rectangle2D.Double();
		// setFrameFromDiagonal orders the corners, so a drag up or left still gives a positive
		// size: a press at (10, 20) with offset (-6, 30) gives x 4, y 20, width 6, height 30.
		r.setFrameFromDiagonal(_pressX, _pressY, _pressX + dx, _pressY + dy);
		return r;
	}
}
