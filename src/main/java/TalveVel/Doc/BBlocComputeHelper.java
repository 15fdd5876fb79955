/*
 * Turns a model of blocs and connects into text for the computation engines and maps engine
 * variable names back to model objects. printDag writes one formula per flagged bloc and per
 * multi-input connect, then equations for plain reference blocs, using printLogical and
 * printPrevious to name each operand. createConnectionMap registers the variable names each engine
 * will report, and createTarget later resolves a reported name through that map. hasOutVar and
 * hasStateVar decide which names exist, and they match printPrevious, which inlines single-input
 * connects instead of naming them.
 */
package TalveVel.Doc;

import TalveVel.Computation.BTargetBloc;
import TalveVel.Computation.BTargetBlocForMoca;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.WithOutVarNode;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;
import Bool.LogNodeUtils;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Bloc.LogBloc;
import Cvt.Bloc.LogBlocRef;
import Cvt.Bloc.LogBlocRep;
import Cvt.Bloc.LogConnect;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BBlocComputeHelper extends BoolComputeHelper
{
    /**
     * Prefix that marks output-variable names; createTarget uses it to choose OUT over STATE, and
     * getMocaVariableName inserts it when out is true.
     */
    private final static String OUT_PREFIX = "Out.";
    public BBlocComputeHelper(BBlocManager mng)
    {
        super(mng);
    }

    /**
     * The cast holds because the only constructor takes a BBlocManager.
     */
    @Override
    public BBlocManager getDataManager()
    {
        return (BBlocManager) _mng;
    }

    @Override
    public void printDag(EngineManager engine, OptionsToolsInterface opts,
            Appendable formulaWriter, Appendable lawsAndParameterWriter,
            boolean evaluateExpression) throws IOException
    {
        final ArrayList<LogBloc> tgts = new ArrayList<>();
        formulaWriter.append("\n/* Blocs specification */\n");
        // First pass over the kind-20 items, which are cast to LogBloc; only those matching flag
        // 4L get a formula.
        Iterator i = _mng.iterator(20);
        while (i.hasNext())
        {
            final LogBloc log = (LogBloc) i.next();
            if (log.matchFlag(4L))
            {
                final boolean src = log.getProperty("Src").equals(CvtBool.True);
                final boolean tgt = log.getProperty("Tgt").equals(CvtBool.True);
                // A bloc that is Src but not Tgt gets no formula; printPrevious writes such blocs
                // as 0 wherever they are used as input.
                if (src && !tgt)
                {// Do not print a BLog Source here.
                    continue;
                }
                else
                {
                    // Targets still get their formula below; only their root and observed
                    // attributes are deferred until after the loop.
                    if(tgt)
                    {
                        tgts.add(log); // Target attributes are printed after this loop
                    }
                }
                formulaWriter.append(((WithOutVarNode)log).getOutVariableName());
                formulaWriter.append(" := (");
                printLogical(formulaWriter, log, opts);
                // Src blocs have no inputs, so only non-Src blocs OR their own value with their
                // predecessors, e.g. "OutX := (X | OutY);".
                if (!src)
                {
                    formulaWriter.append(" | ");
                    printPrevious(formulaWriter, log.getPrevious());
                }
                formulaWriter.append(");\n");

            }
        }
        for (LogBloc logBloc : tgts)
        {
            BooleanManagerUtils.printAttribut(lawsAndParameterWriter, ((DagVariable)logBloc).getVariableName(), "isroot_GRIF", "true");
            BooleanManagerUtils.printObservedAttributs(formulaWriter, logBloc);
        }
        if (_mng.size(21) > 0)
        {// If connectors is used in the model
            formulaWriter.append("\n/* Connects specification */\n");        
            i = _mng.iterator(21);
            while (i.hasNext())
            {
                final BLogConnect log = (BLogConnect) i.next();
                if (log.matchFlag(4L))
                {
                    final List args = log.getPreviousNodes();
                        // Single-input connects get no formula, since printPrevious substitutes
                        // their only predecessor; their observed attributes are still written
                        // below.
                        if (args.size() > 1)
                        {
                            final long k = ((CvtNumber) log.getProperty("KofN")).Long();
                            String op = ", ";
                            formulaWriter.append(log.getOutVariableName());
                            formulaWriter.append(" := ");
                            // With N inputs and k = KofN, k = 1 joins inputs with " & ", k = N
                            // with " | ", and any other k writes "@( N+1-k,[...] )"; for N = 4 and
                            // k = 2 this gives "@( 3,[a, b, c, d] )".
                            if (k == 1)
                            {
                                formulaWriter.append("( ");
                                op = " & ";
                            }
                            else if (k == args.size())
                            {
                                formulaWriter.append("( ");
                                op = " | ";
                            }
                            else
                            {
                                formulaWriter.append("@( ");
                                formulaWriter.append(Long.toString(args.size() + 1 - k));
                                formulaWriter.append(",[");
                            }
                            Iterator iArg = args.iterator();
                            while (iArg.hasNext())
                            {
                                final LogNode arg = (LogNode) iArg.next();
                                printPrevious(formulaWriter, arg);
                                if (iArg.hasNext())
                                    formulaWriter.append(op);
                            }
                            // Closing must mirror the opening chosen above: plain parenthesis for
                            // the two simple cases, bracket plus parenthesis for the @ form.
                            if (k == 1 || k == args.size())
                                formulaWriter.append(" )");
                            else
                                formulaWriter.append("] )");
                            formulaWriter.append(";\n");
                        }
                        BooleanManagerUtils.printObservedAttributs(lawsAndParameterWriter, log);

                }
            }
        }

        final EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
        lawsAndParameterWriter.append("\n/* Laws specification */\n");
        // Equations are written only for flagged LogBlocRef items that are neither Src nor Tgt,
        // because Src and Tgt blocs print as the constant 0.
        i = _mng.iterator(20);
        while (i.hasNext())
        {
            final Logical log = (Logical) i.next();
            if ( log.matchFlag(4L) && log instanceof LogBlocRef)
            {
                if(!(log.getProperty("Src").equals(CvtBool.True) || log.getProperty("Tgt").equals(CvtBool.True))){
                    BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParameterWriter, evaluator,
                        evaluateExpression, engine, opts, false);
                }
            }
        }
        BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);

    }

    /**
     * Writes the bloc's own term inside its formula: 0 for a Tgt, otherwise the variable name of
     * the referenced bloc, wrapped as "(-name)" when Neg is set.
     */
    protected void printLogical(Appendable out, LogBloc log, OptionsToolsInterface opts)
            throws IOException
    {
        if (log.isBoolProperty("Tgt"))
        {
            out.append("0"); // a target bloc is written as 0 instead of its name
            return;
        }
        final boolean neg = log.isBoolProperty("Neg");
        LogBloc ref = log;
        // A LogBlocRep is named after the bloc it refers to, so several reps share one variable,
        // while Neg is still read from the rep itself.
        if (ref instanceof LogBlocRep)
        {
            ref = ((LogBlocRep) ref).getRef();
        }
        final String trueRefName = LogNodeUtils.getDagVariable(ref, opts).getVariableName();
        if (neg)
        {
            out.append("(-");
            out.append(trueRefName);
            out.append(")");
        }
        else
        {
            out.append(trueRefName);
        }
    }

    /**
     * Writes one input operand. Src or Tgt blocs become 0 and other blocs their out variable. A
     * connect with exactly one predecessor is replaced, recursively, by that predecessor, so
     * chains of such connects collapse. Any other connect, including one with no predecessor, is
     * written by its out variable name.
     */
    protected void printPrevious(Appendable out, LogNode log) throws IOException
    {
        if (log instanceof LogBloc)
        {
            if (log.isBoolProperty("Src") || log.isBoolProperty("Tgt"))
            {
                out.append("0");
            }
            else
            {
                out.append(((WithOutVarNode)log).getOutVariableName());
            }
        }
        else
        {
            assert log instanceof LogConnect;
            final List previous = ((LogConnect) log).getPreviousNodes();
            if (previous.size() == 1)
            {
                printPrevious(out, (LogNode) previous.get(0));
            }
            else
            {
                out.append(((WithOutVarNode)log).getOutVariableName());
            }

        }

    }
    
        /**
         * Builds the quoted name registered for the moca engine; for Name "P1", prefix "UnAvail."
         * and out true it returns "'UnAvail.Out.P1'".
         */
        public static String getMocaVariableName(Logical log, String mocaPreffix, boolean out){
            StringBuilder sb = new StringBuilder();
            sb.append("'");
            sb.append(mocaPreffix);
            if(out){
                sb.append(OUT_PREFIX);
            }
            sb.append(log.getProperty("Name"));
            sb.append("'");
            return sb.toString();
        }

    /**
     * A node has an out variable unless it is Src or a connect with exactly one predecessor; this
     * matches printDag, which writes no formula for those nodes.
     */
    private boolean hasOutVar(WithOutVarNode node)
    {
        if(((Logical)node).getBoolProperty("Src"))
        {
            return false;
        }
        if(node instanceof LogConnect && ((LogConnect)node).getCountPrev() == 1)
        {
            return false;
        }
        return true;
    }

    /**
     * Only BLogBlocRef nodes that are neither Src nor Tgt carry a state variable, the same set
     * that gets an equation in printDag.
     */
    private boolean hasStateVar(WithOutVarNode node)
    {
        if(!(node instanceof BLogBlocRef))
        {
            return false;
        }
        if(((Logical)node).getBoolProperty("Src"))
        {
            return false;
        }
        if(((Logical)node).getBoolProperty("Tgt"))
        {
            return false;
        }
        return true;
    }

    /**
     * Registers every engine variable name against its model object so createTarget can find it
     * later; the standard and CCF maps come first for every engine.
     */
    @Override
    public void createConnectionMap(CaseAnalysis ca)
    {
        BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
        BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, 20);
        // For arnica, blocs may register both a state and an out name under kind 20, while
        // connects register only their out name under kind 21.
        if (ca.getEngineID().equals("arnica"))
        {
            Iterator<? extends Logical> it = _mng.iterator(20);
            while (it.hasNext())
            {
                final WithOutVarNode logical = (WithOutVarNode) it.next();
                if (hasStateVar(logical))
                {
                    ca.addConnection(20, logical.getVariableName(), (Logical)logical);
                }
                if (hasOutVar(logical))
                {
                    ca.addConnection(20, logical.getOutVariableName(), (Logical)logical);
                }
            }

            it = _mng.iterator(21);
            while (it.hasNext())
            {
                final WithOutVarNode logical = (WithOutVarNode) it.next();
                if (hasOutVar(logical))
                {
                    ca.addConnection(21, logical.getOutVariableName(), (Logical)logical);
                }
            }
        }
        else if (ca.getEngineID().equals("moca"))
        {
            // Unless CompAllNodes is set, moca names are registered only for blocs with no
            // following node; each kept bloc gets four names, the two prefixes each with and
            // without Out.
            final boolean allNodes = ca.getParams().isProperty("Moca","CompAllNodes");
            Iterator<? extends Logical> it = _mng.iterator(20);
            while (it.hasNext())
            {
                final Logical logical = it.next();
                if (((LogBloc)logical).getCountNext() != 0 && !allNodes)
                {
                    continue;
                }
                ca.addConnection(100, getMocaVariableName(logical, "UnAvail.", false),logical);
                ca.addConnection(100, getMocaVariableName(logical, "UnReliab.", false),logical);
                ca.addConnection(100, getMocaVariableName(logical, "UnAvail.", true),logical);
                ca.addConnection(100, getMocaVariableName(logical, "UnReliab.", true),logical);
            }
            // Connects get moca names only with CompAllNodes, and then only the Out. forms.
            if (allNodes)
            {
                it = _mng.iterator(21);
                while (it.hasNext())
                {
                    final Logical logical = it.next();
                    ca.addConnection(100, getMocaVariableName(logical, "UnAvail.", true),logical);
                    ca.addConnection(100, getMocaVariableName(logical, "UnReliab.", true),logical);
                }
            }
        }
    }

    /**
     * Resolves a name reported by an engine into a target; for engines other than arnica and moca
     * it returns null.
     */
    @Override
    public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc)
    {
        if (ca.getEngineID().equals("arnica"))
        {
            // After unquoting, a leading "Out." selects the OUT target type, otherwise STATE; the
            // lookup tries kind 20 first and falls back to kind 21.
            final String nameInGrif = AlbiziaEngineManager.unQuote(engineID);
            final boolean outVar = nameInGrif.startsWith(OUT_PREFIX);
            Logical log = ca.getLogical(Integer.valueOf(20), engineID, onComputedDoc);
            if (log == null)
            {
                log = ca.getLogical(Integer.valueOf(21), engineID, onComputedDoc);
            }
            if (log != null)
            {
                return new BTargetBloc(log, engineID, outVar ? BTargetBloc.TargetType.OUT : BTargetBloc.TargetType.STATE);
            }
            else
            {
                // Names found in neither map are handed to the common-data handling shared with
                // other boolean models.
                return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc);
            }
        }
        if (ca.getEngineID().equals("moca"))
        {
            // examples: UnAvail.[Comp Name], UnReliab.[Comp Name], UnAvail.Out.[Gate Name]..
            final String unQuotedName = DataManager.unQuote(engineID);
            // For "'UnAvail.Out.G1'" the prefix is stripped to "Out.G1", which gives type OUT and
            // variant UNAVAIL.
            final boolean unavail = unQuotedName.startsWith("UnAvail.");
            final boolean unreliab = unQuotedName.startsWith("UnReliab.");

            if (!unavail && !unreliab)
            {
                // Unknow target Type
                Loggeur.log(Loggeur.FINEST, "Name not recognized "+unQuotedName);
            }

            String nameInGrif = null;
            if (unavail)
            {
                nameInGrif = unQuotedName.substring("UnAvail.".length());
            }else{
                nameInGrif = unQuotedName.substring("UnReliab.".length());            
            }
            final boolean outVar = nameInGrif.startsWith(OUT_PREFIX);

            // The lookup uses the full quoted engineID under kind 100, the same form registered by
            // getMocaVariableName; when nothing matches, a not-connected target is returned
            // instead of null.
            final Logical existingLog = ca.getLogical(Integer.valueOf(100), engineID, onComputedDoc);
            if (existingLog == null)
            {
                return new CATargetNotConnected(engineID);
            }
            return new BTargetBlocForMoca(existingLog, engineID, outVar ? BTargetBloc.TargetType.OUT : BTargetBloc.TargetType.STATE , unavail ? BTargetBlocForMoca.MocaVarType.UNAVAIL:BTargetBlocForMoca.MocaVarType.UNRELIAB);
        }
        return null;
    }

    @Override
    public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb)
    {
        // An empty manager that does not belong to the document is accepted without checks.
        if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc())
        {
            return true;
        }
        ca.getEngineID();
        // Bloc checks run first and a failure returns at once, so the inherited checks run only on
        // a valid bloc set.
        if (!((BBlocManager) _mng).verifyBlocs(_mng.collect(20).iterator(), sb))
        {
            return false;
        }
        return super.verifyModel(ca, sb);
    }
    
    /**
     * Arnica and moca both print the DAG parts on the analysis, differing only in the first flag,
     * then merge them into the full DAG and write it to wr; other engines get nothing written.
     */
    @Override
    public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException{
            final String engineID = ca.getEngineID();
            if (engineID.equals("arnica"))
            {
                printDagOnCaseAnalysis(ca, false, true);
                // Merge the DAG
                ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
                ((CaseAnalysisWithDags) ca).mergeDagParts(wr);
            }
            if (engineID.equals("moca"))
            {            
                printDagOnCaseAnalysis(ca, true, true);
                // Merge the DAG
                ((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();

                // Merge the DAG with Albizia syntax
                ((CaseAnalysisWithDags) ca).mergeDagParts(wr);
            }
    }
    
        /**
         * Targets offered to the user; flagDAGChildren also accepts TARGET_ROOT_2, which this list
         * does not offer.
         */
        private final static ComputationTarget[] COMPUTATION_TARGETS = { ComputationTarget.TARGET_ALL,
            ComputationTarget.TARGET_ROOT, ComputationTarget.TARGET_OBSERVED,
            ComputationTarget.TARGET_OBSERVED_TIME_SPENT, 
            ComputationTarget.TARGET_OBSERVED_CUTS,
            ComputationTarget.TARGET_SELECTED,
                };

        @Override
        public ComputationTarget[] getTargets()
        {
            return COMPUTATION_TARGETS;
        }
        
        @Override
        public void flagDAGChildren(final long flag, final boolean incr,
                ComputationTarget target, OptionsToolsInterface opts)
        {
            // Each case flags the DAG under both kind 20 and kind 21; observed targets pass their
            // property name so only nodes carrying that property are used as starting points, and
            // unlisted targets flag nothing.
            switch(target){
                case TARGET_SELECTED:
                    flagDAGChildrenForSelection(flag, incr, opts, 20, 21);
                    break;
                case TARGET_ALL:
                case TARGET_ROOT:
                case TARGET_ROOT_2:
                    flagDagChildren(flag, incr, opts, null, 20, 21);
                    break;
                case TARGET_OBSERVED:    
                case TARGET_OBSERVED_TIME_SPENT:
                case TARGET_OBSERVED_CUTS:
                    flagDagChildren(flag, incr, opts, target.getPropertyName(),20, 21);
                    break;    
                default:
                    break;
            }
          
        }
        /**
         * Flags the DAG below every bloc with Neg set and returns whether at least one was found.
         */
        @Override
        public boolean flagNegativPart(final long flag, final boolean incr, OptionsToolsInterface opts)
        {
            boolean withNeg = false;
            final Iterator<? extends Logical> blocs = _mng.iterator(20);
            while (blocs.hasNext()) 
            {
                final Logical logical = blocs.next();
                if (logical.isBoolProperty("Neg")) 
                {
                    ((DagVariable)logical).flagDAGChildren(flag, incr, opts);
                    if (!withNeg)
                    {
                        withNeg = true;
                    }
                }
            }
            return withNeg;
        }

        @Override
        protected String getVariableNameForParentInitPart(DagVariable var)
        {
            // Nodes matching flag 1L that have an out variable are named by it here; every other
            // variable keeps the inherited naming.
            if(((Logical)var).matchFlag(1L) && var instanceof WithOutVarNode)
            {
                return ((WithOutVarNode)var).getOutVariableName();
            }
            return super.getVariableNameForParentInitPart(var);
        }
        
        @Override
        public void computeIndexOrder(OptionsToolsInterface opts)
        {
            ManagerIndexor.computeTalveVelIndex(getDataManager(), opts, false, 1.0);
        }
}
