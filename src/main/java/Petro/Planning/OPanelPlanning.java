/*
 * Read-only table of every maintenance period of the document's components that have preventive
 * maintenance, taken from their detailed planning and their periodic plannings. reload rebuilds
 * the table model and _rows together, so model row i matches entry i of _rows, and edit relies on
 * this to find the component and what to open. A hierarchy listener calls reload whenever the
 * panel becomes shown, and edit reloads after running its command.
 */
package Petro.Planning;

import Cvt.Appl;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;

import java.awt.BorderLayout;
import java.awt.event.HierarchyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Planning of the preventive maintenance of the components of the current document: a row for
 * each period, given alone or by a periodic planning, and, for the planning of the teams, the team
 * doing it. It is read again each time it is shown; a double click opens the box of the component
 * on that maintenance.
 */
public class OPanelPlanning extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final Appl _appl;
	private final boolean _byTeam;
	private final DefaultTableModel _model;

	/** Component and source (period or key of the maintenance) of each row */
	private final List<Object[]> _rows = new ArrayList<Object[]>();

	public OPanelPlanning(Appl appl, boolean byTeam)
	{
		super(new BorderLayout());
		_appl = appl;
		_byTeam = byTeam;
		_model = new DefaultTableModel(new Object[] { ResPetro.getString("MENU_NET_TEAM"), ResPetro.getString("MENU_NET_COMPONENT"),
				ResCvt.getString("GLOBAL_NAME"), ResPetro.getString("DLG_PERIOD_T0"), ResPetro.getString("DLG_PERIOD_LENGTH") }, 0)
		{
			private static final long serialVersionUID = 1L;

			@Override
			public boolean isCellEditable(int row, int column)
			{
				return false;
			}
		};
		final JTable table = new JTable(_model);
		// removeColumn hides the team column in the view only; the model keeps five columns, so
		// reload always adds five values.
		if (!byTeam)
			table.removeColumn(table.getColumnModel().getColumn(0));
		table.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				// No row sorter is set, so the selected view row is also the index into the model
				// and _rows.
				if (e.getClickCount() == 2 && table.getSelectedRow() >= 0)
					edit(table.getSelectedRow());
			}
		});
		add(new JScrollPane(table), BorderLayout.CENTER);
		addHierarchyListener(e -> {
			// SHOWING_CHANGED with isShowing true means the panel has just appeared, so the data
			// is read again.
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing())
				reload();
		});
	}

	/** Reads again the periods of the maintenance of the components, by team for the planning of the teams. */
	public void reload()
	{
		_model.setRowCount(0);
		_rows.clear();
		Document doc = _appl.getDocument();
		// With no document the table stays empty.
		if (doc == null)
			return;
		PetroManager mng = (PetroManager) doc.getLogicalManager();
		List<Object[]> rows = new ArrayList<Object[]>();
		for (Iterator<? extends Logical> it = mng.iterator(PetroManager.getComponentTypes()); it.hasNext();)
		{
			Logical log = it.next();
			if (!(log instanceof OComponentWithPM))
				continue;
			OComponentWithPM comp = (OComponentWithPM) log;
			OLogBlocRessourceTeam team = comp.getPMTeam();
			String teamName = team == null ? "" : team.getExport();
			// Detailed periods get a resource key as their source; periodic ones get the period
			// itself.
			if (comp.getDetailedPlanning() != null)
				for (CvtPeriod p : comp.getDetailedPlanning().getDefinedPeriods())
					rows.add(new Object[] { teamName, log, p, "DLG_EDIT_TAB_PM_DETAILED" });
			for (CvtPeriodSet set : comp.getPeriodicPlannings())
				for (CvtPeriod p : set.getPeriods(mng.getEvaluateHelper()))
					rows.add(new Object[] { teamName, log, p, p });
		}
		if (_byTeam)
			rows.sort((a, b) -> ((String) a[0]).compareTo((String) b[0]));
		for (Object[] row : rows)
		{
			CvtPeriod p = (CvtPeriod) row[2];
			// Start and length are shown evaluated, and are NaN when a formula cannot be
			// evaluated.
			_model.addRow(new Object[] { row[0], ((Logical) row[1]).getExport(), p.getName(), p.getT0(mng.getEvaluateHelper()),
					p.getLength(mng.getEvaluateHelper()) });
			_rows.add(new Object[] { row[1], row[3] });
		}
	}

	/** Opens the box of the component of the row on its maintenance. */
	public void edit(int row)
	{
		Document doc = _appl.getDocument();
		Command cmd = ((OComponentWithPM) _rows.get(row)[0]).getCmdEditProvider(doc, _rows.get(row)[1]);
		// Runs the command at once; it enters the undo history only if it changed something.
		cmd.firstdo();
		if (!cmd.noEffect())
			doc.addCommandUndo(cmd);
		// Reloads so the table shows any change the command made.
		reload();
	}
}
