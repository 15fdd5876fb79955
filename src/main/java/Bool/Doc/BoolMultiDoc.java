package Bool.Doc;

import TalveVel.Doc.BDoc;
import TalveVel.Doc.BXMLDocConnectHandler;
import TalveVel.Doc.BXMLDocCreateHandler;

import Bool.BoolMultiAppl;
import Bool.Import.MultiBoolXMLDocConnectHandler;
import Bool.Import.MultiBoolXMLDocCreateHandler;
import Bool.SRS.OptionPrintSRS;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.DocumentAction;
import Cvt.Export.Pdf.PrintableOptions;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLDocCreateHandler;
import Cvt.Import.XMLDocumentHandler;
import Cvt.Logical.Logical;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionsTools;

import ETree.Doc.EDoc;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolNode;
import ETree.Import.EXMLDocConnectHandler;
import ETree.Import.EXMLDocCreateHandler;

import Torsalio.Doc.RDoc;
import Torsalio.Import.RXMLDocConnectHandler;
import Torsalio.Import.RXMLDocCreateHandler;

import Risk.Doc.DDoc;
import Risk.Import.DXMLDocConnectHandler;
import Risk.Import.DXMLDocCreateHandler;

import SIL.Doc.CCFLogListener;
import SIL.Doc.FailureModeLogListener;
import SIL.Doc.SDoc;
import SIL.Doc.SToolCourbe;
import SIL.Doc.ToolSIF;
import SIL.Doc.ToolSIFLogListener;
import SIL.Import.S2014XMLDocConnectHandler;
import SIL.Import.S2014XMLDocCreateHandler;
import SIL.Import.SXMLDocConnectHandler;
import SIL.Import.SXMLDocCreateHandler;

import Tree.Doc.TDoc;
import Tree.Import.TXMLDocConnectHandler;
import Tree.Import.TXMLDocCreateHandler;

import Util.Appl.Option.OptionToolsInterface;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXException;

//@formatter:off
public class BoolMultiDoc extends BoolDocument
{
   /**
    * Both listeners are kept as fields so doAfterOptionChanged can move them from the old options
    * object to the new one.
    */
   private CCFLogListener _ccfListener;
   
   private FailureModeLogListener _failureModeListener;
   
   /* Base nom de page de fault-tree */
   public static final String BASE_PAGE_NAME_TREE = "FaultTree";

   /* Base nom de page de bloc diagram */
   public static final String BASE_PAGE_NAME_BLOC = "BlocDiagram";

   /* Base nom de page de sil */
   public static final String BASE_PAGE_NAME_SIL = "SafetyLoop";

   /* Base nom de page de event-tree */
   public static final String BASE_PAGE_NAME_ETREE = "EventTree";

   /* Base nom de page de torsalio */
   public static final String BASE_PAGE_NAME_TORSALIO = "ReliabilityNetwork";
   
   /** Base nom de page Risk */
   public static final String BASE_PAGE_NAME_RISK = "RiskAnalysis";

   /**
    * Redéfinition de la méthode pour les multi-module.
    */
   @Override
   public boolean isSizeUnderDemoLimit( GRIFMessages msgs, boolean strictlyUnder )
   {
      // &= does not short-circuit, so every limit check runs and reports its messages even after
      // an earlier one fails.
      boolean underLimit = SDoc.isSizeUnderDemoLimit( msgs, this, strictlyUnder );
      underLimit &= isSizeUnderDemoLimit( msgs, new int[] { 8 }, new int[] { 20 },
                                          strictlyUnder );
      underLimit &= isSizeUnderDemoLimit( msgs, new int[] { 6 }, new int[] { 43 },
                                          strictlyUnder );
      underLimit &= isSizeUnderDemoLimit( msgs, new int[] { 8 }, new int[] { 30 },
                                          strictlyUnder );
      underLimit &= isSizeUnderDemoLimit( msgs, new int[] { 5, 5 },
                                          new int[] { 300, 48 }, strictlyUnder );
      underLimit &= isSizeUnderDemoLimit( msgs, new int[] { 6 },
                                          new int[] { 10 }, strictlyUnder );

      return underLimit;
   }

   /**
    * Retourne le dossier du fichier DTD, utilisé pour la validation XML.
    * 
    * @return Le localisation du DTD.
    */
   @Override
   public String getDtdLocation()
   {
      return "/Dtd/MultiBool.dtd";
   }

   /**
    * Initialisation du document multi-module. Doit creer le graphicManager, le logicalManager et le mediator, définir
    * les règles graphiques et logiques et initialiser les pages.
    */
   @Override
   public void initDoc()
   {
      // The managers must exist before the graphic pattern and the listeners are set up.
      // super.initDoc() comes last because it adds a listener to the graphic manager.
      definePattern();
      _graphicManager.initGraphicPattern();
      // Ajout d'un listener sur le logical pour la mise a jour du graphical
      _logicalManager.addLogicalListener( _graphicManager );

      // Ajout d'un listerner permettant d'enregistrer les changement des SIF dans
      // le gestionnaire de log
      _logicalManager.addLogicalListener( new ToolSIFLogListener() );

      // Ajout d'un listener permettant d'enregistrer les changement de facteur de
      // CCF dans le manager de log, cela permet de provoquer l'invalidation des
      // résultats lors de la fermeture des options
      _ccfListener = new CCFLogListener( this );
      // Both listeners need this document and the logical manager. They are also registered on the
      // options in doAfterOptionChanged.
      _failureModeListener = new FailureModeLogListener( this );
      
      _logicalManager.addLogicalListener( _ccfListener );
      _logicalManager.addLogicalListener( _failureModeListener );

      // Nommage de la premiere page en module arbre de défaillance
      Page firstPage = _graphicManager.getCurrentPage();
      // The first page becomes a fault-tree page, named in the same format getNewPageName uses.
      firstPage.setMngType( 1 );
      firstPage.setName( "FaultTree 1" );
      super.initDoc();
   }

   /**
    * Initialise les managers avec leurs propres objets.
    */
   private void definePattern()
   {
      _graphicManager = new GraphManager( this );
      _logicalManager = new BoolMultiManager( this );
      _mediator = new BoolMultiMediator( this, _logicalManager, _graphicManager );
   }

   /**
    * @see Cvt.Document#createDocAction()
    */
   @Override
   protected DocumentAction createDocAction()
   {
      return new BoolMultiDocAction( this );
   }

   /**
    * @return Le préfixe du nom d'une page, en fonction du manager.
    */
   @Override
   public String getPagePrefix( int mngType )
   {
      // This returns a full numbered name, for example "SafetyLoop 1", not a bare prefix.
      return getNewPageName( mngType );
   }

   /**
    * Génération d'un nom de page en fonction du type de document et la liste des pages réeles déja existantes.
    * 
    * @param mngType type de page.
    * @return String nom de page.
    */
   public String getNewPageName( int mngType )
   {
      // determination du numero de page
      int count = 1;
      for ( Page page : _graphicManager.getPages() )
      {
         if ( page.getMngType() == mngType )
            count++;
      }

      // nom de page selon le module
      switch ( mngType )
      {
         case 1:
            return BASE_PAGE_NAME_TREE + " " + count;
         case 3:
            return BASE_PAGE_NAME_BLOC + " " + count;
         case 2:
            return BASE_PAGE_NAME_SIL + " " + count;
         case 10:
            return BASE_PAGE_NAME_ETREE + " " + count;
         case 4:
            return BASE_PAGE_NAME_TORSALIO + " " + count;
         case 12:
            return BASE_PAGE_NAME_RISK + " " + count;
         // An unknown module type gives null, and getPagePrefix passes that on.
         default:
            return null;
      }
   }

   /**
    * Redéfinition de la méthode de base, pour empecher le changement de page si le SIF a changer et doit etre
    * recalculer. La méthode retourne toujours false si le SIF est invalide...
    * 
    * @see Cvt.Document#setCurrentPage(Cvt.Graphic.Page)
    */
   @Override
   public boolean setCurrentPage( Page pg )
   {
      // Selecting the page already shown is reported as no change.
      if ( _graphicManager.getCurrentPage() == pg ) return false;

      // Verrue pour faire en sorte que les panels soient toujours ajourné
      Logical currentSif = this.getCurrentSif();
      ToolGraph toolSif  = this.getMediator().getGraph( currentSif );

      // The panels are validated only when the current page holds a built SIF that has a graph. A
      // failed validation blocks the page change.
      if ( currentSif != null && toolSif != null )
      {
         boolean valid = ((BoolMultiAppl)this.getAppl()).validatePanels();
         
         if ( !valid ) return false;
      }
         
      return super.setCurrentPage( pg );
   }
   
   /*
    * (non-Javadoc)
    * @see Cvt.Document#allowPagePaste(Util.Logging.GRIFMessages, Cvt.Graphic.ToolGraph, Cvt.Graphic.Page, java.util.List)
    */
   @Override
   public boolean allowPagePaste(GRIFMessages msgs, ToolGraph grf, Page dest, List<ToolGlue> selectedGlues) 
   {
      // The parent rules apply first. A graph with no parent page skips the module and page type
      // checks.
      boolean allowed = super.allowPagePaste(msgs,grf,dest,selectedGlues);
      if (!allowed)
         return false;
      
      Page src = grf.getParentPage();

      if (src != null)
      {
         // Vérification du type de Module
         if ( src.getMngType() != dest.getMngType() )
         {
            return false;
         }
         // Vérification du type de page
         if ( src.getPageType() != dest.getPageType() )
         {
            return false;
         }
      }

      // On ne permet pas de paster plusieurs sif dans pleins de page du
      // module sif
      if ( dest.size() > 0 && ( grf instanceof ToolSIF || grf instanceof SToolCourbe ) )
      {
         return false;
      }

      // On ne permet pas de paster des Arbres d'évènements dans un module event-tree
      // Si il y a déjà quelqu'un..
      if (dest.size()>0 && (grf instanceof EToolNode || grf instanceof EToolColumn))
      {
         return false;
      }

      return true;
   }

   /*
    * (non-Javadoc)
    * @see Cvt.Document#getIcon(int, int)
    */
   @Override
   public Icon getIcon( int mngType, int pgType )
   {
      // The icon depends only on the module type; pgType is ignored.
      return BoolMultiAppl.getModulePageIcon( mngType );
   }

   /**
    * @see Cvt.Document#getAvalaibleElements()
    */
   @Override
   public List<Class> getAvalaibleElements()
   {
      // LinkedHashSet keeps the first insertion order and drops classes listed by more than one
      // module.
      LinkedHashSet<Class> classes = new LinkedHashSet<Class>();
      // Methode statique de chaque sous classe
      Document.getAvalaibleElements( classes );
      TDoc.getAvalaibleElements( classes );
      BDoc.getAvalaibleElements( classes );
      SDoc.getAvalaibleElements( classes );
      EDoc.getAvalaibleElements( classes );
      RDoc.getAvalaibleElements( classes );
      DDoc.getAvalaibleElements( classes );

      return new ArrayList<Class>( classes );
   }

   /**
    * @see Cvt.Document#getDefaultElements()
    */
   @Override
   public List<Class> getDefaultElements()
   {
      // HashSet drops duplicates, but the order of the returned list is not defined.
      Set<Class> classes = new HashSet<Class>();
      // Methode statique de chaque sous classe
      Document.getDefaultElements( classes );
      TDoc.getDefaultElements( classes );
      BDoc.getDefaultElements( classes );
      SDoc.getDefaultElements( classes );
      EDoc.getDefaultElements( classes );
      RDoc.getDefaultElements( classes );
      DDoc.getDefaultElements( classes );

      return new ArrayList<Class>( classes );
   }

   /**
    * Méthode permettant d'obtenir le nom complet d'un élément en préfixant le nom du module associé.
    * 
    * @param baseDocName nom du document parent.
    * @param eltName nom local de l'élément.
    * @return le nom de l'élément préfixé par le nom du module.
    */
   private String getEltNameWithModule( String baseDocName, String eltName )
   {
      // For example ("Event-Tree", "X") gives "Event-Tree - X".
      StringBuffer sb = new StringBuffer();
      sb.append( baseDocName );
      sb.append( " - " );
      sb.append( eltName );
      return sb.toString();
   }

   /**
    * Retourne le nom du modules grif en focntion de la classe de l'élément. ceci permet d'associer cette nommage aux
    * commentaires dans la legende par exemple pour retrouver l'origine d'un élément graphic.
    * 
    * @param eltClass classe permettant de discriminer les élément du document.
    * @return le nom du module Grif associé.
    */
   @Override
   public String getElementName( Class eltClass )
   {
      // appel du handler standard
      String name = Document.getElementFilterName( eltClass );
      // The first handler giving a non-empty name wins. Generic names come back without a prefix,
      // module names with the module label. An empty string means the class cannot be filtered.
      if ( name != null && !name.isEmpty() ) 
         return name;

      // appel du handler pour le module Arbre des pannes
      name = TDoc.getElementFilterName( eltClass );
      if ( name != null && !name.isEmpty() ) 
         return getEltNameWithModule( "Fault-Tree", name );

      // appel du handler pour le module Bloc-Diagram
      name = BDoc.getElementFilterName( eltClass );
      if ( name != null && !name.isEmpty() )
         return getEltNameWithModule( "Bloc-Diagram", name );

      // appel du handler pour le module SIF
      name = SDoc.getElementFilterName( eltClass );
      if ( name != null && !name.isEmpty() )
         return getEltNameWithModule( "Sif-Project", name );

      // appel du handler pour le module arbre d'évenement
      name = EDoc.getElementFilterName( eltClass );
      if ( name != null && !name.isEmpty() ) 
         return getEltNameWithModule( "Event-Tree", name );

      // appel du handler pour le module TorsaLio
      name = RDoc.getElementFilterName( eltClass );
      if ( name != null && !name.isEmpty() ) 
         return getEltNameWithModule( "Reliability-Network", name );

      // appel du handler pour le module Risk
      name = DDoc.getElementFilterName( eltClass );
      if ( name != null && !name.isEmpty() ) 
         return getEltNameWithModule( "Risk-Study", name );

      // Si on a pas encore trouvé, cela veut dire qu'on ne pourra le filtrer...
      return "";
   }

   /*
    * (non-Javadoc)
    * @see Cvt.Document#createXMLDocCreateHandler(java.lang.String, java.lang.String, java.lang.String, int)
    */
   @Override
   public XMLDocumentHandler createXMLDocCreateHandler( String version, String baseVersion, String doctype, int flag )
         throws SAXException
   {

      // The doctype selects the handler. Every single-module handler gets setFirstPage(false);
      // only the native MultiBool handler keeps its default.
      if ( doctype.equals( "JaGrif-MultiBool" ) )
         return new MultiBoolXMLDocCreateHandler( this, version, baseVersion );

      if ( doctype.equals( "JaGrif-Tree" ) )
      {
         XMLDocCreateHandler create = new TXMLDocCreateHandler( this, version, baseVersion );
         create.setFirstPage( false );
         return create;
      }

      if ( doctype.equals( "JaGrif-TalveVel" ) )
      {
         XMLDocCreateHandler create = new BXMLDocCreateHandler( this, version, baseVersion );
         create.setFirstPage( false );
         return create;
      }

      if ( doctype.equals( "JaGrif-ETree" ) )
      {
         XMLDocCreateHandler create = new EXMLDocCreateHandler( this, version, baseVersion );
         create.setFirstPage( false );
         return create;
      }

      if ( doctype.equals( "JaGrif-Torsalio" ) )
      {
         XMLDocCreateHandler create = new RXMLDocCreateHandler( this, version, baseVersion );
         create.setFirstPage( false );
         return create;
      }

      if ( doctype.equals( "JaGrif-Risk" ) )
      {
         XMLDocCreateHandler create = new DXMLDocCreateHandler( this, version, baseVersion );
         create.setFirstPage( false );
         return create;
      }
      
      if ( doctype.equals( "JaGrif-Sil" ) || doctype.equals( "grif-part" ) )
      {
         // Choix du handler SIL selon la version de la DTD
         int dtdVersion = Integer.parseInt( version );

         if ( dtdVersion < 5 )
         {
            XMLDocCreateHandler create = new S2014XMLDocCreateHandler( this, version, baseVersion );
            create.setFirstPage( false );
            return create;
         }
         else
         {
            XMLDocCreateHandler create = new SXMLDocCreateHandler( this, version, baseVersion );
            create.setFirstPage( false );
            return create;
         }
      }
      
      // An unknown doctype gives no handler.
      return null;
   }

   /*
    * (non-Javadoc)
    * @see Cvt.Document#createXMLDocConnectHandler(Cvt.Import.XMLDocumentHandler, java.lang.String, java.lang.String, java.lang.String, int)
    */
   @Override
   public XMLDocumentHandler createXMLDocConnectHandler( XMLDocumentHandler create, String version, String baseVersion,
         String doctype, int flag ) throws SAXException
   {

      // This must mirror the create dispatch so each create handler is paired with the matching
      // connect handler. The SIL version test must also stay identical.
      if ( doctype.equals( "JaGrif-MultiBool" ) )
         return new MultiBoolXMLDocConnectHandler( create, version, baseVersion );

      if ( doctype.equals( "JaGrif-Tree" ) )
         return new TXMLDocConnectHandler( create, version, baseVersion );

      if ( doctype.equals( "JaGrif-TalveVel" ) )
         return new BXMLDocConnectHandler( create, version, baseVersion );

      if ( doctype.equals( "JaGrif-ETree" ) )
         return new EXMLDocConnectHandler( create, version, baseVersion );

      if ( doctype.equals( "JaGrif-Torsalio" ) )
         return new RXMLDocConnectHandler( create, version, baseVersion );

      if ( doctype.equals( "JaGrif-Risk" ) )
         return new DXMLDocConnectHandler( create, version, baseVersion );
      
      if ( doctype.equals( "JaGrif-Sil" ) || doctype.equals( "grif-part" ) )      
      {
         // Choix du handler SIL selon la version de la DTD
         int dtdVersion = Integer.parseInt( version );

         if ( dtdVersion < 5 )
            return new S2014XMLDocConnectHandler( create, version, baseVersion );
         else
            return new SXMLDocConnectHandler( create, version, baseVersion );
      }
      
      return null;
   }

   /**
    * @return nom de base des documents pour le multibool
    */
   @Override
   public String getBaseNameDoc()
   {
      return "Model";
   }

   /**
    * @return extension des documents validant le multibool
    */
   @Override
   public String getExtNameDoc()
   {
      return "bool";
   }
   
   /**
    * Génere l'entete du document.
    * 
    * @param xmlIndent flux dans cadre d'une indentation.
    * @throws IOException exception pour défaut d'écriture.
    */
   @Override
   protected void writeHeaderXML( IndentWriter xmlIndent )
         throws IOException
   {
      xmlIndent.write( "<?xml version=\"1.0\" encoding=\"iso-8859-15\"?>\n" );
      // The DOCTYPE name matches the root element and the doctype handled in
      // createXMLDocCreateHandler. The system id becomes "file:/Dtd/MultiBool.dtd".
      xmlIndent.write( "<!DOCTYPE JaGrif-MultiBool SYSTEM \"file:" );
      xmlIndent.write( getDtdLocation() );
      xmlIndent.write( "\">\n" );
      xmlIndent.write( "<JaGrif-MultiBool>\n" );
      // This indent is undone by addIndent(-1) in writeFooterXML; the two must stay balanced.
      xmlIndent.addIndent( 1 );
      writeDtdVersion( xmlIndent );
   }

   /**
    * Génère le pied de page.
    * 
    * @param xmlIndent flux dans cadre d'une indentation.
    * @throws IOException exception pour défaut d'écriture.
    */
   @Override
   protected void writeFooterXML( IndentWriter xmlIndent )
         throws IOException
   {
      xmlIndent.addIndent( -1 );
      xmlIndent.write( "</JaGrif-MultiBool>" );
   }

   /**
    * Initialise les actions globales
    * 
    * @param dlg la boite d'action
    */
   @Override
   public void defineGlobalAction( BoxGlobalAction dlg )
   {
      // Initialisation générale
      super.defineGlobalAction( dlg );
      BDoc.defineTalveVelGlobalAction( dlg );
      EDoc.defineETreeGlobalAction( dlg );
      RDoc.defineTorsalioGlobalAction( dlg );
      SDoc.defineSILGlobalAction( dlg );
      TDoc.defineTreeGlobalAction( dlg );
      DDoc.defineRiskGlobalAction( dlg );
   }

   /**
    * Met à jour les écouteurs CCF et modes de défaillance après un changement d'options.
    */
   @Override 
   public void doAfterOptionChanged( OptionsTools oldOpt, OptionsTools newOpt )
   {
      // The parent may already have invalidated the compute cache. If the options object did not
      // change, the listeners are neither moved nor refreshed.
      super.doAfterOptionChanged( oldOpt, newOpt );
      EDoc.doAfterOptionChanged( this, oldOpt, newOpt );
            
      //@formatter:off
      if ( oldOpt == newOpt ) return;
      
      if (oldOpt != null)
      {
         oldOpt.removeOptionsToolsListener( _ccfListener );
         oldOpt.removeOptionsToolsListener( _failureModeListener );
      }
      
      if (newOpt != null)
      {
         newOpt.addOptionsToolsListener( _ccfListener );
         newOpt.addOptionsToolsListener( _failureModeListener );
      }
      
      // The listeners are refreshed once, after being attached to the new options.
      _ccfListener.optionsChanged();
      _failureModeListener.optionsChanged();
      //@formatter:on
   }

   @Override
   protected void definePrintOptions()
   {
      super.definePrintOptions();

      PrintableOptions opts = _printOptions.getOptionPrintables();
      SDoc.definePrintOptions( opts, this );
      DDoc.definePrintOptions( opts, this );

      // The SRS print checkbox defaults to Boolean.FALSE.
      OptionItem srs = new OptionItemCheckBool( "DLG_PRINT_OPTIONS", 3, "OPTION_PRINT_SRS",
                                                "Print", "PrintSRS", true );
      srs.setDocDescription( "OPTION_PRINT_SRS_TOOLTIP" );
      opts.defineProperty( srs, new OptionPrintSRS(), Boolean.FALSE );

      // 9 matches neither case in updatePrintOptions, so the default view applies: SIL-only export
      // items hidden, common print items shown.
      updatePrintOptions( opts, 9 );
      
   }
   
   public void updatePrintOptions( PrintableOptions opts, int mngType )
   {
      // Type 2 gives the safety loop view and 12 the risk view; any other type gives the general
      // view. The risk branch does not reset the items the SIL branch sets.
      updatePrintOptionsRisk( opts, false );
      switch ( mngType )
      {
         case 2:
            updatePrintOptionsSIL( opts, true );
            break;
         case 12:
            updatePrintOptionsRisk( opts, true );
            break;
         default:
            updatePrintOptionsSIL( opts, false );
            break;
      }
   }
   
   /**
    * Méthode permettant d'affichers les option d'impression uniquement pour le module safety
    * loop.
    * 
    * @param opts options d'impression.
    * @param visible true pour afficher les options propres au module safety loop.
    */
   private void updatePrintOptionsSIL( PrintableOptions opts, boolean visible )
   {
      // On ne veut plus des options communes à tous les modules (SIL exclu)
      opts.getOptionItem( "Print", "TrackModif" ).setVisible( !visible );
      opts.getOptionItem( "Print", "PageIndex" ).setVisible( !visible );
      opts.getOptionItem( "Print", "TOC" ).setVisible( !visible );
      opts.getOptionItem( "Print", "PrintRiskResults" ).setVisible( !visible );
      opts.getOptionItem( "Print", "PrintRiskMatrix" ).setVisible( !visible );
      opts.getOptionItem( "Print", "PrintSRS" ).setVisible( !visible );
      
      // The export items follow the opposite rule and are shown only for the safety loop module.
      opts.getOptionItem( "Export", "Systems" ).setVisible( visible );
      opts.getOptionItem( "Export", "Spurious" ).setVisible( visible );
      opts.getOptionItem( "Export", "Summary" ).setVisible( visible );
      opts.getOptionItem( "Export", "TestPeriods" ).setVisible( visible );
      opts.getOptionItem( "Export", "SojournTime" ).setVisible( visible );
      opts.getOptionItem( "Export", "ActionPlan" ).setVisible( visible );
      opts.getOptionItem( "Export", "ExportDocFiles" ).setVisible( visible );
   }
   
   /**
    * With visible true, every option that has a panel is hidden except PrintRiskMatrix. With
    * false, all of them are shown. Options without a panel keep their current state.
    */
   private void updatePrintOptionsRisk( PrintableOptions opts, boolean visible )
   {
      Iterator<? extends OptionToolsInterface> it = opts.iterator();
      while ( it.hasNext() )
      {
         OptionToolsInterface option = it.next();
         OptionItem optionItem = opts.getOptionItem( option.getKey(), option.getID() );
         if ( optionItem != null && optionItem.getPanel() != null )
            // Si il n'y a pas de panel associé, alors l'option n'est pas affichée
            optionItem.setVisible( !visible || optionItem.getID().equals( "PrintRiskMatrix" ) );
      }
   }
   
}
