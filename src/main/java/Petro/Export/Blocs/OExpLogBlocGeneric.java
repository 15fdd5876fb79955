/*
 * Exports a generic Petro block into a Petri net document. Variable creation and flow propagation
 * go to the exporter that the strategy factory picks for the mode. configureGenerics then walks
 * the block's model properties. For each property with a matching Petri variable, it either swaps
 * that variable with an existing resource or Petro variable, or writes a value or define into it.
 * The static variant works directly on the Petri and Petro managers, and the instance variant gets
 * both managers from the destination and source documents before calling it.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogCompilerFixParent;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceCCF;
import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithConditionsToRun;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Util.GenericPropDefine;
import Petro.Util.OLogBlocGenericUtils;

import Util.Bean.CvtNumber;
import Util.Exception.GrifException;

import java.util.Iterator;
import java.util.Map;

/**
 * Generic block exporter that also takes part in statistics through the state-variable
 * configuration of its superclass.
 */
public class OExpLogBlocGeneric extends OExpLogBlocWithRdp implements OExpLogBlocWithStatistic {

	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {			 
		 
        if (comp instanceof OComponentWithConditionsToRun) {
            // Only components that carry a run condition get one, and it is registered in the
            // manager before the strategy exporter runs.
            addToManager(qMng, createConditionToRun((OComponentWithConditionsToRun)comp));
        }         
        
        // Delégation du travail à celui qui soit le plus apte :
        
        OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);
        // When the factory returns no exporter for this mode, only the run condition (if any) is
        // created.
        if (exporter!=null){        	
        	exporter.createVar(qMng, mode, comp, pageSupervisor);
        }         
        
	}
	
	/**
	 * Builds the boolean run-condition variable under the component's own name, with the constant
	 * define "true".
	 */
	private Logical createConditionToRun(OComponentWithConditionsToRun log) {
		return createVar(
				log.getVarNameConditionToRun(),
				CvtDomain.BOOL,
				"true");
	} 
	 
	@Override
	public void optimFlowPropagation(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponentWithFlow comp, long[] flowFlags) {	
		
		// Flow propagation is only expected in PETRO_PROCESS mode, but this is checked only when
		// assertions are enabled; otherwise other modes reach the delegation too.
		assert(mode==OComponentExportPetri12.ExportMode.PETRO_PROCESS); 

        // Delégation du travail à celui qui soit le plus apte :
        OComponentExportPetri12 exporter = StrategyFactory.getInstance().getExporter(this, mode);	        
        if (exporter!=null){        	
        	exporter.optimFlowPropagation(qMng, mode, comp, flowFlags);
        }       
	} 
	 
	
	/**
	 * Configuration des décideurs génériques
	 * @param qMng
	 * @param petroMng
	 * @param comp
	 * @throws GrifException
	 */
	public static void configureGenerics(QNetManager qMng, PetroManager petroMng, OComponentWithRdp comp) throws GrifException { 
		// The component is used both as a LogNode and as an OComponentWithRdp, so it must be both
		// or the cast fails.
		LogNode log= (LogNode)comp;		
		
		FormatLogsCompileHelper compiler = qMng.getCompileHelper();
		compiler.setTarget(2);		
		// The compile helper and fixParent are built once and reused for every property; the
		// helper is re-initialised per variable and fixParent is re-targeted with setParent before
		// each use.
		FormatLogCompilerFixParent fixParent	 = new FormatLogCompilerFixParent();			
		
		Map<String, GenericPropDefine> mapProperties = OLogBlocGenericUtils.getModelProperties(log);		
		Iterator<String> itProperties = mapProperties.keySet().iterator();
		while (itProperties.hasNext()){
			String petroPropName = itProperties.next();
			GenericPropDefine define = mapProperties.get(petroPropName);						
			FormatLogicals fl = define.getDefine();			
			// The Petro property name is mapped to a Petri name and then qualified with the
			// block's RDP name; properties with no Petri variable of that name are skipped.
			String petriPropName = getVarNameFromRdp(log, OLogBlocGenericUtils.toPetriPropName( petroPropName));
									
			LogVar var = OLogBlocGenericUtils.getProperty(qMng, petriPropName);
			if (var == null){
				continue;
			}
			
			Logical resLog = fl.getFirstLogical();
			
			// Three cases per property. A first logical that is a team, spare or CCF resource
			// leads to a swap with the resource variable. Any other first logical on a switchable
			// property leads to a swap with the Petro variable of the same export name. Otherwise
			// the value or define is written into the variable itself.
			if(resLog!=null && (
					resLog instanceof OLogBlocRessourceTeam || 
					resLog instanceof OLogBlocRessourceSpare || 
					resLog instanceof OLogBlocRessourceCCF)){
				
				// Switch des logiques ressources si le type est valide
				QLogVar bloc_var = (QLogVar) var;
				
				//On suppose que dès que l'on est dans ce if, l'on a toujours une besoin d'une ressource équipe ...
				String[] codes = fl.getText().split("§");				
							
				// The resource variable name is the second §-separated part of the define text,
				// qualified with the resource's RDP name and looked up with type 100.
				QLogVar res_var = (QLogVar)qMng.findByName(100,  
						getVarNameFromRdp(resLog, codes[1]));

				// The swap only happens when checkData accepts the block variable, and a variable
				// that is the same object as its target raises a conflict error instead of being
				// swapped.
				if (checkData(qMng, (OComponentWithRdp)log, 
						bloc_var, 100, petriPropName, true)) {					
										
					if(bloc_var == res_var){
						throw new GrifException(
								ResCvt.msgFormat("DLG_CLIPBORD_PASTE_CONFLICT_TYPE_TOOLTIP", 
										bloc_var.getExport(), qMng.getTypeName(100)));
					}else{

						// Permutation logique
						switchLogs(qMng, bloc_var, res_var);
					}										
				}
				
			}else if(resLog!=null && define.getSwitchable()){				
				QLogVar petri_var = (QLogVar) var;				
				// Unlike the resource case, a missing Petro variable here simply skips the
				// property.
				QLogVar petro_var = (QLogVar)qMng.findByName(100, resLog.getExport());				
				if (petro_var != null && 
						checkData(qMng, (OComponentWithRdp)log, petri_var, 100, petriPropName, true)) {					
										
					if(petri_var == petro_var){
						throw new GrifException(
								ResCvt.msgFormat("DLG_CLIPBORD_PASTE_CONFLICT_TYPE_TOOLTIP", 
								petri_var.getExport(), qMng.getTypeName(100)));
					}else{

						// Permutation logique
						switchLogs(qMng, petri_var, petro_var);
					}										
				}							
			}else{
				
				//var est ici une quelconque variable de qualification y compris une ressource (switchable off)
				CvtDomain domain = (CvtDomain) var.getProperty("Domain");
				
				// Type 101 variables get a numeric Init: the define is evaluated by the Petro
				// manager and the result is reparsed in the variable's domain. Type 100 variables
				// get a formula instead.
				if (var.getDataType()==101){	 
					try{
						double value = petroMng.evaluate(fl);
					    CvtNumber propVal =  CvtNumber.parseValue(String.valueOf(value), domain);
					    var.setProperty("Init", propVal);
					}catch(NumberFormatException error){
						// Both parse and evaluation errors go through throwException, with the
						// block and variable for context.
						throwException(log, var, new GrifException(error));
					}catch(GrifException e){
						throwException(log, var, e);
					}
				     	
				}else if(var.getDataType()==100){	
					setVarDefine((QLogVar)var, domain, fl.toString());							
					// The define is first compiled against the Petri manager, then a second pass
					// runs on the compiled format with fixParent pointed at this variable.
					compiler.init(qMng, var);
					var.compilFormat(compiler);
					fixParent.setParent(var);
					var.compilFormat(fixParent);
				}	
			}	
		 }     
	}
	
	@Override
	public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp, Page dstPage, 
			OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, 
			boolean contributionToLosses, boolean contributionToComponents) throws GrifException {

	   // Only components with stopped affectations need work here: each one gets its ID defined in
	   // the Petri manager.
	   QNetManager qMng = (QNetManager)docDst.getLogicalManager();
	   
	   // Définition d'un ID par ressource arrêtée :
	   if (comp instanceof OComponentWithStoppedAffectation){
		   ((OComponentWithStoppedAffectation)comp).defineID(qMng);
	   }
	}
	
	@Override
	public void configureGenerics(QDoc docDst, OComponentWithRdp comp, Page dstPage) throws GrifException {
		QNetManager qMng = (QNetManager)docDst.getLogicalManager();
		// The Petro manager comes from the source component's document, and the Petri manager from
		// the destination document.
		PetroManager petroMng = (PetroManager)comp.getDoc().getLogicalManager();
        configureGenerics(qMng, petroMng, (OComponentWithRdp)comp); 		
	}
	
    @Override
    public void configureForStats(QDoc dstDoc, OComponentWithRdp comp) throws GrifException {
    	// Statistics for this block come entirely from the superclass's state-variable
    	// configuration.
    	super.configureForStatsOnStateVars(dstDoc, comp);
    }
         

}
