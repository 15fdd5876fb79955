/*
 * Adds to LogVar the var XML key, a simulation override of the Value property, and a parse of the
 * init attribute against the variable's domain.
 */
package Petri.Doc;

import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;
import Util.Math.CvtDimension;

import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Variable of a Petri net (message), changed by the transitions that fire: its initial value
 * ("Init") or definition ("Define"); its current value ("Value") is the one of the simulation
 * while the net is simulated ("Moca@Value"), the initial one otherwise.
 */
public class PLogVar extends LogVar {
	public static final String PROP_SIMUL_VALUE = "Moca@Value";

	/**
	 * Shared by every variable and built with the same 100 that getDataType returns.
	 */
	protected static GlobalActionType _globalAction = new GlobalActionTypeForLogVar(100);

	public static GlobalActionType getGlobalAction() {
		return _globalAction;
	}

	/** A number without dimension: the one a file gives when it writes none. */
	public PLogVar() {
		setProperty(PROP_DIMENSION, CvtDimension.OTHER);
	}

	public PLogVar(String name, boolean val) {
		super(name, val);
	}

	public PLogVar(String name, long val) {
		super(name, val, CvtDimension.OTHER);
	}

	public PLogVar(String name, double val) {
		super(name, val, CvtDimension.OTHER);
	}

	@Override
	public int getDataType() {
		return 100;
	}

	@Override
	public String getXMLKey() {
		return "var";
	}

	@Override
	public Logical clone() {
		PLogVar clone = new PLogVar();
		clone.copy(this);
		return clone;
	}

	/** The initial value is read in the domain read before it. */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		Object init = attMap.get("init");
		if (init != null) {
			try {
				// super.readExternalXML runs first so that PROP_DOMAIN is already in place. An
				// init text the domain rejects surfaces as a SAXParseException carrying the
				// parser's location, instead of a NumberFormatException.
				setProperty(PROP_INIT, CvtNumber.parseValue(init.toString(), (CvtDomain) getProperty(PROP_DOMAIN)));
			} catch (NumberFormatException e) {
				throw new SAXParseException("Bad init value " + init, helper.getLocator());
			}
		}
	}

	@Override
	public Object getProperty(String key) {
		if (key.equals("Value")) {
			Object simul = super.getProperty(PROP_SIMUL_VALUE);
			// Outside a simulation a new CvtFloat is built on each call, so changes made to the
			// returned object are not stored in the variable.
			return simul != null ? simul : new CvtFloat(getValue());
		}
		return super.getProperty(key);
	}
}
