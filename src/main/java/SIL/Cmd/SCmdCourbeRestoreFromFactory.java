/*
 * Resets the chart of every SIF in the document to a freshly created chart's curves and style,
 * then configures it again from the SIF. firstdo walks the logicals of type 501 and reaches each
 * chart through the SIF's graphic and its SToolCourbe tool. SIFs with no such chart are skipped.
 * All changes go to one CmdArray, which undo and redo replay.
 */
package SIL.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

import SIL.Doc.SManager;
import SIL.Doc.SSIF;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;

import java.util.Iterator;

/**
 * Gives back to the chart of every SIF its curves and style as created, configured again with the
 * results of the SIF.
 */
public class SCmdCourbeRestoreFromFactory extends Command {

	private final CmdArray _cmds;

	public SCmdCourbeRestoreFromFactory(Document doc) {
		super(doc);
		_cmds = new CmdArray(doc);
	}

	@Override
	public void firstdo() {
		// Each logical of type 501 is cast to SSIF.
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(501); it.hasNext();) {
			SSIF sif = (SSIF) it.next();
			ToolGraph tg = _doc.getMediator().getGraph(sif);
			// Each link in the chain can be missing: a graphic that is not a ToolSIF, no chart
			// tool, or no logical behind the tool all lead to a skip.
			SToolCourbe tool = (tg instanceof ToolSIF) ? SManager.getSToolCourbe((ToolSIF) tg) : null;
			CourbeControleur chart = (tool == null) ? null : (CourbeControleur) _doc.getMediator().getLogical(tool);
			if (chart == null)
				continue;
			// A new chart per SIF serves as the template, so charts do not share the template's
			// datas or style.
			CourbeControleur factory = SCmdCreateSToolCourbe.createChart(_doc);
			add(new CmdLogChgDataProperty(_doc, chart, CourbeControleur.PROP_DATAS, factory.getDatas()));
			add(new CmdLogChgDataProperty(_doc, chart, CourbeControleur.PROP_STYLE, factory.getStyle()));
			// No case analysis is passed, only the SIF and its chart.
			add(new SCmdConfigureSIF(_doc, null, sif, chart));
		}
		// When no SIF had a chart, the command has no effect.
		withoutEffect = _cmds.noEffect();
		refresh();
	}

	private void add(Command cmd) {
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void undo() {
		_cmds.undo();
		refresh();
	}

	@Override
	public void redo() {
		_cmds.redo();
		refresh();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
