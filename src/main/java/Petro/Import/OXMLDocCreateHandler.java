/*
 * Builds the graphic tools and logical objects named by XML element types while a document is
 * read. createGraphic and createLogical each first rename a legacy machine type for old DTD
 * versions. They then ask the PetroManager registry, then match local names, and finally defer to
 * the base handler. Because the registry is consulted first, any type it knows overrides the local
 * names below.
 */
package Petro.Import;

import Cvt.Bloc.ToolGlueGroup;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Import.QXMLDocCreateHandler;

import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogCost;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogLink;
import Petro.Doc.OLogVar;
import Petro.Doc.OToolLink;
import Petro.Doc.OToolTagInput;
import Petro.Doc.OToolTagOutput;
import Petro.Doc.PetroManager;

import java.util.Map;

import org.xml.sax.SAXParseException;

public class OXMLDocCreateHandler extends XMLDocCreateHandler {
    public OXMLDocCreateHandler(Document doc, String version, String baseVersion) {
        super(doc, version, baseVersion);
    }

    public OXMLDocCreateHandler(XMLHelperReader helper, String version, String baseVersion) {
	super(helper, version, baseVersion);
    }

    @Override
    protected ToolGraph createGraphic(String type_, Map attribMap) {
        String type= type_;

    	// older DTD versions: a 'blocp-staticmachine' is read as
    	// a 'blocp-rotatingmachine'
    	
    	if(this.getBaseDtdVersion() <= 11
    	       && this.getDtdVersion() <= 6
    	       && "blocp-staticmachine".equals(type)) {
    		type = "blocp-rotatingmachine";
    	}
        // A non-null registry tool wins; only a null result lets the local type names below apply.
        ToolGraph tool = PetroManager.createTool(type);
	if (tool != null)
	    return tool;
	if (type.equals("grp")) {
	  // The group and its tool point at each other, so setToolGroup links the group back before
	  // the tool is returned.
	  Group newGroup=new Group(getDoc());
	  ToolGraph toolGrf=new OBlocToolGroup(newGroup);
	  newGroup.setToolGroup((ToolGroup)toolGrf);
	  return toolGrf;
	}
	if (type.equals("link"))
	    return new OToolLink();
	
	if (type.equals("cou"))
	    return new ToolCourbe();
	
	if (type.equals("tagout"))
	    return new OToolTagOutput();

	if (type.equals("tagin"))
	    return new OToolTagInput();
        
        if (type.equals("gluegrp"))
            return new ToolGlueGroup();

	// Unmatched names reach the base handler with the possibly renamed type, not the original
	// type_.
	return super.createGraphic(type, attribMap);
    }


    @Override
    protected Logical createLogical(String realName, Map attribMap)
	    throws SAXParseException {

    	// older DTD versions: a 'blocp-staticmachine' is read as
    	// a 'blocp-rotatingmachine'
    	
    	if(this.getBaseDtdVersion() <= 11
    	       && this.getDtdVersion() <= 6
    	       && "blocp-staticmachine".equals(realName)) {
    		realName = "blocp-rotatingmachine";
    	}

	// The same precedence holds here: a registry logical is returned before any local name is
	// tested.
	Logical log = PetroManager.createLogical(realName);
	if (log != null)
	    return log;

	if ("link".equals(realName))	return new OLogLink();
	if ("flow".equals(realName))	return new OLogFlow();
	if ("contrib".equals(realName))	return new OLogContrib();
	if ("zonegeo".equals(realName))	return new LogZoneGeo();
	if ("cost".equals(realName))	return new OLogCost();

	if (realName.equals("tab")) {
	    int attCount;
	    // Before DTD 13, "tab" is a profiles table when colcount exceeds 1. For example, colcount
	    // 3 gives QLogTabProfils, while an absent colcount counts as 1 and gives QLogTab; from 13
	    // on it is always QLogTab.
	    if (getDtdVersion() < 13) {
		attCount = (attribMap.get("colcount") != null ? getIntAttribut(
			attribMap, "colcount").intValue()
			: 1);

		if (attCount > 1)
		    return new QLogTabProfils();
	    }

	    return new QLogTab();
	}

	if (realName.equals("tabp"))
	    return new QLogTabProfils();

	if ("var".equals(realName)) {
	    String name = attribMap.get("name").toString();
	    String init = attribMap.get("init").toString();
	    
	    CvtDomain type = CvtDomain.fromXML((String)attribMap.get("dom"));

	    try {
		// "NaN" yields a floating NaN variable whatever the domain.
		if (init.equals("NaN"))
		    return new OLogVar(name, Double.NaN);

		// Boolean.valueOf never throws; any text other than "true", ignoring case, gives false.
		// Integer and float parse errors become a SAXParseException at the current locator.
		if (type == CvtDomain.BOOL)
		    return new OLogVar(name, Boolean.valueOf(init).booleanValue());
		if (type == CvtDomain.INT)
		    return new OLogVar(name, Long.parseLong(init));
		if (type == CvtDomain.FLOAT)
		    return new OLogVar(name, Double.parseDouble(init));
	    } catch (NumberFormatException ex) {
		throw new SAXParseException("Bad init value", _locator);
	    }
	}

	// Constants are built by the Petri12 handler's static helper, using this reader's locator and
	// messages.
	if (realName.equals("cst"))
	    return QXMLDocCreateHandler.createPCst(attribMap, _locator,
		    getMessages());
	return super.createLogical(realName, attribMap);
    }


    @Override
    protected CourbesStyle createCourbeStyle(String type) {
	return super.createCourbeStyle(type);
    }
}
