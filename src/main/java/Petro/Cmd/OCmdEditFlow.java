/*
 * Prepares a new OLogFlow with a free default name at construction, and adds it in firstdo through
 * CmdLogDataAdd. setDefaultName may replace that name in between.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;

import Petro.Doc.OLogFlow;

import Util.Bean.CvtLong;

/**
 * Adds a flow to the document, named as given (a flow of that name already there is not added
 * again: the flow created then has no document).
 */
public class OCmdEditFlow extends CmdLogDataAdd
{
	private final OLogFlow _flow;

	public OCmdEditFlow(Document doc)
	{
		this(doc, new OLogFlow());
	}

	private OCmdEditFlow(Document doc, OLogFlow flow)
	{
		super(doc, doc.getLogicalManager(), flow);
		_flow = flow;
		flow.setProperty("Name", doc.getLogicalManager().findAvailableName("Flow", 89, 1));
	}

	public void setDefaultName(String name)
	{
		_flow.setProperty("Name", name);
	}

	public OLogFlow getCreatedLog()
	{
		return _flow;
	}

	@Override
	public void firstdo()
	{
		// Checked at run time because setDefaultName may have set a name already in use; the flow
		// then gets neither a document nor an ID.
		if (_doc.getLogicalManager().findByName(89, (String) _flow.getProperty("Name")) != null)
		{
			withoutEffect = true;
			return;
		}
		_flow.setDoc(_doc);
		_flow.setProperty("ID", new CvtLong(_doc.getLogicalManager().getLastID(89) + 1));
		super.firstdo();
	}
}
