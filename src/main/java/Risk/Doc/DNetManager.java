/*
 * Manages the risk network model of a document: it owns ranked collections of state nodes, states,
 * barriers, links, barrier laws, consequences, acceptability levels, matrix models, CCFs, system
 * components, SRS requirements and four LOPA variants, and collect maps each numeric data type to
 * one of them. The DataManager and BooleanManager hooks extend the parent's answer with this
 * model's types, names, patterns and table models, and hand any other type back to the superclass.
 * verifyLogicals chains graph checks on the state nodes (reachability from sources to dangerous
 * targets, outgoing link rules, loops) before the boolean and law checks. A DLopaBuilder is added
 * as a logical listener in init and removed in trash, so those calls bracket the manager's use;
 * the getLopas overloads then scan LOPA collections by identity. Verify, compile and compute
 * helpers are created lazily and cached per instance.
 */
package Risk.Doc;

import Bool.Computation.BoolComputeHelper;
import Bool.Doc.BoolLogCst;
import Bool.Doc.BooleanManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.GateType;
import Bool.Doc.LogMatrixModel;
import Bool.Law.ArlLawManager;
import Bool.Parsing.BoolVerifyHelper;
import Bool.Res.ResAralia;
import Bool.Tables.BoolModelTableCst;
import Bool.Tables.ModelTableAcceptability;
import Bool.Tables.ModelTableMatrixModel;

import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLogDocListener;
import Cvt.Util.Collection.TreeRankLog;

import ETree.Doc.BarrierMode;
import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.StateCharacter;
import ETree.Tables.EModelTableConsequence;

import Risk.Computation.DComputeHelper;
import Risk.Computation.Omega25.Omega25PostProcessing;
import Risk.DCompilHelper;
import Risk.Res.ResRisk;
import Risk.Tables.DModelTableBarrierNormal;
import Risk.Tables.DModelTableLopa;
import Risk.Tables.DModelTableStates;
import Risk.Utils.DLopaBuilder;
import Risk.Utils.DLopaBuilderCreateMode;
import Risk.Utils.LopaComparator;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;
import Util.Math.CvtMath;
import Util.Math.RateUnit;
import Util.UniqFlag;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.regex.Pattern;

/**
 * Core manager for the Risk model kernel
 *
 */

public class DNetManager extends DataManager implements BooleanManager {

    /**
     * Six data types that share one naming space, so a name used by one of them clashes with the
     * others; the same instance is returned by both namespace queries below, so callers must not
     * modify it.
     */
    private static final Set<Integer> DAGVAR_NAMESPACE =
            new HashSet<>(Arrays.asList(101, 301, 300, 48, 57, 51));

    //------------------------------------------------------------------------
    //
    // INITIALIZATIONS
    //
    //------------------------------------------------------------------------
    /**
     * Set of every state nodes.
     */
    protected TreeRankLog _stateNodes;
    /**
     * Set of initiating/riskevent/requirement events.
     */
    protected TreeRankLog _states;
    /**
     * Set of barriers.
     */
    protected TreeRankLog _barriers;
    /**
     * Set of links between different states and barriers.
     */
    protected TreeRankLog _links;
    /**
     * List of CCFs.
     */
    protected TreeRankLog _ccfs;
    /**
     * List of system components.
     */
    protected TreeRankLog _sysComps;
    /**
     * List of barrier laws.
     */
    protected TreeRankLog _barrierLaws;
    /**
     * List of consequences.
     */
    protected TreeRankLog _consequences;
    /**
     * List of all acceptabilities.
     */
    protected TreeRankLog _acceptabilities;
    /**
     * List of all matrix models.
     */
    protected TreeRankLog _matrixmodels;
    /**
     * List of SRS requirements.
     */
    protected TreeRankLog _srs;
    //-------------------------------------------------------------------------
    /**
     * LOPA detail.
     */
    private TreeRankLog _lopasDetailed;
    /**
     * LOPA echafaudage.
     */
    private TreeRankLog _lopasWithoutIntermediate;
    /**
     * LOPA Simplified for ER studies.
     */
    private TreeRankLog _lopasSimplER;
    /**
     * LOPA Simplified for barriers studies.
     */
    private TreeRankLog _lopasSimplBarStudy;
    /**
     * Per data type, the largest barrier count recorded for each barrier type; filled only through
     * setMaxBarriersCount and read with a default of 0 when nothing was recorded.
     */
    private Map<Integer,Map<ELogBarrierLaw.BarrierType,Integer>> _maxBarriersTypeCount = new HashMap<>();

    /**
     * Verification Helper
     */
    private FormatLogsVerifyHelper _verifyHelper = null;
    /**
     * Compilation Helper
     */
    private FormatLogsCompileHelper _compiler = null;


    /**
     * Computation Helper
     */
    private DComputeHelper _computeHelper = null;

    /**
     * LOPA builder.
     */
    private final DLopaBuilder _lopaBuilder = new DLopaBuilderCreateMode(this);

    /**
     * Instanciation of different LOG node collections.
     *
     * @param doc
     */
    public DNetManager(final Document doc) {
        // The parent must be built first because createTreeRank and getDoc come from DataManager.
        super(doc);
        _stateNodes = createTreeRank(true);
        _states = createTreeRank(true);
        _consequences = createTreeRank(true);
        _barriers = createTreeRank(true);
        _barrierLaws = createTreeRank(true);
        // _links is the only main collection built with createTreeRank(false); every other one
        // passes true.
        _links = createTreeRank(false);
        _ccfs = createTreeRank(true);
        _sysComps = createTreeRank(true);
        _acceptabilities = createTreeRank(true);
        _matrixmodels = createTreeRank(true);
        // The four LOPA collections are not built through createTreeRank; they are ordered by
        // LopaComparator instead.
        _lopasDetailed = new TreeRankLog(new LopaComparator(), false, false);
        _lopasWithoutIntermediate = new TreeRankLog(new LopaComparator(), false, false);
        _lopasSimplER = new TreeRankLog(new LopaComparator(), false, false);
        _lopasSimplBarStudy = new TreeRankLog(new LopaComparator(), false, false);
        _srs = createTreeRank(true);
    }

    @Override
    public void init() {
        // Parent initialisation runs before the listener is added, so the document's logical
        // manager is ready when the LOPA builder subscribes.
        super.init();
        // From here on the LOPA builder receives logical change events; trash must remove it again
        // or the manager stays referenced by the document's logical manager.
        getDoc().getLogicalManager().addLogicalListener(_lopaBuilder);
    }

    @Override
    public void trash() {
        // The listener is removed before the parent tears down, the reverse of the order used in
        // init.
        getDoc().getLogicalManager().removeLogicalListener(_lopaBuilder);
        super.trash();
    }

    @Override
    public String getModelName() {
        return "MENU_NET_RISK_MODEL";
    }

    @Override
    public int getType() {
        // The same value is what getDNetManager tests to recognise an instance of this manager
        // among a document's managers.
        return 12;
    }

    @Override
    public int[] getTypesForNotPrint() {
        // The parent's list is copied one slot longer and type 48 is appended, so every parent
        // exclusion is kept.
        final int[] superTypes = super.getTypesForNotPrint();
        final int[] types = Arrays.copyOf(superTypes, superTypes.length + 1);
        types[superTypes.length] = 48;
        return types;
    }

    @Override
    public int[] getTypesLogical() {
        final int[] propsSuper = super.getTypesLogical();
        // The 15 extra slots must match the number of assignments below; the last one does not
        // increment k. Adding a type means raising 15.
        final int[] props = Arrays.copyOf(propsSuper, propsSuper.length + 15);
        int k = propsSuper.length;
        props[k++] = 304;
        props[k++] = 300;
        props[k++] = 301;
        props[k++] = 302;
        props[k++] = 51;
        props[k++] = 52;
        props[k++] = 303;
        props[k++] = 48;
        props[k++] = 44;
        props[k++] = 58;
        props[k++] = 305;
        props[k++] = 307;
        props[k++] = 306;
        props[k++] = 57;
        props[k] = 55;
        return props;
    }

    @Override
    public int[] getCleanableType() {
        // Delegates to the shared boolean helper so the cleanable set stays the same as for other
        // boolean managers.
        return BooleanManagerUtils.getCleanableTypes();
    }

    @Override
    public int[] getTypesForStat() {
        return new int[]{303, 300, 48, 51, 101};
    }

    @Override
    public int[] getTypesForAttributs() {
        return new int[]{101, 56, 300, 48,
            55
        };
    }

    @Override
    public String getTypeName(final int type) {
        // Only the risk types listed here get a local resource name; any other type, including
        // 101, falls through to the parent.
        switch (type) {
            case 300:
                return (ResRisk.getString("GLOBAL_RISK_STATE_INTERN"));
            case 301:
                return (ResRisk.getString("GLOBAL_BARRIER_NODE"));
            case 48:
                return (ResRisk.getString("GLOBAL_RISK_BARRIER_LAW"));
            case 302:
                return (ResRisk.getString("GLOBAL_LINKS"));
            case 303:
                return (ResRisk.getString("GLOBAL_LOPA"));
            case 304:
                return (ResRisk.getString("GLOBAL_RISK_STATE"));
            case 44:
                return (ResRisk.getString("GLOBAL_RISK_CONSEQUENCE"));
            case 58:
                return (ResAralia.getString("MENU_ACCEPTABILITIES_LEVEL"));
            case 57:
                return (ResAralia.getString("MENU_MATRIX_MODEL"));
            case 51:
                return (ResRisk.getString("MENU_NET_CCF"));
            case 52:
                return (ResAralia.getString("MENU_NET_SYS_COMPS"));
            case 55:
                return (ResAralia.getString("SRS_REQUIREMENTS"));
            default:
                return super.getTypeName(type);
        }
    }

    @Override
    public void fillShortNames() {
        // Parent short names are filled first and then extended; keys 45 and 48 both map to
        // "barrier", and 45 and 100 are named here though getTypeName above does not handle them.
        super.fillShortNames();
        __scriptsShortNames.put(303, "Lopa");
        __scriptsShortNames.put(300, "riskevent");
        __scriptsShortNames.put(304, "riskstatenode");
        __scriptsShortNames.put(301, "barriernode");
        __scriptsShortNames.put(45, "barrier");
        __scriptsShortNames.put(48, "barrier");
        __scriptsShortNames.put(44, "consequence");
        __scriptsShortNames.put(58, "acceptability");
        __scriptsShortNames.put(57, "matrix");
        __scriptsShortNames.put(51, "ccf");
        __scriptsShortNames.put(100, "nodes");

    }

    @Override
    public TreeRankLog collect(final int type) {
        // This mapping is what the generic size and iterator calls of the parent walk, so
        // isEmptyManager and the getLopas scans depend on it; 303, 305, 306 and 307 select the
        // four LOPA collections.
        switch (type) {
            case 300:
                return _states;
            case 301:
                return _barriers;
            case 48:
                return _barrierLaws;
            case 302:
                return _links;
            case 303:
                return _lopasDetailed;
            case 304:
                return _stateNodes;
            case 44:
                return _consequences;
            case 58:
                return _acceptabilities;
            case 57:
                return _matrixmodels;
            case 51:
                return _ccfs;
            case 52:
                return _sysComps;
            case 55:
                return _srs;
            case 305:
                return _lopasWithoutIntermediate;
            case 307:
                return _lopasSimplBarStudy;
            case 306:
                return _lopasSimplER;
            default:
                return super.collect(type);
        }
    }

    @Override
    public boolean isData(final int dataType) {
        // A type counts as data if the parent says so or if it is one of the seven risk types
        // listed; state nodes (304), barrier nodes (301), links (302) and LOPAs are not among
        // them.
        return super.isData(dataType)
                || dataType == 300
                || dataType == 48
                || dataType == 44
                || dataType == 58
                || dataType == 57
                || dataType == 51
                || dataType == 55;
    }

    @Override
    public boolean isSwitchable(final int dataType) {
        // CCF data (51) is never switchable, even when the parent would allow it.
        return super.isSwitchable(dataType) && (dataType != 51);
    }

    @Override
    public boolean isLink(final int type) {
        return type == 302;
    }

    @Override
    public int getLinkDataType(final int mngType) {
        // The argument is ignored; every manager type uses links of type 302, matching isLink.
        return 302;
    }

    @Override
    public Pattern getPattern(final int type) {
        // Lookup order is parent pattern, then boolean pattern, then the generic node identifier
        // pattern, so a type always gets a non-null pattern from this method.
        Pattern pat = super.getPattern(type);
        if (pat != null) {
            return pat;
        }
        pat = getBooleanPattern(type);
        return pat == null ? _patternNodeIdentifier : pat;
    }

    @Override
    public Set<Integer> getDataTypesInDagVarNameSpace() {
        return DAGVAR_NAMESPACE;
    }

    @Override
    public Set<Integer> getDataTypesOfSameNamespace(final int dataType) {
        // Any of the six shared-namespace types gets the whole shared set; other types keep the
        // parent's grouping.
        if (DAGVAR_NAMESPACE.contains(dataType)) {
            return DAGVAR_NAMESPACE;
        }
        return super.getDataTypesOfSameNamespace(dataType);
    }

    @Override
    public int[] getRenumberableLogTypes() {
        return new int[]{302, 304, 301, 300, 48,
            44, 58, 57, 51};
    }

    @Override
    public int[] getRenamableLogTypes() {
        return new int[]{101, 108,
            304, 301, 300, 48, 44, 58,
            57, 51, 55};
    }

    @Override
    public boolean isEmptyManager() {
        // The manager counts as empty when the type that collect maps to _lopasDetailed holds
        // nothing, even if states or barriers exist.
        return this.size(303) == 0;
    }

    @Override
    public boolean verifyLogicals(final Collection<Logical> logs,
            final GRIFMessages mess, final OptionsToolsInterface opts) {
        // Each check is combined with &=, which always evaluates its right side, so every check
        // runs and adds its messages even after an earlier one has failed.
        boolean result = true;

        result &= this.verifyCIwithER(logs, mess, opts);
        result &= this.isCorrectLinks(logs, mess, opts);
        result &= this.isCloseDAG(logs, mess);

        // Only the three graph checks run when this manager is not the document's own manager; the
        // parent, boolean and law checks are skipped.
        if (!isManagerOfTheDoc()) {
            return result;
        }

        result &= super.verifyLogicals(logs, mess, opts);
        result &= BooleanManagerUtils.verifyLogicals(logs, this, mess, opts);

        // With the ComputeOmega25 option set, the Omega25 verification replaces the gate AND
        // constant-law check; the two are never run together.
        if (opts.isProperty("Aralia", "ComputeOmega25")) {
            result &= Omega25PostProcessing.verifyOmega25(logs, mess, opts);
        } else {
            result &= this.verifyGateAndWithoutCst(logs, mess, opts);
        }

        return result;
    }

    /**
     * Looks for a cycle by starting a loop search at every state node without predecessors;
     * returns false on the first loop found and true otherwise.
     */
    private boolean isCloseDAG(final Collection<Logical> logs, final GRIFMessages mess) {
        boolean result = true;

        // All logical flags are reset to zero before the search so stale marks from earlier walks
        // cannot be taken for visited nodes.
        setFlagLogicals(0L);
        final Collection<Logical> nodes = getConcernedLogicals(logs, 304);
        for (final Iterator<Logical> it = nodes.iterator(); it.hasNext();) {
            final DLogStateNode log = (DLogStateNode) it.next();
            if (log.getCountPrev() == 0) {
                final List<Logical> listLogs = new ArrayList<>();
                // Two fresh flags per root distinguish nodes entered during the current walk from
                // nodes already finished, so roots never share marks.
                final long in = UniqFlag.get();
                final long out = UniqFlag.get();
                if (!log.findLoop(listLogs, in, out)) {
                    // The path is reversed before reporting so the error is attached to
                    // listLogs.get(0) of the reversed list; the message also includes the checked
                    // collection.
                    Collections.reverse(listLogs);
                    GRIFMessageLog.addLogicalError(mess,
                            listLogs.get(0),
                            ResCvt.getString("VERIFY_LOOP") + "\n" + logs.toString());
                    return false;
                }
            }
        }
        return result;
    }

    /**
     * Warns for each state node that has more than one predecessor and whose gate is neither OR
     * nor KOFN when an input state node carries a constant law with a zero parameter.
     */
    private boolean verifyGateAndWithoutCst(final Collection<Logical> logs,
            final GRIFMessages mess, final OptionsToolsInterface opts) {
        boolean isCorrect = true;

        final Collection<Logical> nodes = getConcernedLogicals(logs, 304);
        final ArlLawManager arlLawManager = (ArlLawManager) LawManager.getManager("Aralia");
        EvaluateHelper helper = getEvaluateHelper();
        EngineManager engine = ComputeManager.getEngine("arnica");
        for (final Iterator<Logical> it = nodes.iterator(); it.hasNext();) {
            final DLogStateNode log = (DLogStateNode) it.next();
            if (log.getCountPrev() > 1) {
                if (!log.getGateType().equals(GateType.OR) && !log.getGateType().equals(GateType.KOFN)) {
                    final long flag = UniqFlag.get();
                    final Set<LogNode> cis = new LinkedHashSet<>();
                    // A fresh flag lets getAllPrevious collect every node reachable backward
                    // through inputs once; the LinkedHashSet keeps them in discovery order.
                    log.getAllPrevious(cis, LogNode.inputs, flag);
                    for (final LogNode node : cis) {
                        if (node instanceof DLogStateNode) {
                            final DLogStateNode ci = (DLogStateNode) node;
                            final Law law = ci.getState().getLaw();
                            if (ArlLawManager.isConstantLaw(law.getID())) {
                                // The constant law is first transformed so its parameters can be
                                // read as numbers through the evaluator.
                                final Law cstLaw = arlLawManager.createTransformedLaw(law, helper);

                                double q = 0.0;
                                double w = 0.0;
                                // For a transformed law with ID 23 both q (parameter 65) and w
                                // (parameter 66) are read; for ID 0 only q is read from parameter
                                // 0 and w stays 0.0; for any other ID both stay 0.0. So with ID 0
                                // the W warning below is always added, and with another ID both
                                // warnings are.
                                if (cstLaw.getID() == 23) {
                                    q = cstLaw.getParamWithID(65).getDoubleValue(helper);
                                    w = cstLaw.getParamWithID(66).getDoubleValue(helper);
                                } else if (cstLaw.getID() == 0) {
                                    q = cstLaw.getParamWithID(0).getDoubleValue(helper);
                                    w = 0.0;
                                }
                                final StringBuilder sb = new StringBuilder();
                                // The description of the input and its law is built only when a
                                // warning will follow; a write failure is logged at FINEST and
                                // leaves the text partial.
                                if (q == 0.0 || w == 0.0) {
                                    sb.append(ci.getUserUnderstandableName());
                                    sb.append(" : ");
                                    try {
                                        law.writeForUser(sb, helper, engine, opts);
                                    } catch (IOException e) {
                                        Loggeur.log(Loggeur.FINEST, e.getMessage());
                                    }
                                }
                                if (q == 0.0) {
                                    mess.addMessage(new GRIFMessageLog(log, Loggeur.WARNING, ResCvt.msgFormat("VERIFY_GATE_AND_U_NULL", sb.toString())));
                                    isCorrect = false;
                                }
                                if (w == 0.0) {
                                    mess.addMessage(new GRIFMessageLog(log, Loggeur.WARNING, ResCvt.msgFormat("VERIFY_GATE_AND_W_NULL", sb.toString())));
                                    isCorrect = false;
                                }

                                // Only the first input state node with a constant law is examined
                                // for each gate node; later constant inputs are not checked.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return isCorrect;
    }

    /**
     * Requires every source state node whose state is a CI to reach at least one dangerous state
     * node; each source that reaches none gets its own message.
     */
    private boolean verifyCIwithER(final Collection<Logical> logs,
            final GRIFMessages mess, final OptionsToolsInterface opts) {
        boolean isCorrect = true;
        final List<DLogStateNode> srcs = new ArrayList<>();
        final List<DLogStateNode> tgts = new ArrayList<>();

        final Collection<Logical> nodes = getConcernedLogicals(logs, 304);
        for (final Iterator<Logical> it = nodes.iterator(); it.hasNext();) {
            final DLogStateNode log = (DLogStateNode) it.next();
            DLogState state = log.getState();
            // Nodes without a state are skipped, so they are neither sources nor targets.
            if (state == null) {
                continue;
            }
            // Sources are nodes with no predecessors; targets must have at least one predecessor
            // and a DANGEROUS Character property, so a root node is never a target.
            if (log.getCountPrev() == 0) {
                if (state.isCI()) {
                    srcs.add(log);
                }
            } else if (state.getProperty("Character") == StateCharacter.DANGEROUS) {
                tgts.add(log);
            }
        }
        for (final DLogStateNode src : srcs) {
            long flag = UniqFlag.get();
            // A fresh flag is spread from the source through flagDAGParent; any target left
            // carrying that exact flag counts as reached. Because each source uses a new flag,
            // marks from earlier sources never count.
            src.flagDAGParent(flag, false, true);
            boolean withEr = false;
            for (final DLogStateNode tgt : tgts) {
                if (tgt.getFlag() == flag) {
                    withEr = true;
                    break;
                }
            }
            if (!withEr) {
                mess.addMessage(new GRIFMessageLog(src, ResRisk.getString("VERIFY_NODE_SRC_WITHOUT_ER")));
                isCorrect = false;
            }
        }
        return isCorrect;
    }

    /**
     * Checks outgoing links of barrier nodes and of all state nodes; returns false if any rule
     * fails, adding a SEVERE message for each failure found.
     */
    private boolean isCorrectLinks(final Collection<Logical> logs,
            final GRIFMessages mess, final OptionsToolsInterface opts) {
        boolean isCorrect = true;

        Iterator<Logical> it;

        // Outgoing links of the barrier nodes
        Collection<Logical> nodes;
        nodes = getConcernedLogicals(logs, 301);
        for (it = nodes.iterator(); it.hasNext();) {
            final DLogBarrierNode barr = (DLogBarrierNode) it.next();
            int countSuccess = 0;
            int countFailure = 0;
            int countFailWithCoeff = 0;
            // Each failure link without a probability adds 1 to the sum and each failure link with
            // one adds its probability. For example one failure link without probability gives 1,
            // passing; failure links of 0.3 and 0.7 give 1 with countFailWithCoeff 2, passing; 0.3
            // and 0.5 give 0.8 and fail.
            double sumCoeff = 0;
            final List<LogLink> outLinks = barr.getOutLinks();
            for (final LogLink lk : outLinks) {
                final DLogLink outlink = (DLogLink) lk;
                if (outlink.getBoolProperty("Success")) {
                    countSuccess++;
                } else {
                    countFailure++;
                    if (!outlink.hasProba()) {
                        sumCoeff++;
                    } else {
                        countFailWithCoeff++;
                        sumCoeff += outlink.getProba();
                    }
                }
            }
            // A node not in BARRIER mode may have at most two outgoing links, at most one success
            // and one failure, plus the sum rule; BARRIER mode keeps only the sum rule. A sum of 0
            // (no failure link) is accepted in both cases.
            if (!barr.getBarrierMode().equals(BarrierMode.BARRIER)) {
                if (outLinks.size() > 2) {
                    mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_MORE_THAN_TWO")));
                    isCorrect = false;
                }
                if (countSuccess > 1 || countFailure > 1) {
                    mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_ONE_SUCCESS_ONE_FAILURE")));
                    isCorrect = false;
                }
                if (sumCoeff != 0 && !CvtMath.equalsDouble(sumCoeff, 1)) {
                    mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM")));
                    isCorrect = false;
                }
            } else if (sumCoeff != 0 && !CvtMath.equalsDouble(sumCoeff, 1)) {
                mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM")));
                isCorrect = false;
            }

            // Whatever the mode, more than one success link is an error, and the count of failure
            // links with a probability must be 0, 2 or 3.
            if (countSuccess > 1) {
                mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_SUCCESS_ONE")));
                isCorrect = false;
            }
            if (countFailWithCoeff != 0 && (countFailWithCoeff != 2) && (countFailWithCoeff != 3)) {
                mess.addMessage(new GRIFMessageLog(barr, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_COUNT")));
                isCorrect = false;
            }
        }

        // State nodes: the probabilities of the outgoing links must sum to 1
        it = (Iterator<Logical>) iterator(304);
        while (it.hasNext()) {
            final DLogStateNode state = (DLogStateNode) it.next();
            final List<LogLink> links = state.getOutLinks();
            if (links.isEmpty()) {
                continue;
            }
            boolean withProba = false;
            boolean withNeg = false;
            double prob = 0;
            int count = 0;
            for (final LogLink link : links) {
                DLogLink dLink = (DLogLink) link;
                if (dLink.hasProba()) {
                    withProba = true;
                    prob += dLink.getProba();
                    count++;
                }
                if (dLink.getBoolProperty("Negate")) {
                    withNeg = true;
                }
                // Once a link with a probability has been seen, a later link without one is
                // reported at once; a link without probability that comes before is caught by the
                // count test below instead.
                if (withProba && !dLink.hasProba()) {
                    mess.addMessage(new GRIFMessageLog(state, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM")));
                    isCorrect = false;
                    break;
                }
            }
            // These checks run only while no earlier error has been recorded, including errors
            // from the barrier checks above.
            if (withProba && isCorrect) {
                // every outgoing link must carry a probability
                if (!CvtMath.equalsDouble(prob, 1) || (withProba && count != links.size())) {
                    mess.addMessage(new GRIFMessageLog(state, Level.SEVERE, ResRisk.getString("VERIFY_LINK_FAILURE_COEFFS_SUM")));
                    isCorrect = false;
                    // Each break here ends the whole scan, so state nodes after the first failing
                    // one are not checked.
                    break;
                }

                // Negated links may not be mixed with probabilistic ones on the same state node.
                if (withNeg && withProba) {
                    mess.addMessage(new GRIFMessageLog(state, Level.SEVERE,
                            ResRisk.getString("VERIFY_LINKS_PROBA_AND_NEGATIF")));
                    isCorrect = false;
                    break;
                }
                // at most 3 probabilistic links
                if (withProba && count > 3) {
                    mess.addMessage(new GRIFMessageLog(state, Level.SEVERE, ResRisk.msgFormat("VERIFY_LINKS_COUNT_SUP_3_MF", state.getUserUnderstandableName())));
                    isCorrect = false;
                    break;
                }
            }
        }

        return isCorrect;
    }

    @Override
    public ModelTableLogDocListener createTableModel(final int dataType) {
        // Dedicated table models exist only for the types listed; every other type, including the
        // link and node types, uses the parent's table model.
        switch (dataType) {
            case 44:
                return new EModelTableConsequence(getDoc().getAppl());
            case 58:
                return new ModelTableAcceptability(getDoc().getAppl());
            case 57:
                return new ModelTableMatrixModel(getDoc().getAppl());
            case 101:
                return new BoolModelTableCst(getDoc().getAppl());
            case 48:
                return new DModelTableBarrierNormal(getDoc().getAppl());
            case 300:
                return new DModelTableStates(getDoc().getAppl());
            case 303:
                return new DModelTableLopa(getDoc().getAppl());
            default:
                return super.createTableModel(dataType);
        }
    }

    @Override
    public LogVar createVar(final String name, final Double value,
            final CvtDomain domain, final CvtDimension dim,
            final boolean cst) {
        // Only float constants are supported and the value is unboxed, so a null value throws
        // NullPointerException even with assertions disabled.
        assert cst;
        assert domain == CvtDomain.FLOAT;
        return new BoolLogCst(name, value.doubleValue(), dim);
    }

    @Override
    public EvaluateHelper getEvaluateHelper() {
        // A new evaluator is requested from the Aralia law manager on each call; it is not cached
        // like the helpers below.
        return ArlLawManager.getEvaluator(this);
    }

    @Override
    public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
        // Created on first use and then reused for the life of this manager.
        if (_verifyHelper == null) {
            _verifyHelper = new BoolVerifyHelper();
        }
        return _verifyHelper;
    }

    @Override
    public FormatLogsCompileHelper getCompileHelper() {
        if (_compiler == null) {
            _compiler = new DCompilHelper();
        }
        return _compiler;
    }
    
    @Override
    public BoolComputeHelper getComputeHelper() {
        if (_computeHelper == null) {
            // The compute helper is tied to this manager, so one instance serves every computation
            // run from it.
            _computeHelper = new DComputeHelper(this);
        }
        return _computeHelper;
    }
    
    /**
     * Creates the inner map for dataType on first use and overwrites any previous count for the
     * same barrier type.
     */
    public void setMaxBarriersCount(int dataType,ELogBarrierLaw.BarrierType type,int maxBarriersCount){
        Map<ELogBarrierLaw.BarrierType,Integer> map = _maxBarriersTypeCount.get(dataType);
        if(map == null){
            map = new HashMap<>();
            _maxBarriersTypeCount.put(dataType, map);
        }
        map.put(type, maxBarriersCount);
    }
    
    /**
     * Returns 0 when nothing was recorded for the data type or for the barrier type, so 0 also
     * means unknown. For example after setMaxBarriersCount(303, t, 4), a query for (303, t) gives
     * 4 and one for (305, t) gives 0.
     */
    public int getMaxBarriersCount(int dataType,ELogBarrierLaw.BarrierType type){
        Map<ELogBarrierLaw.BarrierType,Integer> map = _maxBarriersTypeCount.get(dataType);
        if(map == null){
            return 0;
        }
        Integer count = map.get(type);
        if(count == null){
            return 0;
        }
        return count.intValue();
    }

    /////////////////////////////////////////////////////////////////////////
    // 
    // LOPA
    //
    /////////////////////////////////////////////////////////////////////////
    public List<DLogLopaDetailed> getLopas(DLogStateNode er, DLogStateNode ci) {
        // Linear scan of the detailed LOPAs, matching both ends by reference identity rather than
        // equals.
        List<DLogLopaDetailed> lopas = new ArrayList<>();
        for (Iterator i = this.iterator(303); i.hasNext();) {
            DLogLopaDetailed lopa = (DLogLopaDetailed) i.next();
            if (lopa.getER() == er && lopa.getCI() == ci) {
                lopas.add(lopa);
            }
        }
        return lopas;

    }

    /**
     * Selects detailed LOPAs whose ER end (er true) or CI end (er false) is the given state node,
     * compared by identity.
     */
    public List<DLogLopaDetailed> getLopas(DLogStateNode log, boolean er) {
        List<DLogLopaDetailed> lopas = new ArrayList<>();
        for (Iterator i = this.iterator(303); i.hasNext();) {
            DLogLopaDetailed lopa = (DLogLopaDetailed) i.next();
            DLogStateNode state = er ? lopa.getER() : lopa.getCI();
            if (log == state) {
                lopas.add(lopa);
            }
        }
        return lopas;
    }

    /**
     * Same selection as above but over any LOPA collection named by dataType, comparing states
     * instead of state nodes; every element of that collection must be an ILopa or the cast fails.
     */
    public List<ILopa> getLopas(int dataType,DLogState log, boolean er) {
        List<ILopa> lopas = new ArrayList<>();
        for (Iterator i = this.iterator(dataType); i.hasNext();) {
            ILopa lopa = (ILopa) i.next();
            DLogState state = er ? lopa.getERState() : lopa.getCIState();
            if (log == state) {
                lopas.add(lopa);
            }
        }
        return lopas;
    }

    /**
     * Returns the LOPAs of the given type whose path contains the barrier node, in iteration order
     * of that collection.
     */
    public List<ILopa> getLopas(int dataType,DLogBarrierNode log) {
        List<ILopa> lopas = new ArrayList<>();
        for (Iterator i = this.iterator(dataType); i.hasNext();) {
            ILopa lopa = (ILopa) i.next();
            if (lopa.contains(log)) {
                lopas.add(lopa);
            }
        }
        return lopas;
    }

    /**
     * Returns the LOPAs of the given type whose path contains the link, in iteration order of that
     * collection.
     */
    public List<ILopa> getLopas(int dataType,DLogLink log) {
        List<ILopa> lopas = new ArrayList<>();
        for (Iterator i = this.iterator(dataType); i.hasNext();) {
            ILopa lopa = (ILopa) i.next();
            if (lopa.contains(log)) {
                lopas.add(lopa);
            }
        }
        return lopas;
    }

    /**
     * Returns the frequency unit shared by all matrix models: null when there is none, the common
     * unit when all agree, and HOUR_1 as soon as two differ. For example units A, A give A, while
     * A, B stops at the second model and gives HOUR_1.
     */
    public RateUnit getFreqUnit() {
        RateUnit defaultUnit = null;
        for (Iterator<LogMatrixModel> it = (Iterator<LogMatrixModel>) getDoc().getLogicalManager().iterator(57); it.hasNext();) {
            LogMatrixModel mat = it.next();
            RateUnit unit = (RateUnit) mat.getProperty("FrequenceUnit");
            if (defaultUnit == null) {
                defaultUnit = unit;
            } else {
                // Units are compared by reference, so two distinct but equal unit objects would
                // count as different.
                if (defaultUnit != unit) {
                    defaultUnit = RateUnit.HOUR_1;
                    break;
                }
            }
        }
        return defaultUnit;
    }

    /**
     * Returns the manager itself when it has type 12, otherwise the first direct sub-manager of
     * type 12, or null; sub-managers of sub-managers are not searched.
     */
    public static final DNetManager getDNetManager(final DataManager mng) {
        if (mng == null) {
            return null;
        }
        if (mng.getType() == 12) {
            return (DNetManager) mng;
        }
        final List<DataManager> mngs = mng.getSubManagers();
        for (final DataManager dataManager : mngs) {
            if (dataManager.getType() == 12) {
                return (DNetManager) dataManager;
            }
        }
        return null;
    }
}
