/*
 * Defines this Petri-net document type and how it is built, saved, loaded and measured.
 * definePattern wires the graphic manager, logical manager and mediator. Saving wraps the body in
 * a "jagrif-doc" root element, and loading picks create and connect handlers by doctype, also
 * accepting "JaGrif-Petri10". The _flag set to NORMAL in the constructor decides two things:
 * BIGDOC and PROTO bypass the size check and skip the default moca case analysis. preparePrototype
 * marks logicals from the selected graphics and adds them to a selection, and the rest registers
 * value-choice actions, options, simulation options and statistics.
 */
package Petri12;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.ApplOptionsCreator;
import Cvt.Box.BoxGlobalAction;
import Cvt.Box.GlobalActionType;
import Cvt.Box.GlobalActionTypeForLogVar;
import Cvt.DocumentAction;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolReport;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.Logical;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.SelectAction;

import Moca.MocaOptions;

import Petri.Doc.PDoc;
import Petri.PApplOptionsCreator;
import Petri.Simul.CentralizedSimul;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QNetMediator;
import Petri12.Import.QPXMLDocConnectHandler;
import Petri12.Import.QPXMLDocCreateHandler;
import Petri12.Import.QXMLDocConnectHandler;
import Petri12.Import.QXMLDocCreateHandler;

import Util.Appl.Option.OptionProvider;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.util.Collection;
import java.util.Iterator;

import org.xml.sax.SAXException;

public class QDoc extends PDoc
{
    //{ static
    public static final int NORMAL = 0;
    /**
     * Values of the inherited _flag; BIGDOC and PROTO both skip the size limit and the default
     * moca case analysis.
     */
    public static final int BIGDOC = 1;
    public static final int PROTO = 2;

    /**
     * Serialization id; changing it makes objects serialized with the old id fail to load.
     */
    static final long serialVersionUID = -5645678363141418185L;

    /**
     * Doctype and root element name written by writeHeaderXML and writeFooterXML and matched when
     * choosing XML handlers.
     */
    public static final String XML_HEADER_NAME_PETRI12 = "jagrif-doc";
    //}

    //{ constructeur
    public QDoc()
    {
        _flag = NORMAL;
    }
    //}

    //{ grif
    @Override
    public boolean isSizeUnderDemoLimit(GRIFMessages msgs, boolean doWarning)
    {
        // Only a NORMAL document is measured, through the overload that takes two arrays of
        // limits.
        if(_flag == BIGDOC || _flag == PROTO)
        {
            return true;
        }
        else
        {
            return isSizeUnderDemoLimit(msgs, new int[] { 10, 10 }, new int[] { 3, 4 }, doWarning);
        }
    }
    //}

    //{ composant pattern du doc
    @Override
    protected void definePattern()
    {
        // The mediator receives both managers, so they are built before it.
        _graphicManager = new GraphManager(this);
        _logicalManager = new QNetManager(this);
        _mediator = new QNetMediator(this, _graphicManager, _logicalManager);
    }

    @Override
    protected DocumentAction createDocAction()
    {
        return new QDocAction(this);
    }

    //}

    //{XML support
    @Override
    public String getBaseNameDoc()
    {
        return "PPetri";
    }
    @Override
    public String getExtNameDoc()
    {
        return "jpp";
    }
    @Override
    protected void writeHeaderXML(IndentWriter xmlIndent) throws java.io.IOException
    {
        // The header writes the XML declaration, a DOCTYPE pointing to "file:" plus the DTD
        // location, and the opening root tag. It then raises the indent by one before the DTD
        // version, and writeFooterXML lowers it by one before the closing tag, so the two must
        // stay paired.
        xmlIndent.write("<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n");
        xmlIndent.write("<!DOCTYPE ");
        xmlIndent.write(XML_HEADER_NAME_PETRI12);
        xmlIndent.write(" SYSTEM \"file:");
        xmlIndent.write(getDtdLocation());
        xmlIndent.write("\">\n");
        xmlIndent.write("<");
        xmlIndent.write(XML_HEADER_NAME_PETRI12);
        xmlIndent.write(">\n");
        xmlIndent.addIndent(1);
        writeDtdVersion(xmlIndent);
    }

    @Override
    public String getDtdLocation()
    {
        return  "/Dtd/QDoc.dtd";
    }

    @Override
    protected int getMaxDtdVersion(int versionInterne)
    {
        // The internal version is ignored; 16 is returned for every input.
        return 16;
    }
    @Override
    protected void writeFooterXML(IndentWriter xmlIndent) throws java.io.IOException
    {
        xmlIndent.addIndent(-1);
        xmlIndent.write("</");
        xmlIndent.write(XML_HEADER_NAME_PETRI12);
        xmlIndent.write(">");
    }
    //}

    //{ gestion des aciton de la boite de choix des valeurs
    protected static GlobalActionType _globalActionVar = new GlobalActionTypeForLogVar(100);
    protected static GlobalActionType _globalActionCst = new GlobalActionTypeForLogVar(101);
    @Override
    public void defineGlobalActionCst(BoxGlobalAction dlg)
    {
        dlg.addType(_globalActionCst);
    }
    @Override
    public void defineGlobalActionVar(BoxGlobalAction dlg)
    {
        dlg.addType(_globalActionVar);
    }
    @Override
    public void defineGlobalActionTrans(BoxGlobalAction dlg)
    {
        dlg.addType(QLogTrans.getGlobalAction());
    }
    //}

    @Override
    public XMLDocumentHandler createXMLDocCreateHandler(String version, String baseVersion, String doctype, int flag) throws SAXException
    {
        // Doctypes match exactly and case-sensitively; any other doctype fails the assertion when
        // assertions are enabled and otherwise yields null.
        if(doctype.equals(XML_HEADER_NAME_PETRI12))
        {
            return new   QXMLDocCreateHandler(this, version, baseVersion);
        }
        if(doctype.equals("JaGrif-Petri10"))
        {
            return new QPXMLDocCreateHandler(this, version, baseVersion);
        }
        assert (false);
        return null;
    }
    @Override
    public XMLDocumentHandler createXMLDocConnectHandler(XMLDocumentHandler create, String version, String baseVersion, String doctype, int flag) throws SAXException
    {
        if(doctype.equals(XML_HEADER_NAME_PETRI12))
        {
            // The connect handler wraps the create handler built for the same doctype.
            return new   QXMLDocConnectHandler(create, version, baseVersion);
        }
        if(doctype.equals("JaGrif-Petri10"))
        {
            return new QPXMLDocConnectHandler(create, version, baseVersion);
        }
        assert (false);
        return null;
    }

    /**
     * Marque le réseau dans l'optique d'une sélection.
     * L'iterator permet de passer le comparteur cible.
     */
    public void preparePrototype(SelectAction sel, Iterator itGraph)
    {
        // First pass: every logical's flag is reset to 0 so marks from an earlier call do not
        // count.
        Iterator itLog = getLogicalManager().iterator(0);
        while(itLog.hasNext())
        {
            Logical log = (Logical)itLog.next();
            log.setFlag(0L);
        }
        while(itGraph.hasNext())
        {
            ToolGraph grf = (ToolGraph)itGraph.next();
            if(grf.isSelected())
            {
                sel.addSelect(grf);
                // For a shortcut both the shortcut and its source are selected, and the logical is
                // then looked up from the source because grf was replaced.
                if(grf instanceof ToolReport)
                {
                    grf = ((ToolReport)grf).getSource();
                    sel.addSelect(grf);
                }
                Logical log = _mediator.getLogical(grf);
                if(log != null)
                {
                    log.propageFlag(1);
                }
            }
        }
        // Last pass: every logical whose flag is exactly 1 after marking is added to the
        // selection.
        itLog = getLogicalManager().iterator(0);
        while(itLog.hasNext())
        {
            Logical log = (Logical)itLog.next();
            if(log.getFlag() == 1L)
            {
                sel.addSelect(log);
            }
        }
    }

    @Override
    protected void createResultBank()
    {
        super.createResultBank();
        // Only documents whose flag is neither PROTO nor BIGDOC get the default moca case
        // analysis.
        if(getFlag() != PROTO && getFlag() != BIGDOC)
        {
            EngineManager moca = ComputeManager.getEngine("moca");
            CaseAnalysis caMoca = moca.createEmptyCaseAnalysis("default");
            getResultBank().addDefautCaseAnalysis(caMoca, "moca");
        }
    }

    public void initWithQApplOption()
    {
        // Two fresh option sets; the provider maps id 1 to the application set, id 2 to the
        // document set and any other id to null.
        final OptionsTools qdocOpts = new OptionsTools();
        final OptionsTools QApplOpts = new OptionsTools();
        OptionManager optManager = new OptionManager(new OptionProvider()
                {
                    public OptionsTools getOptionsTools(int id)
                    {
                        switch(id)
                        {
                        case 1:
                            return QApplOpts;
                        case 2:
                            return qdocOpts;
                        default:
                            return null;
                        }
                    }
                    public OptionsTools getDocOptions()
                    {
                        return qdocOpts;
                    }
                    public OptionsTools getApplOptions()
                    {
                        return QApplOpts;
                    }
                });
        ApplOptionsCreator.createApplOptions(optManager, QApplOpts, qdocOpts, null);
        MocaOptions.addSimulOptions(optManager, qdocOpts);
        // This call gets the current _optTools, read before the assignment at the end replaces it
        // with qdocOpts.
        MocaOptions.addMocaPathOptions(optManager, _optTools);
        MocaOptions.addComputationOptions(qdocOpts);

        PApplOptionsCreator.createApplOptions(optManager, qdocOpts);
        QApplOptionsCreator.createApplOptions(optManager, qdocOpts);
        // From here on the document's option set is qdocOpts.
        _optTools = qdocOpts;
    }

    @Override
    public void defineSimulBooleanOptions(CentralizedSimul centralizedSimul)
    {
        centralizedSimul.createOptionAction("Run");
        centralizedSimul.createOptionAction("ChoiceDelay");
        centralizedSimul.createOptionAction("Determinist");
        // PrepareFire is added as a menu and a separator splits the options into two groups.
        centralizedSimul.createOptionMenu("PrepareFire");
        centralizedSimul.createOptionSeparator();
        centralizedSimul.createOptionAction("Graphic");
        centralizedSimul.createOptionAction("IsConstantDelay");
        centralizedSimul.createOptionAction("Redirect");
    }

    public boolean isSimulMode()
    {
        // True when the application's current mode is "simul" for this document.
        boolean simulMode = getAppl().getCurrentMode().isMode(this, "simul");
        return simulMode;
    }

    @Override
    protected String getStatistics(int logicalType)
    {
        // For logical type 105 each logical is read as a QLogTab and its argument count is summed.
        // Two tabs with 3 and 5 arguments give " - 2 <type name> (8) cells" plus a newline; with
        // no tabs the result is an empty string.
        if(logicalType == 105)
        {
            Collection<Logical> tabs = getLogicalManager().logicals(logicalType);
            if(tabs.size() == 0)
            {
                return "";
            }
            int nbTabCells = 0;
            // use for pour le calcul du nombre de cases
            for(Logical log : tabs)
            {
                QLogTab tab = (QLogTab)log;
                nbTabCells += tab.getArgsCount();

            }
            StringBuffer sb = new StringBuffer();
            sb.append(" - ");
            sb.append(tabs.size());
            sb.append(" ");
            sb.append(getLogicalManager().getTypeName(logicalType));
            sb.append(" (");
            sb.append(nbTabCells);
            sb.append(") cells");
            sb.append("\n");
            return sb.toString();
        }
        return super.getStatistics(logicalType);
    }
}
