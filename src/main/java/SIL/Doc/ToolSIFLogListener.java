/*
 * Turns variable events into SIF invalidation and redraw. Each event's logical, or the component
 * of a failure mode, is mapped to the SIFs that use it, and their "isValid" is cleared unless only
 * result properties changed. The graphic of each affected SIF is then laid out again, with its old
 * and new areas repainted.
 */
package SIL.Doc;

import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventProp;
import Cvt.Logical.LogListenerAdapter;
import Cvt.Logical.Logical;
import Cvt.View;

import Util.Bean.CvtBool;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the SIFs in step with their variables: a change of a variable (or of a failure mode)
 * invalidates the results of the SIFs using it and redraws their graphics.
 */
public class ToolSIFLogListener extends LogListenerAdapter {

	/** Properties holding results: their change invalidates nothing */
	private static final List<String> __resultProps = Arrays.asList("isValid", "acquiredSil", "acquiredRRF", "acquiredPFD",
		"acquiredPFH");

	/** A variable added (a SIF read from its file for instance) changes no SIF until it is put in one. */
	@Override
	public void added(LogEvent... evts) {
		update(false, evts);
	}

	@Override
	public void removed(LogEvent... evts) {
		update(true, evts);
	}

	@Override
	public void modified(LogEvent... evts) {
		update(true, evts);
	}

	private void update(boolean invalidate, LogEvent... evts) {
		// A set, so a SIF touched by several events is laid out only once.
		Set<SSIF> sifs = new LinkedHashSet<SSIF>();
		Document doc = null;
		for (LogEvent evt : evts) {
			Logical log = evt.getLogical();
			if (log instanceof SLogFailureMode && ((SLogFailureMode) log).getSLogComponent() != null)
				log = ((SLogFailureMode) log).getSLogComponent();
			if (!(log instanceof LogSILBDDVariable) || log.getDoc() == null)
				continue;
			doc = log.getDoc();
			// Added events, and property events touching only result properties, leave the SIF
			// valid, so storing results does not undo itself; a change of "Lambda" invalidates,
			// one of "acquiredPFD" and "isValid" does not.
			boolean resultsOnly = !invalidate || evt instanceof LogEventProp
				&& __resultProps.containsAll(Arrays.asList(((LogEventProp) evt).getProperties()));
			for (SSIF sif : ((LogSILBDDVariable) log).getParentSIFs()) {
				if (!resultsOnly)
					sif.setProperty("isValid", new CvtBool(false));
				sifs.add(sif);
			}
		}
		if (doc == null || doc.getAppl() == null)
			return;
		View view = doc.getAppl().getView();
		for (SSIF sif : sifs) {
			ToolGraph tg = doc.getMediator().getGraph(sif);
			if (tg == null)
				continue;
			// Clipping before and after the layout repaints both the old and the new bounds, since
			// the size may change.
			View.addClipArea(view, tg);
			tg.updateRessources(null);
			View.addClipArea(view, tg);
		}
	}
}
