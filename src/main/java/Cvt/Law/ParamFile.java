/*
 * A law parameter that only names a file path. It evaluates to NaN, and both kinds of clone copy
 * the path. The path is stored in a "path" attribute with carriage returns escaped.
 */
package Cvt.Law;

import Cvt.Evaluator.EvaluateHelper;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A parameter naming an external file that holds the law's data; it has no value of its own.
 */
public class ParamFile extends Param
{
	/**
	 * Empty by default, and readValueXML also falls back to "" when the attribute is absent.
	 */
	protected String _filePath = "";

	public ParamFile()
	{
	}

	public ParamFile(int id, LawManager mng, String filePath)
	{
		super(id, mng);
		_filePath = filePath;
	}

	public String getFilePath()
	{
		return _filePath;
	}

	@Override
	public double getDoubleValue(EvaluateHelper helper)
	{
		// NaN whatever the helper, because the data lives in the named file and not in the
		// parameter.
		return Double.NaN;
	}

	@Override
	public ParamFile createUncompiledClone()
	{
		// There is no compiled state, so the uncompiled clone is a plain copy.
		return clone();
	}

	@Override
	public ParamFile clone()
	{
		return new ParamFile(_id, _manager, _filePath);
	}

	@Override
	protected void writeValueXML(IndentWriter out) throws IOException
	{
		XMLUtils.writeStringPropertyXML(out, "path", true, _filePath);
	}

	@Override
	protected void readValueXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
		_filePath = XMLUtils.readStringPropertyXML(atts, helper, "path", true, "");
	}

	@Override
	public String toString()
	{
		return _filePath;
	}
}
