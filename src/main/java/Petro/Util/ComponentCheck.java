/*
 * Checks text from dialog fields and combo boxes, raising a DialogException tied to the control so
 * the dialog can point at it. checkVariable runs the document's syntax verifier. checkConstant
 * adds a compile pass that rejects data references, and an evaluation that must succeed. checkPrct
 * accepts expressions that are not constant, but bounds constant ones. Combo boxes are checked
 * through the text of their selected item.
 */
package Petro.Util;

import Cvt.Cmd.CmdArray;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Petro.Res.ResPetro;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Math.Interval;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Checks of the fields of the boxes of the components: an expression of the language of the
 * simulation, or a constant one (no variable nor table).
 */
public class ComponentCheck
{
	/** Checks the expression of the field. */
	public static void checkVariable(DataManager mng, CmdArray cmds, JTextField ctrl) throws DialogException
	{
		checkVariable(mng, cmds, ctrl, ctrl.getText());
	}

	/** Checks an expression; errors are shown on src. */
	public static void checkVariable(DataManager mng, CmdArray cmds, Component src, String code) throws DialogException
	{
		// Null, empty or blank text is rejected before the verifier runs.
		if (code == null || code.trim().isEmpty())
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), src);
		try
		{
			// No structure check, target 1, not silent; a false result is raised as a
			// UserInterruptException on src rather than as a message.
			if (!mng.getSyntaxVerifyHelper().verifySyntax(mng, cmds, false, 1, false, code))
				throw new UserInterruptException(null, src);
		}
		catch (GrifException e)
		{
			// Dialog errors pass through unchanged. Other failures are reported only when
			// containsErrors is true; otherwise the check ends without error.
			if (e instanceof DialogException)
				throw (DialogException) e;
			if (e.containsErrors())
				throw new DialogException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + "\n" + e.getMessage(), src);
		}
	}

	/** Checks that the field holds a constant expression. */
	public static void checkConstant(DataManager mng, CmdArray cmds, JTextField ctrl) throws DialogException
	{
		checkConstant(mng, cmds, ctrl, ctrl.getText());
	}

	/** Checks that an expression is constant: it uses no variable nor table and gives a value. */
	public static void checkConstant(DataManager mng, CmdArray cmds, Component src, String code) throws DialogException
	{
		// Syntax is checked first, so a constant check also rejects blank or invalid text.
		checkVariable(mng, cmds, src, code);
		FormatLogicals fl = new FormatLogicals(code);
		// Initialising with no logical compiles the text in the document's context alone; the
		// compiled format then tells whether it uses data of the types given to containsData.
		mng.getCompileHelper().init(mng, null);
		mng.getCompileHelper().action(fl);
		if (fl.containsData(100, 105))
			throw new DialogException(ResPetro.getString("VERIFY_CONSTANT_EXPECTED") + " : " + code, src);
		try
		{
			// Failure to evaluate also means the text is not constant; the value itself is
			// discarded.
			getCstValue(mng, code);
		}
		catch (GrifException e)
		{
			throw new DialogException(ResPetro.getString("VERIFY_CONSTANT_EXPECTED") + " : " + code, src);
		}
	}

	/** Checks the expression of the value of the combo box. */
	public static void checkVariable(DataManager mng, CmdArray cmds, JComboBox ctrl) throws DialogException
	{
		checkVariable(mng, cmds, ctrl, String.valueOf(ctrl.getSelectedItem()));
	}

	/** Checks that the value of the combo box is a constant expression. */
	public static void checkConstant(DataManager mng, CmdArray cmds, JComboBox ctrl) throws DialogException
	{
		checkConstant(mng, cmds, ctrl, String.valueOf(ctrl.getSelectedItem()));
	}

	/** Checks that the field holds a percentage: an expression whose value, when constant, is in [0, 100]. */
	public static void checkPrct(DataManager mng, CmdArray cmds, JTextField ctrl) throws DialogException
	{
		checkVariable(mng, cmds, ctrl);
		double value;
		try
		{
			// Here a successful evaluation alone marks the text as constant; no data check is made
			// as in checkConstant.
			value = getCstValue(mng, ctrl.getText());
		}
		catch (GrifException e)
		{
			// not a constant: its value is known during the simulation only
			return;
		}
		// Only a constant value outside Interval.PERCENTAGE is rejected, and the message quotes
		// the field text.
		if (!Interval.PERCENTAGE.contains(value))
			throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR") + " : " + ctrl.getText(), ctrl);
	}

	/** @return the value of a constant expression */
	public static double getCstValue(DataManager mng, String code) throws GrifException
	{
		// Its GrifException is what callers read as "not a constant".
		return mng.getEvaluateHelper().evaluate(code);
	}
}
