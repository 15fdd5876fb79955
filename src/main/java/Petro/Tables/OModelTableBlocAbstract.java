/*
 * Lists the logicals of one data type. Six fixed columns come first, followed by property columns
 * that a subclass describes as {title key, property, kind}. For each column, the kind letter
 * decides how the value is read, its class, whether it can be edited, which editor it uses and
 * which undoable command an edit builds. The static create*Modifier helpers build those commands.
 * A subclass can also ask for a full redraw after each change.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Cmd.CmdLogModifierFormatLogicalsExpression;
import Petro.Doc.LogProp.LogPropWithFormatLogicalsExpression;
import Petro.Res.ResPetro;
import Petro.Util.Compiler.OCompilHelper;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import java.util.Collections;

import javax.swing.table.TableCellEditor;

/**
 * Table of the components of one kind: their name, ID, automatic name, description, page and
 * utility (6 columns), then the columns of their properties given by the subclass: each a
 * resource key of its title, a property and its kind ("f" an expression, "b" a boolean, "e" an
 * enum, "lN" a logical of type N, "c" a condition shown).
 */
public abstract class OModelTableBlocAbstract extends ModelTableLog
{
	/** Columns of the properties, after the 6 first */
	private final String[][] _cols;

	public OModelTableBlocAbstract(Appl appl, int type)
	{
		// Creates a table with only the six fixed columns; subclasses such as the process inputs
		// add their own columns by overriding the column methods.
		this(appl, type, new String[0][]);
	}

	protected OModelTableBlocAbstract(Appl appl, int type, String[][] cols)
	{
		super(appl, type);
		_cols = cols;
	}

	public int getType()
	{
		return _type;
	}

	/** @return the command giving a component (a logical) to a property */
	public static CmdLogModifier createComponentModifier(Document doc, Logical log, Object value, String prop)
	{
		// A value that is not a Logical, for example null, gives an empty list, which clears the
		// property.
		return new CmdLogModifierFormatLogical(doc, log, prop, value instanceof Logical ? Collections.singletonList((Logical) value) : Collections.<Logical>emptyList());
	}

	/** @return the command giving a flow to a property */
	public static CmdLogModifier createFlowModifier(Document doc, Logical log, Object value, String prop)
	{
		// Delegates to createComponentModifier, so a flow is passed in as a Logical like any other
		// component.
		return createComponentModifier(doc, log, value, prop);
	}

	/** @return the command giving an expression, compiled as given (OCompilHelper), to a property */
	public static CmdLogModifier createExprModifier(Document doc, Logical log, Object value, String prop, int parsingType)
	{
		// A null value becomes an empty text, and the parsing type is set on the command before it
		// is returned; the f columns pass PARSING_EXPRESSION.
		CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(doc, log, prop, new FormatLogicals(value == null ? "" : value.toString()));
		cmd.setParsingType(parsingType);
		return cmd;
	}

	/** @return the command giving a condition to a property */
	public static CmdLogModifier createConditionModifier(Document doc, Logical log, Object value, String prop)
	{
		// The value must already be a LogPropWithFormatLogicalsExpression; no conversion from text
		// is done here.
		return new CmdLogModifierFormatLogicalsExpression(doc, log, prop, (LogPropWithFormatLogicalsExpression) value);
	}

	/** @return true when a change of a component redraws the whole table */
	protected boolean forceFireTableDataChanged()
	{
		return false;
	}

	@Override
	public void modified(Cvt.Logical.LogEvent... evts)
	{
		// The base handling runs first; a subclass that returns true from
		// forceFireTableDataChanged then also fires a data change for the whole table.
		super.modified(evts);
		if (forceFireTableDataChanged())
			fireTableDataChanged();
	}

	@Override
	public int getColumnCount()
	{
		// For example, the flare table passes 8 descriptors, so it has 14 columns.
		return 6 + _cols.length;
	}

	private String[] col(int column)
	{
		// Returns null for the fixed columns 0 to 5 and for any index past the descriptors; for
		// example, column 7 gives _cols[1].
		return column >= 6 && column < 6 + _cols.length ? _cols[column - 6] : null;
	}

	@Override
	public String getProperty(int column)
	{
		String[] c = col(column);
		// A fixed column looks up its property by position; column 4, the page, has none because
		// its value is computed from the graph.
		return c != null ? c[1] : new String[] { "Name", "ID", "AutoName", "Desc", null, "Utility" }[column];
	}

	@Override
	public String getColumnName(int column)
	{
		String[] c = col(column);
		if (c != null)
			return ResPetro.getString(c[0]);
		// Titles of fixed columns come from ResCvt, and titles of descriptor columns come from
		// ResPetro.
		return ResCvt.getString(new String[] { "GLOBAL_NAME", "GLOBAL_ID", "GLOBAL_AUTONAME", "GLOBAL_DESC", "GLOBAL_PAGE", "GLOBAL_UTILITY" }[column]);
	}

	@Override
	public Class getColumnClass(int column)
	{
		String[] c = col(column);
		String kind = c == null ? "" : c[2];
		// Fixed columns have an empty kind, so only their position decides the class: 1 is the ID
		// as Long, 2 and 5 are Boolean, and 0, 3 and 4 are String.
		if (column == 1)
			return Long.class;
		if (column == 2 || column == 5 || kind.equals("b"))
			return Boolean.class;
		// Enum and logical columns hold an enum constant or a Logical, so they are typed Object.
		if (kind.equals("e") || kind.startsWith("l"))
			return Object.class;
		return String.class;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		// A row without a logical shows empty cells.
		if (log == null)
			return null;
		String[] c = col(columnIndex);
		if (c == null)
		{
			switch (columnIndex)
			{
			case 0:
				return log.getProperty("Name");
			case 1:
				// Whatever Number is stored as the ID is widened to Long to match the column
				// class.
				return ((Number) log.getProperty("ID")).longValue();
			case 2:
				return log.getBoolProperty("AutoName");
			case 3:
				return log.getProperty("Desc");
			case 4:
				// Shows the full name of the page holding the logical's graphic; a logical with no
				// graphic, or a graphic with no page, shows an empty text.
				ToolGraph tg = getDoc().getMediator().getGraph(log);
				return (tg == null || tg.getParentPage() == null) ? "" : tg.getParentPage().getFullName();
			default:
				return log.getBoolProperty("Utility");
			}
		}
		Object value = log.getProperty(c[1]);
		// Only the first letter of the kind is used, so "l83" is handled as 'l'; e kinds and
		// unknown letters return the stored value itself.
		switch (c[2].charAt(0))
		{
		case 'f':
			// An expression is shown as its formatted text, and a missing one as an empty text, to
			// match the String column class.
			return value == null ? "" : ((FormatLogicals) value).getFormatedText();
		case 'b':
			return log.getBoolProperty(c[1]);
		case 'l':
			// Only the first logical in the list is shown, which is the one the combo edits.
			return value == null ? null : ((FormatLogicals) value).getFirstLogical();
		case 'c':
			// A condition is shown through its toString text.
			return value == null ? "" : ((LogPropWithFormatLogicalsExpression) value).toString();
		default:
			return value;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		String[] c = col(columnIndex);
		// Among the fixed columns, 4 and 5 are read-only; among the descriptor columns, only kind
		// c is read-only. For example, column 2 is editable and column 4 is not.
		return c == null ? columnIndex != 4 && columnIndex != 5 : !c[2].equals("c");
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		String[] c = col(columnIndex);
		if (c == null)
		{
			switch (columnIndex)
			{
			case 0:
				// Name, ID, AutoName and Desc go through the shared ModelTableLogUtils helpers;
				// any other fixed column falls back to the base class.
				return ModelTableLogUtils.getNodeNameModificationCommand(value, log);
			case 1:
				return ModelTableLogUtils.getNodeIDModificationCommand(value, log);
			case 2:
				return ModelTableLogUtils.getNodeAutoNameModificationCommand(value, log);
			case 3:
				return ModelTableLogUtils.getDescModificationCommand(value, log);
			}
			return super.getModificationCommand(value, log, columnIndex);
		}
		switch (c[2].charAt(0))
		{
		case 'f':
			// An expression edit is compiled as an expression; for example, the text "2*x" becomes
			// a FormatLogicals with the parsing type PARSING_EXPRESSION.
			return createExprModifier(log.getDoc(), log, value, c[1], OCompilHelper.PARSING_EXPRESSION);
		case 'b':
			// The checkbox value is wrapped in a CvtBool before it is stored.
			return new CmdLogChgDataProperty(log.getDoc(), log, c[1], new CvtBool(value));
		case 'l':
			return createComponentModifier(log.getDoc(), log, value, c[1]);
		default:
			// Enum values and other kinds are stored as given; kind c columns are read-only, so
			// this branch mainly serves the e columns.
			return new CmdLogChgDataProperty(log.getDoc(), log, c[1], value);
		}
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		String[] c = col(column);
		if (c != null && c[2].startsWith("l"))
			return ModelTableLogUtils.createLogComboEditor(getDataManager(), Integer.parseInt(c[2].substring(1)), true);
		if (c != null && c[2].equals("e"))
		{
			// The enum class is taken from the first row's value, so an empty table, or a first
			// row without an enum value, falls back to the default editor.
			Object value = getRowCount() == 0 ? null : getLogical(0).getProperty(c[1]);
			if (value instanceof Enum)
				return ModelTableLogUtils.createEnumCombo(((Enum<?>) value).getDeclaringClass().getEnumConstants());
		}
		if (column == 3)
			return ModelTableLogUtils.getDescCellEditor(this, column);
		return super.getColumnCellEditor(column);
	}
}
