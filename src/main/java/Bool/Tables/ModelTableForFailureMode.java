/*
 * Table model of failure modes. The first columns come from createModelTableLogBasic, by default
 * only the name, and the law columns come from LawDelegate. LawDelegate, which ModelTableLaw also
 * uses, takes its law kinds and parameters from the shared ArlLawManager. A law change becomes a
 * property-change command. Editing is locked for a logical whose behavior is not DEFAULT.
 */
package Bool.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.WithLawBehavior;
import Bool.Law.ArlLawManager;
import Bool.Law.ParameterMathTypeArl;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLawParamDelegate;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.Delegates.ModelTableLogPropName;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of failure modes of a type: their basic columns (createModelTableLogBasic), then the kind
 * and the parameters of their law ("Law").
 */
public class ModelTableForFailureMode extends ModelTableLogWithDelegates {

	public ModelTableForFailureMode(Appl appl, int dataType) {
		super(appl, dataType);
	}

	/**
	 * Varargs form for subclasses whose tables cover several types.
	 */
	protected ModelTableForFailureMode(Appl appl, int... dataTypes) {
		super(appl, dataTypes);
	}

	@Override
	protected void addDelegates() {
		// Subclasses override createModelTableLogBasic to change the first columns; the law
		// columns always come after them.
		addDelegate(createModelTableLogBasic());
		// Registered under TABLE_KEY so the law delegate can be found by that key.
		addDelegate(ModelTableLawParamDelegate.TABLE_KEY, new LawDelegate(this, "GLOBAL_LAW_TYPE"));
	}

	/** @return the delegate of the first columns: the name. */
	protected ModelTableLogDelegate createModelTableLogBasic() {
		return new ModelTableLogPropName(this);
	}

	/**
	 * The law ("Law") of the failure modes: its kind (when descKey is given) and a column for each
	 * meaning of parameter of the boolean engine. A law is edited when the logical's behavior lets
	 * it be used.
	 */
	public static class LawDelegate extends ModelTableLawParamDelegate {

		public LawDelegate(ModelTableLogAbstract model, String descKey) {
			// Bound to the property "Law", with one parameter column for each ParameterMathTypeArl
			// value.
			super(model, "Law", descKey, ParameterMathTypeArl.values());
		}

		@Override
		protected LawManager getLawManager() {
			// The same ArlLawManager instance serves every table.
			return ArlLawManager.getInstance();
		}

		@Override
		protected int[] getAvailableLaws() {
			return ArlLawManager.getInstance().getAvailableLaws();
		}

		@Override
		protected CmdLogModifier getParamCmdLogModifier(Document doc, Logical log, String propertyName, Law newLaw) {
			// The whole new law replaces the property through a property-change command.
			return new CmdLogChgDataProperty(doc, log, propertyName, newLaw);
		}

		@Override
		protected boolean isLawEditable(Logical log) {
			// A logical without a behavior is always editable; one with a behavior is editable
			// only when that behavior is DEFAULT.
			return !(log instanceof WithLawBehavior) || ((WithLawBehavior) log).getBehavior() == ComputeBehavior.DEFAULT;
		}
	}
}
