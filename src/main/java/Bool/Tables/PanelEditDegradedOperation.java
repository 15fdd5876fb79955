/*
 * Table panel for degraded-operation logicals with no delete action, whose model is built from the
 * data types passed to the constructor. Its edit action opens the graph properties for the
 * selected row, or for the first delegate logical linked to it when there is one.
 */
package Bool.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLogWithUsers;
import Cvt.Util.WithLogDelegateUtils;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.KeyStroke;

public class PanelEditDegradedOperation extends PanelEditLogWithUsers {

	/**
	 * Data types handed to ModelTableDegradedOperation when the model is created.
	 */
	private int[]						_dataTypes;

	public PanelEditDegradedOperation(Appl appl, int... dataTypes) {
		this(appl, false);
		_dataTypes = dataTypes;
	}

	protected PanelEditDegradedOperation(Appl appl, boolean displaySelectionButton) {
		super(appl, true, displaySelectionButton, true);
	}

	@Override
	public boolean isTypeForOnlyMe(int dataType) {
		// Both type checks answer false for every data type.
		return false;
	}

	@Override
	public boolean isTypeForMe(int dataType) {
		return false;
	}

	@Override
	protected GrifAbstractAction createDelAction() {
		// A null action leaves out delete.
		return null;
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableDegradedOperation(m_appl, _dataTypes);
	}

	@Override
	protected GrifAbstractAction createEditAction() {
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"),
				KeyStroke.getKeyStroke("alt ENTER")) {

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = PanelEditDegradedOperation.this.m_appl.getDocument();
				if (doc == null) {
					return;
				}
				Logical selectedLogCst = PanelEditDegradedOperation.this.getSelectedLog();
				// Beeps and does nothing when no row is selected.
				if (selectedLogCst == null) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				// When the selection has delegate logicals, only the first is edited because the
				// loop breaks after one; otherwise the selected logical itself is edited.
				List<Logical> withDelegates = WithLogDelegateUtils.getLogWithDelegates(selectedLogCst);
				if (!withDelegates.isEmpty()) {
					for (Iterator iterator = withDelegates.iterator(); iterator.hasNext();) {
						Logical lg = (Logical) iterator.next();
						PanelEditDegradedOperation.this.editLog(doc, lg);
						break;
					}
				} else {

					PanelEditDegradedOperation.this.editLog(doc, selectedLogCst);
				}
			}
		};
	}

	/**
	 * Edition des propriétés du graphe associé au logique.
	 */
	private void editLog(Document doc, Logical log) {
		// Nothing happens when the mediator has no graph for this logical.
		ToolGraph tGraph = doc.getMediator().getGraph(log);
		if (tGraph != null) {
			tGraph.setProperties();
		}
	}

}
