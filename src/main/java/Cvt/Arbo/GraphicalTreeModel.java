/*
 * Tree model rooted at a graphic manager, or with a null root when there is no document; it only
 * fixes the root type passed to CvtTreeModel.
 */
package Cvt.Arbo;

import Cvt.Graphic.GraphManager;

/**
 * Model of the tree of the graphics: the graphic manager, its pages, their graphics (a group being
 * shown by its page).
 */
public class GraphicalTreeModel extends CvtTreeModel
{
	static final long serialVersionUID = 1L;

	/** @param graphManager the root, null without document */
	public GraphicalTreeModel(GraphManager graphManager)
	{
		super(graphManager);
	}
}
