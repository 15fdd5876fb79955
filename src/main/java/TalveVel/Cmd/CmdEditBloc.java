/*
 * Undoable command that opens a modal box on a bloc and records each changed property as its own
 * sub-command. firstdo picks a box with a law editor or a plain name and description box, fills it
 * from the bloc's logical, and after OK calls change for each field; change does a property
 * command at once and collects it into _cmds, which undo and redo replay. setNegateEnable has to
 * be called before firstdo, which decides the checkbox visibility and the Neg change.
 */
package TalveVel.Cmd;

import TalveVel.Res.ResTalveVel;

import Cvt.Bloc.ToolBloc;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Box.BoxEditVarAralia;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.DialogException;

import java.awt.BorderLayout;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Edits a bloc in its box: name, ID, description, the law of a bloc that has one and, when
 * enabled, the negation (refused on a source or a target). Each changed property is one command
 * of the undo step.
 */
public class CmdEditBloc extends Command
{
	private final Logical _log;

	/**
	 * Holds only sub-commands already done; it stays empty when nothing changed.
	 */
	private final CmdArray _cmds;

	/** True if the box offers the negation */
	private boolean _negateEnable = false;

	public CmdEditBloc(Document doc, ToolBloc grph)
	{
		super(doc);
		// Null when the mediator has no logical for the graphic, and firstdo then does nothing.
		_log = doc.getMediator().getLogical(grph);
		_cmds = new CmdArray(doc);
	}

	public void setNegateEnable(boolean enable)
	{
		_negateEnable = enable;
	}

	@Override
	public void firstdo()
	{
		if (_log == null)
		{
			withoutEffect = true;
			return;
		}
		// Computed once at opening and captured by both anonymous boxes for the negation check.
		final boolean srcOrTgt = _log.isBoolProperty("Src") || _log.isBoolProperty("Tgt");
		final JCheckBox neg = new JCheckBox(ResTalveVel.getString("GLOBAL_NEGATION"), _log.isBoolProperty("Neg"));
		// The checkbox is always built and only hidden, so both panels share one layout.
		neg.setVisible(_negateEnable);
		Window win = _doc.getAppl().getCurrentModal();
		// A source or a target never gets the law editor, even if it carries a Law property.
		boolean withLaw = !srcOrTgt && _log.getProperty("Law") != null;
		BoxEditLogNameIDDesc box = withLaw ? new BoxEditVarAralia(win)
		{
			@Override
			protected JComponent createPanel()
			{
				return addNegation(super.createPanel(), neg);
			}

			@Override
			protected void copyFromCtrl() throws DialogException
			{
				super.copyFromCtrl();
				verifyNegation(neg, srcOrTgt);
			}
		} : new BoxEditLogNameIDDesc(win)
		{
			@Override
			protected JComponent createPanel()
			{
				JComponent header = super.createPanel();
				JPanel panel = new JPanel(new BorderLayout());
				panel.add(header, BorderLayout.NORTH);
				panel.add(createDescPanel(), BorderLayout.CENTER);
				return addNegation(panel, neg);
			}

			@Override
			protected void copyFromCtrl() throws DialogException
			{
				super.copyFromCtrl();
				verifyNegation(neg, srcOrTgt);
			}
		};
		box.setDataManager(_doc.getLogicalManager());
		box.setLogical(_log);
		box._name = (String) _log.getProperty("Name");
		box._ID = _log.getLongProperty("ID");
		box._autoName = _log.isBoolProperty("AutoName");
		box._desc = (String) _log.getProperty("Desc");
		if (withLaw)
			((BoxEditVarAralia) box)._law = _log.getLawProperty("Law");
		// Cancel leaves the bloc untouched and marks the command without effect.
		if (!box.DoModal())
		{
			withoutEffect = true;
			return;
		}
		change("Name", box._name);
		change("ID", new CvtLong(box._ID));
		change("AutoName", new CvtBool(box._autoName));
		change("Desc", box._desc);
		if (withLaw)
			change("Law", ((BoxEditVarAralia) box)._law);
		if (_negateEnable)
			change("Neg", new CvtBool(neg.isSelected()));
		withoutEffect = _cmds.noEffect();
	}

	private static JComponent addNegation(JComponent panel, JCheckBox neg)
	{
		JPanel full = new JPanel(new BorderLayout());
		full.add(panel, BorderLayout.CENTER);
		full.add(neg, BorderLayout.SOUTH);
		return full;
	}

	/** A source or a target can not be negated. */
	private static void verifyNegation(JCheckBox neg, boolean srcOrTgt) throws DialogException
	{
		if (neg.isSelected() && srcOrTgt)
			throw new DialogException(ResTalveVel.getString("DLG_MSG_NEG_INPUT_OUTPUT"), neg);
	}

	/** Sets a property of the bloc when its value changes; the done command joins the step. */
	private void change(String key, Object value)
	{
		// Example: pressing OK without edits adds no sub-command, since every value compares
		// equal, and firstdo ends without effect.
		if (CvtProperties.equals(_log.getProperty(key), value))
			return;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, _log, key, value);
		cmd.firstdo();
		_cmds.add(cmd);
	}

	@Override
	public void undo()
	{
		_cmds.undo();
	}

	@Override
	public void redo()
	{
		_cmds.redo();
	}

	@Override
	public boolean isUndoable()
	{
		return true;
	}
}
