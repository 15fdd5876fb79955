/*
 * Check box column for the "AutoName" property. It keeps the Boolean display and batch flag of its
 * parent, but its change command comes from ModelTableLogUtils instead of wrapping the value in a
 * CvtBool.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

/**
 * Column of the automatic name flag of the logicals.
 */
public class ModelTableLogPropAutoName extends ModelTableLogPropCvtBool {

	public ModelTableLogPropAutoName(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "GLOBAL_AUTOMATIC", "AutoName");
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		// No GrifException is declared here, unlike the name and ID columns.
		return ModelTableLogUtils.getNodeAutoNameModificationCommand(item, log);
	}
}
