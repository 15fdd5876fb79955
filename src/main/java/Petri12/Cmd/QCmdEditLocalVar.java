/*
 * Opens a box on the logical behind a local data tool, prefilled with its name, ID, auto-name
 * flag, description and definition text. On OK, five changes are run and stored in this array, so
 * they undo together; on cancel, the command is marked without effect. The nested box adds a value
 * field under the name and ID panel and checks that field's text before accepting.
 */
package Petri12.Cmd;

import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Res.ResCvt;

import Petri12.Doc.QToolData;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;
import Util.Exception.GrifRuntimeException;
import Util.Swing.CvtJTextField;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Edits the variable shown by a local data in a box: its name, ID, description and its value or
 * definition, as one undoable step.
 */
public class QCmdEditLocalVar extends CmdArray
{
	protected final LogVar _log;

	public QCmdEditLocalVar(Document doc, QToolData tool)
	{
		super(doc);
		// Cast to LogVar; the command reads and changes only this logical.
		_log = (LogVar) doc.getMediator().getLogical(tool);
	}

	@Override
	public void firstdo()
	{
		BoxEditLocalData box = new BoxEditLocalData(_doc.getAppl().getFrame());
		box.setTitle(ResCvt.getString(_log.getDataType() == 101 ? "GLOBAL_CONSTANT" : "GLOBAL_VARIABLE") + " - " + _log.getExport());
		box.setDataManager(_doc.getLogicalManager());
		box.setLogical(_log);
		box._name = (String) _log.getProperty("Name");
		box._ID = _log.getLongProperty("ID");
		box._autoName = _log.getBoolProperty("AutoName");
		box._desc = (String) _log.getProperty("Desc");
		FormatLogicals def = (FormatLogicals) _log.getProperty("Define");
		// With no definition, the field shows the Init property through String.valueOf.
		box._code = def != null ? def.getFormatedText() : String.valueOf(_log.getProperty("Init"));
		if (!box.DoModal())
		{
			withoutEffect = true;
			return;
		}
		// Each change runs before it is stored, so later changes see the earlier ones already
		// applied.
		doAndAdd(new CmdLogChgDataProperty(_doc, _log, "Name", box._name));
		doAndAdd(new CmdLogChgDataProperty(_doc, _log, "ID", new CvtLong(box._ID)));
		doAndAdd(new CmdLogChgDataProperty(_doc, _log, "AutoName", new CvtBool(box._autoName)));
		doAndAdd(new CmdLogChgDataProperty(_doc, _log, "Desc", box._desc));
		// The value or definition text is passed to QCmdVarChgFL as the last change.
		doAndAdd(new QCmdVarChgFL(_doc, _log, box._code));
		// Set from noEffect() once all five changes have run, so the command counts as without
		// effect when none of them had any.
		withoutEffect = noEffect();
	}

	private void doAndAdd(Cvt.Cmd.Command cmd)
	{
		cmd.firstdo();
		add(cmd);
	}

	/** Box of the name, ID, description and value or definition of a data. */
	static class BoxEditLocalData extends BoxEditLogNameIDDesc
	{
		/**
		 * Package-visible, so the command can fill it before DoModal and read it afterwards.
		 */
		String _code;
		private JTextField _ctrlCode;

		BoxEditLocalData(Window parent)
		{
			super(parent);
		}

		@Override
		protected JComponent createPanel()
		{
			JPanel panel = new JPanel(new BorderLayout());
			// The name and ID fields sit on top in a three-by-two grid, the value field in the
			// centre and the description at the bottom.
			panel.add(createNameIDPanel(new GridLayout(3, 2)), BorderLayout.NORTH);
			JPanel code = new JPanel(new BorderLayout(5, 5));
			code.add(new JLabel(ResCvt.getString("GLOBAL_VALUE")), BorderLayout.WEST);
			_ctrlCode = new CvtJTextField(20);
			code.add(_ctrlCode, BorderLayout.CENTER);
			panel.add(code, BorderLayout.CENTER);
			panel.add(createDescPanel(), BorderLayout.SOUTH);
			return panel;
		}

		@Override
		protected void copyToCtrl()
		{
			super.copyToCtrl();
			_ctrlCode.setText(_code);
		}

		@Override
		protected void copyFromCtrl() throws DialogException
		{
			String code = _ctrlCode.getText().trim();
			try
			{
				// An empty text, a number matching DOUBLE_PATTERN, or true or false skips the
				// syntax check; anything else is checked as an expression. So "2.5" skips the
				// check and "a+1" is checked.
				if (!code.isEmpty() && !Cvt.Evaluator.EvaluateHelper.DOUBLE_PATTERN.matcher(code).matches() && !code.matches("true|false"))
					_mng.getSyntaxVerifyHelper().verifySyntax(_mng, null, false, Petri12.QVerifyHelper.TARGET_EXPRESSION, false, code);
			}
			catch (Util.Exception.GrifException | GrifRuntimeException e)
			{
				// Any check failure becomes a dialog error that points at the value field.
				throw new DialogException(e.getMessage(), _ctrlCode);
			}
			// The base fields are read only after the value passes the check, and _code is stored
			// trimmed.
			super.copyFromCtrl();
			_code = code;
		}
	}
}
