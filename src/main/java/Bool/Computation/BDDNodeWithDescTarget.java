/*
 * Links the engine name of a node back to its logical and shows the node's description next to its
 * name. The suffix ".ind" is read once from the engine ID; it marks the independent part of a CCF
 * member and is kept whenever the engine ID is rebuilt from the logical.
 */
package Bool.Computation;

import Bool.Doc.BooleanManagerUtils;

import Computation.Case.CATargetLogical;

import Cvt.Logical.Logical;

/**
 * A target of the boolean engine standing for a node of the model, shown with its description;
 * it may stand for the independent part of a member of a CCF group (its name ends with ".ind").
 */
public class BDDNodeWithDescTarget extends CATargetLogical {

	/** The end of the name of the independent part of a CCF member. */
	public static final String NO_CCF_SUFFIX = ".ind";

	protected boolean _noCCFPart;

	public BDDNodeWithDescTarget(Logical log, String engineID) {
		super(log, engineID);
		// The suffix is looked for on the unquoted name, so 'A.ind' and A.ind both count.
		_noCCFPart = AlbiziaEngineManager.unQuote(engineID).endsWith(NO_CCF_SUFFIX);
	}

	/** @return the name of the independent part of the CCF member of that variable. */
	public static String getNoCCFPartName(String varName) {
		// Example: 'A' gives A.ind, and the dot keeps that from being a plain identifier, so it is
		// quoted back as 'A.ind'.
		return AlbiziaEngineManager.quote(AlbiziaEngineManager.unQuote(varName) + NO_CCF_SUFFIX);
	}

	public boolean isNoCCFPart() {
		return _noCCFPart;
	}

	/** @return the name given, as the name of the independent part when the target is one. */
	protected String updateEngineIDNoCFFSuffix(String engineID) {
		return _noCCFPart ? getNoCCFPartName(engineID) : engineID;
	}

	@Override
	public void updateEngineID() {
		if (_logical != null)
			_engineID = updateEngineIDNoCFFSuffix(BooleanManagerUtils.getVariableName(_logical));
	}

	@Override
	protected String getUserName(String prefix) {
		String name = super.getUserName(prefix) + (_noCCFPart ? NO_CCF_SUFFIX : "");
		Object desc = _logical == null ? null : _logical.getProperty(Logical.PROP_DESC);
		// Example: "G1.ind (pump fails)"; without a description, or with an empty one, the name
		// stands alone.
		return desc == null || desc.toString().isEmpty() ? name : name + " (" + desc + ")";
	}
}
