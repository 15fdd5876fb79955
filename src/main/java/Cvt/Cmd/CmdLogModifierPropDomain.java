/*
 * Changes a logical's Domain and converts its Init in the same notified step. firstdo keeps the
 * old domain, computes the converted initial value and calls redo. setValue writes both properties
 * between willBeModified and modified, and it picks the direction by whether the target value is
 * the new domain.
 */
package Cvt.Cmd;

import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogEventMultiProp;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;

/**
 * Changes the domain of a variable or a parameter; its initial value is converted to the number
 * type of the new domain in the same step.
 */
public class CmdLogModifierPropDomain extends CmdLogChgPropertyEX {

	private CvtNumber _oldInit;

	private CvtNumber _newInit;

	public CmdLogModifierPropDomain(Document doc) {
		super(doc);
		_key = "Domain";
	}

	public CmdLogModifierPropDomain(Document doc, Logical log, CvtDomain domain) {
		super(doc, log, "Domain", domain);
	}

	@Override
	public CmdLogModifierPropDomain clone() {
		return new CmdLogModifierPropDomain(_doc, _log, (CvtDomain) _nVal);
	}

	@Override
	public void firstdo() {
		_oVal = _log.getProperty(_key);
		// The same domain object means no change, and nothing is converted.
		if (_oVal == _nVal) {
			withoutEffect = true;
			return;
		}
		_oldInit = (CvtNumber) _log.getProperty("Init");
		if (_oldInit != null) {
			// Conversion goes through the float value: BOOL is true for any nonzero value, INT
			// truncates toward zero (2.7 becomes 2 and -2.7 becomes -2), and any other domain
			// keeps the float.
			double value = _oldInit.Float();
			if (_nVal == CvtDomain.BOOL)
				_newInit = new CvtBool(value != 0.);
			else if (_nVal == CvtDomain.INT)
				_newInit = new CvtLong((long) value);
			else
				_newInit = new CvtFloat(value);
		}
		redo();
	}

	@Override
	protected void setValue(Object from, Object to) {
		// Redo passes the new domain as to and undo passes the old one, so forward decides which
		// initial value goes in and which one is reported as leaving.
		boolean forward = (to == _nVal);
		LogEvent evt = new LogEventMultiProp(_log, new String[] { "Domain", "Init" },
				new Object[] { from, forward ? _oldInit : _newInit }, new Object[] { to, forward ? _newInit : _oldInit }, true);
		_mng.willBeModified(evt);
		_log.setProperty("Domain", to);
		// Without an initial value, only the domain is written.
		if (_oldInit != null)
			_log.setProperty("Init", forward ? _newInit : _oldInit);
		_mng.modified(evt);
	}
}
