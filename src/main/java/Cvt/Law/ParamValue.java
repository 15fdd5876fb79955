/*
 * A law parameter holding a fixed double, returned whatever the helper, and written as a "value"
 * attribute.
 */
package Cvt.Law;

import Cvt.Evaluator.EvaluateHelper;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A parameter given as a number.
 */
public class ParamValue extends Param
{
	protected double _value;

	public ParamValue()
	{
	}

	public ParamValue(int id, LawManager mng, double value)
	{
		super(id, mng);
		_value = value;
	}

	@Override
	public double getDoubleValue(EvaluateHelper helper)
	{
		return _value;
	}

	@Override
	public ParamValue createUncompiledClone()
	{
		return clone();
	}

	@Override
	public ParamValue clone()
	{
		return new ParamValue(_id, _manager, _value);
	}

	@Override
	protected void writeValueXML(IndentWriter out) throws IOException
	{
		// Uses Java's double text, so 0.5 is written "0.5" and NaN is written "NaN".
		out.write(" value=\"" + _value + "\"");
	}

	@Override
	protected void readValueXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
		// Read through the float attribute helper and widened back to a double.
		_value = helper.getFloatAttribut(atts, "value").doubleValue();
	}

	@Override
	public String toString()
	{
		// The same text as the XML attribute, so equal values of the same id compare equal through
		// Param.equals.
		return String.valueOf(_value);
	}
}
