/*
 * Name column. It reads the "Name" property through the inherited lookup and leaves building the
 * rename command to ModelTableLogUtils; a GrifException thrown there is shown to the user by
 * setValueAt.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.ModelTableLogUtils;

import Util.Exception.GrifException;

/**
 * Name column of the logicals.
 */
public class ModelTableLogPropName extends ModelTableLogProp {

	public ModelTableLogPropName(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel, "GLOBAL_NAME", "Name");
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// As a String column, typed text is passed on unconverted.
		return String.class;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
	}
}
