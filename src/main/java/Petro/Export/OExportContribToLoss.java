/*
 * For each contribution, defines in the net its lost flow and the share of that loss each
 * contributor takes while its condition holds. Cell j of the _loss and _total_current_loss tables,
 * and of each contributor's current_loss and Contrib_nb tables, belongs to the j-th contribution
 * in iteration order. export does nothing unless the computation is asked for.
 */
package Petro.Export;

import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.QDoc;

import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.OComponentWithAttributs;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Contributions to the losses of production: for each contribution (an output, a flow), the loss
 * (nominal less production, table "_loss", a cell per contribution) is shared between the
 * contributors whose condition holds (by default: failed); the share of each is observed
 * ("<contribution>_<component>"), and each contributor keeps its shares ("<component>_current_loss")
 * and the number of contributors sharing them ("<component>_Contrib_nb").
 */
public class OExportContribToLoss
{
	private final PetroDoc _petroDoc;
	private final QDoc _qDoc;

	public OExportContribToLoss(PetroDoc petroDoc, QDoc qDoc)
	{
		_petroDoc = petroDoc;
		_qDoc = qDoc;
	}

	/** @return the variable of the share of the loss of the contribution taken by the component */
	public static String getVarNameContrib(Logical contrib, Logical comp)
	{
		return OExportUtils.getVarNameFromRdp(contrib, comp.getExport());
	}

	public void export(boolean computeContributionToLosses)
	{
		if (!computeContributionToLosses)
			return;
		PetroManager mng = (PetroManager) _petroDoc.getLogicalManager();
		DataManager qMng = _qDoc.getLogicalManager();
		// All tables are sized to the number of contributions, so every index j fits.
		int size = mng.size(93);
		QLogTab loss = OExportUtils.addTabIfNotDefined(qMng, "_loss", size);
		QLogTab total = OExportUtils.addTabIfNotDefined(qMng, "_total_current_loss", size);
		int j = 0;
		// j advances even when a contribution is skipped, so cells keep matching their
		// contribution and a skipped contribution's cells stay undefined.
		for (Iterator<? extends Logical> it = mng.iterator(93); it.hasNext(); j++)
		{
			OLogContrib contrib = (OLogContrib) it.next();
			Logical output = contrib.getFLProperty("Output").getFirstLogical();
			OLogFlow flow = (OLogFlow) contrib.getFLProperty("Flow").getFirstLogical();
			if (!(output instanceof OComponentWithFlow) || flow == null)
				continue;
			// The flow's index selects the link cell: lost = max(0, sum of N - sum of P) over the
			// links entering the output, so nominal 100 and production 70 give 30; an output with
			// no upstream loses "0".
			int i = mng.indice(89, flow);
			List<OComponentWithFlow> amonts = OComponentExportPetri12.getAmonts((OComponentWithFlow) output);
			String lost = amonts.isEmpty() ? "0"
					: "max(0, " + OComponentExportPetri12.sumLinks(amonts, (OComponentWithFlow) output, OComponentWithFlow.OutputFlow.N, i) + " - "
							+ OComponentExportPetri12.sumLinks(amonts, (OComponentWithFlow) output, OComponentWithFlow.OutputFlow.P, i) + ")";
			OExportUtils.setTabCell(loss, j, lost);
			List<String[]> conds = new ArrayList<String[]>();
			for (AssocValue val : ((AssocValues) contrib.getProperty(OLogContrib.PROP_CONTRIBUTORS)).getAttValues())
			{
				Logical comp = (Logical) val.getAssociable();
				if (comp == null)
					continue;
				OConditionSet set = (OConditionSet) val.getProperty(AssocValue.PROP_VALUE);
				// An explicit condition set is used as written; otherwise a component with
				// attributes contributes while it is failed, and any other component never
				// contributes.
				String cond = (set != null && !set.isEmpty()) ? set.getExportText()
						: (comp instanceof OComponentWithAttributs)
								? ((OComponentWithAttributs) comp).getVarNameState() + " == " + OComponentWithAttributs.ComponentState.FAILED.getValue() : "false";
				conds.add(new String[] { comp.getExport(), "((" + cond + ") ? 1 : 0)" });
			}
			List<String> all = new ArrayList<String>();
			for (String[] c : conds)
				all.add(c[1]);
			// nb counts the contributors whose condition currently holds.
			String nb = all.isEmpty() ? "0" : "(" + String.join(" + ", all) + ")";
			// The total current loss of contribution j is its whole loss.
			OExportUtils.setTabCell(total, j, "_loss[" + j + "]");
			for (String[] c : conds)
			{
				// The contributor is found again by its export name to reach its own tables.
				Logical comp = mng.findByName(0, c[0]);
				// The loss is split evenly among the active contributors: a loss of 12 with two of
				// three contributors failed gives 6 to each of those and 0 to the third; with none
				// active every share is 0, with no division by zero.
				String share = "(" + nb + " > 0 ? _loss[" + j + "] * " + c[1] + " / " + nb + " : 0)";
				String name = OExportUtils.getVarNameFromRdp(contrib, c[0]);
				OExportUtils.setVarDefine(OExportUtils.addVarIfNotDefined(qMng, name, CvtDomain.FLOAT, "0"), share);
				OExpLogBlocWithRdp.observe(qMng.findByName(100, name));
				// Only contributors of this kind keep per-contribution tables: current_loss[j]
				// holds the share variable's name and Contrib_nb[j] holds nb.
				if (comp instanceof OComponentWithContributionToLoss)
				{
					String cur = OExportUtils.getVarNameFromRdp(comp, "current_loss");
					OExportUtils.setTabCell(OExportUtils.addTabIfNotDefined(qMng, cur, size), j, name);
					OExportUtils.setTabCell(OExportUtils.addTabIfNotDefined(qMng, OExportUtils.getVarNameFromRdp(comp, "Contrib_nb"), size), j, nb);
				}
			}
		}
	}
}
