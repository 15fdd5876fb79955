/*
 * Builds in the Petri12 net the cost variables of the document's resources and planned costs, then
 * a total that adds them up. A resource gets a cost variable only when its use variable and its
 * cost datum are already in the net. Each planned cost gets a variable that starts at 0 and one
 * place and Dirac transition per period, which add that period's cost. Production outputs get one
 * retail-value variable per flow. The costs list collects the names that the total adds up; retail
 * values are observed but never added to it.
 */
package Petro.Export;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Cvt.Option.OptionDoubleNullable;

import Moca.MoK10LawManager;

import Petri12.Doc.QToolPlace;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OLogCost;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Planning.CvtPeriod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Costs of the resources: the cost of a team is its hours of work at its hourly cost, the cost of
 * a stock the parts consumed at their unit cost; the other costs are those of the maintenances of
 * a component (OPeriodsExport) and those of the costs of the production, each at the start of its
 * period. Each one and their total ("_costs") are observed.
 */
public class OExportCosts
{
	/** Kind of the value of a production at its retail price */
	public static final String RETAIL_PRICE = "RetailPrice";

	/** Variable of the total of the costs */
	public static final String TOTAL = OExportPetri12.PREFIX_GLOBAL_LOGICALS + "costs";

	private final PetroDoc _petroDoc;
	private final QDoc _qDoc;

	public OExportCosts(PetroDoc petroDoc, QDoc qDoc)
	{
		_petroDoc = petroDoc;
		_qDoc = qDoc;
	}

	/** @return the variable of the cost of a resource */
	public static String getVarNameCost(Logical res)
	{
		return OExportUtils.getVarNameFromRdp(res, "cost");
	}

	public void export()
	{
		PetroManager mng = (PetroManager) _petroDoc.getLogicalManager();
		DataManager qMng = _qDoc.getLogicalManager();
		List<String> costs = new ArrayList<String>();
		for (Iterator<? extends Logical> it = mng.iterator(84, 83); it.hasNext();)
		{
			Logical res = it.next();
			// Data type 84 selects the team wording: busy hours times cost_hour. Every other
			// resource uses consumed times cost_unit.
			boolean team = res.getDataType() == 84;
			String use = OExportUtils.getVarNameFromRdp(res, team ? "busy" : "consumed");
			String cost = OExportUtils.getVarNameFromRdp(res, team ? "cost_hour" : "cost_unit");
			// When either name is missing from the net, the resource is skipped: it gets no cost
			// variable and adds nothing to the total.
			if (qMng.findByName(100, use) == null || qMng.findByNamespace(101, cost) == null)
				continue;
			String name = getVarNameCost(res);
			// For example, a team exported as T gets T_cost defined as T_busy * T_cost_hour. The
			// definition is set even when the variable already existed.
			OExportUtils.setVarDefine(OExportUtils.addVarIfNotDefined(qMng, name, CvtDomain.FLOAT, "0"), use + " * " + cost);
			OExpLogBlocWithRdp.observe(qMng.findByName(100, name));
			costs.add(name);
		}
		Petri12ToolFactory factory = _petroDoc.getExportData().getToolFactory();
		Page page = _qDoc.getCurrentPage();
		for (Iterator<? extends Logical> it = mng.iterator(94); it.hasNext();)
		{
			OLogCost cost = (OLogCost) it.next();
			String name = getVarNameCost(cost);
			// It is created with no definition, so only the period transitions below change it.
			OExportUtils.addVarIfNotDefined(qMng, name, CvtDomain.FLOAT, "0");
			List<CvtPeriod> periods = cost.getPlanning().getPeriods(mng.getEvaluateHelper());
			for (int i = 0; i < periods.size(); i++)
			{
				// a token spent once, at the start of the period
				String t0 = String.valueOf(periods.get(i).getT0(mng.getEvaluateHelper()));
				String value = String.valueOf(mng.getEvaluateHelper().evaluateObjectWitoutError(periods.get(i).getFLProperty("Cost")));
				// Period i gets a place holding one token at x = 40 + 60i (period 2 at x = 160),
				// with its transition 40 below. The suffixes _i and _ti keep the names unique per
				// period.
				QToolPlace place = factory.createPlace(_qDoc, page, name + "_" + i, 1, 40 + 60 * i, 500);
				factory.createLink(_qDoc, page, place,
						factory.createTrans(_qDoc, page, name + "_t" + i, MoK10LawManager.DIRAC, new String[] { t0 }, null, name + " += " + value + ";", 40 + 60 * i, 540), true);
			}
		}
		for (Iterator<? extends Logical> it = mng.iterator(0); it.hasNext();)
		{
			Logical log = it.next();
			String name = getVarNameCost(log);
			// Only components of OComponentWithPM and costs whose _cost variable already exists
			// are observed and added to the total.
			if ((log instanceof OComponentWithPM || log instanceof OLogCost) && qMng.findByName(100, name) != null)
			{
				OExpLogBlocWithRdp.observe(qMng.findByName(100, name));
				costs.add(name);
			}
		}
		for (Iterator<? extends Logical> it = mng.iterator(72, 76); it.hasNext();)
		{
			OLogBlocProcessOutput out = (OLogBlocProcessOutput) it.next();
			List<OLogFlow> flows = out.getFlows(OComponentWithFlow.ComponentFlowType.ALL);
			for (int i = 0; i < out.getFlowSize() && i < flows.size(); i++)
			{
				String name = OExpLogBlocOutput.getVarNameProd(out, RETAIL_PRICE, flows.get(i));
				Object user = _petroDoc.getDocOptions().getProperty("Moca", "CostsPrice." + name);
				// A non-null user price from the Moca option "CostsPrice.<variable name>" takes
				// precedence. Otherwise the ComputedFlows value associated with the flow is used,
				// as text.
				String price = (user instanceof OptionDoubleNullable && ((OptionDoubleNullable) user).getValue() != null)
						? String.valueOf(((OptionDoubleNullable) user).getValue()) : String.valueOf(out.getAssocValue("ComputedFlows", flows.get(i)));
				String prod = OExpLogBlocOutput.getVarNameProd(out, OExpLogBlocOutput.PROD, flows.get(i));
				if (qMng.findByName(100, prod) == null)
					continue;
				OExportUtils.setVarDefine(OExportUtils.addVarIfNotDefined(qMng, name, CvtDomain.FLOAT, "0"), prod + " * " + price);
				OExpLogBlocWithRdp.observe(qMng.findByName(100, name));
			}
		}
		// With no cost found, the text "0" is stored as the initial value. Otherwise a formula
		// such as A_cost + B_cost becomes the definition.
		OExportUtils.setVarDefine(OExportUtils.addVarIfNotDefined(qMng, TOTAL, CvtDomain.FLOAT, "0"), costs.isEmpty() ? "0" : String.join(" + ", costs));
		OExpLogBlocWithRdp.observe(qMng.findByName(100, TOTAL));
	}
}
