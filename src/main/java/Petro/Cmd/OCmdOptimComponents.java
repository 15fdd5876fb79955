/*
 * For each graph given, firstdo looks up its logical and adds the command returned by that
 * logical's changeToUtility. Only a rotating machine, a bloc or a connection is handled; any other
 * kind is skipped and adds nothing.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogConnect;

import java.util.List;

/**
 * Moves the selected components to the utilities (those allowed to), where they carry one flow.
 */
public class OCmdOptimComponents extends CmdArray
{
	private final List<ToolGraph> _graphs;

	public OCmdOptimComponents(Document doc, List<ToolGraph> graphs)
	{
		super(doc);
		_graphs = graphs;
	}

	@Override
	public void firstdo()
	{
		for (ToolGraph tg : _graphs)
		{
			Logical log = _doc.getMediator().getLogical(tg);
			// The order of these tests decides which changeToUtility runs for a logical that
			// matches more than one type.
			if (log instanceof OLogRotatingMachine)
				add(((OLogRotatingMachine) log).changeToUtility());
			else if (log instanceof OLogBloc)
				add(((OLogBloc) log).changeToUtility());
			else if (log instanceof OLogConnect)
				add(((OLogConnect) log).changeToUtility());
		}
	}
}
