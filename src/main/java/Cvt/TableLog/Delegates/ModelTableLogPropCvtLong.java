/*
 * Column of a property held as CvtLong. Reading uses the inherited property lookup, and each edit
 * wraps the value in a new CvtLong before the property change command is built. The column is
 * batchable by default.
 */
package Cvt.TableLog.Delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtLong;

/**
 * Column of an integer property.
 */
public class ModelTableLogPropCvtLong extends ModelTableLogProp {

	public ModelTableLogPropCvtLong(ModelTableLogAbstract baseTableModel, String nameKey, String propKey) {
		super(baseTableModel, nameKey, propKey);
		setBatchable(true);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// A column class other than String makes setValueAt convert typed or pasted text through
		// convertStringToModelObject before the command is built.
		return CvtLong.class;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		return new CmdLogChgDataProperty(log.getDoc(), log, _propKey, new CvtLong(item));
	}
}
