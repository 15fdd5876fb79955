/*
 * Holds three settings that the drawing code reads for one drawing. By default selection marks are
 * drawn, every graphic is drawn, and no original page is set. Page.draw skips unselected graphics
 * when selection-only is on.
 */
package Cvt.Graphic;

/**
 * Settings of one drawing of a page: on the view, in a print or in an image export.
 */
public class DrawingInfos
{
	/** Draw the selection marks of the selected graphics */
	private boolean _drawSelectionBounds = true;

	/** Draw only the selected graphics */
	private boolean _selectionOnly = false;

	/** The page asked for (a group draws the content of its own page) */
	private Page _originalPage = null;

	public boolean isDrawSelectionBounds()
	{
		return _drawSelectionBounds;
	}

	public void setDrawSelectionBounds(boolean drawSelectionBounds)
	{
		_drawSelectionBounds = drawSelectionBounds;
	}

	public boolean isSelectionOnly()
	{
		return _selectionOnly;
	}

	public void setSelectionOnly(boolean selectionOnly)
	{
		_selectionOnly = selectionOnly;
	}

	public Page getOriginalPage()
	{
		return _originalPage;
	}

	public void setOriginalPage(Page page)
	{
		_originalPage = page;
	}
}
