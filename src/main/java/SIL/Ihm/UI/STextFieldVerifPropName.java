/*
 * Name field that refuses a name that the manager's verifyName rejects or that another logical of
 * the same data type already uses. commit verifies first and, on refusal, reloads the stored name
 * instead of keeping the text.
 */
package SIL.Ihm.UI;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Res.ResSIL;

import Util.Exception.DialogException;

/**
 * Field editing the name of a logical: a name the manager refuses, or another logical of the same
 * namespace holds, is not kept.
 */
public class STextFieldVerifPropName extends STextFieldVerifString {

	public STextFieldVerifPropName(String propKey, String tooltipKey) {
		super(propKey, tooltipKey);
	}

	@Override
	protected void commit() {
		try {
			verify();
			super.commit();
		}
		catch (DialogException e) {
			// Reverts the field to the current property value, so the refused text disappears
			// without any message from this method.
			updateFromLog();
		}
	}

	@Override
	public void verify() throws DialogException {
		Logical log = _ctrl._log;
		DataManager mng = (log == null || log.getDoc() == null) ? null : log.getDoc().getLogicalManager();
		// No manager means nothing can be checked, and an unchanged name passes at once without
		// any lookup.
		if (mng == null || getText().equals(log.getProperty(_ctrl._key)))
			return;
		Logical other = mng.findByNamespace(log.getDataType(), getText());
		// A lookup that finds log itself is not a clash; any other holder of the name is.
		if (!mng.verifyName(log.getDataType(), getText()) || (other != null && other != log))
			throw new DialogException(ResSIL.msgFormat("VERIFY_SIL_NAME_INVALID_MF", getText()), this);
	}
}
