/*
 * Turns graphic tools of a bloc diagram into their logicals: it picks the logical class from the
 * tool's type, and when a bloc or connector is added it gives the new logical the next free ID of
 * its type and a name taken from getExportID(). A bloc reference is linked to the logical of the
 * bloc it observes; a plain bloc gets the user's default law. Tools that are neither blocs nor
 * connectors go to the superclass.
 */
package TalveVel.Doc;

import Bool.Law.LawUtils;

import Cvt.Bloc.BlocMediator;
import Cvt.Bloc.LogBlocRef;
import Cvt.Bloc.LogBlocRep;
import Cvt.Bloc.ToolBloc;
import Cvt.Bloc.ToolBlocId;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Bean.CvtLong;

public class BBlocMediator
    extends BlocMediator{

  /**
   *
   * @param addToManager boolean specify default behavior for addLogical
   */
  public BBlocMediator(Document document,
                       GraphManager graphMgr, DataManager mathMgr, boolean addToManager) {
    // addToManager is stored by the superclass and read here as _addToManager.
    super(document,graphMgr,mathMgr,addToManager);
  }


  public BBlocMediator(Document document,
                       GraphManager graphMgr, DataManager mathMgr) {
    super(document,graphMgr,mathMgr);
  }

@Override
public Logical createLogical(ToolGraph graph) {

      // Blocs are tested first; within them, a NodeReport tool gives a bloc reference and any
      // other bloc tool gives a bloc.
      if (graph instanceof ToolBloc){
        if (graph instanceof NodeReport)
          return new BLogBlocRep();
        else
          return new BLogBlocRef();
      }

      if (graph instanceof ToolConnect)
        return new BLogConnect();

    // Connectors are tested before this, so a tool that is both ToolConnect and ToolLink gets a
    // BLogConnect.
    if (graph instanceof ToolLink){
      return new BLogLink();
    }
      // default, go to parent class
      return super.createLogical(graph);
  }

@Override
  public Logical addLogical(ToolGraph tg) {
    Logical res = null;

    if (tg instanceof ToolBloc) {
      res = createLogical(tg);
      CvtLong ID = (CvtLong) res.getProperty("ID");
      // The next ID is one past the last ID of type 20: with a last ID of 7, the new bloc gets 8.
      ID.setValue(getDataManager().getLastID(20) + 1);
      // The name is read from getExportID() only after the ID has been set.
      res.setProperty("Name", res.getExportID());
      if (tg instanceof ToolBlocId) {
        NodeObservable obs = ( (ToolBlocId) tg).getObserved();
        // The observed node's logical is cast to LogBlocRef, and res is cast to LogBlocRep, which
        // relies on createLogical having built a LogBlocRep for this tool.
        LogBlocRef src = (LogBlocRef) getTrueMediator().getLogical( (ToolNode) obs);

        ( (LogBlocRep)res).setConnect(src);
      }
      else
        LawUtils.setUserDefaultLaw(res, _document.getDocOptions(),"Bloc");
    }
    else
      if (tg instanceof ToolConnect) {
        res = createLogical(tg);
        CvtLong ID = (CvtLong)res.getProperty("ID");
        // Connectors number from their own type 21, independent of the bloc numbering.
        ID.setValue(getDataManager().getLastID(21) + 1);
        res.setProperty("Name", res.getExportID());
      }
    // The logical is tied to the tool's document and registered only when the mediator was built
    // to add to the manager; otherwise it is just returned.
    if (res != null && _addToManager) {
      res.setDoc(tg.getParentDoc());
      addLogical(tg, res);
    }
    // Tools that are neither blocs nor connectors, links included, are handled by the superclass.
    if (res != null) return res;
    else return super.addLogical(tg);
  }


}
