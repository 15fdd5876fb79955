/*
 * Presents each table logical as a row of name, description and its cell expressions joined into
 * one text; cells can be edited only in create mode. getValueAt joins the formatted text of every
 * argument with "; ". getModificationCommand splits an edited text back on ';', compiles each
 * non-blank piece against the row's logical, and replaces the whole Args list in one command.
 */
package Petri.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Petri.Doc.PLogTab;
import Petri.Res.ResPetri;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

/**
 * Table of the tables of a net (data type 105): name, description and the expressions of the
 * cells, separated by ';'.
 */
public class PModelTableTab extends ModelTableLog {
	public PModelTableTab(Appl appl) {
		super(appl, 105);
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case 0: return ResCvt.getString("GLOBAL_NAME");
		case 1: return ResCvt.getString("GLOBAL_DESCRIPTION");
		default: return ResPetri.getString("DLG_TABS_VALUES");
		}
	}

	@Override
	public Class getColumnClass(int column) {
		return String.class;
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return _appl.getCurrentMode().isCreateMode();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PLogTab tab = (PLogTab) getLogical(rowIndex);
		switch (columnIndex) {
		case 0: return tab.getProperty("Name");
		case 1: return tab.getProperty("Desc");
		default: {
			StringBuilder sb = new StringBuilder();
			for (FormatLogicals fl : tab.getArgs())
				sb.append(sb.length() > 0 ? "; " : "").append(fl.getFormatedText());
			return sb.toString();
		}
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		switch (c) {
		case 0: return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
		case 1: return ModelTableLogUtils.getDescModificationCommand(item, log);
		default: {
			List<FormatLogicals> cells = new ArrayList<FormatLogicals>();
			FormatLogsCompileHelper compiler = _dataManager.getCompileHelper();
			// The compile helper is bound to this manager and logical before any cell is compiled.
			compiler.init(_dataManager, log);
			// Splitting "x; ; y;" gives x, a blank piece and y. The blank piece is skipped, so the
			// list holds two cells, each parented to the table before it is compiled.
			for (String cell : item.toString().split(";")) {
				if (cell.trim().isEmpty())
					continue;
				FormatLogicals fl = new FormatLogicals(cell.trim());
				fl.setParent(log);
				compiler.action(fl);
				cells.add(fl);
			}
			// The new list replaces all previous cells, so an empty or all-blank text yields an
			// empty list.
			return new CmdLogChgDataProperty(getDoc(), log, "Args", cells);
		}
		}
	}
}
