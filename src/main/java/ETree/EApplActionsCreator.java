/*
 * Registers the event-tree editor's application-level actions in a shared GrifActionMap under
 * string keys, grouped by menu: edit, tools, data and compute, and frame display. Once the object
 * is built, createApplActions fills the map by calling each group method. Each action is an
 * anonymous DocGrifAbstractAction whose actionPerformed gets the active Document. Actions that
 * edit the document build a command on it, run it with firstdo and then record it with
 * addCommandUndo so it can be undone. The frame actions instead ask the Appl.getAppl() singleton
 * to display a frame by its key.
 */
package ETree;

import Bool.BoolMultiAppl;
import Bool.Cmd.CmdComputeAlbizia;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Res.ResIcon;

import ETree.Cmd.ECmdCreateConseqFromSeq;
import ETree.Cmd.ECmdCreateFailures;
import ETree.Cmd.ECmdNewBarrier;
import ETree.Cmd.ECmdNewBranch;
import ETree.Cmd.ECmdNewETree;
import ETree.Cmd.ECmdOrganisePage;
import ETree.Cmd.ECmdShowSynthesisResults;
import ETree.Res.ScenarioIcon;

import java.awt.event.ActionEvent;

import javax.swing.KeyStroke;

public class EApplActionsCreator
{
	/**
	 * Map supplied by the caller; each group method adds its actions to it, so a key added here is
	 * then available through that map.
	 */
	private final GrifActionMap _actionMap;
	private final Appl _appl;

	public EApplActionsCreator(Appl appl, GrifActionMap actionMap)
	{
		_appl = appl;
		_actionMap = actionMap;
	}

	public void createApplActions()
	{
		createActionMenuEdit();
		createActionMenuTools();
		createActionMenuDataAndCompute();
		createActionDisplayFrame();
	}

	private void createActionMenuDataAndCompute()
	{
		// The synthesis-results command is run once with firstdo and never recorded with
		// addCommandUndo, so it adds nothing to the undo history.
		_actionMap.addAction("displayca", new DocGrifAbstractAction(
				"MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				ECmdShowSynthesisResults cmd = new ECmdShowSynthesisResults(_appl.getFrame(), doc);
				cmd.firstdo();
			}
		});
		_actionMap.addAction("albizia", new DocGrifAbstractAction(
				"MENU_DATA_AND_COMPUTE_RELAUNCH_ALBIZIA", ResIcon.getIcon("COMPUTE_RESTART"), null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				// The frame from the _appl field is passed as the parent window, and the document
				// as the data source.
				CmdComputeAlbizia cmd = new CmdComputeAlbizia(doc,_appl.getFrame());
				// Built with the no-argument constructor, so this call gives it neither a document
				// nor a case analysis. When the computation shows its results,
				// EResultDisplayer.showResult opens the event-tree synthesis view non-modally.
				cmd.setResultDisplayer(new EResultDisplayer());
				cmd.firstdo();
				// A computation that reports noEffect is dropped before addCommandUndo, so no undo
				// step that changes nothing is recorded.
				if (cmd.noEffect())
				{
					return;
				}
				doc.addCommandUndo(cmd);
			}

			@Override
			public String getHelpId()
			{
				// Help topic key returned by getHelpId, which the action framework reads to link
				// this action to its help page.
				return "Calculs.Albizia.V2V4";
			}
		});
	}

	private void createActionMenuEdit()
	{
		// F7 lays out only the current page. The ctrl F7 action below repeats the layout for every
		// page.
		_actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE",
				null, KeyStroke.getKeyStroke("F7"))
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				ECmdOrganisePage cmd = new ECmdOrganisePage(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});

		_actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL",
				null, KeyStroke.getKeyStroke("ctrl F7"))
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				// The page shown before the loop is saved here and set current again after all
				// pages are organised, so the user ends on the page they started from.
				Page originalPage = doc.getGraphicManager().getCurrentPage();
				// All per-page commands go into one CmdArray, so a single undo reverts the layout
				// of every page at once. For example, three pages give three ECmdOrganisePage
				// entries inside one undo step.
				CmdArray cmds = new CmdArray(doc);
				for (Page pg : doc.getGraphicManager().getPages())
				{
					ECmdOrganisePage cmd = new ECmdOrganisePage(doc);
					// Each command is given its own page before firstdo, instead of working on
					// whatever page is current.
					cmd.setCurrentPage(pg);
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
				doc.setCurrentPage(originalPage);
			}
		});
	}

	private void createActionMenuTools()
	{
		_actionMap.addAction("newETree", new DocGrifAbstractAction("MENU_NEW_ETREE",
				BoolMultiAppl.getModulePageIcon(10), null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				ECmdNewETree cmd = new ECmdNewETree(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
			@Override
			public String getHelpId()
			{
				return "ETree.Diagramme.Saisie";
			}
		});
		_actionMap.addAction("addFailure", new DocGrifAbstractAction("MENU_NEW_BRANCH",
				ResIcon.getIcon("addFailure"), null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				ECmdNewBranch cmd = new ECmdNewBranch(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		_actionMap.addAction("addAllFailures", new DocGrifAbstractAction("MENU_CREATE_FAILURES",
				ResIcon.getIcon("addAllFailures"), null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				// The boolean is the only difference from the addAllFailuresAndSuccess action
				// below, which passes true.
				ECmdCreateFailures cmd = new ECmdCreateFailures(doc, false);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		_actionMap.addAction("addAllFailuresAndSuccess", new DocGrifAbstractAction("MENU_CREATE_FAILURES_AND_SUCCESS",
				ResIcon.getIcon("addAllFailuresAndSuccess"), null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				ECmdCreateFailures cmd = new ECmdCreateFailures(doc, true);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		});
		_actionMap.addAction("insertBarrierLeft",
				new DocGrifAbstractAction("MENU_BARRIER_LEFT", ResIcon.getIcon("insertColLeft"), null)
				{
					@Override
					public void actionPerformed(Document doc, ActionEvent ae)
					{
						// The first flag is true here and false for insertBarrierRight. The second
						// flag is true in both, as in the contextual "new barrier" actions.
						ECmdNewBarrier cmd = new ECmdNewBarrier(doc, true, true);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});
		_actionMap.addAction("insertBarrierRight",
				new DocGrifAbstractAction("MENU_BARRIER_RIGHT", ResIcon.getIcon("insertColRight"), null)
				{
					@Override
					public void actionPerformed(Document doc, ActionEvent ae)
					{
						ECmdNewBarrier cmd = new ECmdNewBarrier(doc, false, true);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});
		_actionMap.addAction("createCsqFromSeq",
				new DocGrifAbstractAction("MENU_CREATE_CSQ_FROM_SEQ", ResIcon.getIcon("duplicateV.gif"), null)
				{
					@Override
					public void actionPerformed(Document doc, ActionEvent ae)
					{
						ECmdCreateConseqFromSeq cmd = new ECmdCreateConseqFromSeq(doc);
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});
	}
        
        /**
         * Three actions, each opening a frame by key through the static Appl.getAppl() rather than
         * the _appl field. Only createActionDisplayFrame calls this method here.
         */
        public void createActionDisplayFrameMatrices() {
            _actionMap.addAction("acceptabilityLevels",
                    new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_ACCEPTABILITY", ResIcon.getIcon("TRAFFIC_LIGHT_16"), null) {

                        @Override
                        public void actionPerformed(Document doc, ActionEvent ae) {
                            Appl.getAppl().displayFrame("MENU_ACCEPTABILITIES_LEVEL");
                        }
                    });

            _actionMap.addAction("matrixEdition",
                    new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MATRIX", ResIcon.getIcon("MATRIX_RISK"), null) {

                        @Override
                        public void actionPerformed(Document doc, ActionEvent ae) {
                            Appl.getAppl().displayFrame("MENU_MATRIX_MODEL");
                        }
                    });

            _actionMap.addAction("matrixCoeffEdition",
                    new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_MATRIXCOEFF", ResIcon.getIcon("TABLE_COLORED_HEADER"), null) {

                        @Override
                        public void actionPerformed(Document doc, ActionEvent ae) {
                            Appl.getAppl().displayFrame("MENU_NET_COEFFS");
                        }
                    });
        }

	/**
	 * The matrix-related frame actions are registered first, then the consequence, barrier and
	 * sequence frame actions.
	 */
	private void createActionDisplayFrame()
	{
            createActionDisplayFrameMatrices();

		_actionMap.addAction("consequenceEdition",
				new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_CONSEQUENCE", null, null)
				{
					@Override
					public void actionPerformed(Document doc, ActionEvent ae)
					{
						Appl.getAppl().displayFrame("MENU_NET_CONSEQUENCE");
					}
				});
		_actionMap.addAction("barrierEdition", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_BARRIERS",
				ResIcon.getIcon("barrier_on"), null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				Appl.getAppl().displayFrame("MENU_NET_BARRIER_LAW");
			}
		});
		// The icon is a ScenarioIcon sized to the tool-mode size in both dimensions, the same icon
		// the contextual create-sequence action uses.
		_actionMap.addAction("sequences", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_SEQUENCE"
				, new ScenarioIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()), null)
		{
			@Override
			public void actionPerformed(Document doc, ActionEvent ae)
			{
				Appl.getAppl().displayFrame("MENU_NET_SEQUENCE");
			}

			@Override
			public String getHelpId()
			{
				return "Reseau.Tableaux";
			}
		});
	}

}
