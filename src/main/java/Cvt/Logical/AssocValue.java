/*
 * Pairs a reference to an associable logical (a FormatLogicals) with a value that is either null
 * or a CloneableLogProperty, such as a FormatLogicals or a CvtNumber. The reference decides
 * whether the pair is attached: detached or unresolved references hide the associable and skip
 * validation. Cloning, equality, the compile pass and XML writing each treat the reference and the
 * value as two parts. The value also survives a text round trip through toHTML and fromHTML. Old
 * files with a base DTD version below 11 are read in readExternalXML.
 */
package Cvt.Logical;

import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.HTMLExportable;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 *
 * A value associated to an Associable logical.
 */
public class AssocValue implements LogPropParent, CloneableLogProperty, CvtCloneable, CompilFormater, HTMLExportable
{
    /**
     * These names serve as keys for getProperty and setProperty, and as the child property names
     * written by writeLogPropertyXML.
     */
    public static final String  PROP_ASSOCIABLE = "attribut";
    public static final String  PROP_VALUE      = "value";
    /**
     * The logical associable to this AssocValue.
     */
    protected FormatLogicals        _attribut = new FormatLogicals("");
    /**
     * The value may be null, and a null value is written to XML as no child at all.
     */
    protected CloneableLogProperty _value;

    @Override
    public boolean equals(Object obj)
    {
        // This compares the values themselves, not their text.
        return this.equals(obj, false);
    }
    public void copy(AssocValue src)
    {
        try
        {
            // The reference and the value are both cloned, so the copy shares no mutable part with
            // src; a null source value leaves this value null.
            this._attribut = src._attribut.clone();
            this._value = null;
            if (src._value != null)
            {
                this._value = (CloneableLogProperty) (src._value).clone();
            }
        }
        catch (Throwable e)
        {
            // Any failure from clone, checked or not, is rethrown as it is, without wrapping, and
            // copy declares no exception.
            throw AssocValue.<RuntimeException>sneakyThrow(e);
        }
    }
    @Override
    public AssocValue clone()
    {
        AssocValue clone = new AssocValue();
        clone.copy(this);
        return clone;
    }
    public boolean equals(Object obj, boolean txtOnly)
    {
        if (!(obj instanceof AssocValue))
        {
            return false;
        }
        AssocValue o = (AssocValue) obj;
        // Two pairs match only when their references are equal, and a null value matches only
        // another null value.
        if (this._attribut.equals(o._attribut))
        {
            if (this._value == null)
            {
                return o._value == null;
            }
            else
            {
                if (txtOnly)
                {
                    // In text mode, two distinct value objects whose toString both give "12" count
                    // as equal.
                    return String.valueOf(this._value).equals(String.valueOf(o._value));
                }
                else
                {
                    return this._value.equals(o._value);
                }
            }
        }
        return false;
    }
    /** Whether the referenced attribut is detached. */
    public boolean withDetach()
    {
        return this._attribut.withDetach();
    }
    public Associable getAssociable()
    {
        return getAssociable(false);
    }
    public Associable getAssociable(boolean withDetach)
    {
        // This returns the first logical of the reference, cast to Associable. A detached
        // reference yields null unless withDetach is true, which AssocValues uses to find a key
        // even for detached values.
        return (this._attribut != null && (withDetach || this._attribut.withDetach() == false))
                                                                                               ? (Associable) this._attribut.getFirstLogical()
                                                                                               : null;
    }
    public CloneableLogProperty getValue()
    {
        return _value;
    }
    /** Implements CompilFormater Interface */
    @Override
    public void compilFormat(FormatLogsCompiler lfc)
    {
        // The reference always goes to the compiler. A FormatLogicals value is passed as well, and
        // a value that is a CompilFormater then hands over its own logicals, so a value of both
        // kinds takes both paths.
        lfc.action(this._attribut);
        if (this._value != null && this._value instanceof FormatLogicals)
        {
            lfc.action((FormatLogicals) this._value);
        }
        if (this._value != null && this._value instanceof CompilFormater)
        {
            ((CompilFormater) this._value).compilFormat(lfc);
        }
    }
    /** Implements LogPropParent Interface */
    public Object getProperty(String propName)
    {
        switch(propName)
        {
            case PROP_ASSOCIABLE:
                return _attribut;
            case PROP_VALUE :
                return this._value;
            default:
                // An unknown property name yields null.
                return null;
        }
    }
    public Object setProperty(String propName, Object value)
    {
        Object ret = null;
        // The previous object is returned. An unknown name changes nothing and returns null, and a
        // value of the wrong type fails at the cast.
        switch(propName)
        {
            case PROP_ASSOCIABLE:
                ret = _attribut;
                _attribut = (FormatLogicals) value;
                break;
            case PROP_VALUE :
                ret = this._value;
                this._value = (CloneableLogProperty) value;
                break;
        }
        return ret;
    }
    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical parent)
    {
        // Detached or unresolved references count as correct without any check; otherwise the
        // associable judges the value and may report into mess.
        if (withDetach())
        {
            return true;
        }
        Associable att = (Associable) this._attribut.getFirstLogical();
        if (att == null)
        {
            return true;
        }
        return att.isCorrectValue(mess, opts, parent, this._value);
    }
    /**
     * This method returns a String which contains the HTML marked_up representation of associable logical. See attribut
     * and value
     */
    public String toHTML()
    {
        // This needs a non-null value.
        assert this._value != null;
        StringBuffer sb = new StringBuffer();
        // The output has the form "{A!-!Util.Bean.CvtNumber!-!12}": the reference text, the
        // value's class name and the value text, which is the layout fromHTML parses.
        sb.append("{");
        sb.append(this._attribut.getFormatedText());
        sb.append("!-!");
        sb.append(this._value.getClass().getName());
        sb.append("!-!");
        if (this._value instanceof HTMLExportable)
        {
            sb.append(((HTMLExportable) this._value).toHTML());
        }
        else
        {
            sb.append(this._value.toString());
        }
        sb.append("}");
        return sb.toString();
    }
    /**
     * see {@link HTMLExportable#toHTML()}
     */
    public HTMLExportable fromHTML(String s) throws GrifException
    {
        try
        {
            // The outer braces are dropped, and the limit of -1 keeps a trailing empty part, so
            // "{A!-!X!-!}" still gives three parts. Exactly three parts are required, so a part
            // that contains "!-!" makes the parse fail.
            String[] strs = s.substring(1, s.length() - 1).split("!-!", -1);
            if (strs == null || strs.length != 3)
            {
                throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
            }
            _attribut = new FormatLogicals(strs[0]);
            // The class name chooses how the value is rebuilt: through a no-argument constructor
            // and then fromHTML for HTMLExportable classes, directly from the text for
            // FormatLogicals, and through createNumber for CvtNumber.
            Class clazz = Class.forName(strs[1]);
            String value = strs[2];
            if (HTMLExportable.class.isAssignableFrom(clazz))
            {
                this._value = (CloneableLogProperty) clazz.getConstructor().newInstance();
                this._value = (CloneableLogProperty) (((HTMLExportable) this._value).fromHTML(value));
            }
            else if (clazz.equals(FormatLogicals.class))
            {
                this._value = new FormatLogicals(value);
            }
            else if (clazz.equals(CvtNumber.class))
            {
                this._value = CvtNumber.createNumber(value);
            }
            else
            {
                assert false;
            }
            return this;
        }
        catch (Exception e)
        {
            // Every failure, whether a wrong part count, an unknown class or a failed constructor,
            // ends in the same GrifException message.
            throw new GrifException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"));
        }
    }
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // With no resolved associable and no value, this prints "[<undef>,null]".
        Logical attribut = _attribut.getFirstLogical();
        sb.append("[");
        sb.append(attribut != null ? attribut.getProperty("Name") : "<undef>");
        sb.append(",");
        sb.append(this._value != null ? this._value.toString() : "null");
        sb.append("]");
        return sb.toString();
    }
    /**
     * Writes an XML logic property in the specified writer.
     */
    public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
    {
        // This writes a logprop element named propName with the class's canonical name. The
        // reference is nested under "attribut", and the value under "value" only when it is
        // non-null.
        out.append("<");
        out.append("logprop");
        out.append(" ");
        out.append("class");
        out.append("=\"");
        out.append(this.getClass().getCanonicalName());
        out.append("\" ");
        out.append("name");
        out.append("=\"");
        out.append(propName);
        out.append("\">\n");
        out.addIndent(1);
        _attribut.writeLogPropertyXML(out, PROP_ASSOCIABLE);
        if (_value != null)
        {
            _value.writeLogPropertyXML(out, PROP_VALUE);
        }
        out.addIndent(-1);
        out.append("</");
        out.append("logprop");
        out.append(">\n");
    }
    /** Reads the logical property using as logical manager the specified pool. */
    public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper)
        throws SAXParseException
    {
        // This returns this instance and reads nothing from atts.
        return this;
    }
    /**
     * See also {@link #readLogPropertyXML(Map, XMLAttributHelper)}
     */
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        // Only files whose base DTD version is below 11 are handled here; for newer versions this
        // method changes nothing.
        if (helper.getBaseDtdVersion() < 11)
        {
            /** Compatibility for old grf */
            int attid = helper.getLongAttribut(attMap, "attid").intValue();
            Document doc = helper.getDoc();
            DataManager mng = doc.getLogicalManager();
            // The stored id is looked up in the document's logical manager, and an unknown id
            // stops the parse at the reader's current location.
            Associable att = (Associable) mng.findById(108, attid);
            if (att == null)
            {
                throw new SAXParseException("Unknow attribut id : " + attid, helper.getLocator());
            }
            // The logical that was found is wrapped as an unattached FormatLogicals reference.
            this._attribut = FormatLogicals.createUnAttachedFormatLogicals((Logical) att, null);
            String val = (String) attMap.get("val");
            if (val == null)
            {
                // A missing val attribute reads as empty text, so on this path the value is always
                // a FormatLogicals.
                val = "";
            }
            this._value = new FormatLogicals(val);
        }
    }
    @Override
    public boolean isComplexProperty()
    {
        return true;
    }
    /** Rethrows the given throwable unchanged, without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the throwable leaves unchanged while the
        // caller sees T as RuntimeException.
        throw (T) thrown;
    }
}
