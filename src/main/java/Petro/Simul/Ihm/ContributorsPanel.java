/*
 * Shows a read-only table of loss contributions once the simulator has started, with one row per
 * component that carries contribution data and, after the component-name column, one column per
 * contributor. copyToCtrl builds the whole table: it adds the columns, fills each row with that
 * component's simulation data object, then installs a filter, renderers, comparators and a sort
 * order that all read that row object. A listener on the simulator's document redraws the table
 * when that document changes; copyToCtrl attaches it at the end and onClosing removes it.
 */
package Petro.Simul.Ihm;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Document;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.LogListenerAdapter;
import Cvt.Logical.LogNode;
import Cvt.Util.Swing.table.CvtJXTable;

import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OLogContrib;
import Petro.Doc.PetroManager;
import Petro.Res.ResPetro;
import Petro.Simul.Data.SimDataOComponentWithContributionToLoss;
import Petro.Simul.OSimulator;

import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.Exception.DialogException;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.Renderer.CvtTableCellRendererDisableable;

import java.awt.GridBagConstraints;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.TableRowSorter;

public class ContributorsPanel extends BoxDialogEXPanel {

	private Document _doc;
	/**
	 * Created in doCreate, so doCreate must run before copyToCtrl, which sets this table's model,
	 * renderers and sorter.
	 */
	private CvtJXTable _table;
	
	public ContributorsPanel(Document doc) {
		_doc = doc;
	}
	
	@Override
	public void doCreate() {
		_table = new CvtJXTable();
		_table.setEditable(false);
		add(new JScrollPane(_table), new GBC(0, 0).setWeight(100,100).setFill(GridBagConstraints.BOTH));
	}

	@Override
	public void copyToCtrl() {
		PetroManager mng = (PetroManager)_doc.getLogicalManager();
		OSimulator sim = mng.getSimulator();
		// Without a started simulator there is no simulation data, so no model is built and no
		// listener is attached.
		if (sim == null || !sim.isStarted())
			return;
	
		//Model
		final TableModelContrib model = this.new TableModelContrib();
		// Column 0 holds the component name, and each contributor then gets a column, so model
		// column k (k >= 1) belongs to the contributor at position k-1 in iteration order.
		model.addColumn(ResPetro.getString("MENU_NET_COMPONENT"), null);
		for (Iterator it = mng.iterator(93); it.hasNext();) {
			OLogContrib contrib = (OLogContrib)it.next();
			model.addColumn(contrib.getUserUnderstandableName(), null);
		}
		// Only OComponentWithContributionToLoss logicals get a row, and the row value is their
		// simulation data object, which the filter, renderers and comparators below read.
		for (Iterator it = mng.iterator(20); it.hasNext();) {
			LogNode log = (LogNode)it.next();
			if (log instanceof OComponentWithContributionToLoss) {
				SimDataOComponentWithContributionToLoss simData = sim.getSimData(log, SimDataOComponentWithContributionToLoss.class);
				model.addRow(simData);
			}
		}
		_table.setModel(model);
		
		//Filtre
        RowFilter<CvtDefaultTableModel, Integer> filter = new RowFilter<CvtDefaultTableModel, Integer>() {
        	@Override
        	public boolean include(javax.swing.RowFilter.Entry<? extends CvtDefaultTableModel, ? extends Integer> entry) {
        		// A row is shown only if at least one contributor count is above zero, so a
        		// component whose count list is empty or all zeros is hidden.
        		int rowModelIdx = entry.getIdentifier();
				SimDataOComponentWithContributionToLoss data = (SimDataOComponentWithContributionToLoss)model.getRowValue(rowModelIdx);
				List<CvtNumber> tabContribNb = data.getContribNb();
				for (CvtNumber n : tabContribNb)
					if (n.Float() > 0.0) {
						return true;
					}
				return false;
        	};
        };
 		TableRowSorter<CvtDefaultTableModel> sorter = new TableRowSorter<CvtDefaultTableModel>((TableModelContrib)model);
 		sorter.setRowFilter(filter);
 		
 		//Colonne 0 component name
		_table.getColumnModel().getColumn(0).setCellRenderer(new CvtTableCellRenderer() {
			@Override
			protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
					int tableColumn) {
				// The cell value is ignored, and the view row is converted to a model row because
				// sorting and filtering reorder rows.
				SimDataOComponentWithContributionToLoss simData = (SimDataOComponentWithContributionToLoss)model.getRowValue(table.convertRowIndexToModel(tableRow)); 
				return simData.getPetroLog().getUserUnderstandableName();
			};
		});
		//sorter colonne 0
		final LogComparatorName comparatorName = new LogComparatorName(); 
		sorter.setComparator(0, new Comparator<SimDataOComponentWithContributionToLoss>() {
			@Override
			public int compare(SimDataOComponentWithContributionToLoss o1, SimDataOComponentWithContributionToLoss o2) {
				return comparatorName.compare(o1.getPetroLog(), o2.getPetroLog());
			}
		});

		//autres colonnes
		List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
		final DigitsFormater format = _doc.getDocOptions().getFormater();
		final DigitsFormater dfPercent = DigitsFormater.getPercentDFPrecision(); 
		int k = 1;
		for (Iterator it = mng.iterator(93); it.hasNext(); k++) {
			OLogContrib contrib = (OLogContrib)it.next();
			// Copied into a final variable so this column's comparator captures its contributor
			// position; for example, column 3 sorts on entry 2 of each current loss list.
			final int contribIdx = k-1;
			
	 		//sorter colonne k
			sorter.setComparator(k, new Comparator<SimDataOComponentWithContributionToLoss>() {
				@Override public int compare(SimDataOComponentWithContributionToLoss o1, SimDataOComponentWithContributionToLoss o2) {
					List<CvtNumber> tabCurrentLoss1 = (List<CvtNumber>)o1.getCurrentLoss();
					List<CvtNumber> tabCurrentLoss2 = (List<CvtNumber>)o2.getCurrentLoss();
					double currentLoss1 = tabCurrentLoss1.get(contribIdx).Float();
					double currentLoss2 = tabCurrentLoss2.get(contribIdx).Float();
					return Double.compare(currentLoss1, currentLoss2);
				}
			});
			// Each contributor column gets a descending key, added in column order, so rows sort
			// on the first contributor's current loss and ties go to the next contributor.
			sortKeys.add(new RowSorter.SortKey(k, SortOrder.DESCENDING));
			
			//cell renderer: Contribution = (NodeLoss * NodeContrib(k)) / TotalNodeContrib
			_table.getColumnModel().getColumn(k).setCellRenderer(new CvtTableCellRendererDisableable() {
				@Override
				protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow,
						int tableColumn) {
					SimDataOComponentWithContributionToLoss data = (SimDataOComponentWithContributionToLoss)model.getRowValue(table.convertRowIndexToModel(tableRow));
					List<CvtNumber> tabContribNb = data.getContribNb();
					List<CvtNumber> tabCurrentLoss = data.getCurrentLoss();
					List<CvtNumber> tabLoss = data.getGlobalLoss();
					List<CvtNumber> tabTotalCurrentLoss = data.getGlobalTotalCurrentLoss();
					//Calcul contribution
					int contribIdx = table.convertColumnIndexToModel(tableColumn)-1;
					double contribNb = tabContribNb.get(contribIdx).Float();
					double loss = tabLoss.get(contribIdx).Float();
					// A count of zero or less shows 0. For example, loss 10, current loss 2 and
					// total current loss 8 give 10*2/8 = 2.5 and 100*2/8 = 25, shown as 2.5 (25%);
					// a total of 0 or less gives 0 for both.
					if (contribNb > 0) {
						double currentLoss = tabCurrentLoss.get(contribIdx).Float();
						double totalCurrentLoss = tabTotalCurrentLoss.get(contribIdx).Float();
						double compContrib = totalCurrentLoss > 0 ? (loss * currentLoss) / totalCurrentLoss : 0;
						double prct = totalCurrentLoss > 0 ? (100 * currentLoss) / totalCurrentLoss : 0;
						return format.format(compContrib) + " (" + dfPercent.formatValue(prct) + "%)";
					}
					return "0";
				};
			});
		}
		
		//Sorter
		sorter.setSortKeys(sortKeys);
		
		//Table
		_table.setRowSorter(sorter);
		
		// Attached only after the table holds a TableModelContrib, because the listener casts the
		// table's model to that type.
		attachListener();
	}

	@Override
	public void copyFromCtrl() throws DialogException {
	}
	
	/**
	 * Every cell holds the whole row object and every column reports its class, so renderers and
	 * comparators receive simulation data rather than single numbers.
	 */
	public class TableModelContrib extends CvtDefaultTableModel {

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			return getRowValue(rowIndex);
		}
		
		public Class<?> getColumnClass(int columnIndex) {
			return SimDataOComponentWithContributionToLoss.class;
		};
	}

	/**
	 * Both notifications fire a full data change, so the table redraws from the row objects using
	 * the simulator's current values.
	 */
	private final LogListener simListener = new LogListenerAdapter() {
		@Override
		public void modified(LogEvent... evts) {
			((TableModelContrib)_table.getModel()).fireTableDataChanged();
		}
		@Override
		public void modified(int type) {
			((TableModelContrib)_table.getModel()).fireTableDataChanged();
		}
	};
	
	/**
	 * Registers on the simulator document's logical manager, and does nothing if the simulator,
	 * its document or that manager is missing.
	 */
	private void attachListener() {
		PetroManager mng = (PetroManager)_doc.getLogicalManager();
		OSimulator sim = mng.getSimulator();
		if (sim == null)
			return;
		if (sim.getQDoc() != null && sim.getQDoc().getLogicalManager() != null) {
			sim.getQDoc().getLogicalManager().addLogicalListener(simListener);
		}
	}
	
	private void removeListener() {
		PetroManager mng = (PetroManager)_doc.getLogicalManager();
		OSimulator sim = mng.getSimulator();
		if (sim == null)
			return;
		if (sim.getQDoc() != null && sim.getQDoc().getLogicalManager() != null) {
			sim.getQDoc().getLogicalManager().removeLogicalListener(simListener);
		}
	}
	
	@Override
	public void onClosing() {
		super.onClosing();
		removeListener();
	}
}
