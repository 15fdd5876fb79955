/*
 * Abstract mediator for bloc diagrams. It only passes its document, graphic manager and data
 * manager to Mediator; each module subclass supplies the logicals of its own blocs, connectors and
 * links.
 */
package Cvt.Bloc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Mediator;

/**
 * Mediator of the bloc diagrams: the modules give the logicals of their blocs, connectors and
 * links (createLogical, addLogical).
 */
public abstract class BlocMediator extends Mediator
{
	/**
	 * @param addToManager true if addLogical adds the created logicals to the data manager
	 */
	public BlocMediator(Document document, GraphManager graphMgr, DataManager mathMgr, boolean addToManager)
	{
		super(document, graphMgr, mathMgr, addToManager);
	}

	public BlocMediator(Document document, GraphManager graphMgr, DataManager mathMgr)
	{
		super(document, graphMgr, mathMgr);
	}
}
