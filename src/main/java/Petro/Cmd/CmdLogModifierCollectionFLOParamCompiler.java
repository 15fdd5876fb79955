/*
 * Replaces a logical's property that holds a collection of FormatLogicals, after compiling each
 * non-empty entry with a compiler helper shared across instances. The two parsing modes must be
 * set through setParsingType and setType before firstdo, since firstdo passes them to the helper;
 * clone copies them. If any entry fails to compile, the property is left unchanged and the command
 * is marked without effect. Otherwise the value is swapped inside willBeModified/modified
 * notifications and user registrations move from the old collection to the new; redo and undo
 * replay this swap without compiling again.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventOneProp;
import Cvt.Logical.Logical;

import Petro.Util.Compiler.OCompilHelper;

import java.util.Collection;

/**
 * Une fonction n'est pas qu'une expression, mais aussi un ensemble de paramètres différents.<br>
 * Et notre évaluateur ne devine pas de quoi il s'agit!
 */
public class CmdLogModifierCollectionFLOParamCompiler extends CmdLogChgPropertyEX {
	/**
	 * Secondary commands replayed by redo and undo; firstdo also calls undo on them when a
	 * compilation fails.
	 */
	private final CmdArray _otherCmds;

	public CmdLogModifierCollectionFLOParamCompiler(Document doc) {
		super(doc);
		_otherCmds = new CmdArray(doc);
	}

	public CmdLogModifierCollectionFLOParamCompiler(Document doc, Logical log, String key, Object newVal) {
		super(doc, log, key, newVal);
		_otherCmds = new CmdArray(doc);
	}

	@Override
	public CmdLogModifierCollectionFLOParamCompiler clone() {
		// The clone shares the same new-value collection and copies both parsing modes, so it
		// compiles exactly like the original.
		CmdLogModifierCollectionFLOParamCompiler cmd = new CmdLogModifierCollectionFLOParamCompiler(_doc, _log, _key, _nVal);
		cmd.setParsingType(_parsingEvalutationType);
		cmd.setType(_parsingReaderType);
		return cmd;
	}

	/**
	 * One helper is created lazily and shared by every instance of this class, so each firstdo
	 * re-initialises it before use.
	 */
	private static OCompilHelper _oCompil = null;

	/** @return Le OCompileHelper */
	public static OCompilHelper getCompilHelper() {
		if (_oCompil == null) {
			_oCompil = new OCompilHelper();
		}
		return _oCompil;
	}

	/**
	 * Passed to the helper's setParsingType; both fields stay 0 unless their setters are called.
	 */
	private int _parsingEvalutationType;
	/**
	 * Passed to the helper's setTarget.
	 */
	private int _parsingReaderType;

	public void setParsingType(int parsingEvalutationType) {
		_parsingEvalutationType = parsingEvalutationType;
	}

	public void setType(int parsingReaderType) {
		_parsingReaderType = parsingReaderType;
	}

	/** Première exécution de la Cmd dans l'historique des Cmds */
	@Override
	public void firstdo() {
		// The old value is read first so that undo can restore it. It is read even when
		// compilation later fails.
		_oVal = _log.getProperty(_key);
		Collection<FormatLogicals> fls = (Collection<FormatLogicals>) _nVal;
		// A null new value skips compilation entirely, and the property is then set to null.
		if (fls != null) {
			OCompilHelper oCompil = getCompilHelper();
			// The helper is shared, so init must run with this document's manager and logical
			// before the modes are applied.
			oCompil.init(_doc.getLogicalManager(), _log);
			oCompil.setParsingType(_parsingEvalutationType);
			oCompil.setTarget(_parsingReaderType);
			for (FormatLogicals fl : fls) {
				// en gros pour l'instant le lien est la variable contenant (une Fonction).
				if (fl != null) {
					// The parent is set on every non-null entry, including ones with empty text
					// that are not compiled.
					fl.setParent(_log);
				}
				if (fl != null && fl.getText() != null && fl.getText().length() > 0) {
					// The first entry that fails to compile stops the loop, and the method returns
					// before the property or the user registrations change.
					if (!oCompil.action(fl)) {
						_otherCmds.undo();
						withoutEffect = true;
						return;
					}
				}
			}
		}
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		_log.setProperty(_key, _nVal);
		// Users are removed from the old collection and added to the new one, so each
		// FormatLogicals stays counted only by the collection currently stored.
		if (_oVal != null) {
			FormatLogicals.delUsers((Collection<FormatLogicals>) _oVal);
		}
		if (_nVal != null) {
			FormatLogicals.addUsers((Collection<FormatLogicals>) _nVal);
		}
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	/** Refait la Commande */
	@Override
	public void redo() {
		// Replays the secondary commands first, then performs the same swap as firstdo without
		// recompiling.
		_otherCmds.redo();
		LogEvent logEvt = new LogEventOneProp(_log, _key, _oVal, _nVal);
		_mng.willBeModified(logEvt);
		if (_oVal != null) {
			FormatLogicals.delUsers((Collection<FormatLogicals>) _oVal);
		}
		_log.setProperty(_key, _nVal);
		if (_nVal != null) {
			FormatLogicals.addUsers((Collection<FormatLogicals>) _nVal);
		}
		_mng.modified(logEvt);
		refresh();
		_doc.setModified(true);
	}

	/** Défait la Commande */
	@Override
	public void undo() {
		// Mirrors redo in reverse: the event goes from new to old, the new collection's users are
		// dropped, and the secondary commands are undone only after the old value is back.
		LogEvent logEvt = new LogEventOneProp(_log, _key, _nVal, _oVal);
		_mng.willBeModified(logEvt);
		if (_nVal != null) {
			FormatLogicals.delUsers((Collection<FormatLogicals>) _nVal);
		}
		_log.setProperty(_key, _oVal);
		if (_oVal != null) {
			FormatLogicals.addUsers((Collection<FormatLogicals>) _oVal);
		}
		_mng.modified(logEvt);
		_otherCmds.undo();
		refresh();
		_doc.setModified(true);
	}

	/** Retourne le Véritable nom de la classe */
	@Override
	public String getXMLID() {
		// Returns the fully qualified class name as a literal, so it must be edited if the class
		// is moved or renamed.
		return "Petro.Cmd.CmdLogModifierCollectionFLOParamCompiler";
	}
}
