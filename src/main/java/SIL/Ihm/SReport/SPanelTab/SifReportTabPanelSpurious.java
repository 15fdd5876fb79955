/*
 * Shows the SIF's spurious synthesis in one table inside a scroll pane, with the data coming from
 * a SpuriousTableModel. initFromSif gives the model the SIF and applies the document's number
 * formatter to the table. As a BankListenner, the panel redraws the table data when a bank node
 * changes or the displayed default case changes; additions and removals of nodes are ignored.
 * refreshUI fires a structure change so that the columns and headers are rebuilt.
 */
package SIL.Ihm.SReport.SPanelTab;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Document;
import Cvt.Util.Swing.table.CvtJXTableDigits;

import SIL.Doc.SSIF;
import SIL.Ihm.SReport.SpuriousTableModel;
import SIL.Res.ResSIL;

import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Cet onglet affiche la synthese spurious de la SIF.
 */
public class SifReportTabPanelSpurious extends SifReportTabPanel implements BankListenner {

	private SpuriousTableModel _synthesisModel;
    private CvtJXTableDigits _synthesisTable;

    /**
     * Constructeur par defaut.
     */
    public SifReportTabPanelSpurious() {
        super();
        add (createLayout(), new GBC(0,0).setAnchor(GridBagConstraints.NORTHWEST).setFill(GridBagConstraints.BOTH).setInsets(0, 0, 0, 0));
    }


    protected void initMap() {}

    /**
     * Cree le layout.
     * @return JComponent
     */
    protected JComponent createLayout() {

        int line = 0;

        JPanel mainPanel = new JPanel(new GridBagLayout());

        // The model starts with no SIF; initFromSif supplies one later.
        _synthesisModel = new SpuriousTableModel(null);
        _synthesisTable = new CvtJXTableDigits(_synthesisModel) {
            // Header tooltips are chosen by model column, so they stay correct after columns are
            // reordered. Column 1 gets the total tooltip, column 2 the per-year tooltip, and any
            // other column an empty string.
            public String getColumnToolTipHeader(int col) {
                int colModel = convertColumnIndexToModel(col);
                switch ( colModel ) {
                    case 0 : return "";
                    case 1 : return ResSIL.getString("DLG_REPORT_SPURIOUS_TOTAL_TOOLTIP");
                    case 2 : return ResSIL.getString("DLG_REPORT_SPURIOUS_PER_YEAR_TOOLTIP");
                    default:
            			return "";
                }
            }
        };
        _synthesisTable.setModel(_synthesisModel);

        JPanel tableAndheader = new CvtJPanel();
        // The header is added by hand because the table is not placed directly in a scroll pane,
        // which in Swing is what normally shows a table's header.
        tableAndheader.add(_synthesisTable.getTableHeader(),
                              new GBC(0, 0).setFill(GridBagConstraints.HORIZONTAL)
                              .setWeight(100, 0).setAnchor(GridBagConstraints.SOUTH));

        tableAndheader.add(_synthesisTable,
                              new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).
                              setWeight(100, 0));
        // The preferred and minimum sizes ask the layout for a table area of at least 190 by 100
        // pixels.
        tableAndheader.setPreferredSize(new Dimension(190,100));
        tableAndheader.setMinimumSize(new Dimension(190, 100));
        // line becomes 1 before use and 2 after, so the table sits in grid row 1 of the main
        // panel.
        line++;
        mainPanel.add(tableAndheader,
                       new GBC(0, line++).setAnchor(GridBagConstraints.NORTH)
                       .setFill(GridBagConstraints.HORIZONTAL)
                       .setInsets(5, 5, 0, 5)
                       .setWeight(100, 200));

        setToolTips();
        CvtJScrollPane scroll = new CvtJScrollPane(mainPanel);
        return scroll;
    }

	void refreshUI() {
		setToolTips();

	}

    protected void setToolTips () {
        // A structure change makes the table rebuild its columns and header, so new header text is
        // picked up.
        _synthesisModel.fireTableStructureChanged();
    }
	@Override
	protected void initFromSif(Document doc, SSIF sif){
		super.initFromSif(doc, sif);
        // _sif has just been set by super.initFromSif, and the formatter is applied only when a
        // document is given.
        _synthesisModel.setSif(_sif);
        if (doc != null) _synthesisTable.setDigitsFormater(doc.getDocOptions().getFormater());
	}
	
	public void addBankNode(BankNode ca, BankNode newParent) {
		
	}
	public void removeBankNode(BankNode ca, BankNode oldParent) {
		
	}
	public void changeBankNode(BankNode ca) {
	  	  _synthesisModel.fireTableDataChanged();		
	}
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
		_synthesisModel.fireTableDataChanged();
	}
	
}
