/*
 * Keeps the registered tool modes, with the current one as the shared value; every mode added also
 * listens to changes of the current mode. setValue ignores any object that isn't a registered
 * mode, and getCreateMode picks a creation mode by manager and page type.
 */
package Cvt;

import java.util.ArrayList;
import java.util.List;

/**
 * The tool modes of the application and the current one. A mode only becomes current if it is
 * one of the modes added.
 */
public class CentralizedMode extends CentralisedData {

	private final List<ToolsMode> _modes = new ArrayList<ToolsMode>();

	/** Adds a mode; it is told of the changes of the current mode. */
	public void addMode(ToolsMode mode) {
		_modes.add(mode);
		addChangeListener(mode);
	}

	public List<ToolsMode> getToolsModes() {
		return _modes;
	}

	/** @return the current mode, or null */
	public ToolsMode getMode() {
		return (ToolsMode) _value;
	}

	/** @return the mode of the id, or null */
	public ToolsMode getMode(String id) {
		for (ToolsMode mode : _modes)
			if (mode.getID().equals(id))
				return mode;
		return null;
	}

	/**
	 * @return the creation mode of the pages of a manager type and page type: the mode of both,
	 *         else of the page type, else the first creation mode; null without one
	 */
	public ToolsMode getCreateMode(int mngType, int pgType) {
		ToolsMode res = null;
		for (ToolsMode mode : _modes) {
			if (!mode.isCreateMode())
				continue;
			if (mode.getDocType() == mngType && mode.getPgType() == pgType)
				return mode;
			// The fallback keeps the first creation mode unless a later one matches the page type;
			// e.g. modes (doc 1, page 2), (doc 3, page 5), (doc 4, page 5) asked for (4, 5): the
			// second replaces the first, the third returns at once.
			if (res == null || (mode.getPgType() == pgType && res.getPgType() != pgType))
				res = mode;
		}
		return res;
	}

	@Override
	public void setValue(Object value) {
		// Null clears the current mode; an unregistered mode is dropped, leaving the current mode
		// and listeners untouched.
		if (value == null || _modes.contains(value))
			super.setValue(value);
	}
}
