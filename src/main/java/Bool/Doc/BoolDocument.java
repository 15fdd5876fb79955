package Bool.Doc;

import Bool.AraliaOptions;

import Cvt.Box.BoxGlobalAction;
import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Law.Law;
import Cvt.Law.ParamFile;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogCst;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import SIL.Doc.SSIF;
import SIL.Doc.ToolSIF;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Base for the boolean documents. It installs the BDD compute cache, clears it on trash or on
 * relevant option changes, and fills the result bank with the default cases.
 */
abstract public class BoolDocument extends Document
{

   /**
    * @return true si le document est multi application.
    */
   public final boolean isBoolMultiAppl()
   {
      // True for BoolMultiDoc and any of its subclasses.
      return ( this instanceof BoolMultiDoc );
   }

   @Override
   public void initDoc()
   {
      // This runs after the parent initialisation and uses getGraphicManager(). BoolMultiDoc
      // therefore calls it last, once its managers exist.
      super.initDoc();
      // initialisation du cache de calcul
      getAppl().getComputeManager().setCache( new BoolBDDCache() );
      // create event listener
      getGraphicManager().addGraphListener( new AutoShowTabsListener() );
   }

   @Override
   public void trash()
   {
      // The cache is emptied before super.trash() so cached results do not outlive the document.
      // It is null when no cache was installed.
      Computation.ComputeCache cache = getAppl().getComputeManager().getCache();
      if ( cache != null )
      {
         // invalidation du cache de calcul avant destruction du document
         cache.invalidComputeCache();
      }
      super.trash();
   }

   /**
    * Permet d'initialiser ou de compléter l'outil associé à l'action, grace a la boite GraphAction
    * 
    * @param dlg la boite GraphAction à initialiser.
    */
   @Override
   public void defineGlobalAction( BoxGlobalAction dlg )
   {
      // Initialisation générale
      super.defineGlobalAction( dlg );
      dlg.addType( LogCst.getGlobalAction() );
   }

   /**
    * Lecture en option
    * 
    * @param oldOpt
    * @param newOpt
    */
   @Override
   public void doAfterOptionChanged( OptionsTools oldOpt, OptionsTools newOpt )
   {
      super.doAfterOptionChanged( oldOpt, newOpt );
      // ------------------------------------------
      // Invalidation du cache
      // ------------------------------------------
      Computation.ComputeCache cache = getAppl().getComputeManager().getCache();
      if ( cache == null )
         return;

      // recuperation de la liste des clés contenues dans les options
      Set<String> optionsKeys = newOpt.getKeys();

      // parcours de toutes les clés booléenne d'Aralia
      for ( String keyAndID : optionsKeys )
      {
         // si ce n'est pas une option Aralia alors on passe
         if ( !keyAndID.startsWith( "Aralia" ) )
            continue;

         // Only keys starting with "Aralia" that AraliaOptions flags can invalidate. One changed
         // key is enough, so the loop stops after the first invalidation.
         if ( AraliaOptions.isCacheInvalidatingOption( keyAndID ) )
         {
            // With no old options every such key counts as changed. A null new value always counts
            // as a change, even if the old value was null too.
            Object oldAlbiOption = ( oldOpt == null ) ? null :oldOpt.get( keyAndID );
            Object newAlbiOption = newOpt.get( keyAndID );
            if ( newAlbiOption != null && newAlbiOption.equals( oldAlbiOption ) )
               continue;

            cache.invalidComputeCache();
            break;
         }
      }
   }

   /**
    * @return retourne la sif de la page courante si il y en a une.
    */
   public SSIF getCurrentSif()
   {
      // Only the first ToolSIF on the page is looked at. If its SIF is not built, the result is
      // null without checking any other tool.
      Page pg = getCurrentPage();
      for ( ToolGraph toolGraph : pg )
      {
         if ( toolGraph instanceof ToolSIF )
         {
            SSIF sif = ( SSIF )getMediator().getLogical( toolGraph );
            if ( sif.isBuilded() )
            {
               return sif;
            }
            return null;
         }
      }
      return null;
   }

   /**
    * The default cases are added after the parent creates the bank, because
    * initBankWithDefaultCase writes into getResultBank().
    */
   @Override
   protected void createResultBank()
   {
      // appel aux methodes parentes.
      super.createResultBank();

      // Définition du bank résultat par défaut
      initBankWithDefaultCase();
   }

   /**
    * @return retourne si le moteur MOCA peut être appelé par le document courant. Par défaut cette méthode retourne
    *         true.
    */
   protected boolean isMocaCompatible()
   {
      return true;
   }

   /**
    * Initialise le bank des résultats avec des cas d'analyse vides associées au moteur Arnica et Moca.
    */
   public void initBankWithDefaultCase()
   {
      //---------------------------------
      // cas associé au moteur Arnica
      //---------------------------------
      Computation.EngineManager arnicaEM = Computation.ComputeManager.getEngine( "arnica" );
      // The Arnica case is always added. The Moca case is added only when isMocaCompatible()
      // returns true, and subclasses may override that.
      Computation.Case.CaseAnalysis arnicaCA = arnicaEM.createEmptyCaseAnalysis( "default" );
      // the name the result scripts read ($result.bank(/default-Albizia)...)
      arnicaCA.setName( "default-Albizia" );
      getResultBank().addDefautCaseAnalysis( arnicaCA, "arnica" );

      //---------------------------------
      // cas associé au moteur Moca
      //---------------------------------
      if ( isMocaCompatible() )
      {
         Computation.EngineManager mocaEM = Computation.ComputeManager.getEngine( "moca" );
         Computation.Case.CaseAnalysis mocaCA = mocaEM.createEmptyCaseAnalysis( "default" );
         getResultBank().addDefautCaseAnalysis( mocaCA, "moca" );
      }
   }

   /**
    * Redefinition de la méthdode permettant de lister les dépendances externes.
    */
   @Override
   public Set<File> getExternalsDependancies()
   {
      // Collects the files used by laws whose ID is 26. Files with the same path are listed once,
      // since File equality compares paths.
      DataManager mng = getLogicalManager();
      Set<File> files = new HashSet<File>();

      Iterator<? extends Logical> logToBePreprocIt = mng.iterator();
      while ( logToBePreprocIt.hasNext() )
      {
         Logical log = logToBePreprocIt.next();
         Law law = (Law) log.getProperty( "Law" );

         // Logicals with no "Law" property have no external file.
         if ( law == null )
            continue;

         // seules les lois à fichier externe sont retenues
         if ( law.getID() != 26 )
            continue;

         // Parameter 0 of such a law is cast to ParamFile. Any other type there throws
         // ClassCastException.
         ParamFile param = (ParamFile)law.getParamAt( 0 );
         files.add( new File( param.getFilePath() ) );
      }

      return files;
   }

   /**
    * Écouteur graphique des pages, sans action sur les évènements.
    */
   class AutoShowTabsListener implements GraphListener
   {
      @Override
      public void removePage( GraphEvent evt )
      {
      }

      @Override
      public void removeGraph( GraphEvent evt )
      {
      }

      @Override
      public void modifyPage( GraphEvent evt )
      {
      }

      @Override
      public void modifyGraph( GraphEvent evt )
      {
      }

      @Override
      public void addPage( GraphEvent evt )
      {
      }

      @Override
      public void addGraph( GraphEvent evt )
      {
      }
   }
}
