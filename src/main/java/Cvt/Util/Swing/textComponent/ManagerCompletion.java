/*
 * Gives a field's completion the names known to a data manager, through the manager's completion
 * list; a null manager gives a null list, not an empty one.
 */
package Cvt.Util.Swing.textComponent;

import Cvt.Logical.DataManager;

import Util.Swing.textComponent.TextCompletionProvider;

import java.util.Collection;

/**
 * Completion with the names of the logicals of a data manager.
 */
public class ManagerCompletion implements TextCompletionProvider {

	private final DataManager _mng;

	public ManagerCompletion(DataManager mng) {
		_mng = mng;
	}

	@Override
	public Collection<Object> getCompletionList() {
		return _mng == null ? null : _mng.getCompletionList();
	}
}
