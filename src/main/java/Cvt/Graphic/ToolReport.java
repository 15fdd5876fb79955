/*
 * A node that shows another node again. It attaches itself as an observer of that node and
 * recomputes itself when the node changes structure. getSource follows chains of reports to the
 * real node. After loading, the observed node is found again through the document's mediator from
 * the shared logical.
 */
package Cvt.Graphic;

import Cvt.Import.XMLHelperReader;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Node that shows again a node drawn elsewhere: it observes that node.
 */
public abstract class ToolReport extends ToolNode implements NodeReport
{
	/** The reported node */
	protected ToolNode _observed = null;

	@Override
	public NodeObservable getObserved()
	{
		return _observed;
	}

	/** Reports another node: stops observing the former one. */
	public void setObserved(ToolNode node)
	{
		// Detaching first keeps a report on only one node's observer list.
		if (_observed != null)
			_observed.detach(this);
		_observed = node;
		if (node != null)
			node.attach(this, false);
	}

	/** @return the node reported */
	@Override
	public ToolNode getSource()
	{
		// A report of a report resolves to the last node in the chain. An unset report stands for
		// itself.
		return (_observed == null) ? this : _observed.getSource();
	}

	/** Observes the graphic that the mediator gives for the same logical. */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		ToolGraph src = m_ParentDoc.getMediator().getGraph(getLogical());
		// A lookup that returns this report itself is ignored, so a report never observes itself.
		if (src instanceof ToolNode && src != this)
			setObserved((ToolNode) src);
	}

	/** A structural change of the reported node recomputes the report. */
	@Override
	public void update(NodeObservable node, int type)
	{
		// Type 1, the notification for a move, is ignored.
		if (type == 2)
			updateRessources(null);
	}
}
