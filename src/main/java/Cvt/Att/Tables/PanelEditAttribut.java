/*
 * Lists attributes in a table and ties its add, edit, duplicate and delete actions to undoable
 * commands on the current document. Each command-backed action fetches the document from the
 * application and returns silently when none is open. It then runs the command with firstdo and
 * hands it to addCommandUndo, so the change is already applied when it enters the undo history.
 */
package Cvt.Att.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.Att.CmdCreateAttribut;
import Cvt.Att.CmdEditAttribut;
import Cvt.Att.CmdLogDelAttribut;
import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResIcon;
import Cvt.TableLog.DuplicationAction;
import Cvt.TableLog.PanelEditLogWithUsers;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.KeyStroke;

/**
 * Panneau d'affichage des attributs avec des actions d'édition.
 */
public
class PanelEditAttribut
	extends PanelEditLogWithUsers
{
	/**
	 * Constructeur
	 * @param appl l'application
	 */
	public
	PanelEditAttribut (Appl appl)
	{
		super (appl, true, false, true);
		setIcon(ResIcon.getIcon("ATTRIBUTS_16"));
	}


	@Override
	protected
	void createModelLog()
	{
		// The superclass calls this hook to build the table model, here an attribute model bound
		// to the same application.
		m_modelLog = new ModelTableAttribut(m_appl);
	}


	@Override
	protected
	GrifAbstractAction createSwitchAction()
	{
		// Returning null means this panel supplies no switch action.
		return null;
	}


	@Override
	protected
	GrifAbstractAction createDuplicateAction()
	{
		return new DuplicationAction(this);
	}


	/**
	 * Action d'édition d'un attribut.
	 */
	@Override
	protected
	GrifAbstractAction createEditAction()
	{
		return new GrifAbstractAction (
			"GLOBAL_EDIT", ResIcon.getIcon("Global.Edit"),
			KeyStroke.getKeyStroke("alt ENTER")
			)
		{
			@Override
			public
			void actionPerformed
			( final ActionEvent e
			)
			{
				final Document doc = m_appl.getDocument();
				if (doc == null) return;

				List<Logical> logs =  getSelectedLogs();
				// Editing works on exactly one row; an empty or multiple selection only beeps. The
				// cast below expects every selected logical to be an Attribut.
				if (logs.size() != 1) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				final CmdEditAttribut cmd = new CmdEditAttribut(doc,(Attribut)logs.get(0));
				// The edit runs first and is only then registered, so undo reverts a change that
				// has already been made.
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
	}


	@Override
	protected
	GrifAbstractAction createAddAction()
	{
		GrifAbstractAction add = new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = m_appl.getDocument();
				if (doc == null) return;

				CmdCreateAttribut cmd = new CmdCreateAttribut(doc);
				cmd.firstdo();
				doc.addCommandUndo(cmd);
			}
		};
		return add;
	}


	@Override
	protected
	GrifAbstractAction createDelAction()
	{
		GrifAbstractAction del =  new GrifAbstractAction("GLOBAL_REMOVE", ResIcon.getIcon("REMOVE")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = m_appl.getDocument();
				if (doc == null) return;

				List<Logical> logs =  getSelectedLogs();
				// Short-circuit order means the confirmation is asked only when something is
				// selected; declining it leaves the document untouched.
				if (logs.isEmpty() || !confirmDelete()) return;
				// Every deletion goes into one CmdArray, so deleting three rows runs three delete
				// commands but leaves a single undo entry that restores all of them.
				CmdArray cmds = new CmdArray(doc);
				for (Logical log : logs) {
					final CmdLogDelAttribut cmd = new CmdLogDelAttribut(doc,(Attribut)log);
					cmd.firstdo();
					cmds.add(cmd);
				}
				doc.addCommandUndo(cmds);
			}
		};
		return del;
	}

}
