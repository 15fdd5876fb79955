/*
 * Builds result-tree nodes for risk cases. A consequence target that carries a phase gets a node
 * named with its export and the full phase text. Each risk matrix with results for more than one
 * phase gets one child node per phase. All other targets fall back to the nodes built by the
 * superclass.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDResultWithRiskProvider;

import Computation.Case.CAResultNode;
import Computation.Case.CAResultNodeTree;
import Computation.Case.CATarget;
import Computation.ResultNodeLogical;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DResultProvider extends BDDResultWithRiskProvider{

    public DResultProvider(CaseAnalysisRisk ca){
        super(ca);
    }

    protected CAResultNode createResultNodeRiskFreqConseq(CAResultNodeTree nodeOwner, CATarget conseqTgt) {
        if (conseqTgt instanceof CATargetWithPhase) {
            final CATargetWithPhase tgtWithPhase = (CATargetWithPhase) conseqTgt;
            final int phase = tgtWithPhase.getPhase();

            // The node's path value is target, null, phase; for phase 2 its name is the export
            // followed by the bracketed revised-risk label.
            return new ResultNodeLogical(nodeOwner, conseqTgt) {
                public String getNodeName() {
                    return tgtWithPhase.getUserFriendlyExport() + " " + CATargetWithPhase.getPhaseDisplayName(phase, true);
                }

                public Object getPathValue() {
                    return new Object[]{tgtWithPhase, null, phase};
                }
            };
        }

        return super.createResultNodeRiskFreqConseq(nodeOwner, conseqTgt);
    }

    protected List<CAResultNode> createResultNodeRiskMatSubNode(CAResultNodeTree nodeOwner, CATarget matTgt) {
        // The cast requires this provider to have been built for a CaseAnalysisRisk.
        CaseAnalysisRisk caRisk = (CaseAnalysisRisk) _ca;
        List<CAResultNode> childs = new ArrayList<>();
        Map<Integer, BDDCAResult> matResults = caRisk.getRiskMatPhaseMap().get(matTgt);
        // A matrix with results for only one phase gets no phase children; with two phases it gets
        // one child per phase, in ascending order.
        if (matResults.size() > 1) {
            for (Integer phase : matResults.keySet()) {
                childs.add(new ResultNodeRiskMatPhase(nodeOwner, phase));
            }
        }
        return childs;
    }

    public class ResultNodeRiskMatPhase extends CAResultNodeTree {
        private List<CAResultNode> _childs;
        private CAResultNodeTree _parent;
        private int _phase;

        public ResultNodeRiskMatPhase(CAResultNodeTree parent, int phase) {
            _parent = parent;
            _phase = phase;
        }

        public String getNodeName() {
            return CATargetWithPhase.getPhaseDisplayName(_phase, true);
        }

        public CAResultNode getParentNode() {
            return _parent;
        }

        public Object getPathValue() {
            // The path value holds null followed by the phase number.
            return new Object[]{null, _phase};
        }

        public List<CAResultNode> getSubNode() {
            // The child list is created on first use and starts empty.
            if (_childs == null)
                _childs = new ArrayList<>();
            return _childs;
        }
    }
}
