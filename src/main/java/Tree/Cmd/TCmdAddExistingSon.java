/*
 * Undoable command that links existing logical nodes as children of a gate. The parent comes from
 * a setter or from the first selected graphic, and the children come from setters or from a modal
 * selection dialog. For each child it runs a loop check, then either clones a report graphic
 * observing the existing node or moves the unlinked node to the parent's page, and creates the
 * link only if it is valid. The sub-commands that took effect go into one command array, which
 * undo and redo replay, with a page organisation added at the end when a link was made.
 */
package Tree.Cmd;

import Bool.Doc.DagVariable;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.PanelSelectLogicals;
import Cvt.Cmd.AbstractContextualCommand;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdCreateNode;
import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Tree.Doc.LogGate;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Swing.CvtOptionPane;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

public class TCmdAddExistingSon extends AbstractContextualCommand {
	/**
	 * Sub-commands that took effect, in execution order; undo and redo act only through this
	 * array.
	 */
	private final CmdArray _cmds;

	private ToolGate _parentNode; // new parent of source node

	/**
	 * Data types matched by index against _newToolNodesModel: a child of the type at index i gets
	 * a clone of the model at index i.
	 */
	private final int[] _filterTypes;

	private final ToolNode[] _newToolNodesModel;

	/**
	 * When null, firstdo fills it from the selection dialog.
	 */
	private List<Logical> _sonsToBeAdded; // source of added link if exists

	/**
	 * Set during import to skip the page organisation and the final selection change.
	 */
	private boolean _duringImport = false;

	/**
	 * Gets each clone before the link check, so it also lists clones whose creation was undone.
	 */
	private final List<ToolNode> _createdNodes;
	
	/**
	 * Private and never reassigned, so connected children get a report clone and unconnected ones
	 * are moved.
	 */
	private boolean _moveSonRefInNotLinked = true;

	// ------------------------------------------------------------------------

	public TCmdAddExistingSon(Document doc, int[] filterTypes, ToolNode[] newToolNodes) {
		super(doc);
		_cmds = new CmdArray(doc);
		_filterTypes = filterTypes;
		_newToolNodesModel = newToolNodes;
		_createdNodes = new ArrayList<ToolNode>();
	}

	// ------------------------------------------------------------------------

	protected static DefaultBoxDialogEx __dlg = null;
	/**
	 * The dialog is shared by all instances and rebuilt when the application reports that its
	 * refresh code has changed.
	 */
	protected static int __codeRefresh = -1;

	protected DefaultBoxDialogEx getBox() {
		final Appl appl = _doc.getAppl();

		if (appl.needRefresh(__dlg, __codeRefresh)) {
			Window currentModal = appl.getCurrentModal();
			__dlg = new DefaultBoxDialogEx(currentModal, new PanelSelectLogicals());
			__codeRefresh = appl.getCodeRefresh();
		}
		return __dlg;
	}

	// ------------------------------------------------------------------------

	public void firstdo() {
		// The selection is consulted only when no parent was set beforehand.
		if (_parentNode == null) {
			ToolGraph selection = getFirst();
			if (selection instanceof ToolGate)
				_parentNode = (ToolGate) selection;
		}

		if (_parentNode == null) {
			// Marks the command as having done nothing.
			withoutEffect = true;
			return;
		}

		if (_sonsToBeAdded == null) {
			DataManager mng = _doc.getLogicalManager();
			DefaultBoxDialogEx box = getBox();
			PanelSelectLogicals panel = (PanelSelectLogicals) box.getPanel();
			panel.init(_doc.getGraphicManager(), _doc.getLogicalManager());
			panel.setDataTypes(mng, _filterTypes);
			// The shared dialog keeps its last choice, so it is cleared before being shown.
			panel.setSelectedItems((List) null);
			if (!box.DoModal()) {
				withoutEffect = true;
				return;
			} else
				_sonsToBeAdded = panel.getSelectedItems();
		}

		OptionsToolsInterface opts = _doc.getDocOptions();
		final LogGate parentGate = (LogGate) _doc.getMediator().getLogical(_parentNode);
		boolean createdLink = false;

		for (Logical newLogSon : _sonsToBeAdded) {
			ToolNode existingSon = (ToolNode) _doc.getMediator().getGraph(newLogSon);

			// The parent's flag is reset, then the child's descendants are flagged; a parent
			// ending with flag 1 is treated as a loop and that child is skipped with a message.
			parentGate.setFlag(0L);
			((DagVariable) newLogSon).flagDAGChildren(0L, false, opts);
			((DagVariable) newLogSon).flagDAGChildren(1L, false, opts);
			if (parentGate.getFlag() == 1L) {
				CvtOptionPane.showMessageDialog(_doc.getAppl().getFrame(), ResCvt.getString("VERIFY_LOOP"));
				continue;
			}
			ToolNode newGrafSon = null;
			CmdPageChange cmdPageChg = null; // will eventually be inserted into
												// _cmds
			Command cmdCreate = null;
			// A connected child gets a report clone on the current page; an unconnected one is
			// moved to the parent's page and linked directly.
			if (_moveSonRefInNotLinked == false || existingSon.isConnectedNode() == true) {
				for (int i = 0; i < _filterTypes.length; i++) {
					if (_filterTypes[i] == newLogSon.getDataType()) {
						newGrafSon = (ToolNode) _newToolNodesModel[i].clone();
						break;
					}
				}

				_createdNodes.add(newGrafSon);

				if (newGrafSon instanceof ToolReport) {
					ToolReport report = (ToolReport) newGrafSon;
					report.setParentDoc(_doc);
					report.setParentPage(_page);
					report.setObserved(existingSon);
					cmdCreate = new CmdCreateToolReport(_doc, report);
					cmdCreate.firstdo();
				} else {
					assert false; // the created node is expected to be a report
					cmdCreate = new CmdCreateNode(_doc, newGrafSon);
					cmdCreate.firstdo();
				}
			} else {
				cmdPageChg = new CmdPageChange(_doc);
				cmdPageChg.setDestinationPage(_parentNode.getParentPage());
				List<ToolGraph> toBeMoved = new ArrayList<ToolGraph>();
				toBeMoved.add(existingSon);
				cmdPageChg.setSelected(toBeMoved);
				cmdPageChg.firstdo();
				newGrafSon = existingSon;
			}
			ToolTLink link = new ToolTLink();
			link.setParentDoc(_doc);
			// The link is placed on the current page, not necessarily the parent's.
			link.setParentPage(_doc.getCurrentPage());
			link.setConnect(newGrafSon, _parentNode);

			// Check the link between source and destination is valid
			GRIFMessages msgs = new GRIFMessages();
			boolean isCorrect = link.isGoodSrcAndDst(_doc, msgs);

			// The page change, creation and link are added in that order, so undoing the array
			// reverses them.
			if (isCorrect) {
				link.setConnectAndAttach(newGrafSon, _parentNode);
				CmdCreateLink cmdCreateLink = new CmdCreateLink(_doc, link);
				cmdCreateLink.firstdo();
				if (cmdPageChg != null)
					_cmds.add(cmdPageChg);
				if (cmdCreate != null)
					_cmds.add(cmdCreate);
				_cmds.add(cmdCreateLink);
				createdLink = true;
			} else {
				if (cmdPageChg != null) {
					// An invalid link undoes what was already executed for this child, so nothing
					// of it remains.
					cmdPageChg.undo();
				}
				if (cmdCreate != null) {
					cmdCreate.undo();
				}
				if (!msgs.isEmpty()) {
					GRIFMessagesBox.showMessages(_doc.getAppl().getFrame(), msgs);
				}
			}
		}
		if (createdLink && !_duringImport) {
			// organise existing page
			TCmdOrganisePage cmdOrganise = new TCmdOrganisePage(_doc);
			// Without the AutoLayout option, organisation is limited to the command's graph list.
			if (! _doc.getAppl().getApplOptions().isProperty("Insert", "AutoLayout")) {
				cmdOrganise.setSelected(_graphsList);
			}
			cmdOrganise.firstdo();
			_cmds.add(cmdOrganise);
		}

		if (!_duringImport) {
			initSelectionOnFirstGraph();
		}
	}

	// ------------------------------------------------------------------------

	@Override
	public void undo() {
		// Undoes every recorded sub-command, then resets the selection as firstdo does.
		_cmds.undo();
		initSelectionOnFirstGraph();
	}

	// ------------------------------------------------------------------------

	@Override
	public void redo() {
		_cmds.redo();
		initSelectionOnFirstGraph();
	}

	public boolean isUndoable() {
		return true;
	}

	// ------------------------------------------------------------------------

	public void setParentNode(ToolGate tg) {
		_parentNode = tg;
	}

	public void setParentNode(LogGate gate) {
		// Resolves the gate's graphic through the mediator.
		_parentNode = (ToolGate) _doc.getMediator().getGraph(gate);
	}

	public void setSonToBeAdded(LogNode son) {
		// Replaces any earlier list with a single child, which also skips the dialog.
		_sonsToBeAdded = new ArrayList<Logical>();
		_sonsToBeAdded.add(son);
	}

	public void setSonsToBeAdded(List<Logical> sons) {
		_sonsToBeAdded = sons;
	}

	public void setDuringImport() {
		_duringImport = true;
	}

	public List<ToolNode> getCreatedToolNodes()
	{
		return _createdNodes;
	}
}
