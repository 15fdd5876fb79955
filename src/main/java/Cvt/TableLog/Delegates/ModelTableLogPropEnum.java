/*
 * Column of a property whose values are constants of one enum class. The editor is a combo over
 * all the constants, and text is mapped back to a constant by its name or its display text. Edits
 * use the inherited property change command; the column is batchable by default.
 */
package Cvt.TableLog.Delegates;

import Cvt.TableLog.ModelTableLogAbstract;

import Util.Swing.JComboBoxForEnum;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Column of an enum property, edited with a combo of the enum values.
 */
public class ModelTableLogPropEnum extends ModelTableLogProp {

	private final Class<? extends Enum> _enumClass;

	public ModelTableLogPropEnum(ModelTableLogAbstract baseTableModel, String nameKey, String propKey, Class<? extends Enum> enumClass) {
		super(baseTableModel, nameKey, propKey);
		_enumClass = enumClass;
		setBatchable(true);
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return _enumClass;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// A new editor and a new combo are built on each call.
		return new DefaultCellEditor(new JComboBoxForEnum(_enumClass.getEnumConstants()));
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) {
		// The first constant whose name() or toString() equals the text wins. Text that matches
		// none gives null, which setValueAt then passes to getModificationCommand.
		for (Enum e : _enumClass.getEnumConstants())
			if (e.name().equals(value) || e.toString().equals(value))
				return e;
		return null;
	}
}
