/*
 * Generates, as text expressions in the target net, the flow data on every link between components
 * and their definitions. createVar is the entry point for each component: createLinks makes the K,
 * N, Dr, P and Dp data of each leaving link, then each flow index gets capacity pushed downstream
 * and demand pushed upstream, split among sibling links by share. Link cells are either table
 * cells or numbered variables, depending on isTabsFlow, and getLinkCell, addLinkData and
 * setLinkCell hide that choice. optimFlowPropagation overwrites cells that createVar wrote, so it
 * has to run after it.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;

import Petro.Doc.OComponent;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithProfile;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export of a component to the Petri12 net. The flows between two components are the data of
 * their link, one cell per flow: the capacity K offered downstream, the nominal capacity N, the
 * demand Dr asked upstream, the production P (the capacity that the demand takes) and the demand
 * variable Dp. This base exporter is the default strategy of the components without model: the
 * flows entering go through it (shared among the links leaving in proportion of their demand),
 * a source offers its profile, a target asks its profile.
 */
public class OComponentExportPetri12 extends OExportUtils
{
	/** Modes of the export: process or utilities of Petro, of a model of stocks, of Flex */
	public static enum ExportMode
	{
		PETRO_PROCESS, PETRO_UTILITY, BSTOCK_PROCESS, BSTOCK_UTILITY, PROC_PROCESS
	}

	/** Creates in the net the data of the component and of the links leaving it. */
	public void createVar(DataManager qMng, ExportMode mode, OComponent comp, Page pageSupervisor) throws GrifException
	{
		// Components without flows get no data at all.
		if (!(comp instanceof OComponentWithFlow))
			return;
		OComponentWithFlow c = (OComponentWithFlow) comp;
		createLinks(qMng, c);
		List<OComponentWithFlow> amonts = getAmonts(c);
		List<OComponentWithFlow> avals = getAvals(c);
		for (int i = 0; i < c.getFlowSize(); i++)
		{
			// For each flow i, the capacity offered is the parenthesised sum of K on the entering
			// links, or the source profile when there are none; N falls back to that same value,
			// and the demand is the sum of Dr on the leaving links, or the target profile when
			// there are none.
			String k = amonts.isEmpty() ? getSourceProfile(c, i) : sumLinks(amonts, c, OComponentWithFlow.OutputFlow.K, i);
			String n = amonts.isEmpty() ? k : sumLinks(amonts, c, OComponentWithFlow.OutputFlow.N, i);
			String dr = avals.isEmpty() ? getTargetProfile(c, i) : sumLinks(c, avals, OComponentWithFlow.OutputFlow.Dr, i);
			for (OComponentWithFlow aval : avals)
			{
				// Each leaving link gets k and n scaled by its part of the total downstream
				// demand: with two downstream links asking 30 and 10, the first carries k times
				// 30/40 = 0.75; with a single link the share is empty and the link carries k
				// unchanged.
				String share = share(c, aval, avals, OComponentWithFlow.OutputFlow.Dr, i);
				setLinkCell(qMng, c.getVarNameK(aval), i, c.getFlowSize(), k + share);
				setLinkCell(qMng, OComponentWithFlow.getVarNameLink(c, aval, OComponentWithFlow.OutputFlow.N), i, c.getFlowSize(), n + share);
			}
			// Upstream, the demand dr is split in proportion to the capacity K each entering link
			// offers, so a supplier offering more is asked for more.
			for (OComponentWithFlow amont : amonts)
				setLinkCell(qMng, c.getVarNameDr(amont), i, c.getFlowSize(), dr + share(amont, c, amonts, OComponentWithFlow.OutputFlow.K, i));
		}
		for (OComponentWithFlow amont : amonts)
		{
			// Each entering link's Dp variable is defined as "0" plus the Dp of every leaving
			// link, so a demand variable set downstream sums back upstream; with no downstream
			// links it stays "0".
			StringBuilder dp = new StringBuilder("0");
			for (OComponentWithFlow aval : avals)
				dp.append(" + ").append(OComponentWithFlow.getVarNameLink(c, aval, OComponentWithFlow.OutputFlow.Dp));
			setVarDefine(addVarIfNotDefined(qMng, OComponentWithFlow.getVarNameLink(amont, c, OComponentWithFlow.OutputFlow.Dp), Cvt.Logical.CvtDomain.FLOAT, "0"), dp.toString());
		}
	}

	/**
	 * Optimisation of the flows propagated: the flags tell, for each flow, whether it reaches the
	 * component; the links leaving it don't carry the others.
	 */
	public void optimFlowPropagation(DataManager qMng, ExportMode mode, OComponentWithFlow comp, long[] flowFlags)
	{
		// Only cells whose flag is 0 are touched: K, N and P of every leaving link become "0",
		// while Dr and Dp keep what createVar wrote. The loop runs over flowFlags.length, so the
		// flags must be indexed like the component's flows.
		for (OComponentWithFlow aval : getAvals(comp))
			for (int i = 0; i < flowFlags.length; i++)
				if (flowFlags[i] == 0)
					for (OComponentWithFlow.OutputFlow f : new OComponentWithFlow.OutputFlow[] { OComponentWithFlow.OutputFlow.K, OComponentWithFlow.OutputFlow.N,
							OComponentWithFlow.OutputFlow.P })
						setLinkCell(qMng, OComponentWithFlow.getVarNameLink(comp, aval, f), i, comp.getFlowSize(), "0");
	}

	/** Creates the data of the links leaving the component; P is the capacity the demand takes. */
	protected static void createLinks(DataManager qMng, OComponentWithFlow comp)
	{
		// K, N and Dr data exist for each leaving link before P is defined from them: P[i] is the
		// min of the K and Dr cells, the capacity actually taken. The Dp variable starts at "0"
		// and gets its definition from createVar of the downstream component.
		int size = comp.getFlowSize();
		for (OComponentWithFlow aval : getAvals(comp))
		{
			for (OComponentWithFlow.OutputFlow f : new OComponentWithFlow.OutputFlow[] { OComponentWithFlow.OutputFlow.K, OComponentWithFlow.OutputFlow.N,
					OComponentWithFlow.OutputFlow.Dr })
				addLinkData(qMng, OComponentWithFlow.getVarNameLink(comp, aval, f), size);
			String k = comp.getVarNameK(aval);
			String dr = aval.getVarNameDr(comp);
			String p = OComponentWithFlow.getVarNameLink(comp, aval, OComponentWithFlow.OutputFlow.P);
			addLinkData(qMng, p, size);
			for (int i = 0; i < size; i++)
				setLinkCell(qMng, p, i, size, min(getLinkCell(k, i), getLinkCell(dr, i)));
			addVarIfNotDefined(qMng, OComponentWithFlow.getVarNameLink(comp, aval, OComponentWithFlow.OutputFlow.Dp), Cvt.Logical.CvtDomain.FLOAT, "0");
		}
	}

	/** Creates the data of a link: a table of size cells, or size variables name_1_, name_2_... */
	protected static void addLinkData(DataManager qMng, String name, int size)
	{
		// Existing data is left as it is, so calling this again for the same name adds nothing; in
		// variable mode a link of size 3 gives name_1_, name_2_ and name_3_.
		if (isTabsFlow())
			addTabIfNotDefined(qMng, name, size);
		else
			for (int i = 0; i < size; i++)
				addVarIfNotDefined(qMng, getLinkCell(name, i), Cvt.Logical.CvtDomain.FLOAT, "0");
	}

	/** @return the name of the cell i of the data of a link */
	public static String getLinkCell(String name, int i)
	{
		// Table mode gives name[i], counted from zero; variable mode counts from one, so i = 0
		// gives name_1_.
		return isTabsFlow() ? getTabVar(name, i) : name + "_" + (i + 1) + "_";
	}

	/** Defines the cell i of the data of a link, created when missing. */
	protected static void setLinkCell(DataManager qMng, String name, int i, int size, String define)
	{
		// The data is created first so that the lookup below finds it, which lets a caller define
		// a cell of a link that nobody has created yet.
		addLinkData(qMng, name, size);
		if (isTabsFlow())
			setTabCell((QLogTab) qMng.findByName(105, name), i, define);
		else
			setVarDefine((QLogVar) qMng.findByName(100, getLinkCell(name, i)), define);
	}

	/** @return the sum of the cell i of the quantity on the links from each upstream to aval */
	protected static String sumLinks(List<OComponentWithFlow> amonts, OComponentWithFlow aval, OComponentWithFlow.OutputFlow f, int i)
	{
		// Two links give "(x + y)"; an empty list gives "()", which is why callers test for no
		// neighbours first.
		List<String> cells = new ArrayList<String>();
		for (OComponentWithFlow amont : amonts)
			cells.add(getLinkCell(OComponentWithFlow.getVarNameLink(amont, aval, f), i));
		return "(" + String.join(" + ", cells) + ")";
	}

	/** @return the sum of the cell i of the quantity on the links from amont to each downstream */
	protected static String sumLinks(OComponentWithFlow amont, List<OComponentWithFlow> avals, OComponentWithFlow.OutputFlow f, int i)
	{
		List<String> cells = new ArrayList<String>();
		for (OComponentWithFlow aval : avals)
			cells.add(getLinkCell(OComponentWithFlow.getVarNameLink(amont, aval, f), i));
		return "(" + String.join(" + ", cells) + ")";
	}

	/**
	 * @return the factor of the part of one link among several (links of the same side of a
	 *         component), in proportion of the quantity f of each; empty for a single link
	 */
	private static String share(OComponentWithFlow amont, OComponentWithFlow aval, List<OComponentWithFlow> links, OComponentWithFlow.OutputFlow f, int i)
	{
		// The side is found by whether links holds aval: downstream siblings are totalled from
		// amont, upstream siblings into aval. The result reads " * ((T > 0) ? (part / T) : f)",
		// where f is an equal part used when the total is 0, e.g. 0.3333333333333333 for three
		// links.
		if (links.size() < 2)
			return "";
		String total = links.contains(aval) ? sumLinks(amont, links, f, i) : sumLinks(links, aval, f, i);
		String part = getLinkCell(OComponentWithFlow.getVarNameLink(amont, aval, f), i);
		return " * ((" + total + " > 0) ? (" + part + " / " + total + ") : " + (1. / links.size()) + ")";
	}

	/** @return the quantity offered by a source: the cell i of its profile, 0 for another component */
	protected static String getSourceProfile(OComponentWithFlow comp, int i)
	{
		// A source profile is read with table indexing whatever isTabsFlow says; components not
		// flagged Src, or without a profile, offer "0".
		return (comp instanceof OComponentWithProfile && comp.getBoolProperty("Src")) ? getTabVar(((OComponentWithProfile) comp).getVarNameQt(), i) : "0";
	}

	/** @return the quantity asked by a target: the cell i of its profile, 0 for another component */
	protected static String getTargetProfile(OComponentWithFlow comp, int i)
	{
		return (comp instanceof OComponentWithProfile && comp.getBoolProperty("Tgt")) ? getTabVar(((OComponentWithProfile) comp).getVarNameQt(), i) : "0";
	}

	/** @return the components upstream carrying flows */
	public static List<OComponentWithFlow> getAmonts(OComponentWithFlow comp)
	{
		// Only neighbours carrying flows are kept, in the order the node returns them.
		return withFlow(((LogNode) comp).getPreviousNodes());
	}

	/** @return the components downstream carrying flows */
	public static List<OComponentWithFlow> getAvals(OComponentWithFlow comp)
	{
		return withFlow(((LogNode) comp).getNextNodes());
	}

	private static List<OComponentWithFlow> withFlow(List<LogNode> nodes)
	{
		List<OComponentWithFlow> res = new ArrayList<OComponentWithFlow>();
		// A null neighbour list yields an empty list, so callers never get null.
		if (nodes != null)
			for (LogNode n : nodes)
				if (n instanceof OComponentWithFlow)
					res.add((OComponentWithFlow) n);
		return res;
	}

	/** @return the cell idx of a table: name[idx] */
	public static String getTabVar(String name, int idx)
	{
		return name + "[" + idx + "]";
	}

	/** @return the sum of the size first cells of a table */
	public static String sumT(String name, int size)
	{
		List<String> cells = new ArrayList<String>();
		for (int i = 0; i < size; i++)
			cells.add(getTabVar(name, i));
		// A size of 0 gives "0"; a size of 2 gives "(name[0] + name[1])".
		return cells.isEmpty() ? "0" : "(" + String.join(" + ", cells) + ")";
	}

	/** @return the minimum of two expressions */
	public static String min(String a, String b)
	{
		return "min(" + a + ", " + b + ")";
	}

	/** Records the error of a data of the model of a component. */
	protected static void throwException(Logical comp, Logical data, GrifException e) throws GrifException
	{
		// Always throws: the message starts with the export names of the component and the data,
		// with "?" when the data is missing.
		throw new GrifException(comp.getExport() + " / " + (data == null ? "?" : data.getExport()) + " : " + e.getMessage());
	}
}
