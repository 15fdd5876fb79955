/*
 * Changes the "Define" property, and for a variable also "Init", within one property-change
 * command. firstdo chooses between a plain number and an expression. It compiles an expression on
 * the logical and evaluates it to get a new initial value, then writes both properties under a
 * single multi-property event. Undo runs the parent undo with _undoing set, so setValue restores
 * the old initial value along with the old definition.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.LogEventMultiProp;
import Cvt.Logical.Logical;
import Cvt.Logical.CvtProperties;

import Petri12.QVerifyHelper;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;

/**
 * Defines a data of the document by a code of the simulation language: the definition ("Define")
 * of a statistic or of a variable. For a variable (data type 100) a plain number is its initial
 * value ("Init") and a definition gives it its evaluated value as initial value. The code is
 * checked first; the commands done by the editor meanwhile (data created...) are undone and
 * redone with this one.
 */
public class QCmdVarDefine extends CmdLogChgPropertyEX
{
	/**
	 * Text typed for the definition; may be null, which counts as empty.
	 */
	protected String _code;
	protected int _dataType;
	/**
	 * Initial values before and after the change; they are equal when the change leaves Init
	 * alone.
	 */
	protected Object _oldInit;
	protected Object _newInit;
	/**
	 * Tells setValue which pair of initial values to apply; true only for the duration of undo.
	 */
	private boolean _undoing = false;

	public QCmdVarDefine(Document doc)
	{
		super(doc);
		_key = "Define";
	}

	/**
	 * @param def the current definition
	 * @param code the new code
	 */
	public QCmdVarDefine(Document doc, Logical log, Object def, String code)
	{
		super(doc, log, "Define", def);
		_code = code;
		_dataType = log.getDataType();
	}

	/** @param dataType the kind of data defined: 100 for a variable, whose initial value follows */
	public void setDataType(int dataType)
	{
		_dataType = dataType;
	}

	/** @param cmds commands already done while editing the code (null for none) */
	public void setExternalsCommands(CmdArray cmds)
	{
		// A null array keeps the command's existing internal array.
		if (cmds != null)
			_internCmds = cmds;
	}

	@Override
	public QCmdVarDefine clone()
	{
		// The clone carries the code and data type but no old value, since firstdo reads the
		// current one anyway.
		QCmdVarDefine cmd = new QCmdVarDefine(_doc, _log, null, _code);
		cmd._dataType = _dataType;
		return cmd;
	}

	@Override
	public void firstdo()
	{
		String code = _code == null ? "" : _code.trim();
		_oVal = _log.getProperty(_key);
		_oldInit = _log.getProperty("Init");
		_newInit = _oldInit;
		CvtDomain domain = (CvtDomain) _log.getProperty("Domain");
		// For a variable of domain INT, the code "42" clears the definition and only sets Init to
		// 42, while "x+1" takes the expression path.
		if (_dataType == 100 && isNumber(code, domain))
		{
			_nVal = null;
			_newInit = CvtNumber.parseValue(code, domain);
		}
		else
		{
			try
			{
				// A checker error becomes a runtime exception, ending firstdo before any property
				// changes.
				_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _internCmds, false, QVerifyHelper.TARGET_EXPRESSION, false, code);
			}
			catch (GrifException e)
			{
				throw new GrifRuntimeException(e.getMessage());
			}
			FormatLogicals fl = new FormatLogicals(code);
			fl.setParent(_log);
			FormatLogsCompileHelper compiler = _mng.getCompileHelper();
			compiler.init(_mng, _log);
			compiler.action(fl);
			_nVal = fl;
			if (_dataType == 100 && domain != null)
			{
				// The value is evaluated now and fitted to the domain: for BOOL any nonzero value
				// is true, for INT 3.7 truncates to 3, and otherwise the double is kept. NaN
				// leaves Init unchanged.
				double value = _mng.getEvaluateHelper().evaluateObjectWitoutError(fl);
				if (!Double.isNaN(value))
					_newInit = CvtNumber.parseValue(domain == CvtDomain.BOOL ? String.valueOf(value != 0)
						: domain == CvtDomain.INT ? String.valueOf((long) value) : String.valueOf(value), domain);
			}
		}
		// When both the definition and the initial value equal the current ones, the command is
		// dropped without firing any event.
		if (CvtProperties.equals(_oVal, _nVal) && CvtProperties.equals(_oldInit, _newInit))
		{
			withoutEffect = true;
			return;
		}
		setValue(_oVal, _nVal);
		refresh();
		_doc.setModified(true);
	}

	private static boolean isNumber(String code, CvtDomain domain)
	{
		if (domain == CvtDomain.BOOL)
			return code.equalsIgnoreCase("true") || code.equalsIgnoreCase("false");
		// INT also demands an optional sign and digits only, so "3.5" is treated as an expression;
		// BOOL accepts only true or false, in any case.
		return EvaluateHelper.DOUBLE_PATTERN.matcher(code).matches() && (domain != CvtDomain.INT || code.matches("\\s*[+-]?\\d+\\s*"));
	}

	@Override
	public void undo()
	{
		_undoing = true;
		super.undo();
		_undoing = false;
	}

	/** Sets the definition and the initial value together. */
	@Override
	protected void setValue(Object from, Object to)
	{
		// The flag gives the direction: during undo the new initial value is the one being left,
		// and the old one is restored.
		boolean forward = !_undoing;
		Object fromInit = forward ? _oldInit : _newInit;
		Object toInit = forward ? _newInit : _oldInit;
		LogEventMultiProp evt = new LogEventMultiProp(_log, new String[] { _key, "Init" }, new Object[] { from, fromInit },
			new Object[] { to, toInit }, true);
		_mng.willBeModified(evt);
		_log.setProperty(_key, to);
		// A null target initial value leaves Init as it is.
		if (toInit != null)
			_log.setProperty("Init", toInit);
		_mng.modified(evt);
		// Data links follow the definition: the old one detaches and the new one attaches. A
		// numeric definition is null, so there is nothing to attach.
		if (from != null)
			((FormatLogicals) from).detachs();
		if (to != null)
			((FormatLogicals) to).attachs();
	}
}
