/*
 * Shows the graphics of the application's current document in a tree. On each document change it
 * points the tree model at the new document's graphic manager and listens to that manager only.
 * Added or removed graphs and pages reload the whole model. Modified ones refresh only their own
 * node.
 */
package Cvt.Arbo;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.GraphManager;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel of the tree of the graphics ("graphTree"): it follows the current document and the
 * changes of its graphics.
 */
public class ArboPanel extends JPanel implements GraphListener
{
	static final long serialVersionUID = 1L;

	/**
	 * The model starts without a root; refreshDoc sets one.
	 */
	private final GraphicalTreeModel _model = new GraphicalTreeModel(null);

	private final CvtTreeEX _tree;

	/** Graphic manager followed */
	private GraphManager _graphManager = null;

	public ArboPanel(Appl appl)
	{
		super(new BorderLayout());
		// createTree runs inside the constructor, so an override runs before fields of a subclass
		// are assigned.
		_tree = createTree(_model, appl);
		add(new JScrollPane(_tree), BorderLayout.CENTER);
		// Each change of the application's document re-points the tree. The direct call after it
		// shows the document that is already open.
		appl.getDoc().addChangeListener(e -> refreshDoc(appl.getDocument()));
		refreshDoc(appl.getDocument());
	}

	/** @return the tree shown, a module may give its own */
	protected CvtTreeEX createTree(GraphicalTreeModel model, Appl appl)
	{
		return new CvtTreeEX(model, appl);
	}

	public CvtTreeEX getTree()
	{
		return _tree;
	}

	/** Shows the graphics of another document. */
	private void refreshDoc(Document doc)
	{
		// Detaching from the previous manager first stops an old document's events from reloading
		// this tree.
		if (_graphManager != null)
			_graphManager.removeGraphListener(this);
		_graphManager = (doc == null) ? null : doc.getGraphicManager();
		if (_graphManager != null)
			_graphManager.addGraphListener(this);
		_model.setRoot(_graphManager);
		_model.reload();
	}

	@Override
	public void addGraph(GraphEvent evt)
	{
		_model.reload();
	}

	@Override
	public void removeGraph(GraphEvent evt)
	{
		_model.reload();
	}

	@Override
	public void modifyGraph(GraphEvent evt)
	{
		// Only the changed node is refreshed; the rest of the tree's structure is kept.
		_model.nodeChanged(evt.getToolGraph());
	}

	@Override
	public void addPage(GraphEvent evt)
	{
		_model.reload();
	}

	@Override
	public void removePage(GraphEvent evt)
	{
		_model.reload();
	}

	@Override
	public void modifyPage(GraphEvent evt)
	{
		_model.nodeChanged(evt.getPage());
	}
}
