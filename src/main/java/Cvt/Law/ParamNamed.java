/*
 * A law parameter whose value is a FormatLogicals expression, evaluated through an EvaluateHelper
 * and compiled by handing the format to a FormatLogsCompiler. Unlike the other parameters, it is
 * written as an open logprop element that holds the expression as a nested "expr" logprop. It is
 * read back through setProperty, which receives that nested format. That is why isComplexProperty
 * returns true and the attribute hooks stay empty.
 */
package Cvt.Law;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.CompilFormater;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A parameter given as an expression of the model's parameters.
 */
public class ParamNamed extends Param implements CompilFormater, LogPropParent
{
	protected FormatLogicals _fl;

	public ParamNamed()
	{
		_fl = new FormatLogicals("");
	}

	public ParamNamed(int id, LawManager mng, String text)
	{
		super(id, mng);
		_fl = new FormatLogicals(text);
	}

	/**
	 * Takes fl as it is, without copying; only clone passes a format it has already cloned.
	 */
	private ParamNamed(int id, LawManager mng, FormatLogicals fl)
	{
		super(id, mng);
		_fl = fl;
	}

	public FormatLogicals getFormatLogicals()
	{
		return _fl;
	}

	@Override
	public double getDoubleValue(EvaluateHelper helper)
	{
		if (helper == null)
			return Double.NaN;
		try
		{
			// A null helper or any GrifException from evaluation gives NaN instead of an
			// exception, so callers test the result with Double.isNaN.
			return helper.evaluate(_fl);
		}
		catch (GrifException e)
		{
			return Double.NaN;
		}
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		lfc.action(_fl);
	}

	@Override
	public ParamNamed createUncompiledClone()
	{
		// Keeps only the printed text, so the copy holds names and an empty logical list until
		// compiled again. A detached logical stays as "<undef>" in that text.
		return new ParamNamed(_id, _manager, _fl.getFormatedText());
	}

	@Override
	public ParamNamed clone()
	{
		// Keeps the compiled text, the logicals and the parent, but the clone is not registered as
		// a user of those logicals.
		return new ParamNamed(_id, _manager, _fl.clone());
	}

	/**
	 * The expression is written as a nested format: see FormatLogicals.
	 */
	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
	{
		// Unlike the base version, the element is not self-closed: the id goes on the outer
		// element and the expression on the indented child.
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\" id=\"" + _id + "\">\n");
		out.addIndent(1);
		_fl.writeLogPropertyXML(out, "expr");
		out.addIndent(-1);
		out.write("</logprop>\n");
	}

	@Override
	protected void writeValueXML(IndentWriter out) throws IOException
	{
	}

	@Override
	protected void readValueXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
	}

	@Override
	public boolean isComplexProperty()
	{
		return true;
	}

	/**
	 * The expression read back from the nested format.
	 */
	@Override
	public Object setProperty(String key, Object value)
	{
		FormatLogicals old = _fl;
		// Any key replaces the expression; a value that is not a FormatLogicals throws
		// ClassCastException.
		_fl = (FormatLogicals) value;
		return old;
	}

	@Override
	public Object getProperty(String key)
	{
		return _fl;
	}

	@Override
	public String toString()
	{
		// Param.equals and hashCode use this printed text, so a renamed logical changes both.
		return _fl.getFormatedText();
	}
}
