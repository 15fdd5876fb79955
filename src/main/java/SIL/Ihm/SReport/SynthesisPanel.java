package SIL.Ihm.SReport;

import Cvt.Courbe.SimpleChartPanel;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import SIL.Doc.SSIF;
import SIL.Export.PieExportUtils;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;

import Util.CvtDesktop;
import Util.DigitsFormater;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

import org.jfree.chart.JFreeChart;

/**
 * Panel for synthesis data of the SIF report.
 * The synthesis panel contains a table and a corresponding chart.
 * The user can expand the table size fullscreen if he want.
 */
public class SynthesisPanel extends SILPanel
	{
	
	//-------------------------------------------------------------
	// Inner attributes.
	//-------------------------------------------------------------
	private JSplitPane _splitPanel;
	private JPanel _chartPanel;
	private JFreeChart _synthesisChart;
	private SynthesisPieDataset _synthesisDataset;
	private JPanel _tablePanel;
	private SynthesisTableModel _synthesisModel;
	private CvtJXTableDigits _synthesisTable;
	private DigitsFormater _formater;
	
	//-------------------------------------------------------------
	// Constructor.
	//-------------------------------------------------------------
	public SynthesisPanel ()
		{
		createLayout ();
		}
	//-------------------------------------------------------------
	// Create layout.
	//-------------------------------------------------------------
	@Override
	protected void createLayout()
		{
		//-------------------------------------------------------------
		// Adjust the digits displayed.
		//-------------------------------------------------------------
		_formater = new DigitsFormater (0.1, 1E6);
		_formater.setDigitsAfterSeparator(2);
		_formater.setDigitsAfterSeparatorOptional(false);
		_formater.reconstructDF();
		
		//-------------------------------------------------------------
		// Create controls.
		//-------------------------------------------------------------
		
		// Chart part.
		_synthesisDataset = new SynthesisPieDataset (null);
		_synthesisChart = PieExportUtils.createChart(_synthesisDataset, ResSIL.getString ("DLG_REPORT_CONTRIBUTION_CHART_TITLE"));
		_chartPanel = new SimpleChartPanel (_synthesisChart, true, true);
		// Sets a maximum preferred size for the pie : it avoids the pie to take too much room if a lot of room available.
		_chartPanel.setPreferredSize(new Dimension(190, 150));
		_chartPanel.setMaximumSize (new Dimension(190, 150));
		
		// Table part.
		_synthesisModel = new SynthesisTableModel (null);
		_synthesisTable = new CvtJXTableDigits (_synthesisModel);
		_synthesisTable.setDigitsFormater(_formater);
		// The contribution column is displayed as a percentage.
		_synthesisTable.setPercentColumn(new int [] {SynthesisTableModel.IDX_CONTRIB});
		_synthesisTable.setModel (_synthesisModel);
		_tablePanel = new CvtJPanel();
		// The table is not placed in a JScrollPane, which would normally show the header, so the
		// header is added as its own grid row above the table.
		_tablePanel.add (_synthesisTable.getTableHeader(), new GBC(0,0).setFill(GBC.HORIZONTAL).setWeight(100,0).setAnchor(GBC.SOUTH));
		_tablePanel.add (_synthesisTable, new GBC(0,1).setFill(GBC.HORIZONTAL).setWeight(100,0));
		// The table area is fixed at 190x100, whatever space is available.
		_tablePanel.setPreferredSize(new Dimension(190, 100));
		_tablePanel.setMinimumSize(new Dimension(190, 100));
		_tablePanel.setMaximumSize(new Dimension(190, 100));
		
		// Split panel.
		_splitPanel = new JSplitPane (JSplitPane.VERTICAL_SPLIT, _chartPanel, _tablePanel);
		_splitPanel.setOneTouchExpandable(true);
		_splitPanel.setDividerLocation(0.5);
		// A resize weight of 1.0 gives all extra space to the chart (top), so the table keeps its
		// size.
		_splitPanel.setResizeWeight(1.0);
		_splitPanel.setContinuousLayout(true);
		
		//-------------------------------------------------------------
		// Layout.
		//-------------------------------------------------------------
		setBorder(BorderFactory.createTitledBorder(ResSIL.getString ("DLG_SIF_RESULTS_SYNTHESIS")));
		add(_splitPanel, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
		}
	//-------------------------------------------------------------
	// Refresh user interface.
	//-------------------------------------------------------------
	@Override
	public void refreshUI()
		{
		super.refreshUI();
		// Need to refresh the chart and table name column because they are automatically
		// generated labels depending on the SIF language.
		_synthesisModel.fireTableStructureChanged();
		_synthesisChart.setTitle (ResSIL.getString ("DLG_REPORT_CONTRIBUTION_CHART_TITLE"));
		_synthesisChart.fireChartChanged();
		// A new titled border replaces the old one, picking up the title in the current language.
		setBorder(BorderFactory.createTitledBorder(ResSIL.getString ("DLG_SIF_RESULTS_SYNTHESIS")));
		}
	//-------------------------------------------------------------
	// Set the logical document to be displayed by the panel.
	//-------------------------------------------------------------
	@Override
	public void setLogical(Logical log)
		{
		super.setLogical(log);
		// The logical must be an SSIF or null. A null SIF empties the model and shows all columns.
		SSIF sif = (SSIF) getLogical();
		// Update the model.
		updateColFilter(sif);
		_synthesisModel.setSif(sif);
		// Update the chart.
		_synthesisDataset.setSif(sif);
		}
	//-------------------------------------------------------------
	// Update the user interface with a new logical data.
	//-------------------------------------------------------------
	@Override
	public void updateFromLog()
		{
		super.updateFromLog();
		// The filter is rebuilt on every update because the SIF can switch between PFD and PFH.
		updateColFilter((SSIF)getLogical());
		_synthesisModel.fireTableDataChanged();
		_synthesisChart.fireChartChanged();
		updateVisibleState();
		}
	//-------------------------------------------------------------------
	// Update the display state : does chart has to be displayed or not.
	// Always returns true.
	//-------------------------------------------------------------------
	protected boolean updateVisibleState()
		{
		// Like setLogical, this accepts a null SIF, which shows the table without the chart.
		SSIF sif = (SSIF) getLogical();
		Rectangle rect = CvtDesktop.getScreenSize(this);
		// An unknown screen size counts as small. A screen 1080 px high shows the chart; one 900
		// px high does not.
		boolean smallMonitor = rect == null || rect.getHeight() < 1000;
		// Doesn't need to display chart when freq sif.
		if (sif != null && sif.isPFD() && !smallMonitor)
			{
			// Puts the table back into the split pane's lower slot, since the other branch takes
			// it out.
			_splitPanel.setRightComponent(_tablePanel);
			// Adding a component already in this container moves it rather than adding it twice,
			// so repeated calls are harmless.
			add(_splitPanel, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
			_chartPanel.setVisible(true);
			_tablePanel.setVisible(true);
			_splitPanel.setVisible(true);
			}
		else
			{
			// A component has only one parent, so the table must leave the split pane before it
			// replaces it in cell (0,0).
			_splitPanel.remove (_tablePanel);
			add(_tablePanel, new GBC(0,0).setFill(GBC.BOTH).setWeight(100, 100));
			_splitPanel.setVisible(false);
			_chartPanel.setVisible(false);
			_tablePanel.setVisible(true);
			}
		
		// Re-lays out the panel after its children were swapped.
		revalidate ();
		return true;
		}
	/**
	 * Update the columns filter to remove the RRF and contribution columns
	 * when the sif is not a PFD one.
	 * @param sif the sif data to know which column to display.
	 */
	private void updateColFilter(SSIF sif)
		{
		// A new filter is built on every call over the current model, so one set for a PFH SIF
		// does not carry over to a PFD one.
		CvtJXTableColumnFilter colfilter = new CvtJXTableColumnFilter (_synthesisTable.getModel());
		// Doesn't need to display contribution column when freq sif.
		if (sif != null && !sif.isPFD())
			colfilter.setSelectedColums(0, 1, 3);
		_synthesisTable.setColumnFilter (colfilter);
		}
	//-------------------------------------------------------------
	// Refresh a parameter change
	//-------------------------------------------------------------
	@Override
	public void refreshParameter(String key)
		{
		super.refreshParameter(key);
		if ("request".equals(key))
			updateFromLog();
		}
	//-------------------------------------------------------------
	}
