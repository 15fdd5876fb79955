/*
 * Lays out a tab holding a delay field and two multi-selection lists of components, one for the
 * approach to the machine and one for an intervention on it. doCreate places the three rows in a
 * scrolled grid. init then fills both lists with the same candidates and preselects the components
 * already held in each format. The choice is read back through LogicalsList.getLogicals. The
 * candidates are the manager's components that implement OComponentWithSIMOPS, other than the
 * edited logical, sorted by name.
 */
package Petro.Box;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.PetroManager;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJTextField;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Tab of the simultaneous operations (SIMOPS) of a machine: the delay, and the components impacted
 * by the approach to the machine and by an intervention on it.
 */
public class OPanelEditSIMOPS extends OPanelEditTab
{
	public CvtJTextField _simopsDelayCtrl = field();
	public LogicalsList _simopsApproachCtrl = new LogicalsList();
	public LogicalsList _simopsInterventionCtrl = new LogicalsList();

	/** List of the components allowing SIMOPS, those selected being the ones chosen */
	public static class LogicalsList extends JList<Logical>
	{
		public LogicalsList()
		{
			// Multiple interval selection lets any set of rows be chosen, not only one contiguous
			// range.
			getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
			setVisibleRowCount(6);
		}

		void init(List<Logical> all, FormatLogicals chosen)
		{
			setListData(all.toArray(new Logical[0]));
			clearSelection();
			// A chosen logical that is not in all is skipped, so it is not selected. Rows match
			// positions in all because setListData used that same order; with all = [A, B, C] and
			// chosen = [C, X], only row 2 ends up selected.
			for (Logical log : chosen.getLogicals())
				if (all.contains(log))
					addSelectionInterval(all.indexOf(log), all.indexOf(log));
		}

		/** @return the components chosen */
		public List<Logical> getLogicals()
		{
			// The result follows the order of the rows, which is sorted by name, not the order of
			// the original format.
			return getSelectedValuesList();
		}
	}

	@Override
	public void doCreate()
	{
		CvtJPanel pane = scrolled();
		int y = row(pane, 0, "DLG_EDIT_TAB_FAILURE_SIMOPS_DELAY", _simopsDelayCtrl);
		y = row(pane, y, "DLG_EDIT_TAB_SIMOPS_APPROACH", new JScrollPane(_simopsApproachCtrl));
		y = row(pane, y, "DLG_EDIT_TAB_SIMOPS_INTERVENTION", new JScrollPane(_simopsInterventionCtrl));
		end(pane, y);
	}

	public void init(DataManager mng, Logical log, FormatLogicals approach, FormatLogicals intervention)
	{
		// Only the manager and the logical are needed here, so no commands are passed to the base
		// init.
		init(mng, log, null);
		List<Logical> all = new ArrayList<Logical>();
		// The edited logical is left out so that a machine can never list itself among its own
		// SIMOPS components.
		for (Object o : mng.logicals(PetroManager.getComponentTypes()))
			if (o instanceof OComponentWithSIMOPS && o != log)
				all.add((Logical) o);
		Collections.sort(all, new LogComparatorName());
		_simopsApproachCtrl.init(all, approach);
		_simopsInterventionCtrl.init(all, intervention);
	}
}
