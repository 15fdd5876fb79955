/*
 * Keeps two settings for computation subclasses: whether the computation may start, and whether it
 * takes the document's options. The start flag is stored even before an action exists, and
 * setAction pushes it onto the action once the subclass prepares one.
 */
package Cvt.Cmd;

import Cvt.Document;

import Util.Action.ActionWithConditionToStart;

/**
 * Base of the computation commands. firstdo prepares the computation action of the subclass; its
 * start may be held back (to start several computations together), and the computation may keep
 * its own options instead of taking those of the document.
 */
public abstract class CmdCompute extends Command {

	/** false while the computation must wait before starting */
	protected boolean _condToStart = true;

	/** false to keep the options of the computed case instead of those of the document */
	protected boolean _updateOptionsFromDoc = true;

	/** the computation action, once prepared */
	protected ActionWithConditionToStart _action;

	public CmdCompute(Document doc) {
		super(doc);
	}

	/** Holds back (false) or releases (true) the start of the computation. */
	public void setCondToStart(boolean condToStart) {
		_condToStart = condToStart;
		// Before the action is prepared, only the flag is kept; setAction applies it later, so it
		// makes no difference whether the flag is set before or after preparation.
		if (_action != null)
			_action.setCondToStart(condToStart);
	}

	public void setUpdateOptionsFromDoc(boolean updateOptionsFromDoc) {
		_updateOptionsFromDoc = updateOptionsFromDoc;
	}

	/** Keeps the prepared computation action, holding it back as asked. */
	protected void setAction(ActionWithConditionToStart action) {
		_action = action;
		if (action != null)
			action.setCondToStart(_condToStart);
	}
}
