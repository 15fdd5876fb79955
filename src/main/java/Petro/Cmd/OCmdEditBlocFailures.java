/*
 * Opens the rotating-machine editor on the critical-failure tab for the first selected graphic,
 * but only when its logical is an OLogRotatingMachine.
 */
package Petro.Cmd;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;

import java.util.List;

/**
 * Edits the failures of the selected machine: its box opens on its critical failures.
 */
public class OCmdEditBlocFailures extends OCmdEditRotatingMachine
{
	public OCmdEditBlocFailures(Document doc)
	{
		super(doc, selected(doc));
		setInitialPanel("DLG_EDIT_TAB_CRITICAL_FAILURE");
	}

	private static OLogRotatingMachine selected(Document doc)
	{
		List<ToolGraph> graphs = doc.getGraphicManager().getSelectedGraphs();
		Logical log = (graphs == null || graphs.isEmpty()) ? null : doc.getMediator().getLogical(graphs.get(0));
		// Only the first selected graphic counts; any other logical, or an empty selection, gives
		// null.
		return (log instanceof OLogRotatingMachine) ? (OLogRotatingMachine) log : null;
	}

	@Override
	public void firstdo()
	{
		// The selection is read again here, and when it holds no machine the command ends without
		// effect instead of opening the editor.
		if (selected(_doc) == null)
		{
			withoutEffect = true;
			return;
		}
		super.firstdo();
	}
}
