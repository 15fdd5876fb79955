/*
 * Asks the user, in a modal list of the LambdaComputationMethod values, how a CCF group's rate is
 * computed, preselecting the document's current choice. The choice is written by a
 * CmdChgOptionTools on the "Bool" options key, and undo and redo are delegated to that inner
 * command.
 */
package Bool.Cmd;

import Bool.BoolModelOptions;
import Bool.Doc.LambdaComputationMethod;
import Bool.Res.ResAralia;

import Cvt.Cmd.CmdChgOptionTools;
import Cvt.Cmd.Command;
import Cvt.Document;

import Util.Swing.CvtOptionPane;

/**
 * Chooses how the rate of a common cause failure group is taken from its members' (document
 * option "Bool"/"LambdaDCCComputation"); undoable.
 */
public class CmdConfigLambdaCFF extends Command {

	private static final String ID = "LambdaDCCComputation";

	private CmdChgOptionTools _cmd;

	public CmdConfigLambdaCFF(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		// The current value is given to the dialog as its initial selection.
		Object current = _doc.getDocOptions().getProperty(BoolModelOptions.KEY, ID);
		Object choice = CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(),
			ResAralia.getString("DLG_DCC_LAMBDA_COMPUTATION_SELECTION"), ResAralia.getString("MENU_LAMBDA_DCC_COMPUTATION_METHOD"),
			CvtOptionPane.QUESTION_MESSAGE, null, LambdaComputationMethod.values(), current);
		// A null choice means the dialog was cancelled, so nothing is recorded.
		if (choice == null) {
			withoutEffect = true;
			return;
		}
		_cmd = new CmdChgOptionTools(_doc, _doc.getDocOptions(), BoolModelOptions.KEY, ID, choice);
		_cmd.firstdo();
		// Picking the value already set gives no effect when the inner command reports none.
		withoutEffect = _cmd.noEffect();
	}

	@Override
	public void undo() {
		_cmd.undo();
	}

	@Override
	public void redo() {
		_cmd.redo();
	}

	@Override
	public boolean isUndoable() {
		return true;
	}
}
