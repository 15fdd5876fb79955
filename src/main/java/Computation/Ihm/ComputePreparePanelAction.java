package Computation.Ihm;

import Computation.Bank.ResultBank;
import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Action.ActionStoppable;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * Builds one parallel compute action from the rows of a case table. Subclasses supply the engine,
 * the table model and the compute command.
 */
public abstract class ComputePreparePanelAction {
	
	/**
	 * @return the id of the engine to use when creating command
	 */
	protected abstract String getEngineID();
	
	/**
	 * @return a new Case analysis Table model 
	 */
	protected abstract CaseAnalysisTableModel getCATableModel();
	/**
	 * creates the command associated to this compute action
	 * @param doc
	 * @param parentBox
	 * @param caCompute
	 * @param caDest
	 */
	protected abstract CmdCompute getCmdCompute(final Document doc, Window parentBox, final CaseAnalysis caCompute, final CaseAnalysis caDest);
	
	/**
	 * @throws UserInterruptException when the configuration is invalid and if the user cancels the seeking of conflicts
	 */
	public ActionStoppable verifyAndCreateAction(Window parentBox, final CaseAnalysisTableModel model) throws UserInterruptException{
		// Cases are checked before documents, and the action is created only when both checks
		// pass. verifyDocs overwrites document options, so it runs only after the names are known
		// to be valid.
		verifyCases(parentBox, model);
		verifyDocs(parentBox, model);
		return createAction(parentBox, model);
	}
	
	/**
	 * @throws UserInterruptException when the configuration is invalid
	 */
	private void verifyCases(Window parentBox, final CaseAnalysisTableModel model) throws UserInterruptException{
		final GRIFMessages msgs = new GRIFMessages();
		final Map<Document, List<String>> caNamesByDoc = new HashMap<Document, List<String>>();
		
		for(int i = 0; i < model.getRowCount(); i++){
			final Document doc = model.getDoc(i);
			final CaseAnalysis ca = model.getCA(i);
			final String caName = ca.getName();

			//on vérifie que le cas est bien présent dans la banque
			if(doc.getResultBank().getCaseAnalysis(caName)==null){
				msgs.addMessage(new GRIFMessageEx(Level.SEVERE, doc.getFileName(), caName, ResCvt.msgFormat("DLG_COMPUTE_PREPARE_INVALID_CASE", caName)));
				continue;
			}
			
			//si ce n'est pas le cas par défaut, alors on vérifie l'existence des résultats
			boolean useDefaultCA = model.isDefaultCA(doc, ca);
			if(!useDefaultCA){
				//vérifier si il existe déjà des resultats
				ResultBank bank = doc.getResultBank();
				CaseAnalysis caInBank = bank.getCaseAnalysis(caName);
				// Existing results only raise a warning, so the user may still go on and compute.
				if(caInBank!=null && caInBank.getLastComputing()!=null){
					msgs.addMessage(new GRIFMessageEx(Level.WARNING, doc.getFileName(),bank.getName(), ResCvt.msgFormat("DLG_COMPUTE_PREPARE_RESULT_ALREADY_EXISTS",caName)));
				}
			}
			
			//vérification des doublons de cas pour un nom donné
			List<String> names = caNamesByDoc.get(doc);
			if(names==null){
				names=new ArrayList<String>();
				caNamesByDoc.put(doc, names);
			}
			// The same case name twice for one document is an error; the same name in different
			// documents is allowed.
			if(names.contains(caName)){
				//doublon pour ce document
				msgs.addMessage(new GRIFMessageEx(Level.SEVERE, doc.getFileName(), caName, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS")));
			}else{
				names.add(caName);
			}
			
		}
		
		displayErrors(parentBox, msgs);
	}
	/**
	 * vérification des documents
	 * @param parentBox
	 * @param model
	 * @throws UserInterruptException 
	 */
	private void verifyDocs(Window parentBox, final CaseAnalysisTableModel model) throws UserInterruptException{
		final GRIFMessages msgs = new GRIFMessages();

		for(int i = 0; i < model.getRowCount(); i++){
			final Document doc = model.getDoc(i);
			final CaseAnalysis ca = model.getCA(i);
			
			//on doit affecter les options du cas pour vérifier les données
			doc.getDocOptions().copy(ca.getParams(),false);
			
			//on lance une vérification conditionnelle, on ne prend que le cas sélectionné
			doc.verify(false, ca.getParams(), msgs);
		}
		
		try {
			displayErrors(parentBox, msgs);
		} catch (UserInterruptException e) {
			throw e;
		}
		
		
	}
	/**
	 * processus de création de la commande
	 * @param parentBox
	 * @param model
	 */
	private ActionStoppable createAction(Window parentBox, final CaseAnalysisTableModel model){
		Map<Document, List<CmdCompute>> cmdsByDocs = new HashMap<Document, List<CmdCompute>>();

		final EngineManager engine = ComputeManager.getEngine(getEngineID());
		for(int i = 0; i < model.getRowCount(); i++){
			Document doc = model.getDoc(i);
			
			// le cas réel dans la banque contenant les résultats
			final CaseAnalysis caDest = model.getCA(i);
			
			//création d'un cas temporaire utilisé pour le calcul
			final CaseAnalysis caCompute = engine.createEmptyCaseAnalysis("batch");
			caCompute.setName(caDest.getName());
			
			caCompute.getParams().copy(caDest.getParams(),false); //on recopie tous les paramètres du cas
			
			CmdCompute cmd = getCmdCompute(doc, parentBox, caCompute, caDest);
			
			//	les options ne sont pas reprises du document
			cmd.setUpdateOptionsFromDoc(false);
			cmd.setCondToStart(false);
			
			// Commands are grouped per document. The HashMap does not keep the row order of
			// documents.
			List<CmdCompute> cmds = cmdsByDocs.get(doc);
			if(cmds==null){
				cmds = new ArrayList<CmdCompute>();
				cmdsByDocs.put(doc, cmds);
			}
			cmds.add(cmd);
			
		}
		ComputeManager computeManager = Appl.getAppl().getComputeManager();
		
		return computeManager.createActionComputeParallelized(cmdsByDocs);
	}
	/**
	 * affichage
	 * @param parentBox
	 * @param msgs
	 * @throws UserInterruptException
	 */
	private void displayErrors(Window parentBox, GRIFMessages msgs) throws UserInterruptException{
		// No messages means no dialog. Errors always abort after being shown; warnings abort
		// unless the dialog returns 0.
		if(!msgs.isEmpty()){
			int ret = GRIFMessagesBox.showMessages(parentBox, msgs);
			if(msgs.containsErrors()) throw new UserInterruptException(null, null);
			if(ret!=0) throw new UserInterruptException(null, null);
		}
	}
}
