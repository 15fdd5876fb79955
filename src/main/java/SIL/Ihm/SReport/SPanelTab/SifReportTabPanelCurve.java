/*
 * Report tab for SIL computation results: four SILPanel subpanels stacked vertically, plus a label
 * that replaces them when there is nothing computed. Every subpanel is kept in _silPanels, so
 * command register, refresh, binding and updates reach all of them. initFromSif re-binds them when
 * the SIF changes and sets visibility from SILComputationUtils.withResult. As a bank listener,
 * only changeBankNode acts, reloading every subpanel from its logical.
 */
package SIL.Ihm.SReport.SPanelTab;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Case.CaseAnalysis;

import Cvt.Document;

import SIL.Doc.SSIF;
import SIL.Ihm.SReport.ComputedValuesPanel;
import SIL.Ihm.SReport.ReachableMaxPanel;
import SIL.Ihm.SReport.ResultsPanel;
import SIL.Ihm.SReport.SynthesisPanel;
import SIL.Ihm.UI.CmdRegister;
import SIL.Ihm.UI.SILPanel;
import SIL.Res.ResSIL;
import SIL.Util.SILComputationUtils;

import Util.Swing.GBC;

import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SifReportTabPanelCurve extends SifReportTabPanel implements BankListenner
{
	private JLabel _noResultsToDisplay ;
	
	/**
	 * A HashSet, so iteration order does not follow the layout order. It is filled by
	 * createLayout.
	 */
	protected Set<SILPanel> _silPanels = new HashSet<SILPanel>();
	
	private ComputedValuesPanel _computedValuePanel ;
		
	private ReachableMaxPanel _maxSILArchiPanel ;

	private ResultsPanel _resultsPanel ;
	
	private SynthesisPanel _synthesisPanel ;

	public SifReportTabPanelCurve()
	{
		// createLayout must run first: it fills _silPanels, which setCmdRegister iterates. In the
		// other order, no subpanel would receive the register.
		add(createLayout(), new GBC(0, 0).setAnchor(GBC.NORTHWEST).setFill(GBC.BOTH).setInsets(0, 0, 0, 0));
		setCmdRegister(CmdRegister.DOC_REGISTER);
	}
	
	protected void setCmdRegister(CmdRegister cmdRegister)
	{
		for (SILPanel panel : _silPanels)
		{
			panel.setCmdRegister(cmdRegister);
		}
	}
	
	@Override
	protected JComponent createLayout()
	{
		JPanel mainPanel = new JPanel(new GridBagLayout());
		int y = 0 ;
		_noResultsToDisplay = new JLabel(ResSIL.getString("DLG_NOT_COMPUTED_RESULT"));
		_noResultsToDisplay.setVisible(false);
		mainPanel.add(_noResultsToDisplay, new GBC(0, y++).setAnchor(GBC.WEST).setFill(18).setInsets(5));
		
		_maxSILArchiPanel = new ReachableMaxPanel();
		_silPanels.add(_maxSILArchiPanel);
 		mainPanel.add(_maxSILArchiPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(100.0, 0.0));

 		_computedValuePanel = new ComputedValuesPanel();
 		_silPanels.add(_computedValuePanel);
		mainPanel.add(_computedValuePanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(100.0, 0.0));

		_resultsPanel = new ResultsPanel() ;
		// The results panel is the only one with vertical weight, so it takes the extra height. It
		// cannot shrink below 200 by 175.
		_resultsPanel.setMinimumSize(new Dimension(200, 175));
		_silPanels.add(_resultsPanel);
		mainPanel.add(_resultsPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.BOTH).setInsets(5, 5, 0, 5).setWeight(100, 100));
		
		_synthesisPanel = new SynthesisPanel() ;
		_silPanels.add(_synthesisPanel);
		mainPanel.add(_synthesisPanel, new GBC(0, y++).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setInsets(5, 5, 0, 5).setWeight(100.0, 0.0));

		return mainPanel;
	}

	@Override
	void refreshUI()
	{
		for (SILPanel panel : _silPanels)
		{
			panel.refreshUI();
		}
	}
	
	@Override
	void initMap()
	{
		return ;
	}

	@Override
	protected void setToolTips()
	{
		return ;
	}

	protected void initFromSif(Document doc, SSIF sif)
	{
		// The old SIF is saved before super replaces _sif; comparing afterwards would always find
		// them equal.
		SSIF old = _sif;
		super.initFromSif(doc, sif);
		
		if (old != sif)
		{
			for (SILPanel panel : _silPanels)
			{
				panel.setLogicalManager(doc.getLogicalManager());
				panel.setLogical(_sif);
				panel.updateFromLog();
			}
		}
		// Visibility is re-evaluated on every call, even when the SIF is unchanged.
		updateVisibility(sif);		
	}
	
	private final void updateVisibility(SSIF sif)
	{
		// A null SIF leaves the current visibility as it is.
		if( sif == null) return ;
 		// When the SIF has no document, withResult receives a null logical manager.
 		boolean isValid = SILComputationUtils.withResult(sif.getDoc() != null ? sif.getDoc().getLogicalManager() : null, sif);
		
		for (SILPanel panel : _silPanels)
		{
			panel.setVisible(isValid);
		}
		_noResultsToDisplay.setVisible(!isValid);
		repaint();
	}
	
	/**
	 * Unlike the base version, the SIF argument is not compared with _sif; the key is passed to
	 * every subpanel and visibility is recomputed.
	 */
	@Override
	public void refreshParameter(SSIF sif, String key)
	{
		for (SILPanel panel : _silPanels)
		{
			panel.refreshParameter(key);
		}
		updateVisibility(sif);
	}
	
	
	public void addBankNode(BankNode ca, BankNode newParent)
	{
		return;
	}
	
	
	public void removeBankNode(BankNode ca, BankNode oldParent)
	{
		return;
	}
	
	/**
	 * Any change to a bank node reloads all subpanels from their bound logical.
	 */
	public void changeBankNode(BankNode ca)
	{
		updateFullReport() ;
		return;
	}
	
	public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable)
	{
		return;
	}	
	
	
	private void updateFullReport()
	{
		for (SILPanel panel : _silPanels)
			panel.updateFromLog() ;
	}
}
