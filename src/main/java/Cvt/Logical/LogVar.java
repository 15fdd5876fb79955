/*
 * Models a named variable whose domain (BOOL, INT or FLOAT), dimension and initial value are kept
 * as properties. Every constructor stores them through setProperty, so the assertion in the
 * override also guards construction. XML reading restores the domain and, when present, the
 * dimension; writing emits a var element with dom, an optional dim, an optional init and, when a
 * definition exists, that definition as nested content. getProperty adds one computed key,
 * ToolPage, read from the linked graphic object.
 */
package Cvt.Logical;

import Cvt.Graphic.ToolData;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Math.CvtDimension;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

public abstract class LogVar extends Logical
{
	public static final int BOOL = 0;
	public static final int INT = 1;
	public static final int FLOAT = 2;

	public static final String PROP_DOMAIN = "Domain";
	public static final String PROP_DEFINE = "Define";
	public static final String PROP_INIT = "Init";
    public static final String PROP_DIMENSION = "Dimension";
    public static final String PROP_PAGE = "ToolPage";
	
	public static final String SCRIPT_DOMAIN = "domain";
	public static final String SCRIPT_DEFINE = "definition";
	public static final String SCRIPT_VALUE = "value";
    public static final String SCRIPT_DIMENSION = "dimension";  

	public static final String BASE_NAME = "Var";
		
	public LogVar()
	{
        // With no arguments the variable starts as a boolean set to false with a boolean
        // dimension.
        setProperty(PROP_DOMAIN, CvtDomain.BOOL);
        setProperty(PROP_DIMENSION, CvtDimension.BOOLEAN);
        setProperty(PROP_INIT, new CvtBool(false));
	}
	
	/** Constructeur commun
	 */
	protected LogVar(String name, CvtDomain type, CvtNumber val, CvtDimension dim)
	{
        setProperty("Name", name);
	    setProperty(PROP_DOMAIN, type);
	    setProperty(PROP_DIMENSION, dim);
		setProperty(PROP_INIT, val);
	}
	
	public LogVar(String name, boolean val)
	{
	    // Each typed constructor pairs the domain with the matching number wrapper, e.g.
	    // LogVar("x", 3L, dim) stores CvtDomain.INT and CvtLong(3).
	    this(name, CvtDomain.BOOL, new CvtBool(val), CvtDimension.BOOLEAN);
	}
    public LogVar(String name, long val, CvtDimension dim)
    {
        this(name, CvtDomain.INT, new CvtLong(val), dim);
    }
    public LogVar(String name, double val, CvtDimension dim)
    {
        this(name, CvtDomain.FLOAT, new CvtFloat(val), dim);
    }
    
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException
    {
        super.readExternalXML(attMap, helper);
        // The domain is always taken from dom, but dim replaces the current dimension only when
        // the attribute exists; otherwise the constructor's default is kept.
        setProperty(PROP_DOMAIN, CvtDomain.fromXML((String)attMap.get("dom")));
        if (null != attMap.get("dim"))
        {
            setProperty(PROP_DIMENSION, CvtDimension.valueOf(attMap.get("dim").toString()));
        }
    }	
	
	public void writeAttributXML(IndentWriter out) throws IOException
	{
	    super.writeAttributXML(out);
	    out.write(" dom=\"");
	    out.write(((CvtDomain)getProperty(PROP_DOMAIN)).name());
	    out.write("\"");
	    
	    CvtDimension dim = (CvtDimension)getProperty(PROP_DIMENSION);
	    // A null or OTHER dimension writes no dim attribute, so a reader falls back to whatever
	    // dimension the object already holds.
	    if (null !=  dim && CvtDimension.OTHER != dim)
	    {
            out.write(" dim=\"");
	        out.write(dim.name());
            out.write("\"");
	    }
	}

	public void writeExternalXML(IndentWriter out) throws IOException
	{
		out.write("<var ");
		writeAttributXML(out);
		CvtNumber init = (CvtNumber) getProperty(PROP_INIT);
		if(init != null)
		{
			out.write(" init=\"");
			// The init text comes from the number's own string form via String.valueOf.
			out.write(String.valueOf(getProperty(PROP_INIT)));
			out.write("\"");
		}
		FormatLogicals lfVar = (FormatLogicals) getProperty(PROP_DEFINE);
		// Without a definition the element self-closes; with one it is opened, filled by
		// writeFLRessource and closed.
		if(lfVar == null)
			out.write("/>");
		else
		{
			out.write(">");
			writeFLRessource(out, PROP_DEFINE, "");
			out.write("</var>");
		}
	}	
		
	public double getValue()
	{
		// The initial value is returned as a double whatever the domain.
		return getFloatProperty(PROP_INIT);
	}
	

	public Object setProperty(String key, Object value)
    {
	    // Value and CurrentValue cannot be stored here, but this is checked only when assertions
	    // are enabled.
	    assert ! key.equals("Value") && ! key.equals("CurrentValue"); 
        return super.setProperty(key, value);
    }


    /** Retourne le nom de la page ou se trouve l'objet graphique correspondant a cette node.
     */
    @Override
    public Object getProperty(String key)
    {
        // ToolPage is never stored: it is the name of the page holding this variable's graphic
        // object, or an empty string when the mediator has none.
        if (key.equals(PROP_PAGE))
        {
            ToolData grf = (ToolData)_doc.getMediator().getGraph(this);
            if (grf == null) return "";
            return grf.getParentPage().getName();
        }
        return super.getProperty(key);
    }
    
	public final Object getKey() 
	{
		// The variable's name serves as its key.
		return getProperty("Name");
	}
	
	public String getBaseName()
	{
		return BASE_NAME;
	}
	
}
