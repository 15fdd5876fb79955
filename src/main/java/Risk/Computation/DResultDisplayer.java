/*
 * Opens the risk synthesis results as a non-modal command, either for the destination case
 * analysis or for a given case analysis once it has been loaded.
 */
package Risk.Computation;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;
import Computation.DefaultResultDisplayer;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Document;

import Risk.Cmd.DCmdShowSynthesisResults;

import Util.Action.Action;

import java.awt.Window;

public class DResultDisplayer extends DefaultResultDisplayer{
    public DResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest){
        super(doc, ca, defaultDest);
    }
    public DResultDisplayer(){}
    public long showResult(Window parent, Action action){
        // The destination must be a CaseAnalysisRisk, and the method always returns 0.
        DCmdShowSynthesisResults cmd = new DCmdShowSynthesisResults(parent, getDocument(), (CaseAnalysisRisk)getCADest());
        cmd.setModal(false);
        cmd.firstdo();
        return 0L;
    }


    public void displaySynthesisResults(Window parent, Document doc, CaseAnalysis ca, BankTree tree){
        // An unloaded case is first loaded through a modal waiting box, so the command opens on
        // loaded results.
        if (!ca.isLoaded()) {
            LoadCasesBoxWaiting box = new LoadCasesBoxWaiting(doc, ca, tree);
            box.DoModal();
        }
        DCmdShowSynthesisResults cmd = new DCmdShowSynthesisResults(parent, doc, (CaseAnalysisRisk)ca);
        cmd.setModal(false);
        cmd.firstdo();
    }
}
