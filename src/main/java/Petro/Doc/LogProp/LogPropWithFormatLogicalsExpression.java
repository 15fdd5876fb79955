/*
 * Base of the property sets whose values are compiled expressions, plain values, or lists of them.
 * writeExternalXML writes each element of a list property p as p_i, and setProperty, called for
 * each element read back, puts p_i back at index i of the existing list. compilFormat hands every
 * expression, including those in lists, to the compiler, and equals compares the class, the keys
 * and each value.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.CompilFormater;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Property of a component made of expressions (FormatLogicals) and simple values. A condition or
 * data set holds an "expression" whose "#n" refer to the lines of its list "args". It is written
 * in the document as a logprop element holding one element per property (element i of a list
 * property "p" as "p_i"), and read back through setProperty.
 */
public abstract class LogPropWithFormatLogicalsExpression extends CvtProperties implements CloneableLogProperty, CompilFormater
{
	public static final String PROP_EXPRESSION = "expression";
	public static final String PROP_ARGS = "args";

	/**
	 * The first group is greedy: "a_b_12" splits into "a_b" and "12".
	 */
	private static final Pattern LIST_ITEM = Pattern.compile("(.+)_(\\d+)");

	@Override
	@SuppressWarnings("unchecked")
	public Object setProperty(String key, Object value)
	{
		Matcher m = LIST_ITEM.matcher(key);
		// A key is a list element only when its base already holds a List, so a list property must
		// be set in the constructor before the document is read; "name_1" with no list "name" is
		// stored as a plain key.
		if (m.matches() && super.getProperty(m.group(1)) instanceof List)
		{
			List list = (List) super.getProperty(m.group(1));
			int idx = Integer.parseInt(m.group(2));
			// Reading "args_2" into an empty list pads it with nulls to size 3 and then sets index
			// 2, so elements may arrive in any order. An index too long for an int makes parseInt
			// throw NumberFormatException.
			while (list.size() <= idx)
				list.add(null);
			return list.set(idx, value);
		}
		return super.setProperty(key, value);
	}

	/** Writes the property as the element named propName. */
	public void writeExternalXML(IndentWriter out, String propName) throws IOException
	{
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\">\n");
		out.addIndent(1);
		for (String key : getPropertiesKeys())
		{
			Object val = getProperty(key);
			if (val instanceof List)
			{
				List list = (List) val;
				for (int i = 0; i < list.size(); i++)
					XMLUtils.writeLogPropertyXML(out, key + "_" + i, list.get(i));
			}
			else
				XMLUtils.writeLogPropertyXML(out, key, val);
		}
		out.addIndent(-1);
		out.write("</logprop>\n");
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
	{
		writeExternalXML(out, propName);
	}

	/** The properties come with the elements inside the element. */
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper)
	{
		// Nothing is read from the attributes; the nested elements arrive through setProperty on
		// this same object.
		return this;
	}

	@Override
	public boolean isComplexProperty()
	{
		return true;
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		for (String key : getPropertiesKeys())
		{
			Object val = getProperty(key);
			if (val instanceof List)
			{
				// Null list elements fail the instanceof test and are skipped.
				for (Object o : (List) val)
					if (o instanceof FormatLogicals)
						lfc.action((FormatLogicals) o);
			}
			else if (val instanceof FormatLogicals)
				lfc.action((FormatLogicals) val);
			else if (val instanceof CompilFormater)
				((CompilFormater) val).compilFormat(lfc);
		}
	}

	@Override
	public LogPropWithFormatLogicalsExpression clone()
	{
		return (LogPropWithFormatLogicalsExpression) super.clone();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null || obj.getClass() != getClass())
			return false;
		LogPropWithFormatLogicalsExpression o = (LogPropWithFormatLogicalsExpression) obj;
		if (!getPropertiesKeys().equals(o.getPropertiesKeys()))
			return false;
		for (String key : getPropertiesKeys())
			if (!CvtProperties.equals(getProperty(key), o.getProperty(key)))
				return false;
		return true;
	}

	@Override
	public int hashCode()
	{
		// Built from the class and the keys only, which equal objects always share, so it agrees
		// with equals.
		return Objects.hash(getClass(), getPropertiesKeys());
	}
}
