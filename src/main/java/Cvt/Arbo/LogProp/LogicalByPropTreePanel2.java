/*
 * Dialog panel listing the logicals of one data type in a tree grouped by property values, with a
 * detail panel beside it and New and Delete buttons. doCreate builds the tree, the detail panel
 * and the layout, and it must run before copyToCtrl, which points the inner model at the current
 * document's logical manager. The model listens to that manager and rebuilds the whole tree on
 * every addition, removal or change of logicals, and after each edit dialog. Subclasses supply
 * creation, deletion, and the detail and edit panels.
 */
package Cvt.Arbo.LogProp;

import Cvt.Appl;
import Cvt.Arbo.CvtDefaultMutableTreeNode;
import Cvt.Arbo.CvtTree;
import Cvt.Box.BoxDialogEXPanel;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.Modifiers.PanelLogModifier;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel of the logicals of one data type in a tree grouped by the values of some of their
 * properties (one level a property, in the order given), with the detail of the selected
 * logical beside it and buttons to create and delete logicals.
 */
public abstract class LogicalByPropTreePanel2 extends BoxDialogEXPanel
{
	static final long serialVersionUID = 1L;

	protected final Appl _appl;

	/** Data type of the logicals shown */
	protected final int _dataType;

	/** Properties grouping the logicals */
	protected final String[] _props;

	/**
	 * Created in doCreate; it stays null until then.
	 */
	protected LogicalByPropTreeModel _logicalbypTreeModel;

	protected CvtTree _tree;

	/** Detail of the selected logical */
	protected PanelLogModifier _detailPanel;

	public LogicalByPropTreePanel2(Appl appl, int dataType, String... props)
	{
		_appl = appl;
		_dataType = dataType;
		_props = props;
	}

	/** Creates a logical. */
	public abstract void createLog();

	/** Deletes the selected logical. */
	protected abstract void deleteSelectionPanel();

	/** @return the panel showing the detail of the selected logical */
	public abstract PanelLogModifier createDetailPanel();

	/** @return the panel editing a logical */
	public abstract PanelLogModifierWithDelegates createEditPanel(Logical log);

	@Override
	public void doCreate()
	{
		_logicalbypTreeModel = new LogicalByPropTreeModel();
		// Edit opens the dialog for the selected logical, and delete asks for confirmation first.
		// Both are enabled by CvtTree only while something is selected.
		_tree = new CvtTree(_logicalbypTreeModel) {
			static final long serialVersionUID = 1L;

			@Override
			protected void editSelection()
			{
				Logical log = getSelectedLogical();
				if (log != null)
					openEditPanel(_logicalbypTreeModel.getDocument(), log, null);
			}

			@Override
			protected void deleteSelection()
			{
				if (_appl.confirmDelete(LogicalByPropTreePanel2.this))
					deleteSelectionPanel();
			}
		};
		_detailPanel = createDetailPanel();
		// Each selection change loads the selected logical into the detail panel and refreshes its
		// controls. A group node or the root passes null.
		_tree.addTreeSelectionListener(e -> {
			_detailPanel.setLogical(getSelectedLogical());
			_detailPanel.copyToCtrl();
		});
		setLayout(new BorderLayout());
		add(getToolbarCreationButtons(), BorderLayout.NORTH);
		add(new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, new JScrollPane(_tree), new JScrollPane(_detailPanel)), BorderLayout.CENTER);
	}

	/** Shows the logicals of the current document. */
	@Override
	public void copyToCtrl()
	{
		// The model is rebuilt even when the document has not changed.
		_logicalbypTreeModel.refreshDoc(_appl.getDocument());
	}

	/** @return the buttons creating and deleting logicals */
	protected Box getToolbarCreationButtons()
	{
		Box box = Box.createHorizontalBox();
		box.add(new JButton(new AbstractAction(ResCvt.getString("GLOBAL_NEW")) {
			static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				createLog();
			}
		}));
		box.add(new JButton(new AbstractAction(ResCvt.getString("GLOBAL_DELETE")) {
			static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Same confirmation and deletion as the tree's delete action, so both paths behave
				// alike.
				if (_appl.confirmDelete(LogicalByPropTreePanel2.this))
					deleteSelectionPanel();
			}
		}));
		return box;
	}

	/** @return the logical of the selected node, null if none */
	protected Logical getSelectedLogical()
	{
		TreePath path = _tree.getSelectionPath();
		if (path == null)
			return null;
		// The root holds the type name and group nodes hold value strings; only leaves hold a
		// Logical, so the other nodes give null.
		Object obj = ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
		return (obj instanceof Logical) ? (Logical) obj : null;
	}

	/**
	 * Edits a logical in a dialog box.
	 * @param cmds the commands of the operation the edit belongs to, null if none
	 * @return true if the box was validated
	 */
	protected boolean openEditPanel(Document doc, Logical log, CmdArray cmds)
	{
		// Without a document no dialog opens and false is returned.
		if (doc == null)
			return false;
		PanelLogModifierWithDelegates panel = createEditPanel(log);
		panel.setLogical(log);
		boolean ok = new DefaultBoxDialogEx(_appl.getCurrentModal(), panel).DoModal();
		// Rebuilt whether the box was validated or cancelled, since an edit may have changed a
		// property that sets the grouping.
		_logicalbypTreeModel.rebuild();
		return ok;
	}

	/**
	 * Tree of the logicals of the data type: under the root, one level a grouping property (the
	 * nodes hold the values), then the logicals. It is built again at each change of the logicals.
	 */
	protected class LogicalByPropTreeModel extends DefaultTreeModel implements LogListener
	{
		static final long serialVersionUID = 1L;

		/**
		 * Manager currently listened to; null when there is no document.
		 */
		private DataManager _mng = null;

		public LogicalByPropTreeModel()
		{
			super(null);
		}

		/** @return the document of the logicals shown, null if none */
		public Document getDocument()
		{
			return (_mng == null) ? null : _mng.getDoc();
		}

		/** Shows the logicals of another document. */
		public void refreshDoc(Document doc)
		{
			// Unsubscribing from the previous manager first stops an old document from triggering
			// rebuilds.
			if (_mng != null)
				_mng.removeLogicalListener(this);
			_mng = (doc == null) ? null : doc.getLogicalManager();
			if (_mng != null)
				_mng.addLogicalListener(this);
			rebuild();
		}

		/** Builds the tree again. */
		public void rebuild()
		{
			if (_mng == null)
			{
				setRoot(null);
				return;
			}
			CvtDefaultMutableTreeNode root = new CvtDefaultMutableTreeNode(_mng.getTypeName(_dataType));
			for (Iterator<? extends Logical> it = _mng.iterator(_dataType); it.hasNext();)
			{
				Logical log = it.next();
				DefaultMutableTreeNode parent = root;
				// Descends one level per property, creating groups as needed. A logical with Type
				// "A" and no Zone, under props {"Type","Zone"}, lands under "A" and then "null",
				// because String.valueOf turns null into "null".
				for (String prop : _props)
					parent = getChild(parent, String.valueOf(log.getProperty(prop)));
				parent.add(new CvtDefaultMutableTreeNode(log));
			}
			// The root is set only once every node is in place, so listeners see the finished
			// tree.
			setRoot(root);
		}

		/** @return the child holding the value, added if missing */
		private DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, String value)
		{
			// Linear search, so groups appear in the order their values are first met while
			// iterating, not sorted.
			for (Enumeration<?> e = parent.children(); e.hasMoreElements();)
			{
				DefaultMutableTreeNode child = (DefaultMutableTreeNode) e.nextElement();
				// Values are matched by text, so different objects with the same text, such as
				// Integer 1 and "1", share one group.
				if (value.equals(child.getUserObject()))
					return child;
			}
			DefaultMutableTreeNode child = new CvtDefaultMutableTreeNode(value);
			parent.add(child);
			return child;
		}

		/**
		 * The "will be" events are ignored; the rebuild waits for the matching done event.
		 */
		@Override
		public void willBeAdded(LogEvent... evts)
		{
			// The tree changes once done
		}

		@Override
		public void added(LogEvent... evts)
		{
			rebuild();
		}

		@Override
		public void willBeRemoved(LogEvent... evts)
		{
			// The tree changes once done
		}

		@Override
		public void removed(LogEvent... evts)
		{
			rebuild();
		}

		@Override
		public void willBeModified(LogEvent... evts)
		{
			// The tree changes once done
		}

		@Override
		public void modified(LogEvent... evts)
		{
			rebuild();
		}

		@Override
		public void modified(int dataType)
		{
			// Type-wide notifications rebuild only for this panel's data type, while the
			// per-logical events above rebuild for any type.
			if (dataType == _dataType)
				rebuild();
		}

		@Override
		public void structureChange(int dataType)
		{
			if (dataType == _dataType)
				rebuild();
		}
	}
}
