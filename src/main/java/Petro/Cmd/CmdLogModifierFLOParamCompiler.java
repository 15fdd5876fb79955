/*
 * Sets a single-format property like its parent command, but first compiles the format for the
 * logical through the shared OCompilHelper, using the settings given through the setters. The
 * setters must be called before firstdo. The user lists of the formats are kept up to date in
 * setValue.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Util.Compiler.OCompilHelper;

import java.util.Collections;

/**
 * Changes a property holding one format: the format is compiled for the logical as an expression,
 * a reference, a constant or a flow (setParsingType) before it is set; with the check mode 1 a
 * format that doesn't compile leaves the property as it was, with 0 it is set uncompiled.
 */
public class CmdLogModifierFLOParamCompiler extends CmdLogChgPropertyEX
{
	/**
	 * By default the format is compiled as an expression with target 1, and a failed compilation
	 * makes the command have no effect.
	 */
	private int _parsingType = OCompilHelper.PARSING_EXPRESSION;
	private int _targetType = 1;
	private int _modeCheck = 1;

	public CmdLogModifierFLOParamCompiler(Document doc, Logical log, String key, FormatLogicals newVal)
	{
		super(doc, log, key, newVal);
	}

	@Override
	public CmdLogModifierFLOParamCompiler clone()
	{
		// clone carries the three settings over, so a copy compiles the same way as the original.
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(_doc, _log, _key, (FormatLogicals) _nVal);
		cmd._parsingType = _parsingType;
		cmd._targetType = _targetType;
		cmd._modeCheck = _modeCheck;
		return cmd;
	}

	public void setParsingType(int parsingType)
	{
		_parsingType = parsingType;
	}

	public void setTargetType(int targetType)
	{
		_targetType = targetType;
	}

	public void setModeCheck(int modeCheck)
	{
		_modeCheck = modeCheck;
	}

	@Override
	public void firstdo()
	{
		FormatLogicals fl = (FormatLogicals) _nVal;
		if (fl != null)
		{
			// The parent is set even when the text is empty, so the format always belongs to the
			// edited logical.
			fl.setParent(_log);
			// A null or empty text is not compiled and is set as it is.
			if (fl.getText() != null && !fl.getText().isEmpty())
			{
				// The helper is shared with the collection command, so it is initialized again
				// with this manager and logical and configured anew before every use.
				OCompilHelper helper = CmdLogModifierCollectionFLOParamCompiler.getCompilHelper();
				helper.init(_doc.getLogicalManager(), _log);
				helper.setParsingType(_parsingType);
				helper.setTarget(_targetType);
				// With check mode 0 a failed compilation still goes on to set the format,
				// uncompiled.
				if (!helper.action(fl) && _modeCheck != 0)
				{
					// Returning before super.firstdo leaves the property untouched.
					withoutEffect = true;
					return;
				}
			}
		}
		super.firstdo();
	}

	@Override
	protected void setValue(Object from, Object to)
	{
		// Each time a value is swapped, the old format is removed from the user lists before the
		// change and the new one is added after it.
		if (from instanceof FormatLogicals)
			FormatLogicals.delUsers(Collections.singletonList((FormatLogicals) from));
		super.setValue(from, to);
		if (to instanceof FormatLogicals)
			FormatLogicals.addUsers(Collections.singletonList((FormatLogicals) to));
	}

	@Override
	public String getXMLID()
	{
		return "Petro.Cmd.CmdLogModifierFLOParamCompiler";
	}
}
