/*
 * Base of the column delegates of the component tables: every column is described by one row of
 * _cols, and each method reads the column's kind from that row. The kind decides the column class,
 * how a cell value is shown, which editor is used and which command an edit becomes. Text values
 * pass through toEnum and convertModelObjectToString, so the text written to the components
 * database for a column reads back as the same value. Rows of SLogComponent that are locked or
 * identical to another component are read-only.
 */
package SIL.Tables.delegates;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogDelegate;
import Cvt.TableLog.ModelTableLogAbstract;

import SIL.Doc.SLogComponent;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Columns of the tables of the SIF components: each column edits a property of the component
 * (formulas through their text, units, flags) and has a code, the title of its column in the
 * components database. A subclass lists its columns as {code, property, title key, kind} where
 * kind is "fl" (formula), "unit" (time unit), "bool", "long", "name", "text" or "enum" (an enum
 * of the class of the current value); a text typed or read from the database is converted to it.
 */
public abstract class SModelTableAbsDelegate extends ModelTableLogDelegate {

	/** Columns: code, property, title key, kind */
	private final String[][] _cols;

	public SModelTableAbsDelegate(ModelTableLogAbstract baseTableModel) {
		// No columns: getColumnCount is 0 until a subclass passes its own rows.
		this(baseTableModel, new String[0][]);
	}

	public SModelTableAbsDelegate(ModelTableLogAbstract baseTableModel, String[][] cols) {
		super(baseTableModel);
		// The array is kept as given, so the column order is the order of its rows.
		_cols = cols;
	}

	@Override
	public int getColumnCount() {
		return _cols.length;
	}

	@Override
	public String getColumnName(int column) {
		// The column title is the resource text of the title key, the third entry of the row.
		return ResSIL.getString(_cols[column][2]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Kind "enum", and any kind not listed, maps to Object, so the table gives it no typed
		// editor or renderer.
		switch (_cols[column][3]) {
			case "bool" :
				return Boolean.class;
			case "unit" :
				return TimeUnit.class;
			case "long" :
				return CvtLong.class;
			case "fl" :
			case "name" :
			case "text" :
				return String.class;
			default :
				return Object.class;
		}
	}

	@Override
	public String getProperty(int column) {
		return _cols[column][1];
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Object val = super.getValueAt(rowIndex, columnIndex);
		// Flags are stored as CvtBool but shown as Boolean, which matches the Boolean column
		// class.
		if (val instanceof CvtBool)
			return ((CvtBool) val).Bool();
		// Formulas are shown as their text.
		if (val instanceof FormatLogicals)
			return val.toString();
		return val;
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		// Components identical to another one, or with the Lock flag set, are read-only in every
		// column, including ID.
		if (log instanceof SLogComponent && (((SLogComponent) log).getIdenticalTo() != null || log.getBoolProperty("Lock")))
			return false;
		// the IDs are those of the components database, set in its documents only
		if ("ID".equals(getProperty(columnIndex)))
			return getDoc() != null && getDoc().getFlag() == 1001;
		// Otherwise a cell can be edited only when the logical already holds a non-null value for
		// the column's property.
		return log != null && log.getProperty(getProperty(columnIndex)) != null;
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int column) throws GrifException {
		String prop = getProperty(column);
		// A null value becomes the empty text; the text is trimmed before any kind uses it.
		String txt = (value == null) ? "" : value.toString().trim();
		switch (_cols[column][3]) {
			case "fl" :
				// Formulas are checked against no interval, so any value that parses is accepted.
				return createExprModifier(getDoc(), log, value, prop, null);
			case "bool" :
				// A typed text counts as true only when Boolean.valueOf accepts it, so "yes" gives
				// false; a Boolean coming from the checkbox is wrapped as it is.
				return new CmdLogChgDataProperty(getDoc(), log, prop, new CvtBool(value instanceof String ? Boolean.valueOf(txt) : value));
			case "long" :
				return new CmdLogChgDataProperty(getDoc(), log, prop, new CvtLong(CvtLong.parseLong(txt)));
			case "name" :
				DataManager mng = log.getDoc().getLogicalManager();
				Logical other = mng.findByNamespace(log.getDataType(), txt);
				// The name must pass verifyName and must not belong to another logical of the same
				// data type; keeping the row's own name is allowed.
				if (!mng.verifyName(log.getDataType(), txt) || (other != null && other != log))
					throw new GrifException(ResSIL.msgFormat("VERIFY_SIL_NAME_INVALID_MF", txt));
				return new CmdLogChgDataProperty(getDoc(), log, prop, txt);
			case "text" :
				return new CmdLogChgDataProperty(getDoc(), log, prop, txt);
			default :
				// Units and enums: a TimeUnit from the combo passes through toEnum unchanged,
				// while a text is matched against the constants of the current value's enum.
				return new CmdLogChgDataProperty(getDoc(), log, prop, toEnum(log.getProperty(prop), value));
		}
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// Delegates may be asked for columns beyond their own rows, and those get no special
		// editor.
		if (column >= _cols.length)
			return null;
		switch (_cols[column][3]) {
			case "fl" :
				return createExprEditor(_dataManager);
			case "unit" :
				return createUnitCombo();
			default :
				return null;
		}
	}

	/** @return the constant of the enum of current named by value (its name or description) */
	private static Object toEnum(Object current, Object value) throws GrifException {
		// A non-text value, or a current value that is not an enum (including null), is returned
		// as it is.
		if (!(value instanceof String) || !(current instanceof Enum))
			return value;
		// A constant matches by its name() or by its toString, which may be a description, so both
		// the database form and the displayed form are accepted.
		for (Object cst : ((Enum<?>) current).getDeclaringClass().getEnumConstants())
			if (((Enum<?>) cst).name().equals(value) || cst.toString().equals(value))
				return cst;
		// A text that matches no constant fails with the text itself as the message.
		throw new GrifException(value.toString());
	}

	/** Enums and units are written by their names, flags as true or false. */
	@Override
	public String convertModelObjectToString(Object value, int modelRowIdx, int modelColIdx) {
		// Enums are written by name(), the form toEnum reads back first.
		if (value instanceof Enum)
			return ((Enum<?>) value).name();
		if (value instanceof Boolean || value instanceof FormatLogicals)
			return value.toString();
		return super.convertModelObjectToString(value, modelRowIdx, modelColIdx);
	}

	/* ***********************
	 * Components database
	 *************************/

	/** @return true when the column is a column of the components database */
	public boolean isColumnBDD(int modelcol) {
		// Every column of this delegate is a database column.
		return true;
	}

	/** @return the code of the column in the components database */
	public String getColumnCode(int modelcol) {
		return _cols[modelcol][0];
	}

	/** @return the column of a code, -1 when none */
	public int getColumnIndex(String code) {
		// Linear search that returns the first row whose code matches.
		for (int i = 0; i < _cols.length; i++)
			if (_cols[i][0].equals(code))
				return i;
		return -1;
	}

	/** @return the codes of the columns in the order of the database */
	public String[] getColumnSetOrder() {
		String[] codes = new String[_cols.length];
		for (int i = 0; i < codes.length; i++)
			codes[i] = _cols[i][0];
		return codes;
	}

	/* ***********************
	 * Helpers of the columns
	 *************************/

	@Override
	public Document getDoc() {
		return _baseTableModel.getDoc();
	}

	/** @return the title of the unit column of a value */
	protected static String formatWithUnit(String name) {
		return ResSIL.msgFormat("TABLEMODEL_UNIT_MF", name);
	}

	/** @return the unit of a duration */
	protected static Object getValueFromUnit(Logical log, String prop, String unitProp) {
		return log.getProperty(unitProp);
	}

	/** @return true when the unit of a value may be changed: the value is set */
	protected static boolean isCellEditableFromUnit(Logical log, String prop) {
		Object val = log.getProperty(prop);
		// A value that is blank or only spaces counts as unset, so its unit cannot be edited.
		return val != null && !val.toString().trim().isEmpty();
	}

	/**
	 * @param interval values accepted, null for any
	 * @return the command setting the formula of a property
	 */
	protected static CmdLogModifier createExprModifier(Document doc, Logical log, Object value, String prop, Interval interval)
		throws GrifException {
		String text = (value == null) ? "" : value.toString().trim();
		// Bounds are checked only when an interval and a document are given: the formula text is
		// evaluated to a number, and verify writes the reason for a failure into err.
		if (interval != null && doc != null) {
			double val = doc.getLogicalManager().getEvaluateHelper().evaluate(text);
			StringBuilder err = new StringBuilder();
			if (!interval.verify(val, err))
				throw new GrifException(text + " : " + err);
		}
		// The command stores the trimmed text as a new FormatLogicals, so the formula itself is
		// kept and not its evaluated number.
		return new CmdLogModifierFormatLogical(doc, log, prop, new FormatLogicals(text));
	}

	/** @return the editor of the formulas */
	protected static TableCellEditor createExprEditor(DataManager mng) {
		return new DefaultCellEditor(new JTextField());
	}

	/** @return the editor of the time units */
	protected static TableCellEditor createUnitCombo() {
		return new DefaultCellEditor(new JComboBox<TimeUnit>(TimeUnit.getUsualUnits()));
	}
}
