/*
 * Chooses how computed results are displayed. When the "Moca"/"SeqGenMode" parameter is true, the
 * parent displayer handles it. Otherwise the synthesis command runs on the case analysis.
 * Comparing results across documents always goes through the compare command, after any unloaded
 * case has been loaded.
 */
package Petro.Computation.Ihm;

import Computation.Bank.BankTree;
import Computation.Case.CAParams;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import Moca.Computation.DefaultMocaResultDisplayer;
import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Computation.OCmdShowComparedResults;
import Petro.Computation.OCmdShowSynthesisResults;
import Petro.Computation.OMocaCaseAnalysis;

import Util.Action.Action;

import java.awt.Window;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OResultDisplayer extends DefaultMocaResultDisplayer {
  
  public OResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis destCa) {
    super(doc, ca, destCa);
  }
  
  public OResultDisplayer() {
  }
  
  @Override
  public long showResult(Window parent, Action action) {
    CAParams opts = getCA().getParams();
    Boolean differedComputation = opts.isProperty("Moca", "SeqGenMode");
    if (differedComputation)
      return super.showResult(parent, action);

    // After a successful action the results come from the destination analysis, otherwise from the
    // source one. Either must be a MocaCaseAnalysisForVars for the cast to hold.
    MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars)(action.isResultOK() ? getCADest() : getCA());
    
    OCmdShowSynthesisResults cmd = new OCmdShowSynthesisResults(parent, getDocument(), ca);
    cmd.firstdo();
    return 0;    
  }

  /**
   * Returns 0 without any further step after the result box.
   */
  @Override
  protected long continueAction(CAResultBox box) { return 0; }
  
  //-----------------------//
  // Analyse des resultats //
  //-----------------------//
  
  @Override
  public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree) {
    // An unloaded case is loaded in a modal waiting box before its parameters are read.
    if (!ca.isLoaded()) {
      LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
      box.DoModal();
    }
    
    CAParams opts = ca.getParams();
    Boolean differedComputation = opts.isProperty("Moca", "SeqGenMode");
    // In sequence mode the parent's displayResults is used, not its synthesis display.
    if (differedComputation)
      super.displayResults(parent, doc, ca, tree);
    else {
      OCmdShowSynthesisResults cmd = new OCmdShowSynthesisResults(parent, doc, (MocaCaseAnalysisForVars)ca);
      cmd.firstdo();
    }
  }
  
  @Override
  public void displayCompareResults(Window parent, Map<Document, List<CaseAnalysis>> caseAnalysis,
                                    BankTree tree) {
    // on charge les cas si besoin
    Map<Document, List<OMocaCaseAnalysis>> mocaCa = new HashMap<Document, List<OMocaCaseAnalysis>>();
    // Loads every unloaded case and groups the cases per document, keeping each document's list
    // order. Every case must be an OMocaCaseAnalysis.
    for (Map.Entry<Document, List<CaseAnalysis>> cases: caseAnalysis.entrySet()) {
      for (CaseAnalysis ca: cases.getValue()) {
        if (!ca.isLoaded()) {
          LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(cases.getKey(), ca, tree);
          box.DoModal();
        }
        List<OMocaCaseAnalysis> lst = mocaCa.computeIfAbsent(cases.getKey(), k -> new ArrayList<OMocaCaseAnalysis>());
        lst.add((OMocaCaseAnalysis)ca);
      }
    }
    
    // lancement de la commande
    OCmdShowComparedResults cmd = new OCmdShowComparedResults(parent,
        mocaCa.keySet().stream().findFirst().orElse(null), mocaCa);
    // The document given to the command is the first key in HashMap iteration order, so which one
    // it is is arbitrary. It is null when the map is empty.
    cmd.firstdo();
  }
}
