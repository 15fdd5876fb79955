/*
 * Static checks for text typed into edit box fields, each accepting a number or the name of a
 * type-101 logical. checkConstant can also create a missing parameter through a command the caller
 * collects for undo. checkDoubleOrParam returns what was typed, as a Double or as the parameter,
 * after checking its value against an interval. An error is thrown as a DialogException carrying
 * the control to focus.
 */
package Bool;

import Bool.Res.ResAralia;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Exception.DialogException;
import Util.Math.Interval;

import java.awt.Component;

/**
 * Checks of the values typed in the fields of the edit boxes: a number or the name of a
 * parameter (type 101) of the model. The control given is the one focused on an error; the text
 * is given apart.
 */
public class ComponentCheck {

	/**
	 * Checks that the code is a number or a parameter; an unknown valid name becomes a new
	 * parameter (of value 0), created by a command added to cmds, when cmds is given.
	 *
	 * @throws DialogException when the code is neither, on ctrl.
	 */
	public static void checkConstant(DataManager mng, CmdArray cmds, Component ctrl, String code) throws DialogException {
		// Null is treated as empty text, and surrounding spaces are ignored.
		String txt = code == null ? "" : code.trim();
		if (txt.isEmpty())
			throw new DialogException(ResAralia.getString("DLG_MSG_VALUE_ERROR"), ctrl);
		// Any text Double.parseDouble accepts counts as a number, including "1e-3" or "NaN".
		if (isNumber(txt) || mng.findByName(101, txt) != null)
			return;
		// Without cmds no parameter can be created, so an unknown name is an error even when it is
		// valid.
		if (cmds == null || !mng.verifyName(101, txt))
			throw new DialogException(ResAralia.msgFormat("DLG_MSG_UNKNOWN_PARAMETER_MF", txt), ctrl);
		LogVar cst = mng.createVar(txt, 0., CvtDomain.FLOAT, null, true);
		CmdLogDataAdd cmd = new CmdLogDataAdd(mng.getDoc(), mng, cst);
		// The add runs at once, so the new parameter exists when the call returns; putting it in
		// cmds lets the caller undo it with the rest.
		cmd.firstdo();
		cmds.add(cmd);
	}

	/**
	 * @return the number typed (a Double) or the parameter named (a Logical), its value in the
	 *         interval.
	 * @throws DialogException when the code is neither or its value is out of the interval.
	 */
	public static Object checkDoubleOrParam(DataManager mng, Component ctrl, String code, Interval interval) throws DialogException {
		// Empty text is not a number, so it goes to the parameter lookup below.
		String txt = code == null ? "" : code.trim();
		Object res;
		double value;
		if (isNumber(txt)) {
			value = Double.parseDouble(txt);
			res = value;
		} else {
			Logical cst = mng.findByName(101, txt);
			// A type-101 logical that is not a LogVar is refused like an unknown name.
			if (!(cst instanceof LogVar))
				throw new DialogException(ResAralia.msgFormat("DLG_MSG_UNKNOWN_PARAMETER_MF", txt), ctrl);
			value = ((LogVar) cst).getValue();
			res = cst;
		}
		// Both kinds are checked by their value: with an interval from 0 to 1, "1.5", or a
		// parameter of value 1.5, is refused.
		if (interval != null && !interval.contains(value))
			throw new DialogException(ResAralia.msgFormat("DLG_MSG_VALUE_OUT_OF_MF", txt, interval.toString()), ctrl);
		return res;
	}

	/**
	 * Uses the same parser as the conversion, so text that passes here always converts in
	 * checkDoubleOrParam.
	 */
	private static boolean isNumber(String txt) {
		try {
			Double.parseDouble(txt);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
