/*
 * Gives the connector of a production diagram its XML name "tagout" and a short info text. A link
 * leaving the connector from another page is redirected by attach. If an input tag showing this
 * connector is on that link's page, the link is reconnected to leave from that tag. Otherwise the
 * link attaches to the connector as usual.
 */
package Petro.Doc;

import Cvt.Bloc.ToolConnect;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.Logical;

/**
 * Connector of a production diagram (its logical is an OLogConnectConvDiv): the flows of several
 * links join or divide there. Input tags (OToolTagInput) show it again on other pages.
 */
public class OToolTagOutput extends ToolConnect
{
	@Override
	public Object clone()
	{
		OToolTagOutput clone = new OToolTagOutput();
		// The clone is built as an OToolTagOutput so the overridden attach and getXMLType still
		// apply to copies.
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getXMLType()
	{
		return "tagout";
	}

	@Override
	public String getInfo(boolean forToolTip)
	{
		Logical log = getLogical();
		// The info is the same in tooltips and on the diagram: the logical's export text, or empty
		// without a logical.
		return (log == null) ? "" : log.getExport();
	}

	/**
	 * A link leaving this connector from another page (the file joins the links to the logical)
	 * leaves from the input tag of that page.
	 */
	@Override
	public void attach(NodeObserver observer, boolean updateRessource)
	{
		// Only a link leaving this connector and lying on another page is redirected. The first
		// input tag observer found on the link's page becomes its new source, keeping the same
		// destination. The early return means the link is not attached here. With no such tag, or
		// for any other observer, the parent attaches it normally.
		if (observer instanceof ToolLink && ((ToolLink) observer).getSource() == this
				&& ((ToolGraph) observer).getParentPage() != getParentPage())
			for (NodeObserver obs : getObservers())
				if (obs instanceof OToolTagInput && ((ToolGraph) obs).getParentPage() == ((ToolGraph) observer).getParentPage())
				{
					ToolLink link = (ToolLink) observer;
					link.setConnectAndAttach((ToolNode) obs, link.getDestination());
					return;
				}
		super.attach(observer, updateRessource);
	}
}
