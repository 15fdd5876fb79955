/*
 * Base of law parameters, each holding the ID of its kind and the owning LawManager; subclasses
 * supply the value, the clones and their own XML attributes. writeLogPropertyXML opens the element
 * with class, name and id, lets writeValueXML append attributes, then self-closes it.
 * readLogPropertyXML fills this same instance: it reads the id, then calls readValueXML. Equality
 * and hashing combine class, id and toString, so each subclass's toString decides which values
 * count as the same.
 */
package Cvt.Law;

import Cvt.Evaluator.EvaluateHelper;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A parameter of a law, known by the ID of its kind in the law's manager. Written as a logprop
 * element whose attributes the kinds of parameter add.
 */
public abstract class Param implements CloneableLogProperty, CvtCloneable
{
	protected int _id;
	protected LawManager _manager;

	protected Param()
	{
	}

	protected Param(int id, LawManager mng)
	{
		_id = id;
		_manager = mng;
	}

	public int getID()
	{
		return _id;
	}

	public void setID(int id)
	{
		_id = id;
	}

	public LawManager getManager()
	{
		return _manager;
	}

	public void setManager(LawManager mng)
	{
		_manager = mng;
	}

	/**
	 * The value of the parameter; NaN when it cannot be evaluated.
	 */
	public abstract double getDoubleValue(EvaluateHelper helper);

	/**
	 * A copy that refers to no logical; its text is compiled again where it is used.
	 */
	public abstract Param createUncompiledClone();

	@Override
	public abstract Param clone();

	/**
	 * The attributes of the kind, after class, name and id.
	 */
	protected abstract void writeValueXML(IndentWriter out) throws IOException;

	protected abstract void readValueXML(Map atts, XMLAttributHelper helper) throws SAXParseException;

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
	{
		// The element is left open here so that writeValueXML can add attributes before "/>"
		// closes it.
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\" id=\"" + _id + "\"");
		writeValueXML(out);
		out.write("/>\n");
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException
	{
		// The id is read as a long and narrowed to int; the manager is not read from XML and keeps
		// whatever the instance already held.
		_id = helper.getLongAttribut(atts, "id").intValue();
		readValueXML(atts, helper);
		return this;
	}

	@Override
	public boolean isComplexProperty()
	{
		return false;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The manager is not compared: two parameters of the same class and id with the same text
		// are equal even under different managers.
		return obj != null && obj.getClass() == getClass() && ((Param) obj)._id == _id && toString().equals(obj.toString());
	}

	@Override
	public int hashCode()
	{
		// Built from the same id and toString as equals, so equal parameters hash alike.
		return _id * 31 + toString().hashCode();
	}
}
