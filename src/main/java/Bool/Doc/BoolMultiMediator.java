/*
 * Routes the creation and initialisation of logical objects, for a document that mixes several
 * diagram kinds, to one sub-mediator per kind, each keyed by an integer code. The constructor
 * builds six sub-mediators that share this document, graph manager and data manager. Each override
 * picks a code from the class of the graphical tool and delegates to that sub-mediator. Links are
 * then connected and all results are registered in this mediator, so they are looked up through
 * it. Tools that match no code in createLogical, and nodes whose sub-mediator returns null, fall
 * back to the superclass.
 */
package Bool.Doc;

import TalveVel.Doc.BBlocMediator;

import Cvt.Bloc.ToolBLink;
import Cvt.Bloc.ToolBloc;
import Cvt.Bloc.ToolConnect;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Mediator;

import ETree.Courbe.RiskMatrixToolCourbe;
import ETree.Doc.EToolColumn;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNode;
import ETree.Doc.ETreeMediator;

import Torsalio.Doc.RNetMediator;
import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;

import Risk.Doc.DNetMediator;
import Risk.Doc.DToolBarrier;
import Risk.Doc.DToolLink;
import Risk.Doc.DToolState;

import SIL.Doc.SMediator;
import SIL.Doc.SToolCourbe;
import SIL.Doc.SToolCourbeUser;

import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Doc.ToolTLink;
import Tree.Doc.TreeMediator;

import Util.Bean.CvtLong;

import java.util.Map;
import java.util.TreeMap;

public class BoolMultiMediator extends Mediator {

    /**
     * Maps a diagram-kind code (1, 2, 3, 4, 10 or 12) to the sub-mediator that handles that kind;
     * it is filled once by the constructor and only read afterwards.
     */
    private Map /**<Integer, Mediator>*/ _typeMediatorMap = new TreeMap();


    public BoolMultiMediator(Document parentDoc, DataManager mathMgr, GraphManager graphMgr){
        super(parentDoc, graphMgr, mathMgr);
        _typeMediatorMap.put(1, new TreeMediator(parentDoc, graphMgr, mathMgr, false));
        _typeMediatorMap.put(3, new BBlocMediator(parentDoc, graphMgr, mathMgr, false));
        _typeMediatorMap.put(10, new ETreeMediator(parentDoc, graphMgr, mathMgr, false));
        _typeMediatorMap.put(12, new DNetMediator(parentDoc, graphMgr, mathMgr, false));
        _typeMediatorMap.put(2, new SMediator(parentDoc, graphMgr, mathMgr, false));
        _typeMediatorMap.put(4, new RNetMediator(parentDoc, graphMgr, mathMgr, false));
    }


    /**
     * The int is boxed to look up the map, so a code with no entry, such as the -1 sentinel,
     * yields null.
     */
    private Mediator getMediator(int mngType) {
        return (Mediator) _typeMediatorMap.get(new Integer (mngType));
    }

    @Override
    public LogLink initLogical(LogLink link, ToolLink graph) {
        // The code stays -1 until a link class matches. The assert only runs when assertions are
        // enabled; otherwise an unmatched link reaches getMediator(-1), which yields null.
        int mngType = -1;
        if (graph instanceof ToolBLink)             mngType = 3;
        else if (graph instanceof ToolTLink)        mngType = 1;
        else if (graph instanceof EToolLink)        mngType = 10;
        else if (graph instanceof DToolLink)        mngType = 12;
        else if (graph instanceof RToolLink)        mngType = 4;
        assert mngType != -1;
        // The sub-mediator initialises the link first, and its returned object replaces the
        // argument. The endpoints are then resolved through this mediator's own lookup, which
        // holds the nodes registered by every sub-mediator.
        link = getMediator(mngType).initLogical(link, graph);
        LogNode src = (LogNode)getLogical(graph.getSource().getSource());
        LogNode dst = (LogNode)getLogical(graph.getDestination().getSource());
        // Connects the link to the logical nodes behind the tools at both ends; the casts require
        // both to be LogNode instances.
        link.setConnect(src, dst);
        return link;
    }

    @Override
    public Logical addLogical(ToolGraph tg) {
      Logical res = null;
      // Links and nodes follow different paths. A link is created by its sub-mediator and then
      // completed here, while a node is added entirely by its sub-mediator.
      if (tg instanceof ToolLink) {
          ToolLink link = (ToolLink)tg;
          int mngType = -1;
          if (link instanceof ToolBLink)            mngType = 3;
          else if (link instanceof ToolTLink)       mngType = 1;
          else if (link instanceof EToolLink)       mngType = 10;
          else if (link instanceof RToolLink)       mngType = 4;
          else if (link instanceof DToolLink)       mngType = 12;
          assert mngType != -1;
          // The link is created by the sub-mediator, takes its document and the next ID of its
          // type, and is connected through this class's initLogical. It is then registered in
          // this mediator. The returned link is ignored, so res must be the object that
          // initialisation works on.
          res = getMediator(mngType).createLogical(link);
          res.setDoc(link.getParentDoc());
          // The new ID is one past the data manager's last ID for the link's data type. For
          // example, if the last ID is 7, this link gets 8.
          res.setProperty("ID", new CvtLong(getDataManager().getLastID(res.getDataType()) + 1));
          // Calls this class's initLogical, not the sub-mediator's, so that the endpoints are
          // connected; the cast requires the created object to be a LogLink.
          initLogical((LogLink)res, link);
          addLogical(link, res);
      } else if (tg instanceof ToolNode) {
          ToolNode node = (ToolNode) tg;
          int mngType = -1;
          // Several node classes share a code: events and gates go to 1, blocs and connectors to
          // 3, E-nodes and columns to 10, and states and barriers to 12.
          if (node instanceof ToolEvent)            mngType = 1;
          else if (node instanceof ToolGate)        mngType = 1;
          else if (node instanceof ToolBloc)        mngType = 3;
          else if (node instanceof ToolConnect)     mngType = 3;
          else if (node instanceof EToolNode)       mngType = 10;
          else if (node instanceof EToolColumn)     mngType = 10;
          else if (node instanceof RToolNode)       mngType = 4;
          else if (node instanceof DToolState)      mngType = 12;
          else if (node instanceof DToolBarrier)    mngType = 12;
          assert mngType != -1;
          res = getMediator(mngType).addLogical(node);
          // A null result from the sub-mediator means it did not handle the node, so the
          // superclass gets the whole tool instead.
          if (res != null) {
              res.setDoc(node.getParentDoc());
              addLogical(node, res);
          } else
            return super.addLogical(tg);
      } else
        return super.addLogical(tg);
      return res;
    }

    @Override
    public Logical createLogical(ToolGraph tool){
        int mngType = -1;
        // Curve tools also dispatch here (SIL curves to 2, the risk-matrix curve to 10). Unlike
        // the other overrides there is no assert, and an unmatched tool simply goes to the
        // superclass.
        if (tool instanceof SToolCourbe)           mngType = 2;
        else if (tool instanceof SToolCourbeUser)  mngType = 2;
        else if (tool instanceof RiskMatrixToolCourbe)  mngType = 10;
        else if (tool instanceof ToolBLink)     mngType = 3;
        else if (tool instanceof ToolTLink)     mngType = 1;
        else if (tool instanceof EToolLink)     mngType = 10;
        else if (tool instanceof RToolLink)     mngType = 4;
        else if (tool instanceof RToolNode)     mngType = 4;
        else if (tool instanceof DToolState)     mngType = 12;
        else if (tool instanceof DToolBarrier)   mngType = 12;
        else if (tool instanceof DToolLink)   mngType = 12;

        if(mngType != -1)
            return getMediator(mngType).createLogical(tool);

        return super.createLogical(tool);
    }

}
