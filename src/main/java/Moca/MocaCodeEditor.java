/*
 * Lets the user edit code in a dialog and, when the dialog closes, checks the text with the
 * engine's syntax verifier for the target given at construction. A syntax error only shows a
 * message box, and the text is returned unchanged either way, so code that fails the check is
 * still kept in the cell.
 */
package Moca;

import Cvt.Appl;
import Cvt.TableLog.TableModelWithDataManager;
import Cvt.Util.Swing.DialogLogTxtTableCellEditor;

import Util.Swing.CvtOptionPane;

import com.total.moca.MoK12HelpVerifySyntax;
import com.total.moca.MoKSimulator;
import com.total.moca.MocaException;

/**
 * Editor of a cell holding code of the simulation language (statements or an expression, as
 * MoK12HelpVerifySyntax targets): a text box with completion; the syntax of the code typed is
 * checked and an error is shown.
 */
public class MocaCodeEditor extends DialogLogTxtTableCellEditor {
	protected final int _targetType;

	public MocaCodeEditor(int targetType, TableModelWithDataManager model) {
		super(model, ResMoca.getString("DLG_CODE_EDITOR_TITLE"), true);
		_targetType = targetType;
	}

	@Override
	protected Object retrieveObjectFromDialogBox() {
		Object code = super.retrieveObjectFromDialogBox();
		// Null or blank text is not verified, so an empty cell never raises a syntax message.
		if (code != null && !code.toString().trim().isEmpty()) {
			MoK12HelpVerifySyntax helper = new MoK12HelpVerifySyntax();
			helper.setTarget(_targetType);
			helper.setCode(code.toString());
			try {
				// verifyCode reports bad syntax by throwing MocaException, whose message is shown
				// below the syntax-error title.
				MoKSimulator.verifyCode(helper);
			} catch (MocaException e) {
				CvtOptionPane.showMessageDialog(Appl.getAppl().getFrame(), ResMoca.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage());
			}
		}
		return code;
	}
}
