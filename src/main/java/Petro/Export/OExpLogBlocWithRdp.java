/*
 * Drives the use of a model net for one component. selectTools and selectDatas pick what is
 * copied, configureRdp and configureGenerics give the copied data the component's values, and
 * connectRdpToLocalVar joins the model's keys to the link data built by the base exporter. The
 * helpers set a model constant or variable from a property, redirect a model variable to a shared
 * resource variable, observe state variables and extend tables. Model data is looked up in the
 * target net under getVarNameFromRdp names, and most helpers do nothing when that lookup finds
 * nothing.
 */
package Petro.Export;

import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogVar;
import Petri12.Doc.QNetManager;
import Petri12.Doc.WithEtatStat;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;
import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocGeneric;
import Cvt.Res.ResCvt;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Export of a component whose behaviour is the Petri12 net of a model file: the graphics and data
 * of the model copied under the component's name, then configured from its properties, and the
 * keys of the model (Kin, Kout, DRin...) joined to the flows of its links.
 */
public abstract class OExpLogBlocWithRdp extends OComponentExportPetri12
{
	/** Gives the data of the model pasted the values of the component. */
	public abstract void configureRdp(QDoc docDst, ExportMode mode, OComponentWithRdp comp, Page dstPage, OLogBlocRessourceTeam teamGen,
			OLogBlocRessourceSpare spareGen, boolean contributionToLosses, boolean contributionToComponents) throws GrifException;

	/** Selects every graphic of the model, copied with the component. */
	public void selectTools(QDoc docModel, ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException
	{
		GraphManager grfMng = docModel.getGraphicManager();
		// The selection is cleared first so that graphics selected earlier are not copied with
		// this component; then every graphic of the current page is selected, whatever the mode or
		// component.
		grfMng.clearAllSelection();
		for (ToolGraph tg : docModel.getCurrentPage())
			grfMng.setSelected(tg, true);
	}

	/** Selects (or unselects) the graphic of the logical of that type and name of the model. */
	protected void selectToolGraph(QDoc docModel, int dataType, String name, boolean select)
	{
		// A name with no logical, or a logical with no graphic, leaves the selection unchanged.
		Logical log = docModel.getLogicalManager().findByName(dataType, name);
		ToolGraph tg = (log == null) ? null : docModel.getMediator().getGraph(log);
		if (tg != null)
			docModel.getGraphicManager().setSelected(tg, select);
	}

	/** @return the data of the model pasted with its graphics (variables, constants, tables...) */
	public List<Logical> selectDatas(QDoc docModel, ExportMode mode, OComponentWithRdp comp, boolean contributionToLosses) throws GrifException
	{
		List<Logical> datas = new ArrayList<Logical>();
		DataManager mng = docModel.getLogicalManager();
		// Every logical of these five type codes is returned, grouped by type in this order; the
		// mode and component are not consulted.
		for (int type : new int[] { 101, 100, 105, 107, 108 })
			for (Object o : mng.logicals(type))
				datas.add((Logical) o);
		return datas;
	}

	/**
	 * Joins the keys of the model to the flows of the links of the component: a key read by the
	 * model (capacities entering, demands leaving) sums the links, a key written by the model
	 * defines the links.
	 */
	public void connectRdpToLocalVar(QDoc docDst, OComponentWithFlow comp, List<OExportRdpKeys> keys) throws GrifException
	{
		// A null key list means the model has nothing to join.
		if (keys == null)
			return;
		QNetManager qMng = (QNetManager) docDst.getLogicalManager();
		List<OComponentWithFlow> amonts = getAmonts(comp);
		List<OComponentWithFlow> avals = getAvals(comp);
		for (OExportRdpKeys key : keys)
			connectKey(qMng, comp, key, amonts, avals);
	}

	/** Joins one key of the model to the links to the components upstream and downstream. */
	protected void connectKey(QNetManager qMng, OComponentWithFlow comp, OExportRdpKeys key, List<OComponentWithFlow> amonts, List<OComponentWithFlow> avals)
	{
		// The key's data is looked up under the component's name; a key the model lacks is
		// skipped.
		String name = getVarNameFromRdp((Logical) comp, key.toString());
		Logical data = qMng.findByName(key._dataType, name);
		if (data == null)
			return;
		boolean aval = key._direction == OComponentWithFlow.FlowDir.AVAL;
		// The model reads the key when its direction is AVAL on the IN side, or not AVAL on the
		// OUT side; otherwise the model writes it. IN keys concern the upstream links and OUT keys
		// the downstream ones.
		boolean read = aval == (key._comp == OExportRdpKeys.ComponentKey.IN);
		List<OComponentWithFlow> others = (key._comp == OExportRdpKeys.ComponentKey.IN) ? amonts : avals;
		if (data instanceof QLogTab)
		{
			// Only cells present both in the flows and in the model's table are joined: a 2-cell
			// table on a component with 3 flows joins cells 0 and 1.
			int size = Math.min(comp.getFlowSize(), ((QLogTab) data).getArgsCount());
			for (int i = 0; i < size; i++)
			{
				// A read cell becomes the sum of that flow over the links, or "0" with no
				// neighbour; a written cell defines the matching cell of every link as name[i], so
				// each link carries the model's full value rather than a share.
				if (read)
					setTabCell((QLogTab) data, i, others.isEmpty() ? "0" : (others == amonts) ? sumLinks(amonts, comp, key._flow, i) : sumLinks(comp, avals, key._flow, i));
				else
					for (OComponentWithFlow other : others)
						setLinkCell(qMng, link(comp, other, key._flow, others == amonts), i, comp.getFlowSize(), getTabVar(name, i));
			}
		}
		else if (data instanceof QLogVar)
		{
			// A scalar key uses the whole link name, with no cell index: a read key becomes "0 +
			// link1 + link2", and a written one defines each link variable, created when missing,
			// as the key's name.
			if (read)
			{
				StringBuilder sum = new StringBuilder("0");
				for (OComponentWithFlow other : others)
					sum.append(" + ").append(link(comp, other, key._flow, others == amonts));
				setVarDefine((QLogVar) data, sum.toString());
			}
			else
				for (OComponentWithFlow other : others)
					setVarDefine(addVarIfNotDefined(qMng, link(comp, other, key._flow, others == amonts), Cvt.Logical.CvtDomain.FLOAT, "0"), name);
		}
	}

	private static String link(OComponentWithFlow comp, OComponentWithFlow other, OComponentWithFlow.OutputFlow f, boolean upstream)
	{
		// Links are always named from upstream to downstream, so for an upstream neighbour the
		// neighbour comes first.
		return upstream ? OComponentWithFlow.getVarNameLink(other, comp, f) : OComponentWithFlow.getVarNameLink(comp, other, f);
	}

	/** Gives the data of the model the values that the component gives them (properties "Gen@"). */
	public void configureGenerics(QDoc docDst, OComponentWithRdp comp, Page dstPage) throws GrifException
	{
		OExpLogBlocGeneric.configureGenerics((QNetManager) docDst.getLogicalManager(), (PetroManager) comp.getDoc().getLogicalManager(), comp);
	}

	/** Once the variables never assigned are constants: nothing more for most components. */
	public void doAfterVarConversion(QDoc docDst, OComponentWithRdp comp, Page pageSupervisor) throws GrifException
	{
	}

	/** Observes the state variables of the component (state, Ak), with their statistics. */
	protected void configureForStatsOnStateVars(QDoc dstDoc, OComponentWithRdp comp) throws GrifException
	{
		// Only components with attributes have a state variable; observe skips either variable
		// when it is missing from the net.
		if (!(comp instanceof OComponentWithAttributs))
			return;
		OComponentWithAttributs c = (OComponentWithAttributs) comp;
		DataManager qMng = dstDoc.getLogicalManager();
		for (String name : new String[] { c.getVarNameState(), getVarNameFromRdp((Logical) comp, OComponentWithAttributs.ComponentVar.Ak.name()) })
			observe(qMng.findByName(100, name));
	}

	/** Observes a variable of the net: mean value, mean at the times and cumulated value. */
	public static void observe(Logical var)
	{
		if (var == null)
			return;
		// The three time-statistic flags are set together with the observed flag; a null variable
		// is ignored, so callers can pass a lookup result directly.
		var.setProperty(WithEtatStat.PROPERTY_OBSERVED, new CvtBool(true));
		for (String ts : new String[] { WithEtatStat.PROPERTY_TS1, WithEtatStat.PROPERTY_TS3, WithEtatStat.PROPERTY_TS5 })
			var.setProperty(ts, new CvtBool(true));
	}

	/**
	 * @return true when the data of the model of that name is of the type; false, or an error when
	 *         required, otherwise
	 */
	protected static boolean checkData(DataManager qMng, OComponentWithRdp comp, Logical data, int dataType, String name, boolean required)
			throws GrifException
	{
		// A data of another type counts as missing: with required set, the export stops with a
		// message naming the data and the model file; otherwise false lets the caller skip it.
		if (data != null && data.getDataType() == dataType)
			return true;
		if (required)
			throw new GrifException(ResCvt.msgFormat("MSG_EXPORT_MISSING_MODEL_DATA", name, comp.getPetriFilePath()));
		return false;
	}

	/**
	 * Gives the constant (or variable) "name" of the model of the component the value of its
	 * property: the value computed for a constant, the definition for a variable.
	 */
	protected static void setModelData(QNetManager qMng, OComponentWithRdp comp, String name, String propKey) throws GrifException
	{
		Cvt.Logical.FormatLogicals.FormatLogicals fl = ((Logical) comp).getFLProperty(propKey);
		// An empty or blank property text leaves the model data as the model defined it.
		if (fl != null && fl.getFormatedText() != null && !fl.getFormatedText().trim().isEmpty())
			setModelData(qMng, comp, name, fl.getFormatedText(), fl);
	}

	/** Gives the data "name" of the model of the component the value of the text (of fl, when given). */
	protected static void setModelData(QNetManager qMng, OComponentWithRdp comp, String name, String text, Cvt.Logical.FormatLogicals.FormatLogicals fl)
			throws GrifException
	{
		// The data is looked up under one type code and then the other, so the same call works for
		// a constant or a variable of the model.
		Logical data = qMng.findByName(101, getVarNameFromRdp((Logical) comp, name));
		if (data == null)
			data = qMng.findByName(100, getVarNameFromRdp((Logical) comp, name));
		// A variable takes the text as its definition; any other data gets an initial value
		// evaluated from fl, or parsed from the text when no fl is given.
		if (data instanceof QLogVar)
			setVarDefine((QLogVar) data, text);
		else if (data != null)
		{
			PetroManager petroMng = (PetroManager) comp.getDoc().getLogicalManager();
			try
			{
				data.setProperty(LogVar.PROP_INIT, new Util.Bean.CvtFloat(fl != null ? petroMng.evaluate(fl) : Double.parseDouble(text)));
			}
			catch (NumberFormatException e)
			{
				// an expression of the net (a relative capacity): a variable of that definition takes the constant's place
				QLogVar var = createVar((String) data.getProperty("Name"), CvtDomain.FLOAT, text);
				// The new variable keeps the constant's name, and switchLogs moves the constant's
				// users to it before it is added; for example, text "Cap * 0.8" fails to parse and
				// becomes a variable defined as that text.
				qMng.switchLogs(data, var, true, true);
				addToManager(qMng, var);
			}
			catch (GrifException e)
			{
				// An evaluation error is rethrown with the component and data names in front.
				throwException((Logical) comp, data, e);
			}
		}
	}

	/**
	 * The variable "name" of the model (a team, a stock of parts) becomes the one of the resource
	 * given by the property of the component, else of the unlimited resource.
	 */
	protected static void switchToRessource(QNetManager qMng, OComponentWithRdp comp, String name, String propKey, Logical unlimited, String resVar)
	{
		switchToRessource(qMng, comp, name, ((Logical) comp).getFLProperty(propKey), unlimited, resVar);
	}

	/** Same, the resource given by a format. */
	protected static void switchToRessource(QNetManager qMng, OComponentWithRdp comp, String name, Cvt.Logical.FormatLogicals.FormatLogicals fl, Logical unlimited,
			String resVar)
	{
		// Without a resource in the property, the unlimited resource is used; the switch happens
		// only when both exist as LogVar and differ, so a variable is never switched onto itself.
		Logical res = (fl == null || fl.getFirstLogical() == null) ? unlimited : fl.getFirstLogical();
		Logical var = qMng.findByName(100, getVarNameFromRdp((Logical) comp, name));
		Logical resData = (res == null) ? null : qMng.findByName(100, getVarNameFromRdp(res, resVar));
		if (var instanceof LogVar && resData instanceof LogVar && var != resData)
			switchLogs(qMng, (LogVar) var, (LogVar) resData);
	}

	/** The users of the first variable use the second, the first leaves the net. */
	protected static void switchLogs(DataManager qMng, LogVar src, LogVar dst)
	{
		qMng.switchLogs(src, dst, true, true);
	}

	/** Gives a table of the net at least size cells (the new ones "0", or a copy of the last). */
	@SuppressWarnings("unchecked")
	protected static void extendTab(QDoc docDst, String name, int size, boolean copyLast)
	{
		// A missing table is left alone. The Args list is grown and never shortened: cells ["5",
		// "7"] grown to 4 give ["5", "7", "7", "7"] with copyLast and ["5", "7", "0", "0"]
		// without; an empty list grows with "0" either way.
		QLogTab tab = (QLogTab) docDst.getLogicalManager().findByName(105, name);
		if (tab == null)
			return;
		List<Cvt.Logical.FormatLogicals.FormatLogicals> args = (List<Cvt.Logical.FormatLogicals.FormatLogicals>) tab.getProperty("Args");
		while (args.size() < size)
			args.add(copyLast && !args.isEmpty() ? args.get(args.size() - 1).clone() : new Cvt.Logical.FormatLogicals.FormatLogicals("0"));
	}
}
