/*
 * Adapts the generic law parameter delegate to the ARL laws. The law manager and the list of laws
 * offered both come from the ArlLawManager singleton, the law of every row may be edited, and a
 * change of parameter is applied as one data property command carrying the whole new law.
 */
package ETree.Tables;

import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Columns of the law ("Law") of the initiating events, barrier laws and risk states: its type and
 * its main parameters, all editable.
 */
public class EModelTableLawDelegate extends ModelTableLawParamDelegate {

	public EModelTableLawDelegate(ModelTableLogAbstract baseTableModel) {
		// The seven parameter types listed are the ones whose columns the base delegate offers for
		// the "Law" property.
		super(baseTableModel, "Law", ParameterMathTypeArl.PROBA, ParameterMathTypeArl.W, ParameterMathTypeArl.LAMBDA,
				ParameterMathTypeArl.MU, ParameterMathTypeArl.NP, ParameterMathTypeArl.DURATION, ParameterMathTypeArl.NC);
	}

	@Override
	protected boolean isLawEditable(Logical l) {
		return true;
	}

	@Override
	protected LawManager getLawManager() {
		return ArlLawManager.getInstance();
	}

	@Override
	protected int[] getAvailableLaws() {
		return ArlLawManager.getInstance().getAvailableLaws();
	}

	@Override
	protected CmdLogModifier getParamCmdLogModifier(Document doc, Logical log, String propertyName, Law newLaw) {
		return new CmdLogChgDataProperty(doc, log, propertyName, newLaw);
	}
}
