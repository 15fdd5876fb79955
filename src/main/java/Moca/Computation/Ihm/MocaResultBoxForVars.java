/*
 * Builds the result dialog of a Moca case as tabs. The first tab is the panel of observed values.
 * Tables of place sojourns and transition frequencies follow only when those results exist. The
 * info text is prefixed with a warning when fewer histories were done than asked. Each copyToCtrl
 * refills the value tables and then reapplies the digit formatter to every table.
 */
package Moca.Computation.Ihm;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;
import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;

import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;
import Moca.ResMoca;

import Util.Bean.CvtFloatEspsilon;
import Util.DigitsFormater;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.GBC;

import java.awt.Window;

import javax.swing.table.AbstractTableModel;

/**
 * Results of a Moca case: the tables of its observed values and, for a net, those of its places
 * and transitions, then its files and its information.
 */
public class MocaResultBoxForVars extends CAResultBox {

	public MocaResultBoxForVars(Window parent, Document doc, MocaCaseAnalysisForVars ca) {
		super(parent, doc, ca);
	}

	/**
	 * @return the warnings on the histories of the case: fewer histories done than asked
	 *         (computation stopped or suspended), empty when none
	 */
	public static String getWarnings(MocaCaseAnalysis ca) {
		Object done = ca.getParams().getProperty("Moca", "NbHstDone");
		long asked = ca.getNumberOfStories();
		// The warning needs NbHstDone to be a number from 0 up to one less than the stories asked.
		// For example, 40 done out of 100 gives the message, while 100 done, a negative value or a
		// missing value gives "".
		if (done instanceof Number && ((Number) done).longValue() >= 0 && ((Number) done).longValue() < asked)
			return ResMoca.msgFormat("DLG_MSG_HISTORIES_NOT_ALL_DONE", done, asked);
		return "";
	}

	@Override
	protected CAResultTabsPanel createPanel() {
		final MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars) _ca;
		final MocaResultBoxForVarsPanel vars = new MocaResultBoxForVarsPanel(ca);
		return new CAResultTabsPanel(_doc, ca) {
			private CvtJXTablePanelResult _places, _trans;

			@Override
			protected void createTabPanels() {
				// The panel of values is created and added as the first tab. The place and
				// transition tables are added after it, and each stays null when its result is
				// missing or empty.
				vars.doCreate();
				vars.getPanel().setKeyTitle("DLG_ES_VARS_TITLE");
				_allTabs.addAvailableTab(vars.getPanel());
				_places = addTable(ca.getCAResult(3, MocaComputeType.PLACE_SOUJOURN, null), "DLG_PLACE_SOJOURN_ALL_PLACES");
				_trans = addTable(ca.getCAResult(3, MocaComputeType.TRANS_FREQ, null), "DLG_TRANS_FREQ_TITLE");
			}

			private CvtJXTablePanelResult addTable(CAResult result, String title) {
				if (result == null || result.isEmpty())
					return null;
				CvtJXTablePanelResult table = new CvtJXTablePanelResult(new PointsTableModel(result));
				CvtJPanelWithTitleAndIcon tab = new CvtJPanelWithTitleAndIcon();
				tab.setKeyTitle(title);
				tab.add(table, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
				_allTabs.addAvailableTab(tab);
				return table;
			}

			@Override
			public void copyToCtrl() {
				// The value tables are rebuilt first, because setModel creates new table panels.
				// The formatter is applied after that; applied before, the new tables would not
				// get it.
				vars.copyToCtrl();
				applyDigitsFormater(getDigitFormater());
				super.copyToCtrl();
			}

			@Override
			protected void applyDigitsFormater(DigitsFormater df) {
				vars.applyDigitsFormater(df);
				// Both tables can be null, because addTable skips missing or empty results.
				for (CvtJXTablePanelResult table : new CvtJXTablePanelResult[] { _places, _trans })
					if (table != null)
						table.setDigitsFormater(df);
			}

			@Override
			protected String getHTMLInfo() {
				String warnings = getWarnings(ca);
				String info = ca.getHTMLInfo();
				// The bold warning and a line break are put right after "<html>". Info without
				// that tag is returned without the warning.
				return warnings.isEmpty() ? info : info.replace("<html>", "<html><b>" + warnings + "</b><br>");
			}
		};
	}

	/**
	 * The points of a result, a row each, a column for each value of the points; the time of
	 * points over time is a CvtFloatEspsilon, the abscissa of the graph of the result.
	 */
	static class PointsTableModel extends AbstractTableModel {
		private final CAResult<CAPoint> _result;

		PointsTableModel(CAResult<CAPoint> result) {
			_result = result;
		}

		@Override
		public int getRowCount() {
			return _result.size();
		}

		@Override
		public int getColumnCount() {
			return _result.getFirst().size();
		}

		@Override
		public String getColumnName(int column) {
			return _result.getFirst().getName(column);
		}

		@Override
		public Class<?> getColumnClass(int column) {
			// Column 0 of points over time is typed and valued as a CvtFloatEspsilon built from
			// the point's time, and every other cell comes from the point itself.
			return column == 0 && _result.getFirst() instanceof CAPointTimeValue ? CvtFloatEspsilon.class : _result.getFirst().getColumnClass(column);
		}

		@Override
		public Object getValueAt(int row, int column) {
			CAPoint point = _result.get(row);
			return column == 0 && point instanceof CAPointTimeValue ? new CvtFloatEspsilon(((CAPointTimeValue) point).getTime(), 0) : point.getValue(column);
		}
	}
}
