/*
 * Replaces a logical's property with an expression value whose "expression" entry is a
 * FormatLogicals and whose "args" entry is a list of them. firstdo gathers the old value's
 * FormatLogicals, syntax-checks the expression, compiles the arguments and then the expression
 * with a shared helper, and only then swaps the value in myRedo. A syntax error, a user
 * interruption or a compile failure undoes the internal commands, marks the command without effect
 * and sets the failure flag that isFailed reports. redo and undo swap the property and move user
 * registrations between the old and new lists.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventOneProp;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Doc.PetroManager;
import Petro.Util.Compiler.OCompilHelper;

import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmdLogModifierFormatLogicalsExpression extends CmdLogChgPropertyEX implements CmdFailable {
	/**
	 * Filled by recupChangeValue from the current value (arguments, then expression). This is the
	 * set whose users are dropped on redo and restored on undo.
	 */
	private final Collection<FormatLogicals> _oldFormatLogicals;
	/**
	 * Filled only at the end of a successful firstdo, arguments first and then the expression.
	 */
	private final Collection<FormatLogicals> _newFormatLogicals;

	public CmdLogModifierFormatLogicalsExpression(Document doc) {
		super(doc);
		_oldFormatLogicals = new ArrayList<FormatLogicals>();
		_newFormatLogicals = new ArrayList<FormatLogicals>();
	}

	public CmdLogModifierFormatLogicalsExpression(Document doc, Logical log, String propKey, LogPropWithFormatLogicalsExpression newVal) {
		super(doc, log, propKey, newVal);
		_oldFormatLogicals = new ArrayList<FormatLogicals>();
		_newFormatLogicals = new ArrayList<FormatLogicals>();
	}

	@Override
	public CmdLogModifierFormatLogicalsExpression clone() {
		// The clone starts with empty lists and a false failure flag, so it has to run firstdo
		// itself.
		return new CmdLogModifierFormatLogicalsExpression(_doc, _log, _key, (LogPropWithFormatLogicalsExpression) _nVal);
	}

	/**
	 * A single helper is shared by all instances; firstdo re-initialises it and sets the modes
	 * before each phase.
	 */
	private static OCompilHelper _oCompil = null;

	/** @return Le Compilatoire */
	public static OCompilHelper getCompilHelper() {
		if (_oCompil == null) {
			_oCompil = new OCompilHelper();
		}
		return _oCompil;
	}

	/** Vrai si la commande a échoué */
	public boolean _failed = false;

	/** Première exécution de la Cmd dans l'historique des Cmds */
	@Override
	public void firstdo() {
		// In this class recupChangeValue always returns true, so this branch matters only for an
		// override.
		if (!recupChangeValue()) {
			undoOtherCmds();
			withoutEffect = true;
			return;
		}

		List<FormatLogicals> lstExprs = new ArrayList<FormatLogicals>();
		List<FormatLogicals> lstArgs = new ArrayList<FormatLogicals>();
		LogPropWithFormatLogicalsExpression set = (LogPropWithFormatLogicalsExpression) _nVal;
		// A null new value leaves both lists empty. Nothing is then verified or compiled, and the
		// property becomes null.
		if (set != null) {
			FormatLogicals expr = (FormatLogicals) set.getProperty("expression");
			// The expression may be null; the loops below skip null entries.
			lstExprs.add(expr);
			List<FormatLogicals> args = (List<FormatLogicals>) set.getProperty("args");
			lstArgs.addAll(args);
		}
		PetroManager mng = (PetroManager) _doc.getLogicalManager();
		FormatLogsVerifyHelper syntVerif = mng.getSyntaxVerifyHelper();
		/* 1. Verification syntaxique */
		for (FormatLogicals fl : lstExprs) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				try {
					// Only the expression is syntax-checked, not the arguments.
					syntVerif.verifySyntax(mng, _internCmds, false, 1, false, fl.getFormatedText());
				} catch (GrifException e) {
					// on ajoute juste les erreurs, le reste on s'en moque;
					if (e.containsErrors()) {
						CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(), e.getMessage());
						undoOtherCmds();
						withoutEffect = true;
						_failed = true;
						return;
					}
				}
				// Checked after every verification, even when no exception was thrown, so a user
				// cancel also aborts.
				if (syntVerif.getUserInterrupt()) {
					undoOtherCmds();
					withoutEffect = true;
					_failed = true;
					return;
				}
			}
		}
		OCompilHelper oCompil = getCompilHelper();
		oCompil.init(mng, _log);
		// 2. On compile les arguments;
		oCompil.setParsingType(2);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstArgs) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				// The first argument that fails aborts the command before the expression is
				// compiled.
				if (!oCompil.action(fl)) {
					undoOtherCmds();
					withoutEffect = true;
					_failed = true;
					return;
				}
			}
		}
		// 3. On compile l'expression;
		oCompil.setParsingType(1);
		oCompil.setTarget(1);
		for (FormatLogicals fl : lstExprs) {
			if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
				if (!oCompil.action(fl)) {
					undoOtherCmds();
					withoutEffect = true;
					_failed = true;
					return;
				}
			}
		}
		// Only reached when every phase succeeded, so the new list holds exactly the compiled
		// entries.
		_newFormatLogicals.addAll(lstArgs);
		_newFormatLogicals.addAll(lstExprs);

		// Applies the swap without replaying the internal commands, unlike redo.
		myRedo();
	}

	/**
	 * @return vrai si la commande vaut la peine d'être exécutée;
	 */
	protected boolean recupChangeValue() {
		_oVal = _log.getProperty(_key);
		LogPropWithFormatLogicalsExpression set = (LogPropWithFormatLogicalsExpression) _oVal;
		if (set != null) {
			List<FormatLogicals> args = (List<FormatLogicals>) set.getProperty("args");
			// Old arguments are collected before the old expression, matching the order of the new
			// list.
			_oldFormatLogicals.addAll(args);
			FormatLogicals expr = (FormatLogicals) set.getProperty("expression");
			_oldFormatLogicals.add(expr);
		}
		return true;
	}

	private void myRedo() {
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_oldFormatLogicals);
		_log.setProperty(_key, _nVal);
		FormatLogicals.addUsers(_newFormatLogicals);
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	/** Refait la Commande */
	@Override
	public void redo() {
		// Internal commands are re-applied before the property swap; undo reverses them after
		// restoring the value.
		redoOtherCmds();
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_oldFormatLogicals);
		_log.setProperty(_key, _nVal);
		FormatLogicals.addUsers(_newFormatLogicals);
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	/** Défait la Commande */
	@Override
	public void undo() {
		// The event carries the new value as old and the old value as new, so listeners see the
		// reverse change.
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);
		FormatLogicals.delUsers(_newFormatLogicals);
		_log.setProperty(_key, _oVal);
		FormatLogicals.addUsers(_oldFormatLogicals);
		_mng.modified(logEvt);
		undoOtherCmds();
		refresh();
		_doc.setModified(true);
	}

	/** Retourne le Véritable nom de la classe */
	@Override
	public String getXMLID() {
		return "Petro.Cmd.CmdLogModifierFormatLogicalsExpression";
	}

	/** @return vrai si la commande a échoué */
	@Override
	public boolean isFailed() {
		// Reports whether firstdo aborted on an error or a user interruption.
		return _failed;
	}
}
