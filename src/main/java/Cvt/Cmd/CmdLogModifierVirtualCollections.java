/*
 * Replaces a collection property and moves the used-logical links with it. firstdo gathers the
 * format logicals of the old items and of the new items into two lists, once, and then calls redo.
 * setValue releases one list, writes the property and registers the other list, with the lists
 * swapped on undo.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.RecupFL;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventOneProp;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Replaces a property holding a collection of objects that carry format logicals: the logicals
 * used by the old items are released and those of the new items are used.
 */
public class CmdLogModifierVirtualCollections extends CmdLogChgPropertyEX {

	protected final List<FormatLogicals> _oldFormatLogicals = new ArrayList<FormatLogicals>();

	protected final List<FormatLogicals> _newFormatLogicals = new ArrayList<FormatLogicals>();

	public CmdLogModifierVirtualCollections(Document doc) {
		super(doc);
	}

	public CmdLogModifierVirtualCollections(Document doc, Logical log, String key, Collection<?> newVal) {
		super(doc, log, key, newVal);
	}

	@Override
	public CmdLogModifierVirtualCollections clone() {
		return new CmdLogModifierVirtualCollections(_doc, _log, _key, (Collection<?>) _nVal);
	}

	@Override
	public void firstdo() {
		_oVal = _log.getProperty(_key);
		// Both lists are built before the property is written, so the old list comes from the
		// items the property holds now.
		collect((Collection<?>) _oVal, _oldFormatLogicals);
		collect((Collection<?>) _nVal, _newFormatLogicals);
		redo();
	}

	/** Gathers the format logicals of the items of a collection. */
	protected static void collect(Collection<?> items, List<FormatLogicals> fls) {
		// A null collection adds nothing, which leaves the list empty.
		if (items == null)
			return;
		RecupFL recup = new RecupFL(fls);
		for (Object item : items) {
			// Only items that are CompilFormater contribute; each one is given the RecupFL built
			// on fls, which gathers into that list.
			if (item instanceof CompilFormater)
				((CompilFormater) item).compilFormat(recup);
		}
	}

	@Override
	protected void setValue(Object from, Object to) {
		LogEvent evt = new LogEventOneProp(_log, _key, from, to);
		// Redo passes _nVal as to and undo passes _oVal, so forward tells which list leaves and
		// which one comes in.
		boolean forward = (to == _nVal);
		_mng.willBeModified(evt);
		FormatLogicals.delUsers(forward ? _oldFormatLogicals : _newFormatLogicals);
		_log.setProperty(_key, to);
		FormatLogicals.addUsers(forward ? _newFormatLogicals : _oldFormatLogicals);
		_mng.modified(evt);
	}
}
