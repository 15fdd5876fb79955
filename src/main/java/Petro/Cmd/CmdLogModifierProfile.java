/*
 * Replaces a logical's profile property with a new OTabProfile, after compiling the new profile.
 * firstdo does nothing when the new value equals the current one. Otherwise it gathers the old
 * value's FormatLogicals through compilFormat with a RecupFL collector, then compiles through
 * OTabProfile.compile, whose result gives the new FormatLogicals and extra commands appended to
 * _internCmds. A null result or a GrifException marks the command failed and without effect; on
 * success myRedo swaps the property and moves user registrations from the old list to the new one,
 * and redo and undo repeat that swap.
 */
package Petro.Cmd;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdFailable;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.CompilFormater;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventOneProp;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtPair;
import Util.Exception.GrifException;
import Util.Swing.CvtOptionPane;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class CmdLogModifierProfile extends CmdLogChgPropertyEX implements CmdFailable {
	/**
	 * Collected from the previous profile by recupChangeValue.
	 */
	private final Collection<FormatLogicals> _oldFormatLogicals;
	/**
	 * Taken from the first element of the compile result.
	 */
	private final Collection<FormatLogicals> _newFormatLogicals;

	public CmdLogModifierProfile(Document doc) {
		super(doc);
		_oldFormatLogicals = new ArrayList<FormatLogicals>();
		_newFormatLogicals = new ArrayList<FormatLogicals>();
	}

	public CmdLogModifierProfile(Document doc, Logical log, String propKey, OTabProfile newVal) {
		super(doc, log, propKey, newVal);
		_oldFormatLogicals = new ArrayList<FormatLogicals>();
		_newFormatLogicals = new ArrayList<FormatLogicals>();
	}

	@Override
	public CmdLogModifierProfile clone() {
		// The clone copies only the logical, key and new profile; its lists start empty.
		return new CmdLogModifierProfile(_doc, _log, _key, (OTabProfile) _nVal);
	}

	/**
	 * Shared by every instance; getCompilHelper re-initialises it with this command's manager and
	 * logical on each call.
	 */
	private static OCompilHelper _oCompil = null;

	/** @return Le Compilatoire */
	public OCompilHelper getCompilHelper() {
		if (_oCompil == null) {
			_oCompil = new OCompilHelper();
		}
		_oCompil.init(_doc.getLogicalManager(), _log);
		return _oCompil;
	}

	/** Vrai si la commande a échoué */
	public boolean _failed = false;

	/** Première exécution de la Cmd dans l'historique des Cmds */
	@Override
	public void firstdo() {
		if (!recupChangeValue()) {
			undoOtherCmds();
			withoutEffect = true;
			return;
		}
		try {
			// The last argument is passed as true. E1 holds the compiled FormatLogicals, and E2
			// holds commands that are appended to _internCmds.
			CvtPair<List<FormatLogicals>, CmdArray> ret = OTabProfile.compile(_doc, _log, (OTabProfile) _nVal, getCompilHelper(), true);
			// A null result counts as a failure but shows no message here.
			if (ret == null) {
				undoOtherCmds();
				withoutEffect = true;
				_failed = true;
				return;
			}
			_newFormatLogicals.addAll(ret.getE1());
			_internCmds.addAll(ret.getE2());
		} catch (GrifException e) {
			// The exception message is shown over the window that currently has focus before the
			// command is abandoned.
			CvtOptionPane.showMessageDialog(Appl.getAppl().getCurrentWindowFocusOwner(), e.getMessage());
			undoOtherCmds();
			withoutEffect = true;
			_failed = true;
			return;
		}
		myRedo();
	}

	/**
	 * @return vrai si la commande vaut la peine d'être exécutée;
	 */
	protected boolean recupChangeValue() {
		_oVal = _log.getProperty(_key);
		// An unchanged value returns false, so firstdo drops the command without setting _failed;
		// this is a no-op, not a failure.
		if (CvtProperties.equals(_oVal, _nVal)) {
			return false;
		}
		if (_oVal != null) {
			// The old value is cast to CompilFormater. Walking it with compilFormat lets RecupFL
			// fill _oldFormatLogicals.
			RecupFL recupFL = new RecupFL(_oldFormatLogicals);
			((CompilFormater) _oVal).compilFormat(recupFL);
		}
		return true;
	}

	private void myRedo() {
		// Used only by firstdo; redo performs the same swap but first replays the internal
		// commands.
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
		// Restores the old profile and its users, then undoes the internal commands added by
		// compilation.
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
		return "Petro.Cmd.CmdLogModifierProfile";
	}

	/** @return vrai si la commande a échoué */
	@Override
	public boolean isFailed() {
		return _failed;
	}
}
