/*
 * Lets the user pick logicals in two places: the tree built by CvtPanelSelectObjects, limited by
 * isAllowed to the data types and filter, and a read-only table of the logicals of the table data
 * types. doCreate lets the superclass build its content, takes its first component as the tree
 * panel and rebuilds the panel around it with the table. copyToCtrl refills the table from the
 * data manager and reselects rows of logicals already selected; copyFromCtrl merges the table
 * selection into the tree's. init or a setter must supply a data manager before copyToCtrl, which
 * iterates it.
 */
package Cvt.Box;

import Cvt.Graphic.GraphManager;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Filter;
import Util.Swing.GBC;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * Selection of logicals: in the pages' tree (the graphs of the data types) and in a table (the
 * logicals of the "in tables" data types, by default the same ones), filtered by an optional
 * filter.
 */
public class PanelSelectLogicals extends CvtPanelSelectObjects {
	protected DataManager _mng;
	/**
	 * Empty until setDataTypes: with no types, isAllowed rejects every logical.
	 */
	private int[] _dataTypes = new int[0];
	/**
	 * Null means the table lists the same types as the tree.
	 */
	private int[] _inTablesDataTypes = null;
	private Filter _allowedFilter = null;
	private JTable _table;
	private DefaultTableModel _tableModel;
	/**
	 * Aligned with the table rows: row i shows the logical at index i, which is how selected rows
	 * map back to logicals.
	 */
	private final List<Logical> _tableLogicals = new ArrayList<>();

	public PanelSelectLogicals() {
		super(null);
	}

	public void init(GraphManager grphMng, DataManager mng) {
		setGrphMng(grphMng);
		_mng = mng;
	}

	/** Sets the types of the logicals selectable in the tree (and in the table by default). */
	public void setDataTypes(DataManager mng, int... types) {
		_mng = mng;
		_dataTypes = types;
	}

	/** Sets the types of the logicals listed in the table. */
	public void setInTablesDataTypes(DataManager mng, int... types) {
		_mng = mng;
		_inTablesDataTypes = types;
	}

	/** Only the logicals (and graphs) the filter matches are offered. */
	public void setAllowedFilter(Filter filter) {
		_allowedFilter = filter;
	}

	public void setSelectedItems(List<Logical> logs) {
		setSelectedLogical(logs);
	}

	/** @return the selected logicals (after the box is validated). */
	public List<Logical> getSelectedItems() {
		return getSelectedLogicals();
	}

	@Override
	protected boolean isAllowed(Logical log) {
		for (int type : _dataTypes) {
			if (log.getDataType() == type) {
				// Once the type matches, the filter decides; a logical whose type isn't listed is
				// rejected whatever the filter.
				return _allowedFilter == null || _allowedFilter.matchFilter(log);
			}
		}
		return false;
	}

	/** @return the panel holding the tree and the table: both side by side by default. */
	protected JComponent createContentPanel(JComponent treePanel, JComponent tablePanel) {
		return new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treePanel, tablePanel);
	}

	@Override
	public void doCreate() {
		super.doCreate();
		// Relies on the superclass having added the tree panel as the first child; removeAll
		// detaches it so it can go into the split pane.
		Component treePanel = getComponent(0);
		removeAll();
		_tableModel = new DefaultTableModel(new Object[] {ResCvt.getString("GLOBAL_NAME"), ResCvt.getString("GLOBAL_DESCRIPTION")}, 0) {
			@Override
			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
		_table = new JTable(_tableModel);
		// The selection mode follows the multi-selection flag as it is now, so that flag must be
		// set before doCreate.
		_table.setSelectionMode(_multiSelectionAllowed ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION);
		add(createContentPanel((JComponent) treePanel, new JScrollPane(_table)), new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
	}

	@Override
	public void copyToCtrl() {
		super.copyToCtrl();
		// Rows and logicals are cleared together so they stay aligned; each call rebuilds both
		// from the manager.
		_tableModel.setRowCount(0);
		_tableLogicals.clear();
		for (int type : _inTablesDataTypes != null ? _inTablesDataTypes : _dataTypes) {
			for (Iterator<? extends Logical> it = _mng.iterator(type); it.hasNext();) {
				Logical log = it.next();
				if (_allowedFilter == null || _allowedFilter.matchFilter(log)) {
					_tableLogicals.add(log);
					_tableModel.addRow(new Object[] {log.getProperty("Name"), log.getProperty("Desc")});
				}
			}
		}
		// Each selected logical listed in the table gets its row selected, others are ignored; in
		// single-selection mode each call replaces the previous selection, so the last match stays
		// selected.
		if (_selectedLogicals != null) {
			for (Logical log : _selectedLogicals) {
				int row = _tableLogicals.indexOf(log);
				if (row >= 0) {
					_table.addRowSelectionInterval(row, row);
				}
			}
		}
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		// LinkedHashSet keeps the tree selection first and drops a logical chosen in both places;
		// e.g. tree [A, B] and table rows for B and C give [A, B, C].
		Set<Logical> logs = new LinkedHashSet<>(_selectedLogicals);
		for (int row : _table.getSelectedRows()) {
			logs.add(_tableLogicals.get(row));
		}
		_selectedLogicals = new ArrayList<>(logs);
	}
}
