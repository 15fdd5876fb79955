/*
 * User-attribute logical of data type 108, stored as properties: domain, default value, linked
 * data types and an optional constraint. createValue parses text into a value of the domain.
 * isCorrectValue uses it to check a value and then the constraint, logging an error against the
 * parent logical when either fails. XML writing puts the domain and linked types in attributes and
 * the default value and constraint in content; readExternalXML reads the attribute part back.
 */
package Cvt.Att;

import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Associable;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A user attribute: a named value of a domain that the logicals of the linked data types
 * ("LinkedTypes") may hold in their "Atts", with a default value ("DefValue") and an optional
 * constraint on the values ("Constraint").
 */
public class Attribut extends Logical implements Associable, Comparable<Attribut>
{
	public static final String PROP_DOMAIN = "Domain";
	public static final String PROP_DEFVALUE = "DefValue";
	public static final String PROP_LINKED_TYPES = "LinkedTypes";
	public static final String PROP_CONSTRAINT = "Constraint";

	/**
	 * Domain of the values of an attribute.
	 */
	public static enum AttDomain
	{
		/**
		 * STRING has no number domain, so its values stay text formats and are never parsed as
		 * numbers.
		 */
		STRING(null), BOOL(CvtDomain.BOOL), INT(CvtDomain.INT), FLOAT(CvtDomain.FLOAT);

		private final CvtDomain _numberDomain;

		private AttDomain(CvtDomain numberDomain)
		{
			_numberDomain = numberDomain;
		}
	}

	public Attribut()
	{
		setProperty(PROP_DOMAIN, AttDomain.STRING);
		setProperty(PROP_DEFVALUE, new FormatLogicals(""));
		setProperty(PROP_LINKED_TYPES, new NumberListOption<Integer>(new ArrayList<Integer>()));
	}

	@Override
	public int getDataType()
	{
		return 108;
	}

	@Override
	public String getBaseName()
	{
		return "Att";
	}

	@Override
	public String getXMLKey()
	{
		return "attribut";
	}

	/**
	 * The data types whose logicals may hold this attribute; the list is the property itself.
	 */
	public List<Integer> getLinkedDataTypes()
	{
		return (List<Integer>) getProperty(PROP_LINKED_TYPES);
	}

	public AttDomain getDomain()
	{
		return (AttDomain) getProperty(PROP_DOMAIN);
	}

	/**
	 * The value of the domain written as text: a format for a string, a number otherwise.
	 *
	 * @throws NumberFormatException when the text is no value of the domain.
	 */
	public CloneableLogProperty createValue(String text)
	{
		AttDomain domain = getDomain();
		if (domain == AttDomain.STRING)
			return new FormatLogicals(text);
		// Number text is trimmed before parsing, while text for STRING is kept untrimmed.
		return (CloneableLogProperty) CvtNumber.parseValue(text.trim(), domain._numberDomain);
	}

	/**
	 * A value must be of the domain and, with a constraint, one of its values.
	 */
	@Override
	public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, CloneableLogProperty value)
	{
		boolean correct = value != null;
		// STRING values skip the parse. Otherwise the value's text is parsed again, and any
		// RuntimeException, not only NumberFormatException, counts as incorrect.
		if (correct && getDomain() != AttDomain.STRING)
		{
			try
			{
				createValue(value.toString());
			}
			catch (RuntimeException e)
			{
				correct = false;
			}
		}
		// The constraint is checked only when the domain check passed. A failure in either gives
		// one logged message with the attribute's export and the value.
		AttConstraintEnumerate constraint = (AttConstraintEnumerate) getProperty(PROP_CONSTRAINT);
		if (correct && constraint != null)
			correct = constraint.accept(value);
		if (!correct)
			GRIFMessageLog.addLogicalError(mess, parent,
				getExport() + " : " + ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR") + " (" + value + ")");
		return correct;
	}

	/**
	 * By name, then by creation index.
	 */
	@Override
	public int compareTo(Attribut o)
	{
		// Names are compared as text, with a missing name read as "null". Ties go by creation,
		// with a missing one taken as 0: two "Speed" attributes created at 5 and 9 sort the one at
		// 5 first.
		int c = String.valueOf(getProperty(PROP_NAME)).compareTo(String.valueOf(o.getProperty(PROP_NAME)));
		if (c != 0)
			return c;
		return Long.compare(getLongProperty(PROP_CREATE) == null ? 0 : getLongProperty(PROP_CREATE),
			o.getLongProperty(PROP_CREATE) == null ? 0 : o.getLongProperty(PROP_CREATE));
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException
	{
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, PROP_DOMAIN, AttDomain.STRING);
		// The linked types are written as the list's toString, which readExternalXML parses back
		// with NumberListOption.valueOf, so the two text forms must match.
		XMLUtils.writeStringPropertyXML(out, PROP_LINKED_TYPES, false, String.valueOf(getProperty(PROP_LINKED_TYPES)));
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException
	{
		super.writeContentXML(out);
		writeFLRessource(out, PROP_DEFVALUE);
		// The constraint is written as a nested logprop, and AttConstraintEnumerate writes its
		// values as children of it.
		XMLUtils.writeLogPropertyXML(out, PROP_CONSTRAINT, getProperty(PROP_CONSTRAINT));
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
	{
		super.readExternalXML(attMap, helper);
		// STRING is the default for the domain both here and when writing.
		readEnumPropertyXML(attMap, helper, PROP_DOMAIN, AttDomain.class, AttDomain.STRING);
		// A missing attribute is read as "", and the list then comes from
		// NumberListOption.valueOf("").
		setProperty(PROP_LINKED_TYPES,
			NumberListOption.valueOf(XMLUtils.readStringPropertyXML(attMap, helper, PROP_LINKED_TYPES, false, "")));
	}
}
