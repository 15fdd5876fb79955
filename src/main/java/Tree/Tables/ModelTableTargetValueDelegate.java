/*
 * Table column showing a logical's "TgtValue", or the property given by a subclass, as a Double,
 * and turning each edit into a CmdLogChgDataProperty that stores a CvtFloat, so changes go through
 * the document's commands. The protected constructor lets a subclass reuse this display and
 * editing for another property and header.
 */
package Tree.Tables;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogProp;
import Cvt.TableLog.ModelTableLogAbstract;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

/**
 * Column of the target value of the events and gates (probability aimed at, "TgtValue"), from
 * which the target value computation allocates values to the inputs of the gates.
 */
public class ModelTableTargetValueDelegate extends ModelTableLogProp {

	public ModelTableTargetValueDelegate(ModelTableLogAbstract baseTableModel) {
		this(baseTableModel, "DLG_TARGET_VALUE", "TgtValue");
	}

	protected ModelTableTargetValueDelegate(ModelTableLogAbstract baseTableModel, String nameKey, String propKey) {
		super(baseTableModel, nameKey, propKey);
		setDefault(false);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return Double.class;
	}

	@Override
	public Object getValueAt(int row, int column) {
		Object val = getLogical(row).getProperty(_propKey);
		// A missing or non-numeric property shows an empty cell; a CvtNumber shows its Float()
		// value as a Double.
		return val instanceof CvtNumber ? Double.valueOf(((CvtNumber) val).Float()) : null;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		// A cleared cell stores null; any other edit comes as a Number, since the column class is
		// Double, and an Integer 1 is stored as CvtFloat 1.0.
		return new CmdLogChgDataProperty(log.getDoc(), log, _propKey, item == null ? null : new CvtFloat(((Number) item).doubleValue()));
	}
}
