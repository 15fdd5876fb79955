/*
 * Presents each PLogStat as a row of name, observed expression and histogram flag, and every cell
 * can be edited in any mode. The expression column gets the engine's code editor when the data
 * manager is a Moca12ManagerEx. An edited expression is trimmed and syntax-checked before any
 * command is built; a failing check throws and returns no command. isDataForMe keeps the rows to
 * PLogStat logicals only.
 */
package Petri.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifier;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogUtils;

import Moca.Moca12ManagerEx;

import Petri.Doc.PLogStat;
import Petri.Res.ResPetri;

import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import com.total.moca.MoK12HelpVerifySyntax;

import javax.swing.table.TableCellEditor;

/**
 * Table of the statistics of a net (data type 106): name, expression observed, histogram.
 */
public class PModelTableStat extends ModelTableLog {
	/**
	 * Column indexes shared by the switches below and by getColumnCellEditor.
	 */
	protected static final int IDX_NAME = 0, IDX_VALUE = 1, IDX_HISTO = 2;

	public PModelTableStat(Appl appl) {
		super(appl, 106);
	}

	@Override
	protected boolean isDataForMe(Logical log) {
		return log instanceof PLogStat;
	}

	@Override
	public int getColumnCount() {
		return 3;
	}

	@Override
	public String getColumnName(int column) {
		switch (column) {
		case IDX_NAME: return ResCvt.getString("GLOBAL_NAME");
		case IDX_VALUE: return ResPetri.getString("DLG_STAT_DEFINE");
		default: return ResPetri.getString("GLOBAL_HST");
		}
	}

	@Override
	public Class getColumnClass(int column) {
		// The histogram column is Boolean, so the table shows it as a check box; the other columns
		// are text.
		return column == IDX_HISTO ? Boolean.class : String.class;
	}

	@Override
	public String getHeaderToolTip(int col) {
		return col == IDX_HISTO ? ResPetri.getString("GLOBAL_HISTOGRAMME") : null;
	}

	@Override
	public TableCellEditor getColumnCellEditor(int column) {
		// Any other data manager falls back to the base editor for this column.
		if (column == IDX_VALUE && _dataManager instanceof Moca12ManagerEx)
			return ((Moca12ManagerEx) _dataManager).getCodeEditor(MoK12HelpVerifySyntax.TARGET_EXPRESSION, this);
		return super.getColumnCellEditor(column);
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		return true;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		Logical log = getLogical(rowIndex);
		switch (columnIndex) {
		case IDX_NAME: return log.getProperty("Name");
		// String.valueOf turns a missing definition into the text "null" instead of returning
		// null.
		case IDX_VALUE: return String.valueOf(log.getProperty("Define"));
		default: return log.getBoolProperty("Histo");
		}
	}

	@Override
	public CmdLogModifier getModificationCommand(Object item, Logical log, int c) throws GrifException {
		switch (c) {
		case IDX_NAME: return ModelTableLogUtils.getNodeNameModificationCommand(item, log);
		case IDX_VALUE:
			// the expression observed is checked in the engine's language before it is kept
			String code = item == null ? "" : item.toString().trim();
			if (!_dataManager.getSyntaxVerifyHelper().action(new FormatLogicals(code)))
				throw new GrifException(ResCvt.getString("GLOBAL_SYNTAX_ERROR") + " : " + code);
			return ModelTableLogUtils.getFLCmdLogModifier(log, "Define", code);
		// Only the histogram column reaches here, and the edited value is wrapped in a CvtBool.
		default: return new CmdLogChgDataProperty(getDoc(), log, "Histo", new CvtBool(item));
		}
	}
}
