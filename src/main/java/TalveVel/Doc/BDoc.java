/*
 * Defines the bloc-diagram document: it wires a GraphManager, a BBlocManager and a BBlocMediator
 * together at init, writes and reads its own XML envelope, and lists the graphic element classes
 * it offers. The static element lists and filter names are shared by the instance methods, which
 * wrap them in new lists. initDoc must run before the managers are used, since they are only
 * created there.
 */
package TalveVel.Doc;

import TalveVel.Res.ResTalveVel;

import Bool.Doc.BoolDocument;

import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogConnect;
import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolBlocId;
import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Res.ResCvt;

import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.xml.sax.SAXException;

public class BDoc extends BoolDocument
{

    /** Demo size limit checked on bloc models and bloc logicals */
    @Override
    public boolean isSizeUnderDemoLimit(GRIFMessages msgs, boolean strictlyUnder) {
        // Checks the demo limit on type 8 and on logical type 20, the type whose table model is
        // BModelTableBloc.
        return isSizeUnderDemoLimit(msgs, new int[]{8}, new int[]{20},strictlyUnder);
    }


  /**
   * The mediator is built last because it needs both managers created just before it.
   */
  protected void definePattern(){
    _graphicManager = new GraphManager(this);
    _logicalManager = new BBlocManager(this);
    _mediator = new BBlocMediator(this, _graphicManager,_logicalManager);
  }


    @Override
  public void initDoc() {
    // The managers must exist before the graphic pattern is initialised and the listener is
    // registered, and the superclass init runs only after this wiring.
    definePattern();
    _graphicManager.initGraphicPattern();
    _graphicManager.getCurrentPage().setMngType(3);
    // The graphic manager listens to the logical manager, so logical changes reach the graphics.
    _logicalManager.addLogicalListener(_graphicManager);
    super.initDoc();
  }

  // Action factory
  @Override
protected DocumentAction createDocAction(){return new BDocAction(this);}


  public static final String DOC_BASE_NAME="Bloc-Diagram";

    @Override
public String getBaseNameDoc(){return DOC_BASE_NAME;}
    @Override
public String getExtNameDoc(){return "jbd";}

    public static final String XML_HEADER_NAME = "JaGrif-TalveVel";
    @Override
protected void writeHeaderXML(IndentWriter xmlIndent) throws IOException {
        // Declares iso-8859-15 encoding and points the DOCTYPE at a file: URL built from
        // getDtdLocation(), then opens the root element.
        xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>" +
                         "\n<!DOCTYPE " + XML_HEADER_NAME + " SYSTEM " + "\"file:" +
                         getDtdLocation() + "\">\n" +
                         "<"+ XML_HEADER_NAME + ">\n");
        // Indents the body one level; writeFooterXML undoes it before closing the root, so the two
        // must stay paired.
        xmlIndent.addIndent(1);
        writeDtdVersion(xmlIndent);
    }
    @Override
    public String getDtdLocation() {
      return "/Dtd/BDoc.dtd";
    }
    @Override
    protected void writeFooterXML(IndentWriter xmlIndent) throws IOException {
        xmlIndent.addIndent(-1);
        xmlIndent.write("</"+ XML_HEADER_NAME+ ">");
    }

    @Override
    public XMLDocumentHandler createXMLDocCreateHandler(String version,
                                                        String baseVersion,
                                                        String doctype,
                                                        int flag)
            throws SAXException {
        // The doctype and flag arguments are not passed on; only version and base version are
        // passed to the handler.
        return new BXMLDocCreateHandler(this,version, baseVersion);
      }

      @Override
      public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create,  String version,
                                                            String baseVersion, String doctype, int flag)
          throws SAXException {
        // Builds the connect handler around the create handler it is given.
        return new BXMLDocConnectHandler(create, version, baseVersion);
      }


@Override
  public void defineGlobalAction(BoxGlobalAction dlg) {
    // The bloc and connector actions are added before those of the superclass.
    defineTalveVelGlobalAction(dlg);
    super.defineGlobalAction(dlg);
  }

  public static void defineTalveVelGlobalAction(BoxGlobalAction dlg) {
    dlg.addType(LogBloc.getGlobalAction());
    dlg.addType(LogConnect.getGlobalAction());
  }


  /**Put All Class concerned in this Docuument in the Colection addTo*/
  public static void getAvalaibleElements(Collection<Class> classes){
    // Starts from the base document's elements and adds the six bloc-diagram tool classes.
    Document.getAvalaibleElements(classes);
    classes.add(BToolBloc.class);
    classes.add(ToolBlocId.class);
    classes.add(BToolConnect.class);
    classes.add(BToolTagInput.class);
    classes.add(BToolTagOutput.class);
    classes.add(ToolBLink.class);
  }

  /**Put Class which appears by default in the Colection addTo*/
  public static void getDefaultElements(Collection<Class> classes){
    // Same as getAvalaibleElements except ToolBLink, so links can be selected but are not in the
    // default set.
    Document.getDefaultElements(classes);
    classes.add(BToolBloc.class);
    classes.add(ToolBlocId.class);
    classes.add(BToolConnect.class);
    classes.add(BToolTagInput.class);
    classes.add(BToolTagOutput.class);
  }

  /** localized name of Class Graph Element */
  public static String getElementFilterName(Class eltClass){
        // Each bloc-diagram class maps to a ResTalveVel key; links use the shared ResCvt key and
        // any other class falls back to Document.
        if (eltClass == BToolBloc.class)
           return ResTalveVel.getString("DLG_ARBO_FILTER_BLOC");

       if (eltClass == ToolBlocId.class)
          return ResTalveVel.getString("DLG_ARBO_FILTER_BLOC_ID");

     if (eltClass == BToolConnect.class)
        return ResTalveVel.getString("DLG_ARBO_FILTER_CONN");

    if (eltClass == BToolTagInput.class)
       return ResTalveVel.getString("DLG_ARBO_FILTER_TAG_INPUT");

    if (eltClass == BToolTagOutput.class)
       return ResTalveVel.getString("DLG_ARBO_FILTER_TAG_OUTPUT");

   if (eltClass == ToolBLink.class)
      return ResCvt.getString("GLOBAL_LINKS");

   return Document.getElementFilterName(eltClass);
  }

  @Override
public java.util.List<Class> getAvalaibleElements(){
    // Each call returns a new list, so callers may change it without touching other callers'
    // lists.
    List<Class> classes = new ArrayList<>();
    getAvalaibleElements(classes);
    return classes;
  }

  @Override
public java.util.List<Class> getDefaultElements(){
    List<Class> classes = new ArrayList<>();
    getDefaultElements(classes);
    return classes;
  }

  @Override
public String getElementName(Class eltClass){
    // Same names as the static filter-name lookup.
    return getElementFilterName(eltClass);
  }


}
