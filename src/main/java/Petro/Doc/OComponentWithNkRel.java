/*
 * Builds the capacity expressions for a rotating machine whose capacity is given relative to other
 * components. getNkRel collects the reference components, turns each one into a capacity
 * expression and combines them with the machine's compute mode. getPrctExpression then scales such
 * an expression by a percentage.
 */
package Petro.Doc;

import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Export.OComponentExportPetri12;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;

import Util.Logging.GRIFMessages;

import java.util.ArrayList;
import java.util.List;

/**
 * Component whose capacity may be given relative (in percent) to the capacity of other
 * components.
 */
public interface OComponentWithNkRel extends OComponentWithAttributs
{
	/**
	 * @return the expression of the reference capacity of a machine: the capacity of the component
	 *         it names, else the capacities of its neighbours in the given direction (the
	 *         quantities of an input or output) combined by its mode. Errors go to msgs.
	 */
	public static String getNkRel(GRIFMessages msgs, PetroManager mng, OLogRotatingMachine log)
	{
		List<Logical> refs = new ArrayList<Logical>();
		FormatLogicals spec = log.getFLProperty(OLogRotatingMachine.PROP_NK_SPEC_COMP);
		// A named component takes priority, and the neighbours in the chosen direction are used
		// only when none is named.
		if (spec != null && spec.getFirstLogical() != null)
			refs.add(spec.getFirstLogical());
		else
		{
			OComponentWithFlow.FlowDir dir = (OComponentWithFlow.FlowDir) log.getProperty(OLogRotatingMachine.PROP_NK_SPEC_DIR);
			// AVAL takes the next nodes; AMONT, or no direction set, takes the previous ones.
			List<LogNode> nodes = dir == OComponentWithFlow.FlowDir.AVAL ? log.getNextNodes() : log.getPreviousNodes();
			for (LogNode node : nodes)
				if (node instanceof OComponentWithAttributs || node instanceof OComponentWithProfile)
					refs.add(node);
		}
		// With no reference, the error is logged and 0 is returned as the expression instead of
		// failing.
		if (refs.isEmpty())
		{
			GRIFMessageLog.addLogicalError(msgs, log, ResPetro.getString("VERIFY_NK_REL_NO_REFERENCE"));
			return "0";
		}
		List<String> names = new ArrayList<String>();
		// A component with attributes gives its Nk variable, and a profile component gives the sum
		// of its Qt over its flows, built by sumT.
		for (Logical ref : refs)
			names.add(ref instanceof OComponentWithAttributs ? ((OComponentWithAttributs) ref).getVarNameNk()
					: OComponentExportPetri12.sumT(((OComponentWithProfile) ref).getVarNameQt(), ((OComponentWithFlow) ref).getFlowSize()));
		CapacityRelativeToUtils.ComputeMode mode = (CapacityRelativeToUtils.ComputeMode) log.getProperty(OLogRotatingMachine.PROP_NK_COMPUTE_MODE);
		return mode.combine(names);
	}

	/** @return the expression of prct percent of the expression nk */
	public static String getPrctExpression(String nk, double prct)
	{
		// Exactly 100 returns nk unchanged, while 50 with nk B1_Nk gives (B1_Nk * 50.0 / 100),
		// since the double is printed with its decimal.
		if (prct == 100.)
			return nk;
		return "(" + nk + " * " + prct + " / 100)";
	}
}
