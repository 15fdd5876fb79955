/*
 * Panel that edits a chosen set of logicals without commands: a read-only table of the set, a
 * button opening an OK/Cancel list of the manager's logicals of the given types not yet in the
 * set, and a button removing the selected rows. doCreate must run before init, getLogicals or
 * setEnabled, because it creates the model, table and buttons they use. Every change reads the
 * list from the model, edits it and hands it back with setLogicals.
 */
package Cvt.TableLog;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.Util.Swing.table.CvtJXTable;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;

/**
 * Panel editing a set of logicals: a table of the chosen ones, a button adding logicals of the
 * given types (those the allowed filter accepts) and one removing the selected rows.
 */
public class PanelEditLogSet extends JPanel {

	private DataManager _mng;
	/**
	 * Empty until init supplies the data types the add button offers.
	 */
	private int[] _types = new int[0];
	/**
	 * Null accepts every candidate.
	 */
	private Predicate<Object> _allowedFilter;
	private ModelTableLogLightAbstract _model;
	private CvtJXTable _table;
	private JButton _addCtrl;
	private JButton _removeCtrl;

	public PanelEditLogSet() {
		super(new BorderLayout());
	}

	/**
	 * Columns of the table: name and description.
	 */
	protected ModelTableLogLightAbstract createModel() {
		return new ModelTableLogLightAbstract() {
			@Override
			protected Object[] getColumnIdentifiers() {
				return new Object[] { ResCvt.getString("GLOBAL_NAME"), ResCvt.getString("GLOBAL_DESCRIPTION") };
			}

			@Override
			protected Object[] getRowValues(Logical log) {
				return new Object[] { log.getProperty("Name"), log.getProperty("Desc") };
			}
		};
	}

	/**
	 * Builds the table from createModel, so a subclass can change the columns, and wires the two
	 * buttons to addLogicals and removeSelected.
	 */
	public void doCreate() {
		_model = createModel();
		_table = new CvtJXTable(_model);
		_table.setEditable(false);
		JToolBar bar = new JToolBar();
		bar.setFloatable(false);
		_addCtrl = new JButton(ResIcon.getIcon("ADD_NEW"));
		_addCtrl.setToolTipText(ResCvt.getString("GLOBAL_ADD"));
		_addCtrl.addActionListener(e -> addLogicals());
		_removeCtrl = new JButton(ResIcon.getIcon("REMOVE"));
		_removeCtrl.setToolTipText(ResCvt.getString("GLOBAL_REMOVE"));
		_removeCtrl.addActionListener(e -> removeSelected());
		bar.add(_addCtrl);
		bar.add(_removeCtrl);
		add(bar, BorderLayout.NORTH);
		add(new JScrollPane(_table), BorderLayout.CENTER);
	}

	/**
	 * @param mng data manager of the logicals
	 * @param logs logicals of the set
	 * @param types data types that may be added
	 */
	public void init(DataManager mng, List<Logical> logs, int... types) {
		_mng = mng;
		_types = types;
		// A null set starts the table empty instead of failing in the model.
		_model.setLogicals(logs == null ? new ArrayList<Logical>() : logs);
	}

	/**
	 * The set is the logicals of a formula.
	 */
	public void init(DataManager mng, FormatLogicals fl, int... types) {
		// The formula's logicals become the set, so getLogicals later returns them with the user's
		// edits.
		init(mng, fl.getLogicals(), types);
	}

	/** only the logicals it accepts may be added */
	public void setAllowedFilter(Predicate<Object> allowedFilter) {
		_allowedFilter = allowedFilter;
	}

	/** @return the logicals of the set */
	public ArrayList<Logical> getLogicals() {
		return _model.getLogicals();
	}

	/**
	 * Passes the state on to the table and both buttons, which a panel does not do for its
	 * children; it needs doCreate to have run.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		_table.setEnabled(enabled);
		_addCtrl.setEnabled(enabled);
		_removeCtrl.setEnabled(enabled);
	}

	private void addLogicals() {
		// Nothing is offered until init has supplied a manager.
		if (_mng == null)
			return;
		List<Logical> logs = getLogicals();
		List<Logical> candidates = new ArrayList<Logical>();
		Iterator<? extends Logical> it = _mng.iterator(_types);
		while (it.hasNext()) {
			Logical log = it.next();
			// A candidate must not be in the set already and must pass the filter, if there is
			// one.
			if (!logs.contains(log) && (_allowedFilter == null || _allowedFilter.test(log)))
				candidates.add(log);
		}
		JList<Logical> list = new JList<Logical>(candidates.toArray(new Logical[0]));
		// Only OK adds; Cancel or closing the dialog leaves the set untouched.
		if (JOptionPane.showConfirmDialog(this, new JScrollPane(list), ResCvt.getString("GLOBAL_ADD"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
			return;
		// The selected logicals are appended in list order; selecting none adds nothing.
		logs.addAll(list.getSelectedValuesList());
		_model.setLogicals(logs);
	}

	private void removeSelected() {
		List<Logical> logs = getLogicals();
		// Rows are converted to model indexes, so a sorted table still removes the right logicals,
		// each removed by value from the set.
		for (int row : CvtJXTable.getSelectedRowsInModel(_table))
			logs.remove(_model.getLogical(row));
		_model.setLogicals(logs);
	}
}
