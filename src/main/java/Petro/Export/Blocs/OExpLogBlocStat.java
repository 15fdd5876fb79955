/*
 * Exports a statistics block by initialising constants that it looks up by name in the Petri net;
 * it creates no variables itself. configureRdp sets the period, the minimum and maximum delay of
 * each event, the per-event counts and the total count from the block's properties and events.
 */
package Petro.Export.Blocs;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;

import Petri.Doc.PLogCst;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.Blocs.OLogBlocStat;
import Petro.Doc.LogProp.OStatEvent;
import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroManager;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExpLogBlocWithRdp;

import Util.Bean.CvtFloat;
import Util.Exception.GrifException;

public class OExpLogBlocStat extends OExpLogBlocWithRdp {

	
	public static final String SHUTDOWN = "shutdown";
	public static final String STATE ="state";		

	// Aucune variable à créer pour ce décideur
	@Override
	public void createVar(DataManager qMng, OComponentExportPetri12.ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException {}
	

	
    // Initialisation des constantes de période, de délais et de nombres d'événements
    @Override
    public void configureRdp(QDoc docDst, OComponentExportPetri12.ExportMode mode, OComponentWithRdp comp,  Page dstPage,
    						 OLogBlocRessourceTeam teamGen, OLogBlocRessourceSpare spareGen, 
    	                     boolean contributionToLosses, boolean contributionToComponents) throws GrifException {
        OLogBlocStat log= (OLogBlocStat)comp;
        PetroManager petroMng = (PetroManager)log.getDoc().getLogicalManager();
        QNetManager qMng = (QNetManager)docDst.getLogicalManager();
        PLogCst cst;
        
        // A failing evaluation of the period is reported through throwException with the block and
        // constant, while failures on the event delays below propagate directly.
        cst = (PLogCst) qMng.findByName(101, getVarNameFromRdp(log, "period_fqc")); 
        try{
        	double value = petroMng.evaluate(log.getFLProperty("PeriodFqc"));
        	cst.setProperty("Init", new CvtFloat(value));
	    }catch(GrifException e){
		    throwException(log, cst, e);
	    }        
         
        // For each event i, delay_min and delay_max are evaluated and set, but nb_fqc is set from
        // the event's quantity only while i < maxPC - 1. For example, with maxPC 3 and four
        // events, nb_fqc is set only for events 0 and 1.
        int maxPC = log.getNumberMaxEvents();
        int eventsSize = log.getStatEvents().size();
        // The total adds the quantities of all events, including those past maxPC - 1, and is
        // written to nb_fqc_total after the loop.
        double fqcTotal = 0;

        for (int i=0; i<eventsSize; i++){
        	OStatEvent evt = (OStatEvent)log.getStatEvents().get(i);
        	fqcTotal += evt.getQuantity();
        	
        	cst = (PLogCst) qMng.findByName(101, getVarNameFromRdp(log, "delay_min", i)); 
            double value = petroMng.evaluate(evt.getDelayMin());
            cst.setProperty("Init", new CvtFloat(value));	        
	        
	        cst = (PLogCst) qMng.findByName(101, getVarNameFromRdp(log, "delay_max", i)); 
	        value = petroMng.evaluate(evt.getDelayMax());
            cst.setProperty("Init", new CvtFloat(value));
        	
            // nb_fqc n'est défini que pour les maxPC - 1 premiers événements
            if(i<(maxPC-1)){
            	cst = (PLogCst) qMng.findByName(101, getVarNameFromRdp(log, "nb_fqc", i));
            	cst.setProperty("Init", new CvtFloat(evt.getQuantity()));
            }
        }
        
        cst = (PLogCst) qMng.findByName(101, getVarNameFromRdp(log, "nb_fqc_total")); 
        cst.setProperty("Init", new CvtFloat(fqcTotal));
    }
    
   
}
