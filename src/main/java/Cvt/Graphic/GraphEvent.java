/*
 * Carries the manager as the event source, with the page and the graphic fixed when the event is
 * built. GraphManager's fire methods build one event per notification and pass null as the graphic
 * for page events.
 */
package Cvt.Graphic;

import java.util.EventObject;

/**
 * Event of the graphic manager: the page concerned and, for a graphic event, the graphic.
 */
public class GraphEvent extends EventObject
{
	static final long serialVersionUID = 1L;

	private final Page _page;

	private final ToolGraph _toolGraph;

	public GraphEvent(GraphManager source, Page page, ToolGraph tg)
	{
		super(source);
		_page = page;
		_toolGraph = tg;
	}

	public Page getPage()
	{
		return _page;
	}

	/** @return the graphic, null for a page event */
	public ToolGraph getToolGraph()
	{
		return _toolGraph;
	}
}
