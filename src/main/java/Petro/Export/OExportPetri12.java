/*
 * Converts a PetroDoc production model into a Petri net QDoc. The constructor builds the target
 * document, or leaves it null when only verify mode is set, and resets the source document's
 * shared export data. run then drives a fixed sequence: pages, the unlimited team and spare
 * groups, copies of other data and variables, flow variables, pasting each component's Petri model
 * under a name prefix, optional contribution, maintenance, histogram, cost and statistics
 * networks, optimisations, compilation, a loop check, variable-to-constant conversion and cleanup.
 * The steps share _qDoc, the OExportPetri12DocumentData factories, clipboard and compile helper,
 * the key maps filled by getModel, and the generated _teamGen/_spareGen used when configuring
 * blocs. When a selected logical is set, run only pastes and configures that component and
 * compiles.
 */
package Petro.Export;

import Cvt.Appl;
import Cvt.Att.AttConstraintEnumerate;
import Cvt.Att.Attribut;
import Cvt.Att.CmdLogChgAttVal;
import Cvt.Cmd.CmdCleanUnused;
import Cvt.Cmd.CmdCommentDynEdit;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdCreateLogicalUtil;
import Cvt.Cmd.CmdLogDataDel;
import Cvt.Cmd.CopyPaste.CmdClipboardCopy;
import Cvt.Cmd.CopyPaste.CmdPasteAndRenum;
import Cvt.Courbe.CourbeControleur;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolReport;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComment;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogDynaField;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Option.OptionsTools;
import Cvt.Util.LogicalRenamer;

import Petri.Doc.PLogCst;

import Petri12.Box.TrDependancies.OptimSuperviseurAlgo;
import Petri12.Cmd.CmdOptimSuperviseur;
import Petri12.Cmd.QCmdConvertVarToCst;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;
import Petri12.Doc.QLogTrans;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocProcessSource;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocUtilityInput;
import Petro.Doc.Blocs.OLogBlocUtilityOutput;
import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.Connector.OLogConnectSep;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OModelDataSet;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentOutput;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithDurationFailures;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithProductionLevels;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OLogBloc;
import Petro.Doc.OLogBlocRessource;
import Petro.Doc.OLogBlocWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Doc.OLogFlow;
import Petro.Doc.OLogLink;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocRessourceSpare;
import Petro.Export.Blocs.OExpLogBlocRessourceTeam;
import Petro.Export.Blocs.OExpLogBlocWithStatistic;
import Petro.Export.Connector.OExpLogConnectSep;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.CompileDatasHelper;

import Util.Action.ProgressDisplayer;
import Util.Action.ProgressDisplayerHelper;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.awt.datatransfer.Clipboard;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Matcher;

/**
 * Extends ProgressDisplayerHelper, so each export phase calls startStep and incProgress against
 * the total that getNbSteps computes before any work starts.
 */
public class OExportPetri12 extends ProgressDisplayerHelper {


   /**
    * Flag de debugging sur l'erreur relative des transitions.
    */
   public static final boolean _DEBUG_TR_ERR_REL_ = false;
   /**
    * Valeur par défaut de l'erreur relative.
    */
   public static final double _DEFAULT_ERR_REL_ = 0.0001;
   
   
   
   /**
    * Flag de debugging sur le nombre maximal de tirs.
    */
   public static final boolean _DEBUG_NB_MAX_TIRS_ = false;
   
   
   
   /**
    * Source model. It is read throughout, and run writes the adjusted loop limits back into its
    * options.
    */
   protected final PetroDoc _petroDoc;
   /**
    * Target Petri document built in the constructor. It stays null when only verifyMode is
    * requested, and every export step writes into it.
    */
   protected final QDoc _qDoc;

   /**
    * When non-null, run pastes, configures and compiles only this component instead of exporting
    * the whole model.
    */
   private Logical _selectedLogical;

   /**
    * Taken from exportToPetriFile. It gates comments, connectors, dynamic fields and the
    * supervisor layout, and adds progress steps in getNbSteps.
    */
   private boolean _exportInformalTools = true;


   /**
    * Prototype flow keys indexed by their name. Filled once by initMapRdpKeysToModelKeys and
    * scanned by fillRdpKeys against each model.
    */
   protected final Map<String, OExportRdpKeys> _mapRdpKeysToModelKeys = new HashMap<>();
   /**
    * For each model file path, trimmed and lower-cased, this holds clones of the keys actually
    * present in that model. A file is scanned only the first time getModel loads it.
    */
   protected final Map<String, List<OExportRdpKeys>> _mapClassRdpKeys = new HashMap<>();

   /**
    * Name given to the generated spare stock. The constant below names the generated repair team.
    */
   private static final String UNLIMITED_SPARE = "unlimited_spare_parts";
   private static final String UNLIMITED_TEAM = "unlimited_repair_teams";


   /**
    * Both generated resources are created in createGroupsForCommonGeneratedCode. They are handed
    * to every configureRdp call and are excluded from resource statistics.
    */
   protected OLogBlocRessourceTeam _teamGen;
   protected OLogBlocRessourceSpare _spareGen;


   /**
    * copyModel leaves any pasted name starting with this prefix unchanged, so the attributes named
    * below are shared by all components rather than duplicated per component.
    */
   public static final String PREFIX_GLOBAL_LOGICALS = "_";

   public static final String _ATT_STATE = PREFIX_GLOBAL_LOGICALS + "State";
   public static final String _ATT_COMPONENT = PREFIX_GLOBAL_LOGICALS + "Component";
   public static final String _ATT_KEY_NAME = PREFIX_GLOBAL_LOGICALS + "Keyname";

   public static final String _ATT_SEQGEN = "SEQGEN";



   /**
    * Registers the ten flow keys, K, P, N, Dr and Dp, each with an In and an Out variant. K, P and
    * N use FlowDir.AVAL and Dr and Dp use FlowDir.AMONT. DPin and DPout carry data type 100 and
    * the others carry 105. fillRdpKeys looks each name up in a model under that data type.
    */
   protected void initMapRdpKeysToModelKeys(){

      _mapRdpKeysToModelKeys.put("Kin", new OExportRdpKeys("Kin", 105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.FlowDir.AVAL));
      _mapRdpKeysToModelKeys.put("Kout", new OExportRdpKeys("Kout", 105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.K, OComponentWithFlow.FlowDir.AVAL));

      _mapRdpKeysToModelKeys.put("Pin", new OExportRdpKeys("Pin", 105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.P, OComponentWithFlow.FlowDir.AVAL));
      _mapRdpKeysToModelKeys.put("Pout", new OExportRdpKeys("Pout", 105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.P, OComponentWithFlow.FlowDir.AVAL));

      _mapRdpKeysToModelKeys.put("Nin", new OExportRdpKeys("Nin", 105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.N, OComponentWithFlow.FlowDir.AVAL));
      _mapRdpKeysToModelKeys.put("Nout", new OExportRdpKeys("Nout", 105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.N, OComponentWithFlow.FlowDir.AVAL));

      _mapRdpKeysToModelKeys.put("DRin", new OExportRdpKeys("DRin", 105, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.Dr, OComponentWithFlow.FlowDir.AMONT));
      _mapRdpKeysToModelKeys.put("DRout", new OExportRdpKeys("DRout", 105, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.Dr, OComponentWithFlow.FlowDir.AMONT));

      _mapRdpKeysToModelKeys.put("DPin", new OExportRdpKeys("DPin", 100, OExportRdpKeys.ComponentKey.IN, OComponentWithFlow.OutputFlow.Dp, OComponentWithFlow.FlowDir.AMONT));
      _mapRdpKeysToModelKeys.put("DPout", new OExportRdpKeys("DPout", 100, OExportRdpKeys.ComponentKey.OUT, OComponentWithFlow.OutputFlow.Dp, OComponentWithFlow.FlowDir.AMONT));
   }


   /**
    * The source document's export data, assigned in the constructor. Every delegate below
    * dereferences it, so they can only be used after construction.
    */
   private OExportPetri12DocumentData _data = null;

   /*
    * delegations pour faciliter la lecture du code de la classe en utilisation les objets (factory)
    * délégués par _data.*
    */

   protected OPagesAndGroupsExport getPageFactory(){
      return _data.getPageFactory();
   }

   protected OProfilesExport getProfilesFactory(){
      return _data.getProfilesFactory();
   }

   protected OToolsExport getSimpleToolFactory(){
      return _data.getSimpleToolFactory();
   }

   protected Petri12ToolFactory getToolFactory(){
      return _data.getToolFactory();
   }

   protected OComponentExportPetri12 getPetri12Exporter(OComponent comp){
      // Returns the exporter matched to the component. Callers cast the result to
      // OExpLogBlocWithRdp or a resource exporter, depending on the component kind.
      return _data.getPetri12Exporter(comp);
   }

   /*
    * fin délégations vers objet délégué
    */

   public QDoc getQDoc(){
      return _qDoc;
   }

   /**
    * Only the combination of no file export, no simulation and verify mode skips building _qDoc.
    * In every other case a new QDoc is created, initialised and given options copied from the
    * source.
    */
   public OExportPetri12(PetroDoc docSrc, boolean exportToPetriFile, boolean simulMode, boolean verifyMode) {
      _petroDoc = docSrc;
      _exportInformalTools = exportToPetriFile;

      initMapRdpKeysToModelKeys();

      if(!exportToPetriFile && !simulMode && verifyMode){
         _qDoc = null;
      }
      else{
         // The target name swaps the last extension for ".jpp", so "plant.ptr" becomes
         // "plant.jpp". A name without a dot is kept as it is, and a null name stays null.
         String name = _petroDoc.getFileName();
         int idx = name == null ? -1 : name.lastIndexOf(".");
         if(idx >= 0){
            name = name.substring(0, idx);
            name += ".jpp";
         }

         final String finalName = name;
         // The anonymous subclass pins getFileName to the derived name, because the new document
         // has no file of its own.
         _qDoc = new QDoc(){
            @Override
            public String getFileName(){
               return finalName;
            }
         };
         _qDoc.setFlag(1);
         _qDoc.setAppl(Appl.getAppl());
         _qDoc.initDoc();
         _qDoc.initWithQApplOption();

         // copie des options Moca, Simul et Digits du document source
         _qDoc.getDocOptions().copy(_petroDoc.getDocOptions().cloneKey("Moca"), false, false, true);

         // Only the Moca, Simul and Digits option groups are carried over from the source
         // document. Everything else keeps the values set by initWithQApplOption.
         _qDoc.getDocOptions().copy(_petroDoc.getDocOptions().cloneKey("Simul"), true, false);
         _qDoc.getDocOptions().copy(_petroDoc.getDocOptions().cloneKey("Digits"), true, false);

         // désactivation des vérifications sur le document exporté
         _qDoc.getDocOptions().setProperty("Var", "Verify", new Boolean(false));
         _qDoc.getDocOptions().setProperty("Trans", "Verify", new Boolean(false));

         _qDoc.getDocOptions().setProperty("Verif", "lambda0Warning", new Boolean(false));
      }

      // This is the same data object the source document holds, so it is cleared before this
      // export records its file-export and simulation flags.
      _data =  docSrc.getExportData() ;
      _data.clear();
      _data.setExportToPetriFile(exportToPetriFile) ;
      _data.setSimulMode(simulMode);

   }

   @Override
   protected String getPrompt() {
      return "Petri Net export: ";
   }

   /**
    * Order matters. Flow variables exist before models are pasted, pasted groups exist before
    * configureRdps looks up their tool groups, and compilation precedes the loop check,
    * post-compile serialization, generics and variable conversion.
    */
   public void run(ProgressDisplayer progressDisplayer) throws GrifException, InterruptedException {
      initDisplayer(progressDisplayer, getNbSteps());

      PetroManager petroManager = (PetroManager) _petroDoc.getLogicalManager();
      // Tree rank access on the target manager is switched off for the whole export and switched
      // back on near the end of this method.
      QNetManager qManager = (QNetManager) _qDoc.getLogicalManager();
      qManager.setTreeRankAccessible(false);

      // Both contribution options are read once and passed down, so every step sees the same
      // values.
      boolean computeContributionToLosses = withContributionToLosses(petroManager);
      boolean computeContributionToComponents = withContributionToComponents(petroManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_ARBO"));
      getPageFactory().createPages(_petroDoc, _qDoc);

      /* Je génère en premier les groupes et les réseaux de transitions
       * qui serviront à toutes les ressources non limitées
       */
      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_UNLIMITED_RESSOURCE"));
      createGroupsForCommonGeneratedCode();

      // The selected-component path still gets its pages and the unlimited resources. It then
      // returns before variables, statistics, cleanup and the loop limits are handled.
      if( getSelectedLogical() != null ){ // cas export d'un model selectionné
         importRdpModels(petroManager, qManager, computeContributionToLosses);
         configureRdps(petroManager, qManager, computeContributionToLosses, computeContributionToComponents);

         compilesDatas(qManager);        
         return ;
      }

      startStep(ResPetro.getString("MSG_EXPORT_STEP_EXPORT_OTHER_DATAS"));
      exportOtherLogs(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_FLOWS_VARIABLES"));
      // Component flow variables and the _State attribute are created before models are pasted.
      // configureRdps later connects each pasted network to its component's variables through
      // connectRdpToLocalVar.
      createComponentsFlowDatas(petroManager, qManager);
      createAttributState(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_IMPORT_MODELS"));
      importRdpModels(petroManager, qManager, computeContributionToLosses);
      /* les réseaux de transitions du calcul des contributions aux arrets
       */
      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_CONTRIB_TO_LOSS"));
      createContributionToLosses(petroManager, qManager, computeContributionToLosses);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_MAINTENANCE_PERIODS"));
      generatePeriodsRdp(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_PRODUCTION_HISTOGRAMS"));
      generateProdHistograms(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_DISTRIB_DURATION_FAILURES"));
      generateDurationFailure(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CREATE_CONTRIB_COUNT_FAILURES"));
      generateContribCountFailures(petroManager, qManager);

      generateTSD(petroManager, qManager);

      OExportCalibrate.run(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CONFIG_COMPONENTS"));
      configureRdps(petroManager, qManager, computeContributionToLosses, computeContributionToComponents);
      configureforStats(petroManager, qManager);
      
      if(withCost(petroManager)){
         configureForCosts(petroManager, qManager);
      }
      /* Contribution au composant arrêté précédent
       */
      generateLastStoppedComponentAffectation(petroManager, qManager, computeContributionToComponents);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_SERIALISATION"));
      // Serialization needs both the Export option and petro mode, which means neither BStock nor
      // Flex mode. Flow propagation optimisation needs only petro mode.
      boolean serialisation = _petroDoc.getDocOptions().isProperty("Export", "serialization") ;

      OExportOptimSerialization optimSerialization = null;

      boolean petroMode = !_petroDoc.isBStockMode() && !_petroDoc.isFlexMode();
      if (serialisation && petroMode) {
         optimSerialization = new OExportOptimSerialization();
         optimSerialization.run(this, petroManager, qManager);
      }

      if(petroMode){
         OExportOptimFlowPropagation.run(this, petroManager, qManager);
      }

      if(_exportInformalTools){
         startStep(ResPetro.getString("MSG_EXPORT_STEP_EXPORT_DYNAFIELDS"));
         createDynaFields(petroManager, qManager);
      }

      startStep(ResPetro.getString("MSG_EXPORT_STEP_COMPILE"));
      // Compilation fills the compile helper. convertVarToCst later reuses the affected variables
      // the helper recorded.
      compilesDatas(qManager);

      final int nbLogicals = petroManager.size(0);

      incProgress(nbLogicals);

      // Throws if any named data still fails recursive evaluation after compilation. The
      // evaluation done during model import only logs such failures.
      checkLoopOnQDoc(qManager);

      // The post-compile pass runs only when serialization actually ran before compilation.
      if(optimSerialization!=null){
         optimSerialization.runPostCompile(this, petroManager, qManager);
      }
      

      configureGenerics(petroManager, qManager);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_DELETE_UNUSED"));
      // Unused data is removed once before conversion and again after it, because converting
      // variables to constants can leave further data unused.
      removeUnusedDatas(_qDoc);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_CONVERTION"));
      convertVarToCst(petroManager, qManager, computeContributionToLosses);

      startStep(ResPetro.getString("MSG_EXPORT_STEP_DELETE_UNUSED"));
      removeUnusedDatas(_qDoc);

      // optimisation du superviseur
      if(_petroDoc.getDocOptions().isProperty("Export", "Supervisor.Optim")){
         CmdOptimSuperviseur cmd = new CmdOptimSuperviseur(_qDoc, OptimSuperviseurAlgo.MORE_USED_MORE_PRIO);
         cmd.firstdo();
      }

      if(_exportInformalTools){
         startStep(ResPetro.getString("MSG_EXPORT_STEP_LAYOUT"));
         getPageFactory().supervisorAutoLayout(qManager);
      }

      startStep(ResPetro.getString("MSG_EXPORT_STEP_END"));


      qManager.setTreeRankAccessible(true);

      // Libération du presse-papier en fin d'export
      _petroDoc.getExportData().getClipboard().setContents(null, null);

      /*
       * Les nombres maximaux de boucles (simulation et détection)
       * valent au moins 2 x le nombre de transitions de Petri
       */
      final int nbTrans = 2 * qManager.size(4);

      long maxLoopSimul = _petroDoc.getDocOptions().getLongProperty("Simul", "Loop");
      long maxLoopDetect = _petroDoc.getDocOptions().getLongProperty("Moca", "LoopDetect");

      maxLoopSimul = Math.max(nbTrans, maxLoopSimul);
      maxLoopDetect = Math.max(nbTrans, maxLoopDetect);

      _petroDoc.getDocOptions().setProperty("Simul", "Loop", new Long(maxLoopSimul));
      _petroDoc.getDocOptions().setProperty("Moca", "LoopDetect", new Long(maxLoopDetect));

      _qDoc.getDocOptions().setProperty("Simul", "Loop", new Long(maxLoopSimul));
      _qDoc.getDocOptions().setProperty("Moca", "LoopDetect", new Long(maxLoopDetect));


      /*
       * Je coupe les stats sur les places et les transitions
       * si et seulement si aucune des autres stats n'est activée
       */
      boolean withStatOnComponentStates = (Boolean)_petroDoc.getDocOptions().getProperty("Moca", "StatsOnComponentStatesEnable");
      boolean withStatOnComponentStatesPlSojourn = (Boolean)_petroDoc.getDocOptions().getProperty("Moca", "StatsOnComponentStatesPlSojournEnable");
      boolean withStatOnComponentFailure = (Boolean)_petroDoc.getDocOptions().getProperty("Moca", "StatsOnComponentFailuresEnable");
      boolean withStatOnPlaceTrans = !(Boolean)_petroDoc.getDocOptions().getProperty("Moca", "DisablePlTrStat");

      OptionsTools docOptions = _qDoc.getDocOptions();
      boolean z = !withStatOnComponentStates && !withStatOnComponentStatesPlSojourn
            && !withStatOnComponentFailure && !withStatOnPlaceTrans;
      docOptions.setProperty("Moca", "DisablePlTrStat", new Boolean(z));



      /*
       * Pré-selection de l'affichage des attributs
       * selon l'option des temps de séjour sur les places
       */

      _qDoc.getDocOptions().setProperty("Moca", "DisplayAttributs", new Boolean(withStatOnComponentStatesPlSojourn) );


      displayChrono();
   }
   /**
    * Compiles all data first. Then the transitions compiled with the flag set to true are the ones
    * the tool factory generated, plus every QToolTrans found on each supervisor page. The
    * supervisor transitions are added into the set returned by getGeneratedTrans.
    */
   private void compilesDatas(QNetManager qManager) throws GrifException{
      CompileDatasHelper helper = _petroDoc.getExportData().getCompileDatasHelper();
      helper.compilesDatas(qManager);

      // supervision
      Set<QLogTrans> transs = _petroDoc.getExportData().getToolFactory().getGeneratedTrans();
      Collection<Page> supervisorsPages = getPageFactory().getSupervisorsPage(_qDoc);
      Iterator it = supervisorsPages.iterator();
      Mediator mediator = qManager.getDoc().getMediator();
      while(it.hasNext()){
         Page supervisorPage = (Page) it.next();
         // itération sur les transitions de la page
         for(ToolGraph toolTrans : supervisorPage){
            if(toolTrans instanceof QToolTrans){
               QLogTrans logTran = (QLogTrans)mediator.getLogical(toolTrans);
               transs.add(logTran);
            }
         }
      }
      helper.compilesTransitions(qManager, transs ,true);
   }

   /**
    * For each component with a non-empty maintenance planning, operational-time periods are
    * exported and then calendar periods, both into the component's pasted group. The finally block
    * restores tree rank access even if an export throws.
    */
   private void generatePeriodsRdp(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      petroManager.setTreeRankAccessible(false);
      try{
         Iterator it = petroManager.iterator(0);
         while( it.hasNext() ){
            Logical log = (Logical)it.next();
            if( log instanceof OComponentWithPM ){
               OComponentWithPM comp = (OComponentWithPM)log;

               if(!comp.isEmptyPlanning()){
                  ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
                  Page dstPage = toolGroup.getGroup();

                  OPeriodsExport planningExport = new OPeriodsExportMaintenanceOperationalTime(_petroDoc, _qDoc, dstPage, comp);
                  planningExport.export();

                  planningExport = new OPeriodsExportMaintenanceCalendar(_petroDoc, _qDoc, dstPage, comp);
                  planningExport.export();
               }
            }
            incProgress();
         }
      }finally{
         petroManager.setTreeRankAccessible(true);
      }
   }

   /**
    * Returns at once when production levels are off. Otherwise it iterates data types 91 and 72,
    * whose members are cast to OComponentWithProductionLevels, and passes the configured level
    * count to each export.
    */
   private void generateProdHistograms(PetroManager petroManager, QNetManager qManager) throws InterruptedException, GrifException {
      boolean productionLevelsEnable = (Boolean) _petroDoc.getDocOptions().getProperty("Moca", "ProductionLevelsEnable");
      if (!productionLevelsEnable) {
         return;
      }
      
      long count = (Long) _petroDoc.getDocOptions().getProperty("Moca", "ProductionLevelsCount");
      
      Iterator it = petroManager.iterator(91, 72);
      OExportProductionLevels exporter = new OExportProductionLevels(_petroDoc, _qDoc);
      while( it.hasNext() ){
         OComponentWithProductionLevels log = (OComponentWithProductionLevels)it.next();
         exporter.export(log, count);
         incProgress();
      }
   }

   /*
    * Histogrammes selon les durées de pannes
    */
   private void generateDurationFailure(PetroManager petroManager, QNetManager qManager) throws InterruptedException, GrifException {

      boolean durationFailureEnable = (Boolean) _petroDoc.getDocOptions().getProperty("Moca", "TimesFailuresEnable");
      if (!durationFailureEnable) {
         return;
      }

      Iterator it = petroManager.iterator(91, 72);
      OExportDurationFailures exporter = new OExportDurationFailures(_petroDoc, _qDoc);
      while( it.hasNext() ){
         OComponentWithDurationFailures comp = (OComponentWithDurationFailures)it.next();

         ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
         Page dstPage = toolGroup.getGroup();
         exporter.export(comp, dstPage);

         incProgress();
      }
   }
   
   
   /**
    * Does nothing unless the target already holds the constant "_initialisation_required" of type
    * 101. When it does, it sets that constant's Init flag to true. It then exports every output of
    * types 91 and 72, one supervisor on the supervisors page of the current page, and a network in
    * each qualifying type 20 component's group.
    */
   private void generateContribCountFailures(PetroManager petroManager, QNetManager qManager) throws InterruptedException, GrifException {

      boolean contribCountEnable = (Boolean) _petroDoc.getDocOptions().getProperty("Moca", "ContribCountFailuresEnable");
      if (!contribCountEnable) {
         return;
      }
      OExportContribCountFailures exporter = new OExportContribCountFailures(_petroDoc, _qDoc);
      
      /*
       * Cst de test initialisation
       */
      PLogCst cst = (PLogCst) qManager.findByName(101, "_initialisation_required");
      
      if(cst != null){

         cst.setProperty("Init", new CvtBool(true));
         
         // export de chaque sortie
         Iterator<? extends Logical> it = _petroDoc.getLogicalManager().iterator(91, 72);
         while(it.hasNext()){

            OComponentOutput out = (OComponentOutput)it.next();
            
            exporter.export(out);

         }
         
         
         // export du jeton de supervision
         Page dstPage = _qDoc.getCurrentPage();
         Page supervisors = getPageFactory().getSupervisorsPage(_qDoc, dstPage);
         exporter.createSupervisor(supervisors);
         
         // export sur chaque bloc concerné
         it = petroManager.iterator(20);
         while( it.hasNext() ){
            Logical log = it.next();
            if( log instanceof OComponentWithContributionCountFailures ){
               OComponentWithContributionCountFailures comp = (OComponentWithContributionCountFailures)log;
               
               ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
               dstPage = toolGroup.getGroup();
               exporter.export(comp, dstPage);
            }
            // Progress advances only in this last loop, once per type 20 logical, whether or not
            // that logical qualifies.
            incProgress();
         }
      }
   }

   /**
    * Every type 80 logical is cast to OLogRotatingMachine and exported using its own
    * document-dependent mode. This step reports no progress.
    */
   private void generateTSD(PetroManager petroManager, QNetManager qManager) {
      Iterator<? extends Logical> it = petroManager.iterator(80);
      while(it.hasNext()){
         OLogRotatingMachine log = (OLogRotatingMachine) it.next();

         OComponentExportPetri12.ExportMode mode = getExportMode(log);
         OExportTSD.export(petroManager, qManager, mode, log);
      }
   }
   
   /*
    * Histogrammes "Contribution à l'arrêt précédent"
    */
   private void generateLastStoppedComponentAffectation(PetroManager petroManager, QNetManager qManager, boolean contributionToLosses) throws InterruptedException {

      OExportLastStoppedComponentAffectation exporter = new OExportLastStoppedComponentAffectation();
      Iterator<? extends Logical> it = petroManager.iterator(20, 21);
      while(it.hasNext()){
         Logical log = it.next();
         if( log instanceof OComponentWithStoppedAffectation ){
            OComponentWithStoppedAffectation comp = (OComponentWithStoppedAffectation)log;

            ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
            Page dstPage = toolGroup.getGroup();
            exporter.createRdp(petroManager, qManager, comp, dstPage, contributionToLosses);
         }

         incProgress();
      }
   }

   
   /**
    * Creates the shared integer attribute _State only if it is missing, so repeated calls are
    * harmless. Its allowed values are the ComponentState values, and it is linked to data type 3.
    */
   private void createAttributState(PetroManager petroManager, QNetManager qManager){

      // création attribut _State
      Attribut attComponent = (Attribut) qManager.findByName(108, _ATT_STATE);
      if(attComponent == null){
         attComponent = new Attribut();
         attComponent.setProperty("Name", _ATT_STATE);
         attComponent.setProperty("Domain", Attribut.AttDomain.INT);
         attComponent.setProperty("DefValue", new FormatLogicals(""));

         OComponentWithAttributs.ComponentState[] states = OComponentWithAttributs.ComponentState.values();
         List<Object> values = new ArrayList<>();
         for (int i = 0; i < states.length; i++) {
            values.add(new CvtLong(states[i].getValue()));
         }
         attComponent.setProperty("Constraint", new AttConstraintEnumerate(values));
         attComponent.getLinkedDataTypes().add(Integer.valueOf(3));
         OExportUtils.addToManager(qManager, attComponent);
      }
   }

   /**
    * In selected mode the model is pasted directly into the destination page. In full mode each
    * component with a model first gets its own group, which becomes the paste target. Piquage
    * blocs get a group only, while connectors and source or utility blocs get informal tools only
    * when those are exported.
    */
   private void importRdpModels(PetroManager petroManager, QNetManager qManager, boolean contributionToLosses) throws GrifException, InterruptedException{


      if( getSelectedLogical() != null  ){
         Logical log = getSelectedLogical();
         if(log instanceof OComponentWithRdp){

            QDoc model = getModel(_petroDoc, ((OComponentWithRdp)log).getPetriFilePath());
            assert(model != null);

            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            copyModel((OComponentWithRdp)log, _petroDoc, _qDoc, model, dstPage, contributionToLosses);
         }
      }
      else{
         Iterator it = petroManager.iterator(0);
         while( it.hasNext() ){
            Logical log = (Logical)it.next();
            if( log instanceof OComponentWithRdp ){
               
               QDoc model = getModel(_petroDoc, ((OComponentWithRdp)log).getPetriFilePath());
               assert(model != null);

               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);

               ToolNode toolNodePetro = (ToolNode)_petroDoc.getMediator().getGraph(log);
               dstPage = getSimpleToolFactory().createComponentGroup((LogNode)log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);

               copyModel((OComponentWithRdp)log, _petroDoc, _qDoc, model, dstPage, contributionToLosses);
            }
            else if( log instanceof OLogBlocPiquage ){
               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);

               ToolNode toolNodePetro = (ToolNode)_petroDoc.getMediator().getGraph(log);
               getSimpleToolFactory().createComponentGroup((LogNode)log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);
            }
            else if (_exportInformalTools && log instanceof OLogConnect) {
               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
               getSimpleToolFactory().createConnector((LogNode)log, _petroDoc, _qDoc, dstPage);
            }
            else if(_exportInformalTools && ((log instanceof OLogBlocProcessSource)
                  || (log instanceof OLogBlocUtilityInput)
                  || (log instanceof OLogBlocUtilityOutput))){
               
               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
               getSimpleToolFactory().createComment((LogNode)log, _petroDoc, _qDoc, dstPage);
            }
            // Ten progress units per logical, matching the factor of ten reserved for this step in
            // getNbSteps.
            incProgress(10);
         }
      }
      /* évaluation récursive des données nommées,
       * les erreurs sont seulement journalisées
       */
      Iterator<? extends Logical> i = qManager.iterator(100, 105, 107);

      // Named data of types 100, 105 and 107 are evaluated recursively, with the chain cleared for
      // each item. Failures are collected and logged as warnings so the export continues.
      List<Logical> chain = new ArrayList<>();
      RecursiveEvaluator eval = qManager.getRecursiveEvaluator();
      List<GrifException> exceptions = new  ArrayList<>();
      while(i.hasNext()){
         chain.clear();

         try {
            eval.evaluateNamedData(i.next(), chain);
         }
         catch (GrifException e) {
            exceptions.add(e);
         }
      }

      if(!exceptions.isEmpty()){
         for(GrifException e: exceptions){
            Loggeur.log(Level.WARNING, e.getMessage());
         }
      }
   }

   /**
    * Builds the two pseudo-infinite resources shared by components that have no real team or spare
    * stock. Each one is pasted from its own model into a new empty group placed at (10, 40) or
    * (10, 70) on the current page and then configured. Each adds one progress unit, matching the
    * two steps in getNbSteps.
    */
   private void createGroupsForCommonGeneratedCode() throws GrifException, InterruptedException {

      /* création de l'équipe de réparation illimitée
       */
      _teamGen = new OLogBlocRessourceTeam();
      _teamGen.setDocOnly(_petroDoc);
      _teamGen.setProperty("Name", UNLIMITED_TEAM);
      _teamGen.setProperty("WithMob", new CvtBool(false));
      _teamGen.setProperty("WithHours", new CvtBool(false));
      // nombre arbitrairement grand (pseudo infini)
      _teamGen.setProperty("TeamCount", new FormatLogicals("1.0E9"));
      _teamGen.setProperty("CostHour", new FormatLogicals("0"));
      _teamGen.setProperty("CostHourMob", new FormatLogicals("0"));
      _teamGen.setProperty("CostHourAvailable", new FormatLogicals("0"));
      _teamGen.setProperty("CostMob", new FormatLogicals("0"));

      Page dstPage = _qDoc.getCurrentPage();

      QDoc model = getModel(_petroDoc, _teamGen.getPetriFilePath());
      assert(model != null);

      /* création du groupe vide qui contiendra le réseau de Petri
       */
      CmdCreateGroupEmpty cmdCreateGroupEmpty = new CmdCreateGroupEmptyQ(_qDoc,
            _teamGen.getDisplayedName(),
            new Point2D.Double(10, 40));
      cmdCreateGroupEmpty.setCurrentPage(dstPage);
      cmdCreateGroupEmpty.firstdo();

      Group groupRef = cmdCreateGroupEmpty.getCreatedGroup();
      ToolGroup tgrp = groupRef.getToolGroup();
      tgrp.updateRessources(null);

      // The shared networks are pasted without contribution-to-losses parts, whatever the document
      // option says.
      copyModel(_teamGen, _petroDoc, _qDoc, model, groupRef, false);

      OExpLogBlocRessourceTeam exporter = (OExpLogBlocRessourceTeam)getPetri12Exporter(_teamGen);
      // The team is passed as its own team, with no spare stock. The spare stock further down is
      // configured the other way round.
      exporter.configureRdp(_qDoc, OComponentExportPetri12.ExportMode.PETRO_PROCESS, _teamGen, groupRef, _teamGen, null, false, false);

      incProgress();

      /* création du stock de pièces de rechange illimité
       */
      _spareGen = new OLogBlocRessourceSpare();
      _spareGen.setDocOnly(_petroDoc);
      _spareGen.setProperty("Name", UNLIMITED_SPARE);
      _spareGen.setProperty("InitStock", new FormatLogicals("1.0E9"));
      _spareGen.setProperty("AskSupplyCal", OLogBlocRessourceSpare.SupplyType.NONE);

      Page dstPage1 = _qDoc.getCurrentPage();
      QDoc model1 = getModel(_petroDoc,_spareGen.getPetriFilePath());
      assert(model1 != null);

      /* création du groupe vide qui contiendra le réseau de Petri
       */
      CmdCreateGroupEmpty cmdCreateGroupEmpty1 = new CmdCreateGroupEmptyQ(_qDoc,
            _spareGen.getDisplayedName(),
            new Point2D.Double(10, 70));
      cmdCreateGroupEmpty1.setCurrentPage(dstPage1);
      cmdCreateGroupEmpty1.firstdo();

      Group groupRef1 = cmdCreateGroupEmpty1.getCreatedGroup();
      ToolGroup tgrp1 = groupRef1.getToolGroup();
      tgrp1.updateRessources(null);

      copyModel(_spareGen, _petroDoc, _qDoc, model1, groupRef1, false);

      OExpLogBlocRessourceSpare exporter1 = (OExpLogBlocRessourceSpare)getPetri12Exporter(_spareGen);
      exporter1.configureRdp(_qDoc, OComponentExportPetri12.ExportMode.PETRO_PROCESS, _spareGen, groupRef1, null, _spareGen, false, false);

      incProgress();

   }

   /**
    * Retourne le mode d'export attendu en fonction du mode du document
    * et du type de composant (utility ou process)
    */
   public static OComponentExportPetri12.ExportMode getExportMode(OComponent comp){

      PetroDoc doc = (PetroDoc) comp.getDoc();
      if(doc.isBStockMode()){
         if(comp.isUtility()){
            return OComponentExportPetri12.ExportMode.BSTOCK_UTILITY;
         }
         return OComponentExportPetri12.ExportMode.BSTOCK_PROCESS;
      }
      else if (doc.isFlexMode()){
         return OComponentExportPetri12.ExportMode.PROC_PROCESS;
      }
      if(comp.isUtility()){
         return OComponentExportPetri12.ExportMode.PETRO_UTILITY;
      }
      return OComponentExportPetri12.ExportMode.PETRO_PROCESS;
   }

   /**
    * Separator connectors are propagated before any variable is created. The relative error
    * constant is named "__ERR_REL", and because that name starts with the global prefix it is
    * never renamed by a later paste.
    */
   private void createComponentsFlowDatas(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      
      // propagation préalable sur les connecteurs séparateurs
      OExportOptimFlowPropagation.propage0ConnectorSep(petroManager);
      
      boolean withErrRel = _petroDoc.getDocOptions().isProperty("Export.Priority","Supervisor.CRC.WithErrRel");

      if(withErrRel){
         double errRel = _petroDoc.getDocOptions().getFloatProperty("Export.Priority", "Supervisor.CRC.ErrRel");
         LogCst param = OExportUtils.createCst("__ERR_REL", CvtDomain.FLOAT, new CvtFloat(errRel));
         OExportUtils.addToManager(qManager, param);
      }
      
      // First pass: each OComponent creates its variables. Progress advances once for every
      // logical, including non-components, which matches nbLogicals in getNbSteps.
      Iterator it = petroManager.iterator(0);
      while( it.hasNext() ){
         Logical log = (Logical)it.next();

         if(!(log instanceof OComponent)){
            incProgress();
            continue;
         }

         OComponent comp = (OComponent)log;
         Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
         
         createComponentsFlowDatas(petroManager, qManager, comp, dstPage);
         incProgress();
      }
      
      // Second and third passes: profile tables for profiled components, then sum targets for
      // separator connectors of type 78. Both create the component group that model import later
      // reuses.
      it = petroManager.iterator(0);
      while( it.hasNext() ){
         Logical log = (Logical)it.next();
         if( log instanceof OComponentWithProfile ){
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            createComponentsTabProf(petroManager, qManager, (OComponentWithProfile)log, dstPage);
         }
      }
      
      it = petroManager.iterator(78);
      while( it.hasNext() ){
         OLogConnectSep log = (OLogConnectSep)it.next();
         Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
         createConnectSepSumTarget(petroManager, qManager, log, dstPage);
      }
   }
   
   /**
    * Variables are created in the supervisors page that belongs to the component's destination
    * page.
    */
   private void createComponentsFlowDatas(PetroManager petroManager, QNetManager qManager, OComponent comp, Page dstPage) throws GrifException{

      OComponentExportPetri12 exporter = getPetri12Exporter(comp);
      OComponentExportPetri12.ExportMode mode = getExportMode(comp);
      Page supervisors = getPageFactory().getSupervisorsPage(_qDoc, dstPage);

      exporter.createVar(qManager, mode, comp, supervisors);
   }
   
   /**
    * dstPage is replaced by the component's newly created group. Profiles are exported only for
    * blocs with flow, against the downstream component returned by getNext. Process outputs with
    * WithProfilesRef set also export their "ProfilesRef" table under the reference variable name,
    * if that table exists.
    */
   private void createComponentsTabProf(PetroManager petroManager, QNetManager qManager,
         OComponentWithProfile compWithProf, Page dstPage) throws GrifException{
      
      Logical log = (Logical)compWithProf;

      ToolNode toolNodePetro = (ToolNode)_petroDoc.getMediator().getGraph(log);
      dstPage = getSimpleToolFactory().createComponentGroup((LogNode)log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);

      /* Export des profils sur le flux aval
       */
      String exportName = compWithProf.getVarNameQt();
      OTabProfile profils = compWithProf.getTabProfils();
      
      if(log instanceof OLogBlocWithFlow){
         OComponentWithFlow aval = (OComponentWithFlow)((OLogBlocWithFlow)log).getNext();
         getProfilesFactory().exportFlowProfils(petroManager, qManager, dstPage, compWithProf , aval, profils, exportName);
         
         // profils de référence
         if(log instanceof OLogBlocProcessOutput){
            boolean withRef = log.getBoolProperty("WithProfilesRef");
            if(withRef){
               profils = compWithProf.getTabProfils("ProfilesRef");
               if(profils != null){
                  exportName = ((OLogBlocProcessOutput)log).getVarNameQtRef();
                  getProfilesFactory().exportFlowProfils(petroManager, qManager, dstPage, compWithProf, aval, profils, exportName);
               }
            }
         }
      }
   }
   
   /**
    * Creates the connector's group first, so the sum targets land inside that group rather than on
    * the page.
    */
   private void createConnectSepSumTarget(PetroManager petroManager, QNetManager qManager,
         OLogConnectSep log, Page dstPage) throws GrifException {
      
      ToolNode toolNodePetro = (ToolNode)_petroDoc.getMediator().getGraph(log);
      dstPage = getSimpleToolFactory().createComponentGroup(log, toolNodePetro, _qDoc, dstPage, _exportInformalTools);

      // export des sommes cibles du connecteur séparateur
      OExpLogConnectSep.exportSumTargets(petroManager, qManager, log, dstPage);
   }

   /**
    * Failures are collected instead of thrown, so every component is configured before a single
    * GrifException reports them all. In full mode the destination is the tool group created during
    * import.
    */
   private void configureRdps(PetroManager petroManager, QNetManager qManager, boolean contributionToLosses, boolean contributionToComponents) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();

      if( getSelectedLogical() != null  ){
         Logical log = getSelectedLogical();
         if( log instanceof OComponentWithRdp ){

            if( !(log instanceof OComponentWithRdp) )
               return;

            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            configureBloc(log, dstPage, exceptions, contributionToLosses, contributionToComponents);
         }
      }
      else{
         Iterator it = petroManager.iterator(20, 21);
         while( it.hasNext() ){
            Logical log = (Logical)it.next();
            if( !(log instanceof OComponentWithRdp) )
               continue;

            OComponentWithRdp comp = (OComponentWithRdp)log;

            ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
            Page dstPage = toolGroup.getGroup();
            configureBloc(log, dstPage, exceptions, contributionToLosses, contributionToComponents);


         }
      }

      if(exceptions.containsErrors())
         throw new GrifException(exceptions);
   }

   /**
    * Configuration and connection to local variables are each wrapped separately, so a configure
    * failure does not prevent the connection attempt. The keys come from the cache filled when
    * getModel loaded the same model path.
    */
   private void configureBloc(Logical log, Page dstPage, GRIFMessages exceptions, boolean contributionToLosses, boolean contributionToComponents) throws InterruptedException {

      OComponentWithRdp comp = (OComponentWithRdp)log;
      OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp)getPetri12Exporter(comp);
      OComponentExportPetri12.ExportMode mode = getExportMode(comp);

      try{
         exporter.configureRdp(_qDoc, mode, comp, dstPage, _teamGen,_spareGen, contributionToLosses, contributionToComponents);
      }
      catch (GrifException e) {
         exceptions.addException(e);
      }

      if(log instanceof OComponentWithFlow){

         try{
            exporter.connectRdpToLocalVar(_qDoc, (OComponentWithFlow)comp, getRdpKeys(comp.getPetriFilePath()));
         }
         catch (GrifException e) {
            exceptions.addException(e);
         }
      }
      incProgress();

   }
   /**
    * Creates the string attribute _Component once, linked to data types 3 and 4. Then, for each
    * model logical of types 4 and 3 that the paste renamed, it finds the pasted copy by type and
    * new name and sets the attribute to the component's export name.
    */
   private void configureAttributs_Components(OComponentWithRdp comp, QDoc docDst, QDoc docModel, Map<Logical, String> newNames){

      QNetManager qManager = (QNetManager) docDst.getLogicalManager();
      QNetManager qManagerModel = (QNetManager) docModel.getLogicalManager();

      // création attribut _Component
      Attribut attComponent = (Attribut) qManager.findByName(108, _ATT_COMPONENT);
      if(attComponent == null){
         attComponent = new Attribut();
         attComponent.setProperty("Name", _ATT_COMPONENT);
         attComponent.setProperty("Domain", Attribut.AttDomain.STRING);
         attComponent.setProperty("DefValue", new FormatLogicals(""));

         attComponent.getLinkedDataTypes().add(Integer.valueOf(3));
         attComponent.getLinkedDataTypes().add(Integer.valueOf(4));

         OExportUtils.addToManager(qManager, attComponent);
      }

      // Export de l'attribut _Component
      String componentName = comp.getExport();

      // récupération des elements concernés par le composant
      Iterator itLogs = qManagerModel.iterator(4, 3);
      while( itLogs.hasNext() ){
         Logical srcLog = (Logical)itLogs.next();

         String newName = newNames.get(srcLog);
         // Logicals that were not pasted have no entry in newNames and are skipped. So are pasted
         // names that can no longer be found in the target.
         if( newName == null  )
            continue;

         // cmd rajout attribut
         Logical dstLog = qManager.findByName(srcLog.getDataType(), newName);
         if(dstLog == null){
            continue;
         }
         CmdLogChgAttVal cmd = new CmdLogChgAttVal(docDst, dstLog, attComponent, componentName);
         cmd.firstdo();
         
      }
   }
   
   /**
    * Configuration de l'export des statistiques des configurations
    */
   
   protected void configureforStats(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException{
      configureRessourcesforStats(petroManager, qManager);
      configureBlocsforStats(petroManager, qManager);
   }
   
   /**
    * Configuration des statistiques sur les ressources
    */
   protected final void configureRessourcesforStats(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();

      boolean withStatOnRessources = (Boolean) _petroDoc.getDocOptions().getProperty("Moca", "StatsOnRessourcesEnable");
      if(!_data.isSimulMode() && !withStatOnRessources){
         incProgress(petroManager.size(20));
         return;
      }

      Iterator it = petroManager.iterator(20);
      while( it.hasNext() ){
         Logical log = (Logical)it.next();
         if( !(log instanceof OComponentWithRdp) )
            continue;

         OComponentWithRdp comp = (OComponentWithRdp)log;
         OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp)getPetri12Exporter(comp);
         if( exporter instanceof OExpLogBlocWithStatistic ){
            // The two generated unlimited resources never receive statistics, and neither does any
            // exporter that is not an OExpLogBlocWithStatistic.
            if(log != _teamGen && log != _spareGen && log instanceof OLogBlocRessource){
               ((OExpLogBlocWithStatistic)exporter).configureForStats(_qDoc, comp);
            }
         }
         incProgress();
      }

      if(exceptions.containsErrors())
         throw new GrifException(exceptions);
   }
   
   /**
    * Runs only when component-state statistics are enabled. It then configures statistics on types
    * 20 and 21 for components carrying attributes.
    */
   protected final void configureBlocsforStats(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();

      boolean withStatOnComponentStates = (Boolean) _petroDoc.getDocOptions().getProperty("Moca", "StatsOnComponentStatesEnable");
      if(!withStatOnComponentStates){
         incProgress(petroManager.size(20));
         return;
      }

      Iterator it = petroManager.iterator(20, 21);
      while( it.hasNext() ){
         Logical log = (Logical)it.next();
         if( !(log instanceof OComponentWithRdp) )
            continue;

         OComponentWithRdp comp = (OComponentWithRdp)log;
         OComponentExportPetri12 exporter = getPetri12Exporter(comp);
         if( withStatOnComponentStates && exporter instanceof OExpLogBlocWithStatistic ){
            if(log instanceof OComponentWithAttributs){
               ((OExpLogBlocWithStatistic)exporter).configureForStats(_qDoc, comp);
            }
         }
         incProgress();
      }

      if(exceptions.containsErrors())
         throw new GrifException(exceptions);
   }
   
   /**
    * Called after compilation and post-compile serialization. Each component's generics are
    * configured in its tool group, and all failures are gathered into one exception.
    */
   private void configureGenerics(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      GRIFMessages exceptions = new GRIFMessages();

      Iterator it = petroManager.iterator(20, 21);
      while( it.hasNext() ){

         Logical log = (Logical)it.next();
         if( !(log instanceof OComponentWithRdp) )
            continue;

         OComponentWithRdp comp = (OComponentWithRdp)log;
         OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp)getPetri12Exporter(comp);
         ToolGroup toolGroup = (ToolGroup) getSimpleToolFactory().getTool(comp);
         Page dstPage = toolGroup.getGroup();

         try{
            exporter.configureGenerics(_qDoc, comp, dstPage);
         }
         catch (GrifException e) {
            exceptions.addException(e);
         }
         incProgress();
      }

      if(exceptions.containsErrors())
         throw new GrifException(exceptions);
   }

   /**
    * Repeats the recursive evaluation done after model import, but here any failure aborts the
    * export with all messages combined.
    */
   private void checkLoopOnQDoc(QNetManager qManager) throws GrifException{
      RecursiveEvaluator recEvaluate = qManager.getRecursiveEvaluator();
      Iterator<? extends Logical> i = qManager.iterator(100, 105, 107);

      List<Logical> chain = new ArrayList<>();
      GRIFMessages msgs = new GRIFMessages();
      while(i.hasNext()){

         chain.clear();
         try {
            recEvaluate.evaluateNamedData(i.next(), chain);
         }
         catch (GrifException e) {
            msgs.addException(e);
         }
      }

      if(msgs.containsErrors()){
         throw new GrifException(msgs);
      }
   }

   /**
    * The anonymous command seeds _affectedVarsInTrans with the compile helper's map before the
    * base firstdo runs. After conversion, each type 20 component with a model gets its follow-up
    * pass in the supervisors page of its destination page.
    */
   private void convertVarToCst(final PetroManager petroManager, QNetManager qManager, boolean contributionToLosses) throws GrifException, InterruptedException {

      /* Les variables affectées déjà connues par la compilation
       * sont transmises à la commande de conversion variable->constante
       */

      final CompileDatasHelper helper = _petroDoc.getExportData().getCompileDatasHelper();

      QCmdConvertVarToCst cmd = new QCmdConvertVarToCst(_qDoc){
         @Override
         public void firstdo(){
            // je remplis le set par le helper

            Map<QLogTrans, Set<String>> mapAlreadyCompiled = helper.getAffectedVars();
            _affectedVarsInTrans.putAll(mapAlreadyCompiled);
            super.firstdo();
         }
      };
      cmd.firstdo();

      Iterator it = petroManager.iterator(20);
      while( it.hasNext() ){
         Logical log = (Logical)it.next();
         if( !(log instanceof OComponentWithRdp) )
            continue;

         OComponentWithRdp comp = (OComponentWithRdp)log;
         Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
         Page supervisors = getPageFactory().getSupervisorsPage(_qDoc, dstPage);

         OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp)getPetri12Exporter(comp);
         exporter.doAfterVarConversion(_qDoc, comp, supervisors);

         incProgress();
      }
   }

   protected boolean withContributionToLosses(PetroManager petroManager) {
      return petroManager.getDoc().getDocOptions().isProperty("Moca", "ContribToLossEnable");
   }

   protected boolean withContributionToComponents(PetroManager petroManager) {
      return petroManager.getDoc().getDocOptions().isProperty("Moca", "ContribToComponentsEnable");
   }
   
   protected boolean withCost(PetroManager petroManager) {
      return petroManager.getDoc().getDocOptions().isProperty("Moca", "CostsEnable");
   }

   private void createContributionToLosses(PetroManager petroManager, QNetManager qManager, boolean computeContributionToLosses) throws InterruptedException, GrifException {   

      OExportContribToLoss exporter = new OExportContribToLoss(_petroDoc, _qDoc);
      exporter.export(computeContributionToLosses);
      incProgress();
   }

   private void configureForCosts(PetroManager petroManager, QNetManager qManagers) throws InterruptedException, GrifException {   
      
      OExportCosts exporter = new OExportCosts(_petroDoc, _qDoc);
      exporter.export();
      incProgress();
   }
   /**
    * The first pass copies standalone data into the target. Links and curves are skipped, tables
    * and time/value profiles are cloned uncompiled, comments are cloned with their graphics when
    * informal tools are exported, and constants are copied into PLogCst. Dynamic fields are left
    * to createDynaFields.
    */
   private void exportOtherLogs(PetroManager petroManager, QNetManager qManager) throws GrifException, InterruptedException {
      Iterator it = petroManager.iterator(0);
      while( it.hasNext() ){
         Logical log = (Logical)it.next();
         if( log instanceof OLogLink ){
            incProgress();
            continue;
         }
         else if( log instanceof QLogTab ){
            
            QLogTab tab = (QLogTab)log;
            QLogTab tabclone = (QLogTab)tab.createUncompiledClone();
            tabclone.setDoc(qManager.getDoc());
            // A new ID is one above the last ID of its data type in the target. For example, a
            // last ID of 41 gives 42.
            tabclone.setProperty("ID", new CvtLong(qManager.getLastID(tabclone.getDataType())+1L));
            qManager.addLogical(tabclone);
         }
         else if( log instanceof QLogTabProfils ){
            // seuls les profils temps/valeur sont copiés
            QLogTabProfils tab = (QLogTabProfils)log;
            
            if(tab.isTimeValueProfile()){
            
               QLogTabProfils tabclone = (QLogTabProfils)tab.createUncompiledClone();
               tabclone.setDoc(qManager.getDoc());
               tabclone.setProperty("ID", new CvtLong(qManager.getLastID(tabclone.getDataType())+1L));
               qManager.addLogical(tabclone);
            }
         }
         else if( log instanceof CourbeControleur ){
            // les courbes ne sont pas exportées
         }
         else if( _exportInformalTools && (log instanceof LogComment) ){
            
            Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
            ToolGraph srcGrph = _petroDoc.getMediator().getGraph(log);
            ToolGraph cloneGrph = (ToolGraph)srcGrph.clone();
            cloneGrph.setParentDoc(_qDoc);
            cloneGrph.setParentPage(dstPage);

            LogComment cloneLog = (LogComment)log.clone();
            cloneLog.setDoc(_qDoc);

            _qDoc.getMediator().addLogical(cloneGrph, cloneLog);
            dstPage.add(cloneGrph);
         }
         else if( (_exportInformalTools && log instanceof LogDynaField) ){

        	 // les champs dynamiques sont exportés par createDynaFields
         }
         else if( log instanceof LogCst ){
            
         	Logical cst = new PLogCst();
            cst.copy(log);
            cst.setDoc(qManager.getDoc());
            qManager.addLogical(cst);
         }

         incProgress();
      }

      // The second pass handles source variables of type 100. If the target already holds a
      // variable with the export name, only its properties are updated. Otherwise a new QLogVar is
      // built and added.
      it = petroManager.iterator(100);
      while( it.hasNext() ){
         OLogVar varPetro = (OLogVar)it.next();
         Logical varPetri = qManager.findByName(100, varPetro.getExport());
         if(varPetri != null){
            varPetro.copyPropsTo((QLogVar)varPetri);
         }
         else{

            QLogVar var = varPetro.toQLogVar();
            var.setDoc(qManager.getDoc());
            var.setProperty("ID", new CvtLong(qManager.getLastID(var.getDataType())+1L));
            
            // In simulation mode every variable not already observed is made observed and also
            // gets TS3 set.
            if(_data.isSimulMode()){
               if(!var.getBoolProperty("Observed")){
                  var.setProperty("Observed", new CvtBool(true));
                  var.setProperty("TS3", new CvtBool(true));
               }
            }
                        
            qManager.addLogical(var);
            
            // gestion des variables à définition interne
            FormatLogicals flDefine = varPetro.getFLProperty("Define");
            if (flDefine != null && flDefine.getFormatedText() != null
                  && !flDefine.withDetach()) {

               // The definition text falls back to the Init property when the Define property
               // itself is null.
               OExportUtils.setVarDefine(var, (CvtDomain)varPetro.getProperty("Domain"), 
                     varPetro.getProperty("Define") == null ? varPetro.getProperty("Init").toString() : varPetro.getProperty("Define").toString());
            }
            
            /* Les variables profilées sur des profils de quantités
             * ne peuvent pas être exportées
             */
            FormatLogicals flProf = varPetro.getFLProperty("profils");
            // Time/value profiles are exported directly. Quantity profiles abort the whole export.
            // Any other profile expects the formula to hold two logicals, and the second one is
            // the flow.
            if(flProf != null && (flProf.getFirstLogical() != null) && !flProf.withDetach() ){

               Page dstPage = getPageFactory().getProfilesPage(_qDoc);

               QLogTabProfils tabProfilsPetro = (QLogTabProfils)flProf.getFirstLogical();
               if(tabProfilsPetro.isTimeValueProfile()){
                  getProfilesFactory().exportTimeValueProfils(petroManager, qManager, dstPage, var, varPetro, tabProfilsPetro);
               }
               else {
            
                  if(tabProfilsPetro.isQtyProfile()){
                     
                     throw new GrifException("Can not export a profiled var on a quantity type profils");
                     
                  } else {
                     
                     List<Logical> logs = flProf.getLogicals();
                     assert(logs.size() == 2);

                     OLogFlow flow = (OLogFlow)logs.get(1);

                     getProfilesFactory().exportFlowProfils(petroManager, qManager, dstPage, var, tabProfilsPetro, flow, (String)tabProfilsPetro.getProperty("Name"));
                  }
               }

            }
            
            // rajout facultatif des attributs de définition par conditions
            OConditionSet condSet = (OConditionSet)varPetro.getProperty("condition");
            // A non-empty model data set is applied after the conditions, so when both are present
            // the model data text becomes the final Define.
            if(condSet != null && !condSet.isEmpty()){
               var.setProperty("Define", new FormatLogicals(condSet.getExportText()));
            }
            
            // rajout facultatif des attributs de définition par modèle de données
            OModelDataSet dataSet = (OModelDataSet)varPetro.getProperty("modeldata");
            if(dataSet != null && !dataSet.isEmpty()){
               var.setProperty("Define", new FormatLogicals(dataSet.getExportText()));
            }
         }

         incProgress();
      }
   }

   /**
    * Called only when informal tools are exported. When no dynamic value kind is selected, it only
    * advances progress for every logical. Copies of the user's own dynamic fields are still made
    * in every case.
    */
   private void createDynaFields(PetroManager petroManager, QNetManager qManager) throws InterruptedException {
      boolean inputs = _petroDoc.getDocOptions().isProperty("Export", "inputs");
      boolean outputs = _petroDoc.getDocOptions().isProperty("Export", "outputs");
      boolean blocs = _petroDoc.getDocOptions().isProperty("Export", "blocs");
      boolean connectors = _petroDoc.getDocOptions().isProperty("Export", "connectors");
      boolean dynaK = _petroDoc.getDocOptions().isProperty("Export", "dynaK");
      boolean dynaP = _petroDoc.getDocOptions().isProperty("Export", "dynaP");
      boolean dynaN = _petroDoc.getDocOptions().isProperty("Export", "dynaN");
      boolean dynaDr = _petroDoc.getDocOptions().isProperty("Export", "dynaDr");
      boolean dynaDp = _petroDoc.getDocOptions().isProperty("Export", "dynaDp");
      boolean dynaAk = _petroDoc.getDocOptions().isProperty("Export", "dynaAk");
      boolean dynaState = _petroDoc.getDocOptions().isProperty("Export", "dynaState");

      if(!dynaK && !dynaAk && !dynaDr && !dynaP && !dynaN && !dynaDp && !dynaState){
         incProgress(petroManager.size(0));
      }
      else{           
         Iterator it = petroManager.iterator(0);
         while( it.hasNext() ){
            Logical log = (Logical)it.next();
            incProgress();

            boolean export = false;
            // Source process blocs never get fields. Other blocs qualify as inputs when Src is
            // set, as outputs when Tgt is set, or whenever the blocs option is on. Connectors
            // depend only on the connectors option.
            if (log instanceof OLogBlocProcessSource) {
               export = false;
            }
            else if (log instanceof OLogBloc){
               if (inputs && log.getBoolProperty("Src"))
                  export = true;
               else if (outputs && log.getBoolProperty("Tgt"))
                  export = true;
               else if (blocs)
                  export = true;
            }
            else if (connectors && (log instanceof OLogConnect))
               export = true;

            if (!export)
               continue;

            if (log instanceof OComponentWithAttributs){
               
               // N and Dp fields are suppressed for utilities. Components with flow but no
               // attributes never get Ak or State fields.
               boolean dynaDpUtilities = dynaDp && !((OComponentWithAttributs)log).isUtility();
               boolean dynaNUtilities = dynaN && !((OComponentWithAttributs)log).isUtility();
               
               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
               getSimpleToolFactory().createDynField((LogNode)log, _petroDoc, _qDoc, dstPage,
                     dynaK, dynaP, dynaNUtilities, dynaDr, dynaDpUtilities, dynaAk, dynaState);
            }
            else if(log instanceof OComponentWithFlow){
               
               boolean dynaDpUtilities = dynaDp && !((OComponentWithFlow)log).isUtility();
               boolean dynaNUtilities = dynaN && !((OComponentWithFlow)log).isUtility();
               
               Page dstPage = getPageFactory().getDstPage(log, _petroDoc);
               getSimpleToolFactory().createDynField((LogNode)log, _petroDoc, _qDoc, dstPage,
                     dynaK, dynaP, dynaNUtilities, dynaDr, dynaDpUtilities, false, false);
            }
         }
      }

      // Each dynamic field of type 103 is recreated through commands, with a cloned graphic on its
      // destination page, and then receives the source field's code area.
      Iterator it = petroManager.iterator(103);
      while( it.hasNext() ){
         LogDynaField log = (LogDynaField)it.next();
         Page dstPage = getPageFactory().getDstPage(log, _petroDoc);

         ToolGraph srcGrph = _petroDoc.getMediator().getGraph(log);
         ToolGraph cloneGrph = (ToolGraph)srcGrph.clone();
         cloneGrph.setParentDoc(_qDoc);
         cloneGrph.setParentPage(dstPage);
         CmdCreateLogicalUtil cmdCreate = new CmdCreateLogicalUtil(_qDoc, cloneGrph);
         cmdCreate.setCurrentPage(dstPage);
         cmdCreate.firstdo();

         LogDynaField cloneLog = (LogDynaField)cmdCreate.getCreatedLog();
         CmdCommentDynEdit cmdEdit = new CmdCommentDynEdit(_qDoc, cloneLog, log.getCodeArea());
         cmdEdit.firstdo();
      }
   }

   /**
    * The exporter first selects the tools and data to take from the model for this mode. The page
    * adopts the model page's size. The selection is copied to the export clipboard only, not to
    * the system clipboard, and then pasted under renaming.
    */
   private void copyModel(OComponentWithRdp comp, PetroDoc petroDoc, QDoc docRef, QDoc docModel, Page dstPage, boolean contributionToLosses) throws GrifException {
      LogNode logNodePetro = (LogNode)comp;

      OExpLogBlocWithRdp exporter = (OExpLogBlocWithRdp)getPetri12Exporter(comp);
      OComponentExportPetri12.ExportMode mode = getExportMode(comp);

      exporter.selectTools(docModel, mode, comp, contributionToLosses);
      
      List<Logical> selectedDatas = exporter.selectDatas(docModel, mode, comp, contributionToLosses);

      dstPage.copySize(docModel.getCurrentPage());

      Clipboard clipboard = petroDoc.getExportData().getClipboard();
      CmdClipboardCopy copy = new CmdClipboardCopy(docModel, clipboard);
      copy.setCopyImgToSystemClipBoard(false);
      copy.firstdo();

      CmdPasteAndRenum paste = new OCmdClipboardPasteForExport(docRef, clipboard);
      paste.setFurtherLogicalsToPaste(selectedDatas);
      int[] types = docRef.getLogicalManager().getRenamableLogTypes();

      // les données collées sont préfixées par le nom du composant
      String find = "(^.*)";
      
      // With the find pattern "(^.*)", a component named Pump1 turns a model name "Kin" into
      // "Pump1_Kin". quoteReplacement keeps any '$' or '\' in the component name literal.
      String prefix = logNodePetro.getProperty("Name") + "_";
      String replace = Matcher.quoteReplacement(prefix) + "$1";

      LogicalRenamer renamer = new LogicalRenamer(LogicalRenamer.RenamerType.REGEXPR, find, replace){
         @Override
         public String getNewName(DataManager mng, Logical log, Collection<String> forbiddenNames) {
            
            // les données globales ne sont pas renommées
            String currentName = (String)log.getProperty("Name");
            if(currentName.startsWith(PREFIX_GLOBAL_LOGICALS)){
               return currentName;
            }
            return _pattern.matcher(currentName).replaceAll(_replaceRegExp);
         }
      };

      // Every renamable type shares the prefix renamer. Type 108 is then mapped to NO_RENAME, so
      // attributes keep their model names.
      Map<Integer, LogicalRenamer> mapDatatypeRenamer = new HashMap<>();
      for( int i = 0; i < types.length; i++ )
         mapDatatypeRenamer.put(types[i], renamer);

      // les attributs ne sont pas renommés
      mapDatatypeRenamer.put(108, LogicalRenamer.NO_RENAME);
      
      paste.setRenamers(mapDatatypeRenamer);
      paste.setCurrentPage(dstPage);
      paste.firstdo();

      // A paste that changed nothing is reported as an interruption naming the model file.
      if(paste.noEffect())
         throw new UserInterruptException("Une erreur est survenue lors de la copie du model "+ docModel.getFileName() + ". Verifier l'intégrité du prototype", null);

      configureAttributs_Components(comp, docRef, docModel, paste.getNewNames());
   }

   /**
    * Every model load also registers its flow keys. This is what makes getRdpKeys usable for the
    * same path during configureBloc.
    */
   public QDoc getModel(PetroDoc pDoc, String fileName) throws GrifException {
      QDoc qDocModel = pDoc.getExportData().getModel(fileName);
      fillRdpKeys(fileName, qDocModel);
      return qDocModel;
   }

   /**
    * The path is normalised before lookup, so " Models/Pump.JPP " and "models/pump.jpp" share one
    * entry. Only keys whose name exists in the model under their data type are kept, as clones. A
    * model with none of them gets an empty list.
    */
   protected void fillRdpKeys(String fileName, QDoc qDocModel) {
      if(!_mapClassRdpKeys.containsKey(fileName.trim().toLowerCase())){
         List<OExportRdpKeys> lstKeys = new ArrayList<>();

         DataManager mng = qDocModel.getLogicalManager();
         for( String keyName : _mapRdpKeysToModelKeys.keySet() ){
            OExportRdpKeys keyRdp = _mapRdpKeysToModelKeys.get(keyName);
            Logical log = mng.findByName(keyRdp._dataType, keyName);
            if(log != null)
               lstKeys.add(keyRdp.clone());
         }
         _mapClassRdpKeys.put(fileName.trim().toLowerCase(), lstKeys);
      }
   }

   /**
    * Returns null for a path that getModel never loaded.
    */
   public List<OExportRdpKeys> getRdpKeys(String fileName){
      return _mapClassRdpKeys.get( fileName.trim().toLowerCase() );
   }
   

   /**
    * Outside simulation mode, _Keyname is first cleared on every user, using a copied user list
    * because the commands change the original, and is then deleted. Next, unused data of the
    * cleanable types is removed, and finally report nodes left without observers.
    */
   private void removeUnusedDatas(QDoc qDoc) {

      // suppression de l'attribut _Keyname si on n'est pas en mode simul
      List<Logical> users;
      if(!_data.isSimulMode()){

         Attribut attribut = (Attribut) qDoc.getLogicalManager().findByName(108, _ATT_KEY_NAME);
         if(attribut != null){
            
            // copie de la liste des utilisateurs car elle est modifiée pendant les commandes
            users = new ArrayList<>(attribut.getParentUsers());
            for(Logical log: users){

               CmdLogChgAttVal cmd = new CmdLogChgAttVal(qDoc, log, attribut, (FormatLogicals)null);
               cmd.firstdo();
            }
            
            CmdLogDataDel del = new CmdLogDataDel(qDoc, qDoc.getLogicalManager(), attribut);
            del.firstdo();
         }
      }

      // suppression des données non utilisées

      QNetManager qManager = (QNetManager) qDoc.getLogicalManager();
      CmdCleanUnused cmd = new CmdCleanUnused(qDoc, true, qManager.getCleanableType());
      cmd.firstdo();

      /* suppression des reports qui n'ont plus d'observateurs
       */
      Iterator itGraph = qDoc.getGraphicManager().graphicIterator();
      
      // Reports are collected first and removed after the loop, so the graphic iterator is never
      // walked while nodes are being removed.
      List<ToolNode> toRemove = new ArrayList<ToolNode>();
      
      while(itGraph.hasNext()){

         ToolGraph tg = (ToolGraph)itGraph.next();

         if(tg instanceof ToolReport){

            ToolReport tr = (ToolReport)tg;
            if(tr.getObservers().isEmpty()){
               toRemove.add(tr);
            }
         }
      }

      Mediator qMed = qDoc.getMediator();
      for(ToolNode node :toRemove){
         node.getParentPage().remove(node);
         qMed.removeLogical(node);
      }
   }
   /**
    * Sums the progress units that run reports, phase by phase, to size the progress bar. For
    * example, 2 pages, 10 logicals, 3 variables, 4 blocs, 2 outputs and 1 connector, with informal
    * tools on, give 202.
    */
   private int getNbSteps() {
      PetroManager petroManager = (PetroManager) _petroDoc.getLogicalManager();

      int nbSteps = 0;
      int nbVars = petroManager.size(100);
      int nbLogicals = petroManager.logicals(petroManager.getTypesLogical()).size();
      int nbBlocs = petroManager.size(20);
      int outputs = petroManager.size(91) + petroManager.size(72);
      int nbPages = _petroDoc.getGraphicManager().getNbrPage();
      int nbConnectors = petroManager.size(21);

      // nb pages
      nbSteps += nbPages;

      // ressources illimitées
      nbSteps += 2;

      // exportOtherLogs
      nbSteps += nbLogicals + nbVars;

      // createComponentsFlowDatas
      nbSteps += nbLogicals;
      nbSteps++;
      // importRdpModels
      nbSteps += nbLogicals * 10;
      nbSteps += nbLogicals;

      // Outputs are counted once for production histograms and once for failure duration
      // histograms.
      nbSteps += outputs + outputs;

      nbSteps += nbBlocs + nbBlocs + nbBlocs + nbBlocs + nbBlocs;

      nbSteps += nbLogicals + nbBlocs + nbBlocs;

      nbSteps += nbLogicals;

      nbSteps++;

      if(_exportInformalTools){
         nbSteps += nbLogicals;
         nbSteps += nbConnectors;
      }

      return nbSteps;
   }

   /**
    * Must be set before run to restrict the export to this one component.
    */
   public void setSelectedLogical(Logical log) {
      _selectedLogical = log;
   }

   public Logical getSelectedLogical() {
      return _selectedLogical;
   }

}
