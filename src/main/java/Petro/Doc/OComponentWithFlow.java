/*
 * Lists the flows of a component's document and builds the names of the per-flow link variables of
 * the exported net. getFlows walks the document's logical manager and keeps the flows whose Type
 * the ComponentFlowType accepts. getFlowSize and getFlowName call it again on each use, so they
 * always reflect the current document. All link names go through getVarNameLink: K, P and N take
 * this component as upstream, Dr and Dp take it as downstream, so both ends of one link build the
 * same name.
 */
package Petro.Doc;

import Cvt.Bloc.BlocManager;
import Cvt.Bloc.LogBloc;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Res.ResPetro;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Component carried by the flows of the document: each link between two components holds, for
 * every flow, the capacity K, the production P and N of the upstream component and the demands
 * Dr and Dp of the downstream one. Their variables in the exported net are named after the link
 * (upstream name, downstream name, quantity).
 */
public interface OComponentWithFlow extends OComponent
{
	/** Flows concerned by the capacity of a component */
	public static enum ComponentFlowType
	{
		/**
		 * LIQUID, GAS and OTHER match the FlowType of the same name, while ALL and LIQUIDGAS are
		 * handled separately in accept.
		 */
		ALL, LIQUIDGAS, LIQUID, GAS, OTHER;

		/** @return true if a flow of that type is concerned */
		public boolean accept(OLogFlow.FlowType type)
		{
			switch (this)
			{
			case ALL:
				return true;
			case LIQUIDGAS:
				return type == OLogFlow.FlowType.LIQUID || type == OLogFlow.FlowType.GAS;
			default:
				// Matching is by enum name, so a null type is refused here, although ALL accepts
				// it.
				return type != null && type.name().equals(name());
			}
		}

		@Override
		public String toString()
		{
			return ResPetro.getString("FLOW_TYPE_" + name());
		}
	}

	/** Direction from a component: upstream or downstream */
	public static enum FlowDir
	{
		AMONT, AVAL;

		@Override
		public String toString()
		{
			return ResPetro.getString("FLOW_DIR_" + name());
		}
	}

	/** Quantities held by a link for every flow */
	public static enum OutputFlow
	{
		K, P, N, Dr, Dp
	}

	/** Accepts the inputs of flow (source blocs) and stops the walk on them */
	public static LogNode.AcceptNode sources = new LogNode.AcceptNode()
	{
		public boolean accept(LogNode comp)
		{
			// Only blocs flagged as sources are accepted, and stop returns the accept result, so a
			// walk ends at each source instead of going past it.
			return comp instanceof LogBloc && comp.getBoolProperty(BlocManager.PROP_SRC);
		}

		public boolean stop(LogNode comp, boolean accepted)
		{
			return accepted;
		}
	};

	/** @return the flows of the document of that type, in the order of their IDs */
	public default List<OLogFlow> getFlows(ComponentFlowType type)
	{
		List<OLogFlow> flows = new ArrayList<OLogFlow>();
		// Without a document the list is empty, which makes getFlowSize fall back to 1.
		if (getDoc() == null)
			return flows;
		for (Iterator<? extends Logical> it = getDoc().getLogicalManager().iterator(89); it.hasNext();)
		{
			// Every item the iterator returns is cast to OLogFlow, so the data type passed must
			// select only flows.
			OLogFlow flow = (OLogFlow) it.next();
			if (type.accept((OLogFlow.FlowType) flow.getProperty("Type")))
				flows.add(flow);
		}
		return flows;
	}

	/** @return the flows concerned by the capacity of the component */
	public default List<OLogFlow> getComponentConcernedFlows()
	{
		return getFlows(ComponentFlowType.ALL);
	}

	/** @return the number of flows carried: one for a utility, else every flow of the document */
	public default int getFlowSize()
	{
		// A document with no flow still counts one flow, so loops over the flows run at least
		// once.
		return isUtility() ? 1 : Math.max(1, getFlows(ComponentFlowType.ALL).size());
	}

	/** @return the name of the flow i (the first for a utility) */
	public default String getFlowName(int i)
	{
		List<OLogFlow> flows = getFlows(ComponentFlowType.ALL);
		// Past the last flow, or with no flows at all, the name is the 1-based index: i = 0 with
		// no flows gives 1, matching the single flow that getFlowSize counts.
		if (i < 0 || i >= flows.size())
			return String.valueOf(i + 1);
		return flows.get(i).getExport();
	}

	/** @return the name of the variable of quantity var on the link from amont to aval, without the side missing */
	public static String getVarNameLink(OComponentWithFlow amont, OComponentWithFlow aval, OutputFlow var)
	{
		// A null side drops its part: B1 upstream of C2 gives B1_C2_K, and with no upstream
		// component the demand of C2 is named C2_Dr.
		return (amont == null ? "" : amont.getExport() + '_') + (aval == null ? "" : aval.getExport() + '_') + var.name();
	}

	public default String getVarNameK(OComponentWithFlow aval)
	{
		return getVarNameLink(this, aval, OutputFlow.K);
	}

	public default String getVarNameP(OComponentWithFlow aval)
	{
		return getVarNameLink(this, aval, OutputFlow.P);
	}

	public default String getVarNameN(OComponentWithFlow aval)
	{
		return getVarNameLink(this, aval, OutputFlow.N);
	}

	public default String getVarNameDr(OComponentWithFlow amont)
	{
		return getVarNameLink(amont, this, OutputFlow.Dr);
	}

	public default String getVarNameDp(OComponentWithFlow amont)
	{
		return getVarNameLink(amont, this, OutputFlow.Dp);
	}
}
