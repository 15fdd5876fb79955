/*
 * Registers the Risk application's Swing actions in a shared GrifActionMap, each under a string
 * key, and most of them wrap a command object. createApplActions is the entry point: it first lets
 * ApplActionsCreator and EApplActionsCreator add their shared actions, then adds the report,
 * frame-display, layout, computation, barrier and property-toggle actions. Most actions run their
 * command with firstdo and then push it onto the document's undo stack with addCommandUndo. The
 * report, import, results-display and frame actions register no undo. The two static helpers
 * reduce a selection to links and check whether those links share one source, for the
 * barrier-creation commands.
 */
package Risk;

import Bool.Cmd.CmdComputeAlbizia;

import Cvt.Action.ContextualGrifAbstractAction;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResIcon;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.EApplActionsCreator;

import Risk.Cmd.DCmdCreateBarrier;
import Risk.Cmd.DCmdCreateFromExistingBarrier;
import Risk.Cmd.DCmdOrganisePage;
import Risk.Cmd.DCmdShowSynthesisResults;
import Risk.Computation.DResultDisplayer;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;
import Risk.Export.Pdf.DCmdReport;
import Risk.Import.DImportFileHazop;
import Risk.Res.DToolBarrierIcon;
import Risk.Res.DToolStateIcon;

import Util.Bean.CvtBool;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Holds the application and the action map that every registered action closes over.
 */
public class DApplActionsCreator {

	private final GrifActionMap _actionMap;
	private final Appl _appl;

	/**
	 * Only stores its arguments; nothing is added to the map until createApplActions is called.
	 */
	public DApplActionsCreator(Appl appl, GrifActionMap actionMap) {
		_appl = appl;
		_actionMap = actionMap;
	}

	/**
	 * The shared graphics tool actions go in first, then each Risk-specific group, and the HAZOP
	 * import last.
	 */
	public void createApplActions() {
		ApplActionsCreator creator = new ApplActionsCreator(_appl, _actionMap);
		creator.createActionMenuToolsGraphicsRmk();
		createActionFiles();
		createActionDisplayFrame();
		createActionMenuTools();
		createActionMenuEdit();
		createActionMenuDataAndCompute();
		
		// Ignores the current document and imports into a new one instead, so it is not added to
		// any undo stack.
		_actionMap.addAction("importHazop", new DocGrifAbstractAction("MENU_FILE_IMPORT_HAZOP", null, null) {
			public void actionPerformed(Document doc, final ActionEvent ae) {
				final DImportFileHazop cmd = new DImportFileHazop(_appl);
				cmd.importInNewDoc(null);
			}
		});
	}

	private void createActionFiles() {
		// The two report actions differ only in the language code set before firstdo, "fr" here
		// and "en" below.
		_actionMap.addAction("exportPDFFr_Risk", new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_FR", null, null) {
			public void actionPerformed(Document doc, final ActionEvent ae) {
				final DCmdReport cmd = new DCmdReport(doc);
				cmd.setLanguage("fr");
				cmd.firstdo();
			}
		});

		_actionMap.addAction("exportPDFEn_Risk", new DocGrifAbstractAction("MENU_TOOLS_REPORT_PDF_EN", null, null) {
			public void actionPerformed(Document doc, final ActionEvent ae) {
				final DCmdReport cmd = new DCmdReport(doc);
				cmd.setLanguage("en");
				cmd.firstdo();
			}
		});
	}

	private void createActionMenuDataAndCompute() {
		_actionMap.addAction("displayca",
				new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						// The results window is built on the application frame and is not
						// undoable.
						final DCmdShowSynthesisResults cmd = new DCmdShowSynthesisResults(_appl.getFrame(), doc);
						cmd.firstdo();
					}
				});

		_actionMap.addAction("albizia", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA",
				ResIcon.getIcon("COMPUTE_RESTART"), null) {
			public void actionPerformed(Document doc, final ActionEvent ae) {
				// The result displayer must be set before firstdo so that the computation reports
				// through DResultDisplayer. When the command reports noEffect, the action returns
				// early and no empty step is pushed onto the undo stack.
				final CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc, _appl.getFrame());
				cmd.setResultDisplayer(new DResultDisplayer());
				cmd.firstdo();
				if (cmd.noEffect()) {
					return;
				}
				doc.addCommandUndo(cmd);
			}
			
			@Override
			public String getHelpId() {
				// Overrides the default help topic so help for this action opens the Albizia
				// computation page.
				return "Calculs.Albizia.V2V4";
			}
		});
	}

	private void createActionMenuEdit() {
		// The three F7 variants lay out the selection (shift F7, true flag), the current page (F7)
		// or every page (ctrl F7).
		_actionMap.addAction("autoLayoutSel",
				new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_SELECTION", null, KeyStroke.getKeyStroke("shift F7")) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						final DCmdOrganisePage cmd = new DCmdOrganisePage(doc, true);
						cmd.firstdo();
						
						doc.addCommandUndo(cmd);
					}
				}
		);

		_actionMap.addAction("autoLayout",
				new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke.getKeyStroke("F7")) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						final DCmdOrganisePage cmd = new DCmdOrganisePage(doc);
						cmd.firstdo();
						
						doc.addCommandUndo(cmd);
					}
				}
		);

		_actionMap.addAction("autoLayoutAll",
				new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL", null, KeyStroke.getKeyStroke("ctrl F7")) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						// Each page gets its own command, run immediately and gathered in one
						// CmdArray, so a single undo reverts the whole layout. For example, three
						// pages give three DCmdOrganisePage runs but one undo entry. A document
						// with no pages still pushes an empty CmdArray.
						final CmdArray cmds = new CmdArray(doc);
						for (final Page pg : doc.getGraphicManager().getPages()) {
							final DCmdOrganisePage cmdOrganise = new DCmdOrganisePage(doc);
							cmdOrganise.setCurrentPage(pg);
							cmdOrganise.firstdo();
							cmds.add(cmdOrganise);
						}
						doc.addCommandUndo(cmds);
					}
				}
		);
	}

	private void createActionDisplayFrame() {
		// Adds the ETree matrix frames before the Risk state and barrier frames.
		EApplActionsCreator eActions = new EApplActionsCreator(_appl, _actionMap);
		eActions.createActionDisplayFrameMatrices();
		
		_actionMap.addAction("dstates",
				new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_STATES", new DToolStateIcon().configure(ToolIcon.IconConfiguration.BUTTON), null) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						Appl.getAppl().displayFrame("GLOBAL_RISK_STATE_INTERN");
					}
				});

		// These three barrier-icon actions differ only in the BarrierMode drawn on the icon and
		// the frame key they open.
		_actionMap.addAction("dbarriers",
				new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BARRIERS", new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.BARRIER), null) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						Appl.getAppl().displayFrame("GLOBAL_BARRIER");
					}
				});

		_actionMap.addAction("dconditionalsevents",
				new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONDITIONALS_EVENTS", new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.CONDITIONAL_MODIFIER), null) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						Appl.getAppl().displayFrame("GLOBAL_BARRIER_CONDITIONAL");
					}
				});

		_actionMap.addAction("denablingevents",
				new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_ENABLING_EVENT", new DToolBarrierIcon(ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, BarrierMode.ENABLING_EVENT), null) {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						Appl.getAppl().displayFrame("GLOBAL_BARRIER_ENABLING_EVENT");
					}
				});
		
		_actionMap.addAction("verifER",
				new DocGrifAbstractAction("MENU_PANEL_VERIF_ER") {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						doc.getAppl().displayFrame("MENU_PANEL_VERIF_ER");
					}
				});

		_actionMap.addAction("barrierSol",
				new DocGrifAbstractAction("MENU_PANEL_BARRIER_SOL") {
					public void actionPerformed(Document doc, final ActionEvent ae) {
						doc.getAppl().displayFrame("MENU_PANEL_BARRIER_SOL");
					}
				});
	}

	private void createActionMenuTools() {
		// Create a new barrier on the selected links.
		_actionMap.addAction("createNewBarriere",
				new ContextualGrifAbstractAction("ACTION_INSERT_NEW_BARRIER") {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						// An empty or absent selection does nothing. A mixed selection gets past
						// this check, but getSelectedToolLink then yields an empty list, which
						// areFromSameSource reports as true.
						if (_selection == null || _selection.size() < 1) return;
						final List<ToolGraph> links = getSelectedToolLink(_selection);
						final boolean sameSource = areFromSameSource(links);
						final DCmdCreateBarrier cmdCreate = new DCmdCreateBarrier(doc, links, sameSource, BarrierMode.BARRIER);
						// The view-update flag is switched off before the first run.
						cmdCreate.setupdateView(false);
						cmdCreate.firstdo();
						doc.addCommandUndo(cmdCreate);
					}
				});

		_actionMap.addAction("createExistingBarriere",
				new ContextualGrifAbstractAction("ACTION_INSERT_EXISTING_BARRIER") {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						if (_selection == null || _selection.size() < 1) return;
						final List<ToolGraph> links = getSelectedToolLink(_selection);
						final boolean sameSource = areFromSameSource(links);
						// Takes the same link list and same-source flag as the new-barrier action,
						// but builds the barrier from an existing one.
						final DCmdCreateFromExistingBarrier cmd = new DCmdCreateFromExistingBarrier(doc, links, sameSource);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});

		// Create an action that toggle the CCE status
		_actionMap.addAction("makeCCE",
				new ContextualGrifAbstractAction("ACTION_MAKE_CCE") {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						// Casts the first contextual element to a state, so this action assumes a
						// state is selected. The logical node is reached through the mediator, and
						// its current CCE value is negated, so false becomes true and the other
						// way round.
						final DToolState state = (DToolState) getFirst();
						final DLogStateNode log = (DLogStateNode) doc.getMediator().getLogical(state);
						final boolean isCCE = ! log.isBoolProperty("CCE");
						// Going through CmdLogChgDataProperty rather than setting the property
						// directly makes the toggle undoable.
						final CmdLogChgDataProperty cmdLogChg = new CmdLogChgDataProperty(doc, log,
								"CCE", new CvtBool(isCCE));
						cmdLogChg.firstdo();
						doc.addCommandUndo(cmdLogChg);
					}
				});
		
		// Create an action that toggle the To study status
		_actionMap.addAction("makeToStudy",
				new ContextualGrifAbstractAction("ACTION_MAKE_TO_STUDY") {
					public void actionPerformed(final Document doc, final ActionEvent ae) {
						// Same toggle pattern as makeCCE, but the "toStudy" flag lives on the
						// barrier law of the logical node, not on the node itself.
						final DToolBarrier barrier = (DToolBarrier) getFirst();
						final DLogBarrierNode node = (DLogBarrierNode) doc.getMediator().getLogical(barrier);
						final ELogBarrierLaw law = node.getBarrierLaw();
						final boolean isToStudy = ! law.isBoolProperty("toStudy");
						final CmdLogChgDataProperty cmdLogChg = new CmdLogChgDataProperty(doc, law,
								"toStudy", new CvtBool(isToStudy));
						cmdLogChg.firstdo();
						doc.addCommandUndo(cmdLogChg);
					}
				});
	}
	
	// Returns the selected links, or an empty list as soon as the selection holds anything else.
	private static List<ToolGraph> getSelectedToolLink(final List<ToolGraph> selection) {
		final List<ToolGraph> lk = new ArrayList<ToolGraph>();
		for (final ToolGraph tg : selection) {
			if (tg instanceof DToolLink) {
				lk.add(tg);
			} else {
				// Discards any links already collected. For example, [link, link] returns both
				// links, while [link, state] returns an empty list.
				return new ArrayList<ToolGraph>();
			}
		}
		return lk;
	}
	
	/**
	 * Compares sources by reference, using the first link as the reference and skipping non-link
	 * elements. An empty or single-element list gives true. Links A→X and A→Y give true; A→X and
	 * B→Y give false. The loop keeps running after a mismatch, but the result stays false.
	 */
	private static boolean areFromSameSource(final List<ToolGraph> selection) {
		boolean sameSource = true;
		DToolLink previous = null;
		for (final ToolGraph tg : selection) {
			if (tg instanceof DToolLink) {
				final DToolLink selectedLink = (DToolLink) tg;
				if (previous == null) {
					previous = selectedLink;
				} else {
					if (previous.getSource() != selectedLink.getSource()) {
						sameSource = false;
					}
				}
			}
		}
		return sameSource;
	}
}
