/*
 * Sets a FormatLogicals property as an undoable change. firstdo parents the new value to the
 * logical and compiles its text with the manager's compile helper when it has text but no logicals
 * yet. It stops without effect if compilation fails or if the value equals the old one; otherwise
 * it calls redo. setValue adds to the inherited property write: the outgoing value detaches the
 * logicals it used, and the incoming one attaches its own.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import java.util.Collection;
import java.util.List;

/**
 * Sets a format logicals property (an expression or a list of logicals). A text that refers to no
 * logical yet is compiled first; the old value stops using its logicals and the new one starts.
 */
public class CmdLogModifierFormatLogical extends CmdLogChgPropertyEX {

	public CmdLogModifierFormatLogical(Document doc) {
		super(doc);
	}

	public CmdLogModifierFormatLogical(Document doc, Logical log, String key, FormatLogicals newVal) {
		super(doc, log, key, newVal);
	}

	/** The new value lists the given logicals. */
	public CmdLogModifierFormatLogical(Document doc, Logical log, String key, List<Logical> logs) {
		super(doc, log, key, FormatLogicals.createUnAttachedFormatLogicals(logs, log));
	}

	/** The new value lists the given logicals, in the order of the collection. */
	public CmdLogModifierFormatLogical(Document doc, Logical log, String key, Collection<? extends Logical> logs) {
		super(doc, log, key, FormatLogicals.createUnAttachedFormatLogicals(logs, log));
	}

	@Override
	public CmdLogModifierFormatLogical clone() {
		// each logical gets its own expression, compiled for it
		FormatLogicals fl = (FormatLogicals) _nVal;
		// Building the clone from the text alone leaves its list of logicals empty, which is what
		// makes the clone's firstdo compile it again.
		return new CmdLogModifierFormatLogical(_doc, _log, _key, fl == null ? (FormatLogicals) null : new FormatLogicals(fl.getText()));
	}

	@Override
	public void firstdo() {
		_oVal = _log.getProperty(_key);
		FormatLogicals fl = (FormatLogicals) _nVal;
		if (fl != null) {
			// The parent is set before compiling because the helper is initialised with this
			// logical.
			fl.setParent(_log);
			// A value built from a list of logicals already holds them and skips compilation; a
			// null or empty text is never compiled.
			if (fl.getText() != null && fl.getText().length() > 0 && fl.getLogicals().isEmpty()) {
				FormatLogsCompileHelper compiler = _mng.getCompileHelper();
				compiler.init(_mng, _log);
				compiler.setTarget(compiler.getExpressionTarget());
				if (!compiler.action(fl)) {
					withoutEffect = true;
					return;
				}
			}
		}
		// Compared by value through CvtProperties.equals; a new value equal to the old one leaves
		// the command without effect.
		if (CvtProperties.equals(_oVal, _nVal)) {
			withoutEffect = true;
			return;
		}
		redo();
	}

	@Override
	protected void setValue(Object from, Object to) {
		super.setValue(from, to);
		// The super call writes the property first; then the outgoing value releases its logicals
		// and the incoming one takes them up, and either side may be null.
		if (from != null)
			((FormatLogicals) from).detachs();
		if (to != null)
			((FormatLogicals) to).attachs();
	}
}
