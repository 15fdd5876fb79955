/*
 * Pairs each divergent connector of a logical diagram with the convergent connector that closes
 * its branches, using a depth-first walk over next nodes that marks each visited node through the
 * data manager's flags. The walk keeps a stack of the divergent connectors still open. A
 * convergent first reached while one is open is paired with the top of that stack, and the walk
 * resumes past that convergent only once every branch of the divergent has been explored. Pairs,
 * nesting depths and inconsistencies (reported in French through the message list) accumulate in
 * the instance maps across calls.
 */
package Petro.Util;

import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogConnect;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;

import Petro.Doc.Connector.OLogConnectConvDiv;
import Petro.Doc.OLogConnect;

import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AssocConnectorsUtils {
    private DataManager _mng;
    /**
     * Maps each convergent connector to the divergent one it closes; _assocDivConv holds the same
     * pairs inverted, and the walk always adds a pair to both maps together.
     */
    private Map<LogConnect,LogConnect> _assocConvDiv=new HashMap<>();
    private Map<LogConnect,LogConnect> _assocDivConv=new HashMap<>();
    /**
     * Nesting depth of each divergent connector met, equal to the stack size right after it is
     * pushed: 1 for an outermost divergent, 2 for one opened inside its branches, and so on.
     */
    private Map<LogConnect,Integer> _divDepth=new HashMap<>();

    public AssocConnectorsUtils(DataManager mng) {
        _mng=mng;
    }

    public Map<LogConnect,LogConnect> getAssocsDivConv() {
        return _assocDivConv;
    }

    public Map<LogConnect,LogConnect> getAssocsConvDiv() {
        return _assocConvDiv;
    }

    /**
     * Returns the partner of c whichever side it is on, looking it up first as a divergent and
     * then as a convergent; null if c was never paired.
     */
    public LogConnect getAssoc(LogConnect c) {
        LogConnect conv=_assocDivConv.get(c);
        if(conv!=null) return conv;
        return _assocConvDiv.get(c);
    }
    
    public Map<LogConnect,Integer> getDivDepth() {
        return _divDepth;
    }


    /**
     * Walks from every bloc of the given data types, starting at its next node with an empty
     * stack; problems is shared by all starts, so the upstream-branch message for a convergent is
     * issued at most once across them.
     */
    public void run(GRIFMessages msgs,int...inputDataTypes) {
        Set<LogConnect> problems=new HashSet<>();        
        // Clearing flags first is needed because the walk treats any non-zero flag as already
        // visited; flags left by an earlier run would otherwise cut the walk short.
        _mng.setFlagLogicals(0);
        Iterator it=_mng.iterator(inputDataTypes);
        while(it.hasNext()) {
            LogBloc input=(LogBloc)it.next();
            LogNode next=input.getNext();
            List<LogConnect> heap=new ArrayList<>();
            run(input,next,heap,_assocConvDiv,_assocDivConv,_divDepth,problems,msgs);
        }
    }


    /**
     * Follows a single chain of nodes from left, stopping at right, at a node with no successor,
     * or at the first node whose getConvergence() is 1; only that divergent and what its branches
     * reach are walked, then the method returns.
     */
    public void run(GRIFMessages msgs,LogNode left,LogNode right) {
        LogNode node=left;
        do {
            if(node instanceof LogConnect && ((LogConnect)node).getConvergence()==1) {
                //divergent
                LogConnect div=(LogConnect)node;
                _mng.setFlagLogicals(0);
                Set<LogConnect> problems=new HashSet<>();
                List<LogConnect> heap=new ArrayList<>();
                heap.add(div);
                // The divergent is the base of a fresh stack, so its depth is 1 and any divergent
                // nested in its branches gets 2 or more.
                _divDepth.put(div,heap.size());
                List<LogNode> nexts=div.getNextNodes();
                for(LogNode next:nexts) {
                    run(div,next,heap,_assocConvDiv,_assocDivConv,_divDepth,problems,msgs);
                }
                // After all branches are walked the top of the stack is popped and compared with
                // the starting divergent, and a mismatch is logged as severe.
                int last=heap.size()-1;
                LogConnect prevConnect=heap.remove(last);
                assert(prevConnect==div);
                if(prevConnect==div) { } else {
                    Loggeur.log(Loggeur.SEVERE,"AssocConvDiv error : "+prevConnect.getDisplayedName()+" != "+node.getDisplayedName());
                    assert(false);
                }
                return;
            } else {
                List<LogNode> nexts=node.getNextNodes();
                // A node with no successor ends the scan without any walk; otherwise only the
                // first successor is followed.
                if(nexts.isEmpty()) return;
                assert(nexts.size()==1);
                node=nexts.get(0);
            }
        } while(node!=right);
    }
    
    /**
     * Recursive step: node is reached from previous, heap holds the open divergents with the
     * innermost last, and the maps and problems collect results. A node counts as convergent or
     * divergent only if it is an OLogConnectConvDiv with several inputs and one output, or one
     * input and several outputs.
     */
    private static void run(LogNode previous,LogNode node,List<LogConnect> heap,Map<LogConnect,LogConnect> assocConvDiv,Map<LogConnect,LogConnect> assocDivConv,Map<LogConnect,Integer> divDepth,Set<LogConnect> problems,GRIFMessages msgs) {
        List<LogNode> amontNodes=node.getPreviousNodes();
        List<LogNode> avalNodes=node.getNextNodes();
        boolean isConvNode=(amontNodes.size()>1 && avalNodes.size()==1 && node instanceof OLogConnectConvDiv);
        boolean isDivNode=(avalNodes.size()>1 && amontNodes.size()==1 && node instanceof OLogConnectConvDiv);
        // A revisited node is only checked, never walked again, which stops loops and shared
        // branches from recursing endlessly; only a convergent needs the check.
        if(node.getFlag()!=0) {  //already visited
            LogConnect assocNode;
            if(!isConvNode) return;
            assert(node instanceof LogConnect);
            {
                assocNode=assocConvDiv.get(node);
                if(assocNode==null) {
                    // An unpaired convergent reached again from inside an open divergent is
                    // reported as tied both to that divergent and to an upstream branch; problems
                    // limits this message to one per node.
                    if(!heap.isEmpty() && !problems.contains(node)) {
                        int last=heap.size()-1;
                        GRIFMessageLog sb=new GRIFMessageLog(node,"");
                        sb.append("Le connecteur convergent (");
                        sb.append(node.getDisplayedName());
                        sb.append(") est li\u00e9 \u00e0 un connecteur divergent (");
                        sb.append(heap.get(last).getDisplayedName());
                        sb.append(") et \u00e0 une branche amont");
                        msgs.addMessage(sb);
                        problems.add((OLogConnect)node);
                    }
                    return;
                }
                // Checks that this branch comes from the paired divergent by stepping back from
                // previous through first predecessors only. Example: divergent D feeds B1 and B2
                // into C; the first branch pairs C with D, the second arrives from B2 whose first
                // predecessor is D, so found is true and nothing is reported.
                List<LogNode> prevs=previous.getPreviousNodes();
                boolean found=(previous==assocNode);
                for(;!found && !prevs.isEmpty();) {
                    LogNode prev=prevs.get(0);
                    if(prev==assocNode) {
                        found=true;
                        break;
                    }
                    prevs=prev.getPreviousNodes();
                }
                // No path back to the paired divergent means the convergent closes branches of
                // different divergents; the message names the open divergent when the stack has
                // one.
                if(!found) {
                    if(!heap.isEmpty()) {
                        int last=heap.size()-1;
                        GRIFMessageLog sb=new GRIFMessageLog(node,"");
                        sb.append("Le connecteur convergent (");
                        sb.append(node.getDisplayedName());
                        sb.append(") est li\u00e9 a plusieurs connecteurs divergents (");
                        sb.append(heap.get(last).getDisplayedName());
                        sb.append(", ");
                        sb.append(assocConvDiv.get(node).getDisplayedName());
                        sb.append(")");
                        msgs.addMessage(sb);
                        problems.add((OLogConnect)node);
                        return;
                    } else {
                        GRIFMessageLog sb=new GRIFMessageLog(node,"");
                        sb.append("Le connecteur convergent (");
                        sb.append(node.getDisplayedName());
                        sb.append(") est li\u00e9 a plusieurs connecteurs divergents");
                        msgs.addMessage(sb);
                        problems.add((OLogConnect)node);
                    }
                }
            }
            return;
        }
        // node not visited :
        node.setFlag(1);
        if(isConvNode || isDivNode) {
            if(isConvNode) {
                // A convergent reached with a divergent open is paired with the innermost one, the
                // top of the stack, unless either side already has a partner; the walk stops here
                // and goes on past the convergent only after the divergent finishes all its
                // branches.
                int last=heap.size()-1;
                if(last>=0) {
                    LogConnect prevConnectDiv=heap.get(last);
                    LogConnect previousNode;
                    {
                        if(assocConvDiv.containsKey(node)) {
                            GRIFMessageLog sb=new GRIFMessageLog(node,"");
                            sb.append("Le connecteur convergent (");
                            sb.append(node.getDisplayedName());
                            sb.append(") est li\u00e9 a plusieurs connecteurs divergents (");
                            sb.append(prevConnectDiv.getDisplayedName());
                            sb.append(", ");
                            sb.append(assocConvDiv.get(node).getDisplayedName());
                            sb.append(")");
                            msgs.addMessage(sb);
                            problems.add((OLogConnect)node);
                            return;
                        }
                        if(assocDivConv.containsKey(prevConnectDiv)) {
                            GRIFMessageLog sb=new GRIFMessageLog(node,"");
                            sb.append("Le connecteur divergent (");
                            sb.append(prevConnectDiv.getDisplayedName());
                            sb.append(") est li\u00e9 a plusieurs connecteurs convergents (");
                            sb.append(node.getDisplayedName());
                            sb.append(", ");
                            sb.append(assocDivConv.get(prevConnectDiv).getDisplayedName());
                            sb.append(")");
                            msgs.addMessage(sb);
                            problems.add((OLogConnect)node);
                            return;
                        }
                        previousNode=(LogConnect)node;
                        assocConvDiv.put((OLogConnect)previousNode,prevConnectDiv);
                        assocDivConv.put(prevConnectDiv,(OLogConnect)previousNode);
                    }
                } else {
                    // With no divergent open, the convergent merges upstream inputs rather than
                    // closing a branch, so the walk simply continues to its single successor.
                    Loggeur.log(Loggeur.FINEST,"input conv found "+node.getDisplayedName());
                    LogNode next=node.getNextNodes().get(0);
                    run(node,next,heap,assocConvDiv,assocDivConv,divDepth,problems,msgs);
                }
            } else {
                //divergent
                {
                    // Pushing before walking the branches makes this divergent the one any
                    // convergent inside them pairs with, until a nested divergent is pushed above
                    // it.
                    heap.add((OLogConnect)node);
                    divDepth.put((OLogConnect)node,heap.size());
                    List<LogNode> nexts=node.getNextNodes();
                    for(LogNode next:nexts) {
                        run(node,next,heap,assocConvDiv,assocDivConv,divDepth,problems,msgs);
                    }
                    // A mismatch between the popped top and this node is logged and ends this step
                    // without going past the convergent.
                    int last=heap.size()-1;
                    LogConnect prevConnect=heap.remove(last);
                    assert(prevConnect==node);
                    if(prevConnect==node) { } else {
                        Loggeur.log(Loggeur.SEVERE,"AssocConvDiv error : "+prevConnect.getDisplayedName()+" != "+node.getDisplayedName());
                        return;
                    }
                    // The walk continues past the divergent only here, from its paired
                    // convergent's single successor, once all branches are done; an unpaired
                    // divergent ends this path apart from a trace message.
                    LogConnect conv=assocDivConv.get(node);
                    if(conv==null) {
                        Loggeur.log(Loggeur.FINEST,"no conv found for "+node.getDisplayedName());
                    } else {
                        LogNode next=conv.getNextNodes().get(0);
                        run((LogNode)conv,next,heap,assocConvDiv,assocDivConv,divDepth,problems,msgs);
                    }
                }
            }
        } else {  // no conv or div connector
            // Plain nodes, including OLogConnectConvDiv nodes whose input and output counts fit
            // neither pattern, pass the walk on to every successor.
            List<LogNode> nexts=node.getNextNodes();
            for(LogNode next:nexts) {
                run(node,next,heap,assocConvDiv,assocDivConv,divDepth,problems,msgs);
            }
        }
    }
}
