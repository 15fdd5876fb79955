/*
 * Exports a ramp-up block into a Petri net document. createVar delegates to the strategy exporter
 * for the mode and then adds two boolean conditions: a user condition fixed to "true", and a start
 * condition that holds while the upstream flow sum is positive. configureRdp fills the block's
 * constant, coefficient and delay variables from its properties. When losses are measured, it also
 * builds one upper bound per contributed flow and a max_contrib table with one entry per
 * contribution. selectTools and selectDatas adjust the base selection of model tools and data
 * according to the export mode.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRampUp;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocTorch;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.OExportUtils;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Util.OTabProfilsUtils;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Ramp-up block exporter used in both the PETRO_PROCESS and BSTOCK_PROCESS modes.
 */
public class OExpLogBlocRampUp extends OExpLogBlocWithRdp {
	/**
	 * Names of the two contribution-update transitions; selectTools adds one of them depending on
	 * the mode.
	 */
	public static final String TR_UPDATE_CONTRIB="t_update_contrib";
	public static final String TR_UPDATE_CONTRIB_BSTOCK="t_update_contrib_bstock";
	
	/**
	 * Names of the table and the variable that selectDatas drops in BSTOCK_PROCESS mode.
	 */
	public static final String TAB_PIN = "Pin";
	public static final String VAR_DPIN = "Dpin";	
 
	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {			 
        // Ramp-up is exported only in the two process modes, but other modes are caught here only
        // when assertions are enabled.
        assert(mode==OComponentExportPetri12.ExportMode.PETRO_PROCESS || 
        	   mode==OComponentExportPetri12.ExportMode.BSTOCK_PROCESS); 
        
        // Any other component type fails this cast with ClassCastException, before any variable is
        // created.
        OLogBlocRampUp src = (OLogBlocRampUp)comp;
         
        // Delégation du travail à celui qui soit le plus apte :
        OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);	
        if (exporter!=null){        	
        	exporter.createVar(qMng, mode, comp, pageSupervisor);
        }     
        
        // Both conditions are added after the strategy exporter has run, the user condition first
        // and the start condition second.
        addToManager(qMng, createConditionToStartUser(src));
        addToManager(qMng, createConditionToStart(src));
        
	}
	
	@Override
	public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {					
		assert(mode==OComponentExportPetri12.ExportMode.PETRO_PROCESS); 

        // Delégation du travail à celui qui soit le plus apte :
        OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);	        
        if (exporter!=null){        	
        	exporter.optimFlowPropagation(qMng, mode, comp, flowFlags);
        }
	}  

	
	
	private Logical createConditionToStartUser(OLogBlocRampUp src) {
		return createVar(src.getVarNameConditionToRun(), CvtDomain.BOOL, "true");
	}
	
	/**
	 * The previous component must carry flow or the cast fails. The define is "(" followed by the
	 * sumT expression over the upstream K variable for this block across the block's flow size,
	 * then " > 0 )". It is therefore true only while that sum is positive.
	 */
	private Logical createConditionToStart(OLogBlocRampUp src) {
		OComponentWithFlow amont = (OComponentWithFlow)src.getPrevious();
		StringBuffer si = new StringBuffer();
		si.append("(");
		si.append(sumT(amont.getVarNameK(src), src.getFlowSize()));
		si.append(" > 0 )");
		return createVar(
				src.getVarNameConditionToStart(),
				CvtDomain.BOOL,
				si.toString());
	}
 
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, 
			OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, 
			boolean contributionToLosses, boolean contributionToComponents) throws GrifException {
	  
	   OLogBlocRampUp log = (OLogBlocRampUp)comp;
       PetroManager petroMng = (PetroManager)comp.getDoc().getLogicalManager();
       QNetManager qMng = (QNetManager)docDst.getLogicalManager();
       
   	   // Constante Nk initialisée à 1.0E9
       PLogCst cst = (PLogCst) qMng.findByName(101, log.getVarNameNk()); 
       cst.setProperty("Init", new CvtFloat("1.0E9"));
       
       // K0 = 0.5 x ENTREES ou K0 = 0.5 x STOCKS suivant le processus :
       QLogVar coeffVar = (QLogVar)qMng.findByName(100,  getVarNameFromRdp(log, "Coeff_RU"));       
  	   // The upstream block must carry flow. In BSTOCK_PROCESS mode the coefficient uses only cell
  	   // 0 of the upstream K table, and in every other mode it uses the sumT of the upstream N
  	   // variable over the block's flow size. Coeff_RU is then defined as "0.5 * " followed by
  	   // that expression.
  	   OComponentWithFlow amont = (OComponentWithFlow)log.getPrevious();       
  	   String sumt = null;
  	   if (mode==OComponentExportPetri12.ExportMode.BSTOCK_PROCESS){
  		   sumt = getTabVar(amont.getVarNameK(log), 0);
  	   }else{
  		   sumt = sumT(amont.getVarNameN(log), log.getFlowSize());
  	   }          
       coeffVar.setProperty("Define", new FormatLogicals("0.5 * " + sumt));

       // Each delay variable takes the formatted text of the matching block property as its
       // define, so formulas in the Petro model are carried over as written.
       QLogVar delayRampUpVar = (QLogVar)qMng.findByName(100,  getVarNameFromRdp(log, "delay_Before_RampUp")); 
	   String delayRampUpValue = ((OLogBlocRampUp)comp).getFLProperty("DelayBeforeRampUp").getFormatedText();
	   setVarDefine(delayRampUpVar, delayRampUpValue);

	   // Without preservation, the two preservation properties are not read: the delay before
	   // preservation is set to 1.0E9 and the preservation delay to 0.0.
	   if (log.getBoolProperty("WithPreservation")){

		   QLogVar delayBeforePreservationVar = (QLogVar)qMng.findByName(100,  getVarNameFromRdp(log, "delay_Before_Preservation")); 
		   String delayBeforePreservationValue = ((OLogBlocRampUp)comp).getFLProperty("DelayBeforePreservation").getFormatedText();
		   setVarDefine(delayBeforePreservationVar, delayBeforePreservationValue);

		   QLogVar delayPreservationVar = (QLogVar)qMng.findByName(100,  getVarNameFromRdp(log, "delay_Preservation")); 
		   String delayPreservationValue = ((OLogBlocRampUp)comp).getFLProperty("DelayPreservation").getFormatedText();
		   setVarDefine(delayPreservationVar, delayPreservationValue);   		

	   }else{
		   QLogVar delayBeforePreservationVar = (QLogVar)qMng.findByName(100, getVarNameFromRdp(log, "delay_Before_Preservation")); 
		   setVarDefine(delayBeforePreservationVar, "1.0E9");

		   delayBeforePreservationVar = (QLogVar)qMng.findByName(100, getVarNameFromRdp(log, "delay_Preservation")); 
		   setVarDefine(delayBeforePreservationVar, "0.0"); 
	   }

	   QLogVar delayWarmColdVar = (QLogVar)qMng.findByName(100, getVarNameFromRdp(log, "delay_Warm_Cold")); 
	   String delayWarmColdValue = ((OLogBlocRampUp)comp).getFLProperty("DelayWarmCold").getFormatedText();
	   setVarDefine(delayWarmColdVar, delayWarmColdValue);            	   				

	   QLogVar delayWarmVar = (QLogVar)qMng.findByName(100, getVarNameFromRdp(log, "delay_Warm")); 
	   String delayWarmValue = ((OLogBlocRampUp)comp).getFLProperty("DelayWarm").getFormatedText();
	   setVarDefine(delayWarmVar, delayWarmValue);            	   				

	   QLogVar delayColdVar = (QLogVar)qMng.findByName(100, getVarNameFromRdp(log, "delay_Cold")); 
	   String delayColdValue= ((OLogBlocRampUp)comp).getFLProperty("DelayCold").getFormatedText();
	   setVarDefine(delayColdVar, delayColdValue);       
       
	   // Pré-déclaration des constantes contribXX() nécessaires à la mesure :
	   if (contributionToLosses){
		   
		   // Récupération de la liste des contributions :
		   Set<OLogFlow> contribFlows = new LinkedHashSet<>();
		   // Collects the distinct flows referenced by the type-93 logicals, in iteration order.
		   // The LinkedHashSet keeps a flow shared by several contributions to a single bound, and
		   // contributions without a flow are ignored.
		   Iterator itContrib = petroMng.iterator(93);
		   while(itContrib.hasNext())
		   {
			   OLogContrib contrib = (OLogContrib)itContrib.next();
			   OLogFlow flow = (OLogFlow)contrib.getFLProperty("Flow").getFirstLogical();
			   if (flow != null){
				   contribFlows.add(flow);	   
			   }
		   }
		   
		   // A chaque flux présent dans les contributions st vraiment défini, on associe une 
		   // borne supérieure pour son "profil d'entrées" :
		   for (OLogFlow flow : contribFlows){
			   List<OLogFlow> flows = new ArrayList<OLogFlow>();
			   flows.add(flow);
			   String varName = getVarNameFromRdp(log, "input_ref", flow.getExport());
			   // The input_ref variable for the flow is created with a 1.0E9 default if absent,
			   // then its define is replaced by the sum of input profiles for that single flow.
			   QLogVar varPetri = OExportUtils.addVarIfNotDefined(qMng, varName, CvtDomain.FLOAT, "1.0E9");
			   String sum = OTabProfilsUtils.getSumInputsProfiles(petroMng, log, flows);
			   OExportUtils.setVarDefine(varPetri, sum);			   
		   }		   
		   
		   // Définition de la taille de la matrice :
		   int contribSize = petroMng.size(93);
		   // max_contrib is extended to the number of type-93 logicals before its Args list is
		   // read, so the list can be written by contribution index with vect.set below.
		   extendTab(docDst, getVarNameFromRdp(log, "max_contrib"), contribSize, false);
		   

           QLogTab max_contrib = (QLogTab)qMng.findByName(105, getVarNameFromRdp(log, "max_contrib")); 
           List<FormatLogicals> vect = (List<FormatLogicals>)max_contrib.getProperty("Args");
           
		   // Second pass over the same logicals, in which each contribution writes its own entry;
		   // contributions without a flow leave their entry as extendTab left it.
		   itContrib = petroMng.iterator(93);
		   while(itContrib.hasNext())
		   {
			   OLogContrib contrib = (OLogContrib)itContrib.next();
			   int contibIdx = petroMng.indice(93, contrib);
			   OLogFlow flow = (OLogFlow)contrib.getFLProperty("Flow").getFirstLogical();
			   if (flow == null){
				   continue;
			   }

			   // The flow index selects which cell of the output's Qt table bounds the
			   // contribution.
			   int flowIdx = petroMng.indice(89, flow); 
			   
			   // Contrib = min(input_ref_flux, sortie) :
			   Logical output = contrib.getFLProperty("Output").getFirstLogical();
			   // For a profile output the entry becomes min(input_ref for the flow, cell flowIdx
			   // of the output's Qt table), and for a torch output min(input_ref, the torch's Nk).
			   // Any other output leaves the entry unchanged.
			   if (output instanceof OComponentWithProfile) {			   
				   vect.set(contibIdx, new FormatLogicals(min(getVarNameFromRdp(log, "input_ref", flow.getExport()), 
						   getTabVar(((OComponentWithProfile)output).getVarNameQt(), flowIdx))));
			   }else if(output instanceof OLogBlocTorch){
				   String define = ((OLogBlocTorch)output).getVarNameNk();
				   vect.set(contibIdx, new FormatLogicals(min(getVarNameFromRdp(log, "input_ref", flow.getExport()), define)));
			   }
		   }

		   // The edited list is stored back as the table's Args, so the entries written above end
		   // up on max_contrib.
		   max_contrib.setProperty("Args", vect);

	   }                	   
	}	
    
    @Override
    public void selectTools(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException{ 
    	// After the base selection, one more transition is selected through selectToolGraph, and
    	// which one depends on whether the mode is BSTOCK_PROCESS.
    	super.selectTools(docModel, mode, comp, contributionToLosses);
    	
        if (mode==OComponentExportPetri12.ExportMode.BSTOCK_PROCESS){   
           selectToolGraph(docModel, 4, TR_UPDATE_CONTRIB, false); 
        }else{
           selectToolGraph(docModel, 4, TR_UPDATE_CONTRIB_BSTOCK, false); 
        }       
    }
    
    @Override
    public List<Logical> selectDatas(QDoc docModel, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException{      
    	List<Logical> datas = super.selectDatas(docModel, mode, comp, contributionToLosses);
        
        // In BSTOCK_PROCESS mode the Pin table and the Dpin variable are dropped from the data
        // chosen by the base class; List.remove leaves the list unchanged for an item it does not
        // hold.
        if (mode==OComponentExportPetri12.ExportMode.BSTOCK_PROCESS){ 
            Logical log = docModel.getLogicalManager().findByName(105, TAB_PIN); 
        	datas.remove(log);
        	log = docModel.getLogicalManager().findByName(100, VAR_DPIN); 
        	datas.remove(log);
        }
        
        
        return datas;
    }


}
