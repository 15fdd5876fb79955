/*
 * Presents tank blocs (OLogBlocTank) as table rows, adding fourteen columns at indexes 6 to 19
 * after the common bloc columns. Each column-keyed method switches on the IDX_ constants and
 * passes any other index to the base class. Most columns show a formatted property as text, and
 * the edited text goes back through ModelTableLogUtils.getFLCmdLogModifier. The flow, flag,
 * condition and packing columns use their own commands, renderer and editors, and the WithNkRel
 * flag decides which of the NkRel and Nk columns can be edited.
 */
package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.Logical;
import Cvt.TableLog.ModelTableLogUtils;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Tables.Editors.ConditionProcessTableCellEditor;
import Petro.Tables.Renderers.OConditionSetTableCellRenderer;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class OModelTableBlocTank extends OModelTableBlocAbstract
{
	/**
	 * Own columns start at 6; each following constant is one more than the previous, so
	 * IDX_STOCK_NOMINAL is 19 and must stay last for getColumnCount.
	 */
	public static final int IDX_FLOW = 6;

	public static final int IDX_WITH_NK_REL = IDX_FLOW + 1;
	public static final int IDX_NK_REL = IDX_WITH_NK_REL + 1;
	public static final int IDX_NK = IDX_NK_REL + 1;

	public static final int IDX_USERCOND_START = IDX_NK + 1;
	public static final int IDX_PACKING = IDX_USERCOND_START + 1;

	public static final int IDX_STOCK_INIT = IDX_PACKING + 1;
	public static final int IDX_STOCK_MAX = IDX_STOCK_INIT + 1;

	public static final int IDX_NH = IDX_STOCK_MAX + 1;
	public static final int IDX_NB = IDX_NH + 1;

	public static final int IDX_COEFF_NH = IDX_NB + 1;
	public static final int IDX_COEFF_NB = IDX_COEFF_NH + 1;
	public static final int IDX_OVERCAPACITY = IDX_COEFF_NB + 1;
	public static final int IDX_STOCK_NOMINAL = IDX_OVERCAPACITY + 1;

	public OModelTableBlocTank(Appl appl)
	{
		super(appl, PetroManager.getDataType(OLogBlocTank.class));
	}

	@Override
	protected boolean isDataForMe(Logical log)
	{
		return log instanceof OLogBlocTank;
	}

	@Override
	public int getColumnCount()
	{
		// IDX_STOCK_NOMINAL is 19, giving 20 columns; any column added after it must become the
		// new last index here.
		return IDX_STOCK_NOMINAL + 1;
	}

	public Class getColumnClass(int column)
	{
		switch (column)
		{
		case IDX_FLOW:
			return String.class;
		case IDX_WITH_NK_REL:
			// Declaring Boolean lets JTable's default renderer and editor show this column as a
			// checkbox.
			return Boolean.class;
		case IDX_NK_REL:
			return String.class;
		case IDX_NK:
			return String.class;
		case IDX_USERCOND_START:
			// These two columns hold typed objects rather than text, matching the raw values
			// getValueAt returns for the condition renderer and enum combo.
			return OConditionSet.class;
		case IDX_PACKING:
			return OLogBlocTank.Packing.class;
		case IDX_STOCK_INIT:
			return String.class;
		case IDX_STOCK_MAX:
			return String.class;
		case IDX_NH:
			return String.class;
		case IDX_NB:
			return String.class;
		case IDX_COEFF_NH:
			return String.class;
		case IDX_COEFF_NB:
			return String.class;
		case IDX_OVERCAPACITY:
			return String.class;
		case IDX_STOCK_NOMINAL:
			return String.class;

		default:
			return super.getColumnClass(column);
		}
	}

	@Override
	public String getColumnName(int column)
	{
		switch (column)
		{
		case IDX_FLOW:
			return ResPetro.getString("DLG_BLOC_TANK_FLOW");
		case IDX_WITH_NK_REL:
			return ResPetro.getString("DLG_BLOC_TANK_WITH_NK_REL");
		case IDX_NK_REL:
			// The relative column's header carries a "(%)" suffix after the localized name.
			return ResPetro.getString("DLG_BLOC_TANK_NK_REL") + "(%)";
		case IDX_NK:
			return ResPetro.getString("DLG_BLOC_TANK_NK_REAL");
		case IDX_USERCOND_START:
			return ResPetro.getString("DLG_BLOC_TANK_CONDITION_USER");
		case IDX_PACKING:
			return ResPetro.getString("DLG_BLOC_TANK_PACKING");
		case IDX_STOCK_INIT:
			return ResPetro.getString("DLG_BLOC_TANK_STOCK_INIT");
		case IDX_STOCK_MAX:
			return ResPetro.getString("DLG_BLOC_TANK_STOCK_MAX");
		case IDX_NH:
			return ResPetro.getString("DLG_BLOC_TANK_NH");
		case IDX_NB:
			return ResPetro.getString("DLG_BLOC_TANK_NB");
		case IDX_COEFF_NH:
			return ResPetro.getString("DLG_BLOC_TANK_COEFF_NH");
		case IDX_COEFF_NB:
			return ResPetro.getString("DLG_BLOC_TANK_COEFF_NB");
		case IDX_OVERCAPACITY:
			return ResPetro.getString("DLG_BLOC_TANK_OVERCAPACITY");
		case IDX_STOCK_NOMINAL:
			return ResPetro.getString("DLG_BLOC_TANK_STOCK_NOMINAL");
		default:
			return super.getColumnName(column);
		}
	}

	@Override
	public String getHeaderToolTip(int col)
	{
		// Header tooltips for the own columns; IDX_FLOW has none here and falls to the base class.
		switch (col)
		{
		case IDX_WITH_NK_REL:
			return ResPetro.getString("DLG_BLOC_TANK_WITH_NK_REL");
		case IDX_NK_REL:
			return ResPetro.getString("DLG_BLOC_TANK_NK_REAL_TOOLTIP");
		case IDX_NK:
			return ResPetro.getString("DLG_BLOC_TANK_NK_REAL_TOOLTIP");
		case IDX_USERCOND_START:
			return ResPetro.getString("DLG_BLOC_TANK_CONDITION_USER");
		case IDX_PACKING:
			return ResPetro.getString("DLG_BLOC_TANK_PACKING");
		case IDX_STOCK_INIT:
			return ResPetro.getString("DLG_BLOC_TANK_STOCK_INIT_TOOLTIP");
		case IDX_STOCK_MAX:
			return ResPetro.getString("DLG_BLOC_TANK_STOCK_MAX_TOOLTIP");
		case IDX_NH:
			return ResPetro.getString("DLG_BLOC_TANK_NH_TOOLTIP");
		case IDX_NB:
			return ResPetro.getString("DLG_BLOC_TANK_NB_TOOLTIP");
		case IDX_COEFF_NH:
			return ResPetro.getString("DLG_BLOC_TANK_COEFF_NH_TOOLTIP");
		case IDX_COEFF_NB:
			return ResPetro.getString("DLG_BLOC_TANK_COEFF_NB_TOOLTIP");
		case IDX_OVERCAPACITY:
			return ResPetro.getString("DLG_BLOC_TANK_OVERCAPACITY_TOOLTIP");
		case IDX_STOCK_NOMINAL:
			return ResPetro.getString("DLG_BLOC_TANK_STOCK_NOMINAL_TOOLTIP");
		default:
			return super.getHeaderToolTip(col);
		}
	}

	@Override
	public int getColPreferedSize(int col)
	{
		return super.getColPreferedSize(col);
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex)
	{
		Logical log = getLogical(rowIndex);
		switch (columnIndex)
		{
		case IDX_FLOW:
			// Formatted properties are shown as their formatted text, which is also the form
			// getModificationCommand expects back.
			return log.getFLProperty("Flow").getFormatedText();

		case IDX_WITH_NK_REL:
			return log.getBoolProperty("WithNkRel");
		case IDX_NK_REL:
			return log.getFLProperty("NkRel").getFormatedText();
		case IDX_NK:
			return log.getFLProperty("Nk").getFormatedText();
		case IDX_USERCOND_START:
			// The condition set and packing are returned as objects, so the custom renderer and
			// enum combo get typed values.
			return log.getProperty("UserCondStart");
		case IDX_PACKING:
			return log.getProperty("Packing");
		case IDX_STOCK_INIT:
			return log.getFLProperty("StockInit").getFormatedText();
		case IDX_STOCK_MAX:
			return log.getFLProperty("StockMax").getFormatedText();
		case IDX_NH:
			return log.getFLProperty("Nh").getFormatedText();
		case IDX_NB:
			return log.getFLProperty("Nb").getFormatedText();
		case IDX_COEFF_NH:
			return log.getFLProperty("CoeffNh").getFormatedText();
		case IDX_COEFF_NB:
			return log.getFLProperty("CoeffNb").getFormatedText();
		case IDX_OVERCAPACITY:
			return log.getFLProperty("OverCapacity").getFormatedText();
		case IDX_STOCK_NOMINAL:
			return log.getFLProperty("StockNominal").getFormatedText();
		default:
			return super.getValueAt(rowIndex, columnIndex);
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		switch (columnIndex)
		{
		case IDX_NK_REL:
			// For any row exactly one of NkRel and Nk is editable: WithNkRel true opens NkRel,
			// false opens Nk.
			return getLogical(rowIndex).isBoolProperty("WithNkRel");
		case IDX_NK:
			return !getLogical(rowIndex).isBoolProperty("WithNkRel");
		default:
			return super.isCellEditable(rowIndex, columnIndex);
		}
	}

	@Override
	public boolean hideIfDisable(int row, int columnIndex)
	{
		// Answers true for the two alternatives and the Nh, Nb and coefficient columns; every
		// other column follows the base class.
		switch (columnIndex)
		{
		case IDX_NK_REL:
		case IDX_NK:
		case IDX_NH:
		case IDX_NB:
		case IDX_COEFF_NH:
		case IDX_COEFF_NB:
			return true;
		default:
			return super.hideIfDisable(row, columnIndex);
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object value, Logical log, int columnIndex) throws GrifException
	{
		switch (columnIndex)
		{
		case IDX_FLOW:
			// The flow value comes from the log combo editor and is turned into a command by the
			// inherited createFlowModifier helper.
			return createFlowModifier(getDoc(), log, value, "Flow");
		case IDX_WITH_NK_REL:
			// The checkbox value is wrapped in CvtBool before being stored as the WithNkRel
			// property.
			return new CmdLogChgDataProperty(getDoc(), log, "WithNkRel", new CvtBool(value));
		case IDX_NK_REL:
			// Text columns are cast to String and passed with their property name to the helper
			// that builds the command from text.
			return ModelTableLogUtils.getFLCmdLogModifier(log, "NkRel", (String) value);
		case IDX_NK:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "Nk", (String) value);
		case IDX_USERCOND_START:
			return createConditionModifier(getDoc(), log, value, "UserCondStart");
		case IDX_PACKING:
			// The packing value is the enum constant chosen in the combo and is stored as is.
			return new CmdLogChgDataProperty(getDoc(), log, "Packing", value);
		case IDX_STOCK_INIT:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "StockInit", (String) value);
		case IDX_STOCK_MAX:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "StockMax", (String) value);
		case IDX_NH:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "Nh", (String) value);
		case IDX_NB:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "Nb", (String) value);
		case IDX_COEFF_NH:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "CoeffNh", (String) value);
		case IDX_COEFF_NB:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "CoeffNb", (String) value);
		case IDX_OVERCAPACITY:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "OverCapacity", (String) value);
		case IDX_STOCK_NOMINAL:
			return ModelTableLogUtils.getFLCmdLogModifier(log, "StockNominal", (String) value);

		default:
			return super.getModificationCommand(value, log, columnIndex);
		}
	}

	@Override
	public TableCellRenderer getColumnCellRenderer(int column)
	{
		// The user start condition needs a renderer that can draw an OConditionSet; other columns
		// use the base renderer.
		if (column == IDX_USERCOND_START)
			return new OConditionSetTableCellRenderer();
		return super.getColumnCellRenderer(column);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column)
	{
		// Condition column edits through ConditionProcessTableCellEditor, flow through a combo of
		// logicals from the data manager, and packing through a combo over every Packing constant.
		if (column == IDX_USERCOND_START)
			return new ConditionProcessTableCellEditor(
					this, false);
		else if (column == IDX_FLOW)
			return ModelTableLogUtils.createLogComboEditor(_dataManager, 
				89, 
				false);
		else if (column == IDX_PACKING)
			return ModelTableLogUtils.createEnumCombo(OLogBlocTank.Packing.values());
		return super.getColumnCellEditor(column);
	}

}
