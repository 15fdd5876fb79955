/*
 * Single-column delegate for the "Dimension" property. Reading uses the inherited property lookup
 * through getProperty; the editor is a combo of every CvtDimension value; an edit becomes a
 * property change carrying the chosen dimension. Pasted or imported text is mapped with
 * CvtDimension.valueOf.
 */
package Cvt.TableLog;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;

import Util.Math.CvtDimension;
import Util.Swing.JComboBoxForEnum;

import javax.swing.DefaultCellEditor;
import javax.swing.table.TableCellEditor;

/**
 * Dimension column of the logicals.
 */
public class ModelTableLogDelegateDimension extends ModelTableLogDelegate {

	public ModelTableLogDelegateDimension(ModelTableLogAbstract baseTableModel) {
		super(baseTableModel);
	}

	@Override
	public int getColumnCount() {
		return 1;
	}

	@Override
	public String getColumnName(int column) {
		return ResCvt.getString("GLOBAL_DIMENSION");
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return CvtDimension.class;
	}

	@Override
	public String getProperty(int columnIndex) {
		return "Dimension";
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		return true;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		DefaultCellEditor editor = new DefaultCellEditor(new JComboBoxForEnum(CvtDimension.values()));
		// Two clicks start the edit, so a single click only selects the cell.
		editor.setClickCountToStart(2);
		return editor;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) {
		// A value that is not a CvtDimension fails this cast; the ClassCastException is a
		// RuntimeException, so setValueAt logs it and shows it.
		return new CmdLogChgDataProperty(log.getDoc(), log, "Dimension", (CvtDimension) item);
	}

	@Override
	public Object convertStringToModelObject(String value, Class expectedClass, int modelRowIdx, int modelColIdx) {
		// The text must be a name that valueOf accepts; the expected class and the row are not
		// used.
		return CvtDimension.valueOf(value);
	}
}
