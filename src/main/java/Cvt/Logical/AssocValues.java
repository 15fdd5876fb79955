/*
 * Holds a set of AssocValue entries, at most one per associable, keyed in a map by the associable
 * each value resolves to. Values read from a file arrive through setProperty under numbered keys
 * "value_<n>". compilFormat then compiles every value's references and re-keys the map by
 * associable in updateData. Until that happens, get cannot find such values by associable. Most
 * views (getAttValues, toString, XML writing, comparisons) see only attached values, while removal
 * and re-keying also reach detached ones.
 */
package Cvt.Logical;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogComparator.LogComparatorCreate;
import Cvt.Util.Compare.CvtDifferences;
import Cvt.Util.Compare.LogIdentifier;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtCloneable;
import Util.Bean.CvtComparable;
import Util.Bean.CvtPair;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

public class AssocValues implements LogPropParent, CvtCloneable, CvtComparable, CompilFormater, CloneableLogProperty
{
    public static final String PROP_VALUES = "values";

    private void checkCoherence()
    {
    }
    private void updateData()
    {
        /* Re-keys the map by each value's current associable */
        List<AssocValue> values = new ArrayList<AssocValue>(this._attsVals.values());
        this._attsVals.clear();
        for (AssocValue val : values)
        {
            _attsVals.put(val.getAssociable(true), val);
        }
    }
    /**
     * Keys are normally associables, but values set through "value_<n>" sit under Integer keys
     * until updateData runs.
     */
    private Map<Associable, AssocValue> _attsVals = new HashMap<Associable, AssocValue>();

    /** Implements CompilFormater */
    public void compilFormat(FormatLogsCompiler lfc)
    {
        // Every value is compiled first so that its reference is resolved before updateData
        // computes the new keys.
        for (AssocValue attval : this._attsVals.values())
        {
            attval.compilFormat(lfc);
        }
        updateData();
        checkCoherence();
    }

    public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts, Logical parent)
    {
        boolean correct = true;
        for (AssocValue attval : this._attsVals.values())
        {
            // The &= keeps checking every value, so messages are gathered for all of them even
            // after one fails.
            correct &= attval.isCorrect(mess, opts, parent);
        }
        checkCoherence();
        return correct;
    }
    @Override
    public AssocValues clone()
    {
        AssocValues clone = new AssocValues();
        for (AssocValue attval : this._attsVals.values())
        {
            // The clone drops detached values and values whose reference resolves to nothing. Each
            // value that is kept is cloned and keyed by the clone's associable.
            Associable assoc = attval.getAssociable();
            if (assoc != null)
            {
                AssocValue cloneVal = attval.clone();
                clone._attsVals.put(cloneVal.getAssociable(), cloneVal);
            }
        }
        checkCoherence();
        return clone;
    }

    private static final LogComparatorCreate __logcomparator  = new LogComparatorCreate();
    /**
     * Ordering values by associable lets equals compare two maps whose iteration orders differ,
     * pairing entries position by position.
     */
    private static final Comparator<AssocValue> __assocComparator = new Comparator<AssocValue>()
    {
        public int compare(AssocValue o1, AssocValue o2)
        {
            return __logcomparator.compare(o1.getAssociable(), o2.getAssociable());
        }
    };
    public static final String ID_XML = "att-values";
    public static final String ID_XML_VALUES = "value_";
    @Override
    public boolean equals(Object obj)
    {
        return this.equals(obj, false);
    }
    public boolean equals(Object obj, boolean txtOnly)
    {
        if (!(obj instanceof AssocValues))
        {
            return false;
        }
        AssocValues o = (AssocValues) obj;
        // This size check counts detached values too. Two sets each holding two entries, one of
        // them with a detached entry, pass here but differ at the second size check, which uses
        // attached lists of 1 and 2.
        if (_attsVals.size() != o._attsVals.size())
        {
            return false;
        }
        List<AssocValue> set1 = new ArrayList<AssocValue>(this.getAttValues());
        Collections.sort(set1, __assocComparator);
        List<AssocValue> set2 = new ArrayList<AssocValue>(o.getAttValues());
        Collections.sort(set2, __assocComparator);
        if (set1.size() != set2.size())
        {
            return false;
        }
        for (int i = 0; i < set1.size(); i++)
        {
            AssocValue v1 = set1.get(i);
            AssocValue v2 = set2.get(i);
            if (!v1.equals(v2, txtOnly))
            {
                return false;
            }
        }
        return true;
    }
    public boolean equals(Object obj, CvtDifferences diffs, String parentProp)
    {
        if (obj == null)
        {
            return false;
        }
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof AssocValues))
        {
            return false;
        }
        AssocValues o = (AssocValues) obj;

        /* We collect all values from left and right models */
        Map<Logical, AssocValue> leftValues = new HashMap<Logical, AssocValue>();
        for (AssocValue val : this.getAttValues())
        {
            leftValues.put((Logical) val.getAssociable(), val);
        }
        Map<Logical, AssocValue> rightValues = new HashMap<Logical, AssocValue>();
        for (AssocValue val : o.getAttValues())
        {
            rightValues.put((Logical) val.getAssociable(), val);
        }
        // LogIdentifier pairs the left associables with the right ones, and a pair with one side
        // null marks an associable present on only one side.
        List<CvtPair<Logical, Logical>> pairs = LogIdentifier.getInstance().identify(leftValues.keySet(), rightValues.keySet());
        for (CvtPair<Logical, Logical> p : pairs)
        {
            Logical l1 = p.getE1();
            Logical l2 = p.getE2();
            if (l1 == null && l2 != null)
            {
                // With a collector, a one-sided entry is recorded with null on the missing side
                // and comparison continues; without one, the first difference returns false.
                if (diffs != null)
                {
                    AssocValue rightAssocValue = rightValues.get(l2);
                    Object rightValue = rightAssocValue.getProperty(AssocValue.PROP_VALUE);
                    String associable = l2.getUserUnderstandableName();
                    diffs.add(associable, null, rightValue);
                }
                else
                {
                    return false;
                }
            }
            else if (l2 == null && l1 != null)
            {
                if (diffs != null)
                {
                    AssocValue leftAssocValue = leftValues.get(l1);
                    Object leftValue = leftAssocValue.getProperty(AssocValue.PROP_VALUE);
                    String associable = l1.getUserUnderstandableName();
                    diffs.add(associable, leftValue, null);
                }
                else
                {
                    return false;
                }
            }
            else
            {
                AssocValue leftAssocValue = leftValues.get(l1);
                Object leftValue = leftAssocValue.getProperty(AssocValue.PROP_VALUE);
                AssocValue rightAssocValue = rightValues.get(l2);
                Object rightValue = rightAssocValue.getProperty(AssocValue.PROP_VALUE);
                String associable = (l1 == null) ? "-" : l1.getUserUnderstandableName();
                // Two null values are equal, one null value counts as a difference, and otherwise
                // the values are compared with equals.
                if (leftValue == null && rightValue == null)
                {
                    continue;
                }
                else if (leftValue == null || rightValue == null)
                {
                    if (diffs != null)
                    {
                        diffs.add(associable, leftValue, rightValue);
                    }
                    else
                    {
                        return false;
                    }
                }
                else if (!leftValue.equals(rightValue))
                {
                    if (diffs != null)
                    {
                        diffs.add(associable, leftValue, rightValue);
                    }
                    else
                    {
                        return false;
                    }
                }
            }
        }
        // Without a collector, reaching this point means no difference was found; with one, the
        // answer is whether the collector is empty.
        return diffs == null ? true : diffs.isEmpty();
    }
    public AssocValue get(Associable attribut)
    {
        // This returns null when the entry is missing, detached, or no longer resolves to the very
        // associable it is stored under.
        AssocValue val = this._attsVals.get(attribut);
        if (val == null)
        {
            return null;
        }
        if (val.withDetach())
        {
            return null;
        }
        // The identity check rejects a value stored under attribut whose reference now resolves to
        // a different object, as can happen before updateData re-keys the map.
        if (((Associable) val.getAssociable()) == attribut)
        {
            return val;
        }
        return null;
    }
    public boolean isEmpty()
    {
        return this._attsVals.isEmpty();
    }
    public void remove(AssocValue val)
    {
        // getAssociable(true) matches the keys made for detached values by updateData and by
        // setProperty.
        this._attsVals.remove(val.getAssociable(true));
        checkCoherence();
    }
    public void add(AssocValue value)
    {
        // A detached value trips the assertion when assertions are on and is silently ignored when
        // they are off. An attached value replaces any existing entry for the same associable.
        assert value.withDetach() == false;
        if (value.withDetach())
        {
            return;
        }
        this._attsVals.put(value.getAssociable(), value);
        checkCoherence();
    }
    /**
     * Only valid values (not detached)
     */
    public Collection<AssocValue> getAttValues()
    {
        // A new list is built on each call, so callers cannot change the map through it.
        List<AssocValue> attachedValues = new ArrayList<AssocValue>();
        for (AssocValue val : _attsVals.values())
        {
            if (!val.withDetach())
            {
                attachedValues.add(val);
            }
        }
        return attachedValues; // we dont return an
    // internal data structure
    }
    public Object setProperty(String key, Object value)
    {
        Object ret = null;
        // A key of value_<n> (a value read from a file, whose associable may be read later) keeps
        // the value under <n> until updateData keys it by its associable.
        // PROP_VALUES replaces the whole contents and returns the old values as a list.
        if (key.startsWith(ID_XML_VALUES))
        {
            // Casting to a raw map lets an Integer key in, so "value_3" stores the value under 3
            // and returns whatever was there before.
            ret = ((Map) _attsVals).put(Integer.valueOf(key.substring(ID_XML_VALUES.length())), value);
        }
        else if (key.equals(PROP_VALUES))
        {
            Collection<AssocValue> oldOther = new ArrayList<AssocValue>(this._attsVals.values());
            this._attsVals.clear();
            for (AssocValue val : (Collection<AssocValue>) value)
            {
                // Keys use getAssociable(true), so detached values in the new collection are kept.
                // The returned list holds every old value, including detached ones.
                this._attsVals.put(val.getAssociable(true), val);
            }
            ret = oldOther;
        }
        checkCoherence();
        return ret;
    }
    public Object getProperty(String key)
    {
        if (key.startsWith(ID_XML_VALUES))
        {
            String iStr = key.substring(ID_XML_VALUES.length());
            // A numbered key finds its value only before updateData has re-keyed the map by
            // associable.
            return this._attsVals.get(Integer.valueOf(iStr));
        }
        else if (key.equals(PROP_VALUES))
        {
            // The values key yields a fresh list of attached values only.
            return getAttValues();
        }
        return null;
    }
    public void writeExternalXML(IndentWriter out, String propName) throws IOException
    {
        // isEmpty counts detached values, so a map holding only detached values still writes an
        // empty att-values element.
        if (isEmpty())
        {
            return;
        }
        out.write('<');
        out.write(ID_XML);
        out.write(' ');
        XMLUtils.writePropertyXML(out, "name", propName);
        out.write(">\n");

        out.addIndent(1);
        // The counter grows only for values that are written, so names run value_0, value_1 and so
        // on without gaps, in the same form setProperty accepts.
        int i = 0;
        for (AssocValue attval : this._attsVals.values())
        {
            if (attval.withDetach() == false)
            {
                XMLUtils.writeLogPropertyXML(out, ID_XML_VALUES + String.valueOf(i), attval);
                i++;
            }
        }
        out.addIndent(-1);

        out.write('<');
        out.write('/');
        out.write(ID_XML);
        out.write('>');
        out.write('\n');
    }
    public void readExternalXML(Map attMap, XMLHelperReader helper)
    {
    }
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // Each attached value gives one line, in the form "[name,value]".
        for (AssocValue attval : this._attsVals.values())
        {
            if (!attval.withDetach())
            {
                sb.append(attval.toString());
                sb.append("\n");
            }
        }
        checkCoherence();
        return sb.toString();

    }
    public String getUserUnderstandableName()
    {
        return this.toString();
    }
    /** see {@link CvtComparable#createNewCvtDifferences()} */
    public boolean createNewCvtDifferences()
    {
        return false;
    }
    /**
     * Returns the value associated with the specified associable in the specified values, or the specified default
     * value if there is none.
     *
     * @param values
     *            the values to search, may be null.
     * @param associable
     *            the associable whose value is wanted.
     * @param defaultValue
     *            the default value if no attached value is set.
     *
     * @return the associated value, or the default value.
     */
    public static Object getAssocValue(AssocValues values, Associable associable, Object defaultValue)
    {
        // A null set of values yields the default, and so does a missing, detached or re-targeted
        // entry, since get filters those out.
        if (values == null)
        {
            return defaultValue;
        }
        AssocValue value = values.get(associable);
        if (value != null && value.withDetach() == false)
        {
            return value.getProperty(AssocValue.PROP_VALUE);
        }
        return defaultValue;
    }
    /**
     * Writes an XML logic property in the specified writer.
     */
    public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException
    {
        // This writes the same numbered entries as writeExternalXML, but inside a logprop element
        // that carries the class name, and it skips detached values through getAttValues.
        if (isEmpty())
        {
            return;
        }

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
        int i = 0;
        for (AssocValue attval : getAttValues())
        {
            XMLUtils.writeLogPropertyXML(out, ID_XML_VALUES + String.valueOf(i), attval);
            i++;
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
    @Override
    public boolean isComplexProperty()
    {
        return true;
    }
}
