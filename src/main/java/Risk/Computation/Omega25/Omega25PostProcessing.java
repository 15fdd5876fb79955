package Risk.Computation.Omega25;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Utils.SILUtils;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Risk.Computation.DComputeHelper;
import Risk.Computation.Omega25.Omega25Utils.NPOmegaType;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;
import Risk.Doc.StateBehavior;
import Risk.Res.ResRisk;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/**
 * The main class to compute the Omega25 method. For each state and barrier it computes the NP type, the NC value and the duration,
 * and stores them as results: <br/>
 *  - On the target of the dag variable of the state or the barrier<br/>
 *  - On the target of the consequence of a state, if any<br/>
 *  - On the targets of the outgoing links<br/>
 *  
 */
public abstract class Omega25PostProcessing {
	/**
	 * The key to get the NC value of a node (for barrier)
	 */
	public static final int VALUE_RESULT = 0;
	/**
	 * The key to get the NP value of a node
	 */
	public static final int NAME_RESULT = 1;
	/**
	 * The key to get the immatriculation time
	 */
	public static final int DURATION_RESULT = 2;
	/**
	 * The flag state when it's not visited
	 */
	private static final long FLAG_NOT_PROCESSED = 0;
	/**
	 * The flag state when it's visited
	 */
	private static final long FLAG_PROCESSED = 1;

	/**
	 * No constructor allowed
	 */
	private Omega25PostProcessing() {
	}

	/**
	 * Start the process for each final powerset's node.
	 * 
	 * @param ca - the ca to process
	 * @param cmptHelper - the helper to manage result
	 * @param assign - {@code true} for variable in phase 1
	 */
	public static void startProcess(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, boolean assign) {
		//Get the datamanager and the helper
		DataManager mng = ca.getComputedDoc().getLogicalManager();
		EvaluateHelper evlHelper = mng.getEvaluateHelper();

		// processNode and setResultOnLink use FLAG_PROCESSED as a visited mark, so flags left over
		// from an earlier run would make nodes and links be skipped.
		mng.setFlagLogicals(FLAG_NOT_PROCESSED);

		// The set keeps collection order and drops duplicates, so start nodes are processed in a
		// fixed order.
		Set<DLogStateNode> nodes = new LinkedHashSet<>();

		//Get all final powerset's states
		for (Object log : mng.collect(304)) {
			// Every collected logical must be a DLogStateNode, or the cast throws.
			DLogStateNode node = (DLogStateNode) log;
			if (node.isCIOnly()) {
				nodes.add(node);
			}
		}

		//Process each node
		for (DLogStateNode node : nodes) {
			// Later start nodes already reached by an earlier walk are flagged and return at once.
			processNode(ca, cmptHelper, evlHelper, node, assign);
		}

		// Reset again so the next run, in either phase, starts with every logical unvisited.
		mng.setFlagLogicals(FLAG_NOT_PROCESSED);
	}

	/**
	 * Get the nodes to follow the fault tree. If the node is a barrier, it will return each parent connected to the barrier
	 * through a link. It will return each son which has the barrier as parent.<br/><br/>
	 * If the node is a l-state, it will return the same thing but it will return each parent's state and the son of the barrier.<br/>
	 * Add the son of barrier allow to go threw the barrier and into the fault tree.
	 * 
	 * @param node - the node to study
	 * @param forPrevious - {@code true} to get the parents. {@code false} to get the sons.
	 * @return the list of nodes (parents or sons)
	 */
	private static List<LogNode> getNodes(LogNode node, boolean forPrevious) {
		List<LogNode> nodes = new ArrayList<>();
		Logical log;
		// Anything that is not a barrier is assumed to be a state node.
		if (node instanceof DLogBarrierNode) {
			log = ((DLogBarrierNode) node).getBarrierLaw();
		} else {
			log = ((DLogStateNode) node).getState();
		}

		// Going through every node that shares the same state or barrier law makes copies placed
		// at different spots in the graph behave as one.
		Set<LogNode> allUsersNodes = getAllUsersNodes(log);

		for (LogNode tmpNode : allUsersNodes) {
			List<LogNode> nodesToAdd = (forPrevious) ? tmpNode.getPreviousNodes() : tmpNode.getNextNodes();
			nodes.addAll(nodesToAdd);
		}
		return nodes;
	}

	/**
	 * Process the given node to determine the NP and the NC value for studying
	 * 
	 * @param ca - the ca to save results
	 * @param cmptHelper - the helper to get variable name
	 * @param evlHelper - the helper to get evaluated param
	 * @param node - the node to study
	 * @param assign - {@code true} to computed on variables on phase 1. {@code false} to computed on variables on phase 0.
	 */
	public static void processNode(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, EvaluateHelper evlHelper, LogNode node, boolean assign) {
		//Check the flag
		Logical log = (node instanceof DLogStateNode) ? ((DLogStateNode) node).getState() : node;
		if (log.getFlag() == FLAG_PROCESSED) {
			return;
		}

		//Mark as processed
		log.setFlag(FLAG_PROCESSED);

		//Get all the previous nodes and process it
		List<LogNode> nodes = getNodes(node, true);
		// Parents are processed first because the code below reads their stored results. A parent
		// without a result gives null, and unboxing it into a double throws NullPointerException.
		for (LogNode prevNode : nodes) {
			processNode(ca, cmptHelper, evlHelper, prevNode, assign);
		}

		if (node instanceof DLogBarrierNode) {
			//Get the NP from law or from results
			NPOmegaType type = getTypeFromLaw(ca, evlHelper, cmptHelper, node, assign);
			double duration = getDurationFromLaw(ca, evlHelper, cmptHelper, node, assign);
			// Only barriers carry an NC. States store 0.
			int nc = getNCFromLaw(ca, evlHelper, cmptHelper, (DLogBarrierNode) node);

			//Set the result on the node
			setOmegaResult(ca, cmptHelper, node, type, nc, duration, assign);
			
			//Set created results on sons' links
			if(assign) {
				// Link results are only produced in phase 1.
				setResultOnLink(ca, cmptHelper, node, type);
			}
			
		} else {
			DLogState state = ((DLogStateNode) node).getState();
			Set<LogNode> stateNodes = getAllUsersNodes(state);

			double sumTime = 0;
			List<NPOmegaType> types = new ArrayList<>();

			for (Logical tmpNode : stateNodes) {
				DLogStateNode stateNode = (DLogStateNode) tmpNode;
				List<LogNode> previousStateNodes = stateNode.getPreviousNodes();

				StateBehavior behavior = (StateBehavior) stateNode.getProperty("BehaviorState");
				// A node with parents that is not FORCED derives its values from them. A forced
				// node, or a root that is the only node of its state, reads its own law. A root
				// among several nodes of the state contributes nothing.
				if (!previousStateNodes.isEmpty() && behavior != StateBehavior.FORCED) {
					if (previousStateNodes.size() == 1) {
						LogNode parent = previousStateNodes.get(0);
						boolean success = false;
						for (LogLink tmpLink : parent.getOutLinks()) {
							if (tmpLink.getDest() == stateNode) {
								success = ((DLogLink) tmpLink).isBoolProperty("Success");
								break;
							}
						}
						NPOmegaType type = (success) ? getNPFromParent(ca, cmptHelper, parent, assign)
								: (NPOmegaType) getOmegaResult(ca, cmptHelper, parent, NAME_RESULT, assign);
						double durationParent = (Double) getOmegaResult(ca, cmptHelper, previousStateNodes.get(0), DURATION_RESULT, assign);
						sumTime += durationParent;
						types.add(type);
					} else if (previousStateNodes.size() == 2 && stateNode.getGateType() == GateType.AND) {
						sumTime += treatmentAndStateDuration(ca, cmptHelper, evlHelper, stateNode, previousStateNodes, assign);
						types.add(treatmentAndStateType(ca, cmptHelper, evlHelper, stateNode, previousStateNodes, assign));
					} else if (stateNode.getGateType() == GateType.OR) {
						sumTime += treatmentOrStateDuration(ca, cmptHelper, previousStateNodes, assign);
						types.add(treatmentOrStateType(ca, cmptHelper, previousStateNodes, assign));
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append("Omega25 does not allow node with type ");
						sb.append(stateNode.getGateType());
						if (stateNode.getGateType() == GateType.AND) {
							sb.append(" with ");
							sb.append(previousStateNodes.size());
							sb.append(" sons");
						}
						throw new IllegalStateException(sb.toString());
					}
				} else if (behavior == StateBehavior.FORCED || stateNodes.size() == 1) {
					types.add(getTypeFromLaw(ca, evlHelper, cmptHelper, stateNode, assign));
					sumTime += getDurationFromLaw(ca, evlHelper, cmptHelper, stateNode, assign);
				}
			}
			// The result stays null when the state has no nodes.
			NPOmegaType result = null;
			// With a single node the loop always adds exactly one type. Its duration is stored
			// uncapped.
			if (stateNodes.size() == 1) {
				result = types.get(0);
				setOmegaResult(ca, cmptHelper, node, types.get(0), 0, sumTime, assign);
			} else if (!stateNodes.isEmpty()) {
				// Several nodes of one state are merged with the OR rule over their types. Their
				// durations are summed, so 5000 h and 6000 h give 11000, stored as 8760.
				result = treatmentOrStateType(ca, cmptHelper, types.toArray(new NPOmegaType[types.size()]));
				//Duration capped at one year (8760 h)
				setOmegaResult(ca, cmptHelper, node, result, 0, Math.min(sumTime, 8760.0), assign);
			}
			
			//Set created results on sons' links
			if(assign) {
				for (LogNode son : stateNodes) {
					setResultOnLink(ca, cmptHelper, son, result);
				}
			}
		}

		//Get all the next nodes and process it
		nodes = getNodes(node, false);
		// Sons run after this node's result is stored, so they can read it.
		for (LogNode nextNode : nodes) {
			processNode(ca, cmptHelper, evlHelper, nextNode, assign);
		}
	}

	/**
	 * Get all the sons of a state or a barrier, the difference with {@code Logical.getUsers} is that the {@code Logical.getUsers} returns the sons.
	 * Imagine that we have a state S1 which is linked to a barrier B1 and the barrier B1 is connected to a state S2.
	 * <p>
	 * By using {@code Logical.getUsers} with S1, you will get the barrier and by using {@code Logical.getUsers} with the barrier you don't get the
	 * state S2. 
	 * </p><p>
	 * With this method, you will get the state S2 by giving S1.
	 * </p><p>
	 * The consequence is that studying the son of a l-state and the son of a barrier, we will go into all the graph. If we don't add the sons of the
	 * barrier, we will never go deeper on the graph.
	 * </p>
	 * Use it to follow the graph.
	 * @param logical
	 * @return a set of every sons which are connected to the l-state or the barrier through links
	 */
	private static Set<LogNode> getAllUsersNodes(Logical logical) {
		//Create the set to contain all sons connected to this logical 
		Set<LogNode> set = new HashSet<>();

		//Create the function which will determine if the parent has the son
		Function<Logical, Boolean> isUserOf;
		// Ownership is checked by identity. States match state nodes of the same state, and
		// everything else matches barrier nodes of the same law.
		if (logical instanceof DLogState) {

			isUserOf = node -> {
				if (node instanceof DLogStateNode) {
					DLogStateNode dlns = (DLogStateNode) node;
					if (dlns.getState() == logical) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			};
		} else {
			isUserOf = node -> {
				if (node instanceof DLogBarrierNode) {
					DLogBarrierNode dlbs = (DLogBarrierNode) node;
					if (dlbs.getBarrierLaw() == logical) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			};
		}

		//Get the logical user (which are in LEdge with the logical)
		for (Logical user : logical.getParentUsers()) {
			//Skip the users which are not nodes of the given logical
			if (!isUserOf.apply(user)) {
				continue;
			}
			
			set.add((LogNode) user);
		}
		
		return set;
	}

	/**
	 * Return the duration from a barrier or a l-state
	 * 
	 * @param ca
	 * @param evlHelper
	 * @param cmptHelper
	 * @param node
	 * @param assign
	 * @return the duration on the duration parameter of the law.
	 *         If the given node is a barrier, it will return the duration of the parent. 
	 */
	private static final double getDurationFromLaw(CaseAnalysisRiskMatrix ca, EvaluateHelper evlHelper, EngineComputeHelper cmptHelper, LogNode node, boolean assign) {
		Law law = null;
		int lawID;
		boolean pfd;

		if (node instanceof DLogStateNode) {
			law = ((DLogStateNode) node).getState().getLaw();
			lawID = 30;
			pfd = true;
		} else {
			law = ((DLogBarrierNode) node).getBarrierLaw().getLaw();
			lawID = 31;
			pfd = false;
		}

		if (law.getID() == lawID) {
			if (pfd) {
				Param paramDuration = law.getParamWithID(176);
				return paramDuration.getDoubleValue(evlHelper);
			} else {
				double duration;
				// A barrier inherits its duration from its single parent. With no parent or
				// several parents it gets 0. A law with another ID always gives 0.
				if (node.getPreviousNodes() != null && node.getPreviousNodes().size() == 1) {
					LogNode parent = node.getPreviousNodes().get(0);
					// The parent must already hold a result, or unboxing null throws
					// NullPointerException.
					duration = (double) getOmegaResult(ca, cmptHelper, parent, DURATION_RESULT, assign);
				} else {
					duration = 0;
				}
				return duration;
			}
		} else {
			return 0;
		}
	}

	/**
	 * Get a NP type from law of a node
	 * 
	 * @param ca
	 * @param evlHelper
	 * @param cmptHelper
	 * @param node
	 * @param assign
	 * @return a NP type if the law or the result is a NC value. Return null if it catches one exception
	 */
	private static final NPOmegaType getTypeFromLaw(CaseAnalysisRiskMatrix ca, EvaluateHelper evlHelper, EngineComputeHelper cmptHelper, LogNode node, boolean assign) {
		Law law = null;
		int lawID;
		int paramID;
		boolean pfd;

		if (node instanceof DLogStateNode) {
			law = ((DLogStateNode) node).getState().getLaw();
			lawID = 30;
			paramID = 175;
			pfd = true;
		} else {
			law = ((DLogBarrierNode) node).getBarrierLaw().getLaw();
			lawID = 31;
			paramID = 177;
			pfd = false;
		}

		// Every node handled here must implement DagVariable, or this cast throws.
		String varName = ((DagVariable) node).getVariableName();

		if (law.getID() == lawID) {
			Param param = law.getParamWithID(paramID);
			Double val = param.getDoubleValue(evlHelper);

			// The parameter is truncated toward zero, so 2.7 becomes 2.
			int intVal = val.intValue();
			if (pfd) {
				return NPOmegaType.getNPOmegaTypeByIdx(intVal);
			} else {
				//Get the barrier to treat the barrier if an analysis has been made on it

				//if the barrier has been added for analysis, its properties has been set
				//then, we need to get the NC value from its analysis

				DLogBarrierNode barrier = (DLogBarrierNode) node;
				ELogBarrierLaw barLaw = barrier.getBarrierLaw();
				// In phase 1, a barrier marked toStudy takes its parent's NP unchanged and ignores
				// its own parameter. Otherwise the parameter is applied as an NC to the parent's
				// NP.
				if (barLaw.isBoolProperty("toStudy") && assign) {
					return getNPFromParent(ca, cmptHelper, node, assign);
				} else {
					return treatmentBarrier(ca, cmptHelper, (DLogBarrierNode) node, intVal, assign);
				}
			}
		}
		// A law without the expected ID falls back to computed case-analysis results. A state maps
		// the mean PR probability to an NP. A barrier only needs the lookup to succeed and then
		// takes its parent's NP.
		try {
			CATarget tgt = ca.getTarget(cmptHelper, varName);

			CAResult res = ca.getCAResult(ca, (pfd) ? BDDComputeTypes.PR : BDDComputeTypes.UFI, tgt);
			Double value = (Double) res.getGeneric("Mean", ca).getValue();

			if (pfd) {
				return NPOmegaType.getNPOmegaTypeByProba(value);
			} else {
				return getNPFromParent(ca, cmptHelper, node, assign);
			}
		} catch (WrongResultsComputationException e) {
			return null;
		}
	}

	/**
	 * Get the NC from law of a node
	 * 
	 * @param ca
	 * @param evlHelper
	 * @param cmptHelper
	 * @param node
	 * @return a value from the parameter or the result
	 */
	private static final int getNCFromLaw(CaseAnalysisRiskMatrix ca, EvaluateHelper evlHelper, EngineComputeHelper cmptHelper, DLogBarrierNode node) {
		int lawID = 31;
		Law law = node.getBarrierLaw().getLaw();

		int paramID = 177;

		String varName = node.getVariableName();

		// NC comes from the parameter, truncated to int. For any other law it is derived as a SIL
		// from the computed UFI mean.
		if (law.getID() == lawID) {
			Param param = law.getParamWithID(paramID);
			Double val = param.getDoubleValue(evlHelper);

			return val.intValue();
		}
		try {
			CATarget tgt = ca.getTarget(cmptHelper, varName);
			CAResult res = ca.getCAResult(ca, BDDComputeTypes.UFI, tgt);
			Double value = (Double) res.getGeneric("Mean", ca).getValue();
			return SILUtils.getSILfromPFD(value);
		} catch (WrongResultsComputationException e) {
			// -1 marks an NC that could not be obtained.
			return -1;
		}
	}

	/**
	 * Get an other NP type with the right NC value 
	 * 
	 * @param ca
	 * @param helper
	 * @param barrier 
	 * @param ncValue
	 * @param assign
	 * @return the NP type of the parent adjusted with the NC value, or null if the parent has no NP type
	 */
	private static final NPOmegaType treatmentBarrier(CaseAnalysisRiskMatrix ca, EngineComputeHelper helper, DLogBarrierNode barrier, int ncValue, boolean assign) {
		List<LogNode> nodes = barrier.getPreviousNodes();
		// Zero or several parents throw. verifyOmega25 reports the same rule per barrier law
		// beforehand.
		if (nodes.size() != 1) {
			throw new IllegalStateException("Omega25 only allows one parent by barrier.");
		}
		NPOmegaType typeParent = getNPFromParent(ca, helper, barrier, assign);
		if (typeParent == null) {
			return null;
		}
		return Omega25Utils.getNpFromNpWithNc(typeParent, ncValue);
	}

	/**
	 * Get the NP or their time value regarding the resultType on the given logical
	 * 
	 * @param ca
	 * @param cmptHelper
	 * @param node - to get the variable name on the node
	 * @param typeResult <ul>
	 *             <li><code> = </code> {@link #VALUE_RESULT}: get the NC value of this node</li>
	 *             <li><code> = </code> {@link #DURATION_RESULT}: get the time of this node</li>
	 *             <li><code> = </code> {@link #NAME_RESULT}: get the NP of this node</li>
	 *            </ul>
	 * @param assign
	 * @return the result from the Omega25 method regarding the typeResult
	 */
	@SuppressWarnings("unchecked")
	public final static Object getOmegaResult(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, LogNode node, int typeResult, boolean assign) {
		String varName = getVariableNameFromLog(node, assign);
		if (varName == null) {
			return null;
		}

		CATarget tgt = null;
		try {
			tgt = ca.getTarget(cmptHelper, varName);
		} catch (WrongResultsComputationException e) {
			// doesn't have a tgt
		}
		// A missing target is treated as an error, not as an absent result.
		if (tgt == null) {
			throw new IllegalStateException("Should not return a null target");
		}

		// Exactly one point is expected per target. Any other count, or an unknown typeResult,
		// returns null.
		BDDCAResult<CAPointOmega25> res = (BDDCAResult<CAPointOmega25>) ca.getCAResult(node.getDataType(), BDDComputeTypes.OMEGA25, tgt);
		if (res != null && res.size() == 1) {
			CAPointOmega25 pt = res.get(0);
			switch (typeResult) {
			case VALUE_RESULT:
				double value = pt.getValue();
				// The NC is kept as a double in the point and converted back to int here.
				return (int) value;
			case NAME_RESULT:
				String name = pt.getName();
				// Stored names must be NPOmegaType constants, because valueOf throws
				// IllegalArgumentException for any other string.
				NPOmegaType type = NPOmegaType.valueOf(name);
				return type;
			case DURATION_RESULT:
				double duration = pt.getDuration();
				return duration;
			}
		}
		return null;
	}

	/**
	 * Set the result on the target of the given logical.<br/>
	 * If the logical is a state with a consequence, the result is also set on the target of the consequence.
	 * 
	 * @param ca
	 * @param helper
	 * @param log
	 * @param type
	 * @param nc
	 * @param duration
	 * @param assign
	 */
	private final static void setOmegaResult(CaseAnalysisRiskMatrix ca, EngineComputeHelper helper, Logical log, NPOmegaType type, int nc, double duration,
			boolean assign) {
		CAPointOmega25 pt = new CAPointOmega25();
		// Time is always 0, so each target holds a single point.
		pt.setTime(0);
		pt.setName((type != null) ? type.name() : "");
		pt.setValue(nc);
		pt.setDuration(duration);
		String varName = getVariableNameFromLog(log, assign);
		CATarget tgt = helper.createTarget(ca, log.getDataType(), varName, true);

		BDDCAResult<CAPointOmega25> res = new BDDCAResult<>();
		res.setComputeType(BDDComputeTypes.OMEGA25);
		res.setTarget(tgt);
		res.add(pt);
		ca.addResult(res);

		// The same point is also stored on the state's consequence, under the same phase tag, so
		// the consequence shows the state's result.
		if (log instanceof DLogStateNode && ((DLogStateNode) log).getState() != null && ((DLogStateNode) log).getState().getConsequence() != null) {
			String varNameCsq = DComputeHelper.getVariableName((assign) ? "_P1" : "",
					((DLogStateNode) log).getState().getConsequence().getVariableName());
			res = new BDDCAResult<>();
			tgt = helper.createTarget(ca, 44, varNameCsq, true);
			res.setComputeType(BDDComputeTypes.OMEGA25);
			res.setTarget(tgt);
			res.add(pt);
			ca.addResult(res);
		}
	}

	/**
	 * Compute the treatment for state
	 * 
	 * @param ca
	 * @param cmptHelper
	 * @param evlHelper
	 * @param state
	 * @param nodes
	 * @param assign
	 * @return the NP type determine with the and treatment
	 */
	private static NPOmegaType treatmentAndStateType(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, EvaluateHelper evlHelper, DLogStateNode state,
			List<LogNode> nodes, boolean assign) {
		LogNode node1 = nodes.get(0);
		LogNode node2 = nodes.get(1);

		NPOmegaType typeNode1 = (NPOmegaType) getOmegaResult(ca, cmptHelper, node1, NAME_RESULT, assign);
		NPOmegaType typeNode2 = (NPOmegaType) getOmegaResult(ca, cmptHelper, node2, NAME_RESULT, assign);
		double timeNode1 = (double) getOmegaResult(ca, cmptHelper, node1, DURATION_RESULT, assign);
		double timeNode2 = (double) getOmegaResult(ca, cmptHelper, node2, DURATION_RESULT, assign);
		return Omega25Utils.and(typeNode1, timeNode1, typeNode2, timeNode2);
	}

	/**
	 * Compute the treatment for state
	 * 
	 * @param ca
	 * @param cmptHelper
	 * @param evlHelper
	 * @param state
	 * @param nodes
	 * @param assign
	 * @return the duration of the state determine with the and treatment
	 */
	private static double treatmentAndStateDuration(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, EvaluateHelper evlHelper, DLogStateNode state,
			List<LogNode> nodes, boolean assign) {
		LogNode node1 = nodes.get(0);
		LogNode node2 = nodes.get(1);

		NPOmegaType typeNode1 = (NPOmegaType) getOmegaResult(ca, cmptHelper, node1, NAME_RESULT, assign);
		NPOmegaType typeNode2 = (NPOmegaType) getOmegaResult(ca, cmptHelper, node2, NAME_RESULT, assign);
		double timeNode1 = (double) getOmegaResult(ca, cmptHelper, node1, DURATION_RESULT, assign);
		double timeNode2 = (double) getOmegaResult(ca, cmptHelper, node2, DURATION_RESULT, assign);

		double newDuration;
		// When isSmallEnough holds, the durations combine like parallel resistances: 100 and 300
		// give 100*300/400 = 75. Two zero durations give 0 instead of dividing by zero. Otherwise
		// the longer duration is kept.
		if (Omega25Utils.isSmallEnough(typeNode1, timeNode1, typeNode2, timeNode2)) {
			newDuration = (timeNode1 + timeNode2 != 0.0) ? ((timeNode1 * timeNode2) / (timeNode1 + timeNode2)) : 0.0;
		} else {
			newDuration = Math.max(timeNode1, timeNode2);
		}

		return newDuration;
	}

	/**
	 * Compute the treatment for state
	 * 
	 * @param ca
	 * @param cmptHelper
	 * @param types
	 * @return the NP type determine with the or treatment. The k is the user defined value
	 */
	private static NPOmegaType treatmentOrStateType(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, NPOmegaType[] types) {
		// The option must be present and hold a Double, or the cast and unboxing throw.
		double k = (double) ca.getComputedDoc().getDocOptions().getProperty("ComputeResults", "kCoeffOrGate");
		return Omega25Utils.or(k, types);
	}

	/**
	 * Compute the treatment for state
	 * 
	 * @param ca
	 * @param cmptHelper
	 * @param nodes
	 * @param assign
	 * @return the NP type determine with the or treatment. The k is the user defined value
	 */
	private static NPOmegaType treatmentOrStateType(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, List<LogNode> nodes, boolean assign) {
		// An entry is null when a parent has no stored NP.
		NPOmegaType[] types = new NPOmegaType[nodes.size()];
		for (int i = 0; i < nodes.size(); i++) {
			types[i] = (NPOmegaType) getOmegaResult(ca, cmptHelper, nodes.get(i), NAME_RESULT, assign);
		}
		return treatmentOrStateType(ca, cmptHelper, types);
	}

	/**
	 * Compute the treatment for state
	 * 
	 * @param ca
	 * @param cmptHelper
	 * @param nodes
	 * @param assign
	 * @return the duration of the state determine with the or treatment (sum of the duration of son with a maximum)
	 */
	private static double treatmentOrStateDuration(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, List<LogNode> nodes, boolean assign) {
		double sumTime = 0;
		for (int i = 0; i < nodes.size(); i++) {
			// Every parent must hold a duration, or unboxing throws NullPointerException.
			sumTime += (double) getOmegaResult(ca, cmptHelper, nodes.get(i), DURATION_RESULT, assign);
		}
		//Duration capped at one year (8760 h)
		double newDuration = Math.min(sumTime, 8760.0);

		return newDuration;
	}

	/**
	 * Get a variableName from a node.
	 * <ul>
	 * <li>Variable name of the state (with the phase) for a state node</li>
	 * <li>Variable name of the barrier law (with the phase) for a barrier</li>
	 * <li>Own variable name for a link</li>
	 * </ul> 
	 * 
	 * @param log
	 * @return the variable name from the given log
	 */
	private static String getVariableNameFromLog(Logical log, boolean assign) {
		// Phase 1 results are kept under separate variable names from phase 0, so both phases can
		// coexist in the same case analysis.
		String phase = (assign) ? "_P1" : "";
		if (log instanceof DLogStateNode) {
			return DComputeHelper.getVariableName(phase, ((DLogStateNode) log).getState().getVariableName());
		} else if (log instanceof DLogBarrierNode) {
			return DComputeHelper.getVariableName(phase, ((DLogBarrierNode) log).getBarrierLaw().getVariableName());
		}else if(log instanceof DLogLink) {
			// Links get no phase tag, and their results are only written in phase 1.
			return ((DLogLink) log).getVariableName();
		} else {
			throw new IllegalStateException("The node " + log.getUserUnderstandableName() + " shouldn't be treated.");
		}
	}

	/**
	 * Verify the Omega25 restrictions.
	 * 
	 * @param logs
	 * @param mess
	 * @param opts
	 * @return {@code true} if every Omega25 restriction is respected, else {@code false}
	 */
	public static boolean verifyOmega25(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
		// LinkedHashSet keeps the input order, so errors are reported in a stable order.
		Set<DLogStateNode> finalEvents = new LinkedHashSet<>();
		Set<DLogBarrierNode> barriers = new LinkedHashSet<>();
		for (Logical log : logs) {
			if (log instanceof DLogStateNode && ((DLogStateNode) log).getState().isFinal()) {
				finalEvents.add((DLogStateNode) log);
			} else if (log instanceof DLogBarrierNode) {
				barriers.add((DLogBarrierNode) log);
			}
		}

		boolean result = true;
		for (DLogStateNode finalEvent : finalEvents) {
			// Stop at the first final state that fails, so only one independence error is
			// reported. The barrier check below still runs.
			result &= verifyIndependant(mess, finalEvent);
			if (!result) {
				break;
			}
		}
		// Each barrier law is checked once. getNodes gathers the parents of all its nodes, so a
		// law used after two different parents fails.
		Set<ELogBarrierLaw> laws = new HashSet<>();
		for (DLogBarrierNode barrier : barriers) {
			ELogBarrierLaw law = barrier.getBarrierLaw();
			if (laws.contains(law)) {
				continue;
			} else {
				laws.add(law);
			}
			if (getNodes(barrier, true).size() > 1) {
				result = false;
				mess.addError(ResRisk.msgFormat("VERIFY_OMEGA25_MORE_THAN_ONE_PARENT_BARRIER_MF", barrier.getUserUnderstandableName()));
			}
		}

		return result;
	}

	/**
	 * Verify if each barrier is independant in the Omega25 method. It can't apply the method in a graph where two ds-states are connected to the same barrier.
	 * @param mess
	 * @param finalEvent
	 * @return {@code true} if every Omega25 restriction is respected, else {@code false}
	 */
	private static boolean verifyIndependant(GRIFMessages mess, DLogStateNode finalEvent) {
		List<LogNode> listNodes = new ArrayList<>();
		finalEvent.getPreviousNodesRec(listNodes, 5, 0);
		List<Logical> listLogs = new ArrayList<>();

		// Both the node and its state or barrier law are listed. A state or law reached through
		// two paths, or through two of its nodes, therefore shows up twice.
		for (LogNode node : listNodes) {
			if (node instanceof DLogBarrierNode) {
				listLogs.add(((DLogBarrierNode) node).getBarrierLaw());
			} else if (node instanceof DLogStateNode) {
				listLogs.add(((DLogStateNode) node).getState());
			}
			listLogs.add(node);
		}
		Set<Logical> setLogs = new LinkedHashSet<>(listLogs);
		if (listLogs.size() != setLogs.size()) {
			Set<Logical> duplicates = new HashSet<>();
			Set<Logical> unique = new HashSet<>();
			for (Logical node : listLogs) {
				// Set.add returns false on a second occurrence, so unique collects the repeated
				// logicals named in the message.
				if (!duplicates.add(node)) {
					unique.add(node);
				}
			}
			mess.addError(ResRisk.msgFormat("VERIFY_OMEGA25_INDEPENDANT_MF", unique.toString()));
			return false;
		}

		return true;
	}

	/**
	 * Get the NP from the parent.
	 * If the given node has not exactly one parent, its own NP is returned.
	 * If the link which connects the parent with the node is a success link, the NP is looked up from the parent's parent.
	 * 
	 * @param ca
	 * @param helper
	 * @param node
	 * @param assign
	 * @return the NP of the parent or his by default.
	 */
	public static final NPOmegaType getNPFromParent(CaseAnalysisRiskMatrix ca, EngineComputeHelper helper, LogNode node, boolean assign) {
		List<LogNode> previousNodes = getNodes(node, true);

		// With no parent or several parents, the node's own stored NP is used.
		if (previousNodes.size() != 1) {
			return (NPOmegaType) getOmegaResult(ca, helper, node, NAME_RESULT, assign);
		}
		LogNode parent = previousNodes.get(0);

		DLogLink link = null;

		//Find if the link is success or not
		for (LogLink tmpLink : parent.getOutLinks()) {
			Logical dest = tmpLink.getDest();
			if (dest == node || dest instanceof DLogStateNode && node instanceof DLogStateNode
					&& ((DLogStateNode) dest).getState().equals(((DLogStateNode) node).getState())) {
				link = (DLogLink) tmpLink;
				break;
			}
		}
		// Across a success link the NP is not taken from the parent. The lookup moves one level
		// up, recursively, along any chain of success links.
		if (link != null && link.isBoolProperty("Success")) {

			return getNPFromParent(ca, helper, parent, assign);
		} else {
			return (NPOmegaType) getOmegaResult(ca, helper, parent, NAME_RESULT, assign);
		}
	}
	

	/**
	 * Set the result on the given link
	 * 
	 * @param ca
	 * @param cmptHelper
	 * @param node
	 * @param nodeResult
	 */
	private static void setResultOnLink(CaseAnalysisRiskMatrix ca, EngineComputeHelper cmptHelper, LogNode node, NPOmegaType nodeResult) {
		for (LogLink link : node.getOutLinks()) {
			// Each link is written at most once per run. Its flag is cleared together with the
			// logicals at the end of startProcess.
			if (link.getFlag() == FLAG_PROCESSED) {
				continue; // must not have flag to compute this link
			}

			link.setFlag(FLAG_PROCESSED);

			NPOmegaType result;
			if (link != null && link.isBoolProperty("Success")) {
				// there is a specific failure behavior on the link with success property, so we take the parent node behaviour
				result = getNPFromParent(ca, cmptHelper, node, true);
			} else {
				// else on link has the same behaviour as the node
				result = nodeResult;
			}

			// Link results are always written with duration 0 and as phase 1.
			setOmegaResult(ca, cmptHelper, link, result, VALUE_RESULT, 0, true);
		}
	}
}
