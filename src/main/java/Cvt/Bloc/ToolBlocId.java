/*
 * Graphic of a repeated bloc that observes the bloc it repeats. setObserved moves the observer
 * registration from the old node to the new one, and an update of type 2 from that node recomputes
 * the resources. readConnectXML finds the observed tool through the logical's ref, so the
 * LogBlocRep must have read its ref first. Mouse creation uses this tool as a template.
 */
package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Import.XMLHelperReader;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Repeated bloc: it shows again a bloc of the diagram (its logical is a LogBlocRep referring to
 * the bloc's LogBlocRef). It is created by pressing on the bloc and releasing where it goes.
 */
public abstract class ToolBlocId extends ToolBloc implements NodeReport
{
	/** The bloc repeated */
	protected ToolNode _observed = null;

	@Override
	public NodeObservable getObserved()
	{
		return _observed;
	}

	/** Repeats another bloc. */
	public void setObserved(ToolNode node)
	{
		if (_observed != null)
			_observed.detach(this);
		_observed = node;
		if (node != null)
			node.attach(this, false);
	}

	@Override
	public void copy(ToolGraph tg)
	{
		super.copy(tg);
		_observed = ((ToolBlocId) tg)._observed;
	}

	@Override
	protected String getXMLType()
	{
		return "blocid";
	}

	@Override
	public String getOptionKey()
	{
		return "BlocId";
	}

	/** A change of the bloc repeated changes the text. */
	@Override
	public void update(NodeObservable node, int type)
	{
		if (type == 2)
			updateRessources(null);
	}

	/** Observes the tool of the bloc referred to by the logical. */
	@Override
	public void readConnectXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		LogBlocRep log = (LogBlocRep) getLogical();
		if (log != null && log.getRef() != null)
			setObserved((ToolNode) m_ParentDoc.getMediator().getGraph(log.getRef()));
	}

	/** The repeated bloc is created where the mouse is released, after a press on a bloc. */
	@Override
	public void onCreateRelease(MouseEvent e, Document doc, Graphics g)
	{
		// Releases that did not start on an ordinary bloc, including those on another repeated
		// bloc, fall back to the default creation.
		if (!(_selectGraph instanceof ToolBloc) || _selectGraph instanceof ToolBlocId)
		{
			super.onCreateRelease(e, doc, g);
			return;
		}
		ToolNode bloc = (ToolNode) _selectGraph;
		_selectGraph = null;
		// The template holds the pressed bloc only while create(doc) runs and is cleared
		// afterwards, so the next creation starts empty; the created tool registers itself through
		// setObserved.
		_observed = bloc;
		setCoord(e.getX(), e.getY());
		m_ParentDoc = doc;
		ToolBlocId created = (ToolBlocId) create(doc);
		created.setObserved(bloc);
		_observed = null;
	}
}
