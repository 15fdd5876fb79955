/*
 * Column delegate for an expression property: it shows the formatted text and edits it through a
 * compiler command. The command's parsing type and check mode are set with chainable setters.
 */
package Petro.Tables.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petro.Tables.OModelTableBlocAbstract;
import Petro.Util.Compiler.OCompilHelper;

/**
 * Column of a property holding an expression, shown and edited as its text.
 */
public class OModelTableLogPropFLExpr extends ModelTableLogProp
{
	public OModelTableLogPropFLExpr(ModelTableLogAbstract model, String nameKey, String propKey)
	{
		super(model, nameKey, propKey);
	}

	/**
	 * By default the text is parsed as a general expression with check mode 1.
	 */
	private int _parsingType = OCompilHelper.PARSING_EXPRESSION;
	private int _modeCheck = 1;

	/** A constant expression is compiled as a constant (no variable in it). */
	public OModelTableLogPropFLExpr setConstant(boolean constant)
	{
		_parsingType = constant ? OCompilHelper.PARSING_CONSTANT : OCompilHelper.PARSING_EXPRESSION;
		return this;
	}

	/** The mode of check of the compilation (0: an expression that doesn't compile is set anyway). */
	public OModelTableLogPropFLExpr setModeCheck(int modeCheck)
	{
		_modeCheck = modeCheck;
		return this;
	}

	@Override
	public String getColumnName(int column)
	{
		// With no name key, the header shows the property key itself.
		return _nameKey == null ? _propKey : super.getColumnName(column);
	}

	@Override
	public Class<?> getColumnClass(int column)
	{
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		FormatLogicals fl = getLogical(rowIndex).getFLProperty(_propKey);
		// An unset property shows as an empty string.
		return fl == null ? "" : fl.getFormatedText();
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c)
	{
		// The cast requires createExprModifier to return a CmdLogModifierFLOParamCompiler. The
		// check mode is applied as each command is built, so a later setModeCheck affects only
		// later edits.
		Petro.Cmd.CmdLogModifierFLOParamCompiler cmd = (Petro.Cmd.CmdLogModifierFLOParamCompiler) OModelTableBlocAbstract.createExprModifier(log.getDoc(), log, item,
				_propKey, _parsingType);
		cmd.setModeCheck(_modeCheck);
		return cmd;
	}
}
