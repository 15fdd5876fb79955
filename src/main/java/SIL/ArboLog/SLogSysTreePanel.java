/*
 * Shows the systems of SIFs of the current document as a lazy tree and edits them through undoable
 * commands. SysTreeModel reloads whenever a system or SIF changes, and SysTree turns popup actions
 * into calls to createSys, editSelection or deleteSelection. Creation and editing both run
 * SysPanel in a modal box, then do each of its commands at once and collect them in one CmdArray,
 * so a single undo reverts the whole edit. init must run before refreshUI, since it creates the
 * model and the tree that refreshUI uses.
 */
package SIL.ArboLog;

import Bool.Res.ResAralia;

import Cvt.Action.GrifAbstractAction;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTreeLazy;
import Cvt.Arbo.CvtTreeModelLazyLog;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.Command;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Cmd.SCmdCreateComponent;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SLogSys;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;
import SIL.SAppl;

import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.LanguageChangeListener;
import Util.Swing.CvtComboBox;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Tree of the systems of SIFs of the current document (type 505), each with its SIFs. Its popup
 * creates a system, edits the selected one (name, description, SIFs, configuration k out of n,
 * required SIL and RRF) and deletes a system or takes a SIF out of its system; selecting a SIF
 * shows its page.
 */
public class SLogSysTreePanel extends CvtJPanel implements LanguageChangeListener {
	static final long serialVersionUID = 1L;

	/**
	 * Key of the creation action in the tree's action map; the enter and delete actions come from
	 * the superclass under their own keys.
	 */
	private static final String ACTION_NEW = "ACTION_NEW";

	private final SAppl _appl;
	/**
	 * Created by init, not by the constructor, so both stay null until init runs.
	 */
	private SysTreeModel _model;
	private SysTree _tree;

	public SLogSysTreePanel(SAppl appl) {
		_appl = appl;
	}

	/** Builds the tree, which follows the current document. */
	public void init() {
		_model = new SysTreeModel();
		_tree = new SysTree(_model);
		add(new JScrollPane(_tree), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
		// Registered before the first refresh, so a document change from now on rebuilds the model
		// from whichever document is current.
		_appl.getDoc().addChangeListener(e -> _model.refreshDoc(_appl.getDocument()));
		_model.refreshDoc(_appl.getDocument());
	}

	@Override
	public void refreshUI() {
		// Actions refresh their labels before the tree reloads, so a language change reaches both
		// the popup and the node texts.
		for (GrifAbstractAction action : _tree.getActions())
			action.refreshUI();
		_model.reload();
	}

	/** @return the system of the selected node (the system or one of its SIFs), null if none */
	private SLogSys getSelectedSys() {
		CvtTreeNode node = _tree.getSelectedNode();
		if (!(node instanceof CvtDefaultMutableTreeNode))
			return null;
		CvtDefaultMutableTreeNode treeNode = (CvtDefaultMutableTreeNode) node;
		Object obj = treeNode.getUserObject();
		// A SIF node resolves to the system above it, so edit and delete also work when one of the
		// system's SIFs is selected.
		if (obj instanceof SSIF && treeNode.getParent() instanceof CvtDefaultMutableTreeNode)
			obj = ((CvtDefaultMutableTreeNode) treeNode.getParent()).getUserObject();
		return (obj instanceof SLogSys) ? (SLogSys) obj : null;
	}

	/** Creates a system holding the SIF of the current page, then edits it. */
	private void createSys() {
		Document doc = _appl.getDocument();
		if (doc == null || doc.isReadOnly())
			return;
		// Collects every step of the creation so that one undo entry covers it, or so that
		// cancelling can roll it all back.
		CmdArray cmds = new CmdArray(doc);
		SLogSys sys = new SLogSys();
		SCmdCreateComponent.initNewLogical(doc, sys, sys.getBaseName(), true);
		Command add = new CmdLogDataAdd(doc, doc.getLogicalManager(), sys);
		// The new system is done at once, so it is in the logical manager before its sons are set
		// and before the dialog looks up names.
		add.firstdo();
		cmds.add(add);
		// The first SIF found on the current page becomes the new system's only son; without a
		// page or a SIF the system starts empty.
		SSIF sif = getCurrentSif(doc);
		if (sif != null) {
			List<Logical> sons = new ArrayList<Logical>();
			sons.add(sif);
			Command cmdSons = new CmdLogModifierFormatLogical(doc, sys, SLogWithSons.PROP_SONS, sons);
			cmdSons.firstdo();
			cmds.add(cmdSons);
		}
		// When the dialog is validated, the already-done commands go to the undo history as one
		// entry; when it is cancelled, cmds.undo removes the sons and then the system.
		if (editSys(doc, sys, cmds))
			doc.addCommandUndo(cmds);
		else
			cmds.undo();
	}

	/** @return the SIF of the current page, null if none */
	private static SSIF getCurrentSif(Document doc) {
		if (doc.getCurrentPage() == null)
			return null;
		for (ToolGraph tg : doc.getCurrentPage()) {
			Logical log = doc.getMediator().getLogical(tg);
			if (log instanceof SSIF)
				return (SSIF) log;
		}
		return null;
	}

	/**
	 * Edits a system in a dialog box, its changes added to cmds.
	 *
	 * @return true when the box was validated
	 */
	private boolean editSys(Document doc, SLogSys sys, CmdArray cmds) {
		SysPanel panel = new SysPanel(doc, sys);
		// The panel's commands exist only after validation, since copyFromCtrl builds them; on
		// cancel nothing has been done here.
		if (!new DefaultBoxDialogEx(_appl.getCurrentModal(), panel).DoModal())
			return false;
		// Each change is done at once and appended, so the caller's array holds the creation and
		// the edits in order.
		for (Command cmd : panel.getCommands()) {
			cmd.firstdo();
			cmds.add(cmd);
		}
		return true;
	}

	/* ***********************
	 * Tree
	 *************************/

	/** Tree of the systems with the actions of its popup. */
	private class SysTree extends CvtTreeLazy {
		static final long serialVersionUID = 1L;

		SysTree(SysTreeModel model) {
			super(model);
			// Selecting a SIF node shows the page of its graphic; system nodes and SIFs without a
			// graphic change nothing.
			addTreeSelectionListener(e -> {
				CvtTreeNode node = getSelectedNode();
				Object obj = (node instanceof CvtDefaultMutableTreeNode) ? ((CvtDefaultMutableTreeNode) node).getUserObject() : null;
				Document doc = _appl.getDocument();
				if (obj instanceof SSIF && doc != null) {
					ToolGraph tg = doc.getMediator().getGraph((SSIF) obj);
					if (tg != null)
						_appl.displayGraphical(tg);
				}
			});
		}

		List<GrifAbstractAction> getActions() {
			// Returns a copy, so callers cannot change the action map through it.
			return new ArrayList<GrifAbstractAction>(_actionsMap.values());
		}

		@Override
		protected void createAction() {
			super.createAction();
			_actionsMap.put(ACTION_NEW, new GrifAbstractAction("GLOBAL_NEW") {
				@Override
				public void actionPerformed(ActionEvent e) {
					createSys();
				}
			});
		}

		@Override
		protected void fillPopup(JPopupMenu popup) {
			super.fillPopup(popup);
			_actionsMap.get(ACTION_NEW).addTo(popup);
			// These two actions are only looked up here and are expected to be created by
			// super.createAction.
			_actionsMap.get("ACTION_ENTER").addTo(popup);
			_actionsMap.get("ACTION_DEL").addTo(popup);
		}

		@Override
		protected void updateAction() {
			super.updateAction();
			_actionsMap.get(ACTION_NEW).setEnabled(canModifyModel());
		}

		@Override
		protected boolean canModifyModel() {
			Document doc = _appl.getDocument();
			return doc != null && !doc.isReadOnly();
		}

		@Override
		protected void editSelection() {
			SLogSys sys = getSelectedSys();
			Document doc = _appl.getDocument();
			// The document is read before the check but used only after canModifyModel has shown
			// that it is non-null.
			if (sys == null || !canModifyModel())
				return;
			CmdArray cmds = new CmdArray(doc);
			// Cancelling leaves cmds empty, so nothing needs to be undone.
			if (editSys(doc, sys, cmds))
				doc.addCommandUndo(cmds);
		}

		/** Deletes the selected system, or takes the selected SIF out of its system. */
		@Override
		protected void deleteSelection() {
			SLogSys sys = getSelectedSys();
			Document doc = _appl.getDocument();
			// No change happens until the user confirms; a null system or a read-only document
			// also returns silently.
			if (sys == null || !canModifyModel() || !_appl.confirmDelete(this))
				return;
			// The cast holds because getSelectedSys returned non-null only for a
			// CvtDefaultMutableTreeNode.
			Object obj = ((CvtDefaultMutableTreeNode) getSelectedNode()).getUserObject();
			Command cmd;
			if (obj instanceof SSIF) {
				// The SIF is only detached: the system keeps its other sons and the SIF itself
				// stays in the document.
				List<Logical> sons = new ArrayList<Logical>(sys.getSons());
				sons.remove(obj);
				cmd = new CmdLogModifierFormatLogical(doc, sys, SLogWithSons.PROP_SONS, sons);
			}
			else
				cmd = new CmdLogDataDel(doc, doc.getLogicalManager(), sys);
			cmd.firstdo();
			doc.addCommandUndo(cmd);
		}
	}

	/** Model of the tree: the systems under the data manager, the SIFs under each system. */
	private static class SysTreeModel extends CvtTreeModelLazyLog {
		static final long serialVersionUID = 1L;

		@Override
		protected int getMngType() {
			// The data type whose logicals form the first level of the tree, the systems per the
			// class comment.
			return 505;
		}

		/**
		 * One reload covers the whole batch: the first event about a system or a SIF triggers it,
		 * and the rest are skipped.
		 */
		private void reloadFor(LogEvent... evts) {
			for (LogEvent evt : evts)
				if (evt.getLogical() instanceof SLogSys || evt.getLogical() instanceof SSIF) {
					reload();
					return;
				}
		}

		@Override
		public void added(LogEvent... evts) {
			reloadFor(evts);
		}

		@Override
		public void removed(LogEvent... evts) {
			reloadFor(evts);
		}

		@Override
		public void modified(LogEvent... evts) {
			reloadFor(evts);
		}

		@Override
		public void modified(int dataType) {
			// Type 505 (systems) and type 501 reload the tree, since the second level lists SSIF
			// sons.
			if (dataType == 505 || dataType == 501)
				reload();
		}

		@Override
		public void structureChange(int dataType) {
			if (dataType == 505 || dataType == 501)
				reload();
		}
	}

	/* ***********************
	 * Edition of a system
	 *************************/

	/** Panel editing a system: name, description, SIFs, k out of n, required SIL and RRF. */
	private static class SysPanel extends BoxDialogEXPanel {
		static final long serialVersionUID = 1L;

		private final Document _doc;
		private final SLogSys _sys;
		private final List<SSIF> _allSifs = new ArrayList<SSIF>();
		private CvtJTextField _name;
		private CvtJTextField _desc;
		private JList<SSIF> _sifs;
		private CvtJTextField _k;
		private CvtComboBox<Object> _sil;
		private CvtJTextField _rrf;
		private final List<Command> _cmds = new ArrayList<Command>();

		SysPanel(Document doc, SLogSys sys) {
			_doc = doc;
			_sys = sys;
			// Every logical of type 501 is cast to SSIF; this list fixes the order and the indices
			// of the SIF list in the dialog.
			for (Iterator<? extends Logical> it = doc.getLogicalManager().iterator(501); it.hasNext();)
				_allSifs.add((SSIF) it.next());
		}

		@Override
		public String getTitle() {
			return ResCvt.getString("GLOBAL_SIFSYS");
		}

		@Override
		public void doCreate() {
			_name = new CvtJTextField(20);
			_desc = new CvtJTextField(30);
			DefaultListModel<SSIF> model = new DefaultListModel<SSIF>();
			for (SSIF sif : _allSifs)
				model.addElement(sif);
			_sifs = new JList<SSIF>(model);
			_sifs.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			_sifs.setVisibleRowCount(8);
			_k = new CvtJTextField(4);
			// The required SIL can only take the values 1 to 4, as Integer items.
			_sil = new CvtComboBox<Object>(new Object[] { 1, 2, 3, 4 });
			_rrf = new CvtJTextField(8);
			int y = 0;
			addLine(y++, ResCvt.getString("GLOBAL_NAME"), _name);
			addLine(y++, ResCvt.getString("GLOBAL_DESCRIPTION"), _desc);
			addLine(y++, ResCvt.getString("GLOBAL_SSIFS"), new JScrollPane(_sifs));
			addLine(y++, ResSIL.getString("DLG_SIFSYS_CONFIG"), _k);
			addLine(y++, ResAralia.getString("SRS_SIL_REQUIRED"), _sil);
			addLine(y, ResAralia.getString("SRS_RRF_REQUIRED"), _rrf);
		}

		private void addLine(int y, String label, java.awt.Component comp) {
			add(new CvtJLabel(label), new GBC(0, y).setAnchor(GBC.NORTHWEST).setInsets(3));
			add(comp, new GBC(1, y).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(3));
		}

		@Override
		public void copyToCtrl() {
			_name.setText(String.valueOf(_sys.getProperty("Name")));
			_desc.setText(String.valueOf(_sys.getProperty("Desc")));
			List<Integer> selected = new ArrayList<Integer>();
			// A son absent from the document's SIF list is not selected; each present son selects
			// its index in _allSifs.
			for (LogSILBDDVariable son : _sys.getSons())
				if (_allSifs.contains(son))
					selected.add(_allSifs.indexOf(son));
			_sifs.setSelectedIndices(selected.stream().mapToInt(Integer::intValue).toArray());
			_k.setText(String.valueOf(_sys.getK()));
			// The stored value is turned into an int and boxed as an Integer, because
			// setSelectedItem matches by equals and a Long would select nothing.
			_sil.setSelectedItem(_sys.getLongProperty("expvalue").intValue());
			_rrf.setText(String.valueOf(_sys.getProperty("exprrf")));
		}

		@Override
		public void copyFromCtrl() throws DialogException {
			DataManager mng = _doc.getLogicalManager();
			String name = _name.getText().trim();
			// A name held by another system is refused, but the system's own current name is
			// accepted, so it can be saved unchanged.
			Logical other = mng.findByNamespace(505, name);
			if (name.isEmpty() || !mng.verifyNameCharacters(505, name) || (other != null && other != _sys))
				throw new DialogException(ResCvt.getString("GLOBAL_NAME"), _name);
			List<SSIF> sifs = _sifs.getSelectedValuesList();
			int k;
			double rrf;
			try {
				// Text that does not parse becomes -1, so it fails the range check below with the
				// same message as an out-of-range k.
				k = Integer.parseInt(_k.getText().trim());
			}
			catch (NumberFormatException e) {
				k = -1;
			}
			// k must lie between 1 and the number of selected SIFs: with 3 SIFs, 1 to 3 are
			// accepted; with none, only 1 is.
			if (k < 1 || k > Math.max(1, sifs.size()))
				throw new DialogException(ResSIL.getString("DLG_SIFSYS_CONFIG"), _k);
			try {
				rrf = Double.parseDouble(_rrf.getText().trim());
			}
			catch (NumberFormatException e) {
				throw new DialogException(ResAralia.getString("SRS_RRF_REQUIRED"), _rrf);
			}
			// Cleared so that a second validation after a refused one does not keep the commands
			// of the first.
			_cmds.clear();
			// Commands are built only for values that changed; they are not done here, because
			// editSys does each one.
			if (!name.equals(String.valueOf(_sys.getProperty("Name"))))
				_cmds.add(new CmdLogChgDataProperty(_doc, _sys, "Name", name));
			if (!_desc.getText().equals(_sys.getProperty("Desc")))
				_cmds.add(new CmdLogChgDataProperty(_doc, _sys, "Desc", _desc.getText()));
			// List.equals compares order too, so selecting the same SIFs in a different order than
			// the stored sons still produces a command.
			if (!sifs.equals(_sys.getSons()))
				_cmds.add(new CmdLogModifierFormatLogical(_doc, _sys, SLogWithSons.PROP_SONS, new ArrayList<Logical>(sifs)));
			if (k != _sys.getK())
				_cmds.add(new CmdLogChgDataProperty(_doc, _sys, "cgfk", new CvtLong(k)));
			// The cast holds because the combo box only holds the Integer items 1 to 4.
			long sil = ((Integer) _sil.getSelectedItem()).longValue();
			if (sil != _sys.getLongProperty("expvalue").longValue())
				_cmds.add(new CmdLogChgDataProperty(_doc, _sys, "expvalue", new CvtLong(sil)));
			if (rrf != ((Number) _sys.getProperty("exprrf")).doubleValue())
				_cmds.add(new CmdLogChgDataProperty(_doc, _sys, "exprrf", new CvtFloat(rrf)));
		}

		/** @return the commands of the changes, to do */
		List<Command> getCommands() {
			return _cmds;
		}
	}
}
