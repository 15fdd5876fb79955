/*
 * Keeps the graphics of a graph manager's document in step with changes to case analyses in the
 * bank. When a case changes, every graph except the charts has its resources updated. Charts whose
 * data uses the case get their targets' engine IDs updated and are then refreshed, and dynamic
 * fields that use the case are redrawn. The method then asks the application for a full or partial
 * view update. A change of the default displayed case points the charts linked to the displayed
 * case at the new one.
 */
package Cvt.Graphic;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Courbe.CourbeCA;
import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbeWithCase;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.View;

import Util.Logging.Loggeur;

import java.util.Iterator;

public class GraphManagerBankListener implements BankListenner {
	protected GraphManager _mng;

	public GraphManagerBankListener(GraphManager mng) {
		this._mng = mng;
	}

	@Override
	public void addBankNode(BankNode ca, BankNode newParent) {
		changeBankNode(ca);
	}

	@Override
	public void removeBankNode(BankNode ca, BankNode oldParent) {
		changeBankNode(ca);
	}

	@Override
	public void changeBankNode(BankNode ca) {
		// Events are ignored unless the manager's document is the application's active document,
		// and only CaseAnalysis nodes are processed.
		if (this._mng.getDocument() != Appl.getAppl()
				.getDocument())
			return;

		if (!(ca instanceof CaseAnalysis))
			return;

		View view = Appl.getAppl().getView();
		Document doc = this._mng.getDocument();
		Mediator mediator = doc.getMediator();
		DataManager mng = doc.getLogicalManager();

		for (Iterator<? extends Logical> it = mng.iterator(0); it.hasNext();) {
			Logical log = it.next();
			ToolGraph tg = mediator.getGraph(log);
			// Charts are skipped here because the next loop handles them and refreshes only the
			// ones that use the case.
			if (tg == null || tg instanceof ToolCourbe)
				continue;

			tg.updateRessources(null);
		}

		for (Iterator<? extends Logical> itCourbes = mng.iterator(104); itCourbes.hasNext();) {
			CourbeControleur logCourbe = (CourbeControleur) itCourbes.next();
			ToolCourbe toolCourbe = (ToolCourbe) mediator.getGraph(logCourbe);
			if (toolCourbe == null)
				continue;
			boolean needRefresh = false;
			try {
				for (CourbeData data : logCourbe.getDatas()) {
					if (data instanceof CourbeWithCase) {
						CourbeWithCase cadata = (CourbeWithCase) data;
						if (cadata.containsCA((CaseAnalysis) ca)) {
							// Update the engine ID of all targets in the path
							Object[] path = cadata.getResultPath();
							if (path != null)
								for (Object object : path) {
									if (object instanceof CATarget)
										((CATarget) object).updateEngineID();
								}
							if (!needRefresh)
								needRefresh = true;
						}
					}
				}
			} catch (Exception e) {
				// An exception while scanning a chart's data cancels that chart's refresh only.
				// The error is logged and the loop goes on with the next chart.
				needRefresh = false;
				Loggeur.log(Loggeur.SEVERE, "Can't refresh chart " + logCourbe.getProperty("Name") + " probably because it it link to deleted data");//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				Loggeur.log(e);
			}
			// The chart's area is marked for repaint whether it is refreshed or not.
			if (view != null)
				View.addClipArea(view, toolCourbe);
			if (needRefresh) {
				logCourbe.fireCourbeDataChanged();
				toolCourbe.setIndiceOption(doc.getDocOptions().getIndice());
			}
		}

		for (Iterator<? extends Logical> itDynafiled = doc.getLogicalManager().iterator(103); itDynafiled.hasNext();) {
			LogDynaField dynaField = (LogDynaField) itDynafiled.next();
			if (dynaField.use((CaseAnalysis) ca)) {
				ToolDynaField toolDyn = (ToolDynaField) mediator.getGraph(dynaField);
				if (toolDyn == null)
					continue;
				// The field's area is marked both before and after updateRessources, so the bounds
				// from before and after the update are both repainted.
				View.addClipArea(view, toolDyn);
				toolDyn.updateRessources(null);
				View.addClipArea(view, toolDyn);
			}
		}

		// A change to the case currently displayed by the result bank triggers updateAllView, and
		// any other case triggers updateView.
		if (ca == doc.getResultBank().getDisplayedCase())
			Appl.getAppl().updateAllView();
		else
			Appl.getAppl().updateView();
	}

	@Override
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
		View view = Appl.getAppl().getView();
		Document doc = this._mng.getDocument();
		Mediator mediator = doc.getMediator();
		DataManager mng = doc.getLogicalManager();

		for (Iterator<? extends Logical> itCourbes = mng.iterator(104); itCourbes.hasNext();) {
			CourbeControleur logCourbe = (CourbeControleur) itCourbes.next();
			ToolCourbe toolCourbe = (ToolCourbe) mediator.getGraph(logCourbe);
			if (toolCourbe == null)
				continue;
			boolean needRefresh = false;
			for (CourbeData data : logCourbe.getDatas()) {
				if (data instanceof CourbeCA) {
					CourbeCA cadata = (CourbeCA) data;
					if (cadata.isLinkedToCaDisplayed()) {
						cadata.setCA(newDisplayable);
						needRefresh = true;
					}
				}
			}
			if (view != null)
				View.addClipArea(view, toolCourbe);
			if (needRefresh) {
				logCourbe.fireCourbeDataChanged();
				toolCourbe.setIndiceOption(doc.getDocOptions().getIndice());
			}
		}

		Appl.getAppl().updateAllView();
	}
}
