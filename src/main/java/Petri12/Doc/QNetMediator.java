/*
 * Builds the logicals for the graphics drawn on a Petri12 page and numbers them before they are
 * registered. createLogical picks the Petri12 kind for the tool. addLogical then sets the ID, the
 * automatic name, the owning document and the arc ends, and only then hands the tool and the
 * logical to the base mediator.
 */
package Petri12.Doc;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import Petri.Doc.PDoc;
import Petri.Doc.PToolLink;

import Util.Bean.CvtLong;

/**
 * Mediator of a Petri12 document: the places, transitions and arcs drawn get the logicals of
 * Petri12, numbered after the last ones of their kind (a place or transition with an automatic
 * name is named after its number); the other logicals drawn get the next ID of their kind.
 */
public class QNetMediator extends Mediator
{
	public QNetMediator(Document document, GraphManager graphMgr, DataManager dataMgr)
	{
		super(document, graphMgr, dataMgr);
	}

	@Override
	public Logical createLogical(ToolGraph tg)
	{
		if (tg instanceof QToolPlace)
			return new QLogPlace();
		if (tg instanceof QToolTrans)
			return new QLogTrans();
		if (tg instanceof PToolLink)
			return new QLogLink();
		// Tools that are not places, transitions or arcs go to the Petri10 factory, and to the
		// base mediator when that factory returns null.
		Logical log = PDoc.createPetriLogical(tg);
		return log != null ? log : super.createLogical(tg);
	}

	@Override
	public Logical addLogical(ToolGraph tg)
	{
		Logical log = createLogical(tg);
		// When the mediator does not add to the manager, the logical comes back unnumbered and
		// unregistered.
		if (log == null || !_addToManager)
			return log;
		long last = _dataMgr.getLastID(log.getDataType());
		// Data types 3 to 5 always take the next ID, so a last ID of 7 gives 8, and an auto-named
		// one is then renamed after that ID. Other kinds keep their ID and replace only an ID of
		// 0, and only when the manager reports a last ID of at least 0.
		if (log.getDataType() >= 3 && log.getDataType() <= 5)
		{
			log.setProperty("ID", new CvtLong(last + 1));
			if (log.getBoolProperty("AutoName"))
				log.setProperty("Name", log.getExportID());
		}
		else if (log.getProperty("ID") instanceof CvtLong && ((CvtLong) log.getProperty("ID")).Long() == 0 && last >= 0)
			log.setProperty("ID", new CvtLong(last + 1));
		log.setDoc(tg.getParentDoc());
		if (tg instanceof PToolLink)
			initLogical((LogLink) log, (PToolLink) tg);
		addLogical(tg, log);
		return log;
	}
}
