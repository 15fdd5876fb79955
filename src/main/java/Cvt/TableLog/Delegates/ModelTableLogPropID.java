/*
 * ID column of the logicals: read through the inherited "ID" property lookup and changed through a
 * command built by ModelTableLogUtils.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

/**
 * ID column of the logicals.
 */
public class ModelTableLogPropID extends ModelTableLogProp {

	public ModelTableLogPropID(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "GLOBAL_ID", "ID");
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// With CvtLong as the class, text typed in the cell is converted by
		// convertStringToModelObject before it reaches getModificationCommand.
		return CvtLong.class;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		return ModelTableLogUtils.getNodeIDModificationCommand(item, log);
	}
}
