/*
 * Shows a report for the current SIF in seven tabs: identification, description, definition,
 * requirements, SIL curve, spurious and image. reconstruct detaches the tab panels from the old
 * document, rebuilds them for a new document and SIF, fills them through initFromSif, and then
 * registers them with the new document's logical manager, result bank, graphic manager and
 * options. The three register methods tie application events (document change, page change,
 * selection change) to reconstruct. After that, logical events about an LogSRS re-run initFromSif,
 * and changes to the Bool/SpuriousComp option re-run updateEnableState.
 */
package SIL.Ihm.SReport.SPanelTab;

import Bool.Doc.BoolDocument;
import Bool.Res.ResAralia;
import Bool.SRS.Box.SRSPanelModifierDefinition;
import Bool.SRS.Box.SRSPanelModifierDescription;
import Bool.SRS.Box.SRSPanelModifierRequirements;
import Bool.SRS.LogSRS;

import Computation.Bank.ResultBank;

import Cvt.Appl;
import Cvt.Ctrl.CvtJLabel;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Help.CvtHelp;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogEvent;
import Cvt.Logical.LogListener;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import SIL.Doc.SBDDVariable;
import SIL.Doc.SSIF;
import SIL.Ihm.SEventListener;
import SIL.Ihm.UI.CmdRegister;
import SIL.Res.ResSIL;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtJTabbedPane;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class SifReportPanel extends CvtJPanelWithTitleAndIcon implements SEventListener, OptionsToolsListener, LogListener
{
	private CvtJLabel _titleLabel;
 
	/**
	 * Created once and kept for the panel's lifetime; reconstruct only replaces its tabs.
	 */
	private JTabbedPane _tabs = new CvtJTabbedPane();
 
	private Appl _appl;
 
	/**
	 * The document whose managers this panel and its tabs listen to; reconstruct reads it to
	 * unregister before replacing it.
	 */
	private Document _doc;
  
	private SifReportTabPanelIdentification _idPanel;
	
	private SRSPanelModifierDescription _descPanel;
	
	private SRSPanelModifierDefinition _defPanel;
	
	private SRSPanelModifierRequirements _reqPanel;

	private SifReportTabPanelCurve _curvePanel;

	private SifReportTabPanelSpurious _spuriousPanel;
	
	private SifReportTabPanelImage _imagePanel;
	
	/**
	 * These indices must match the order in which reconstruct adds the tabs; the image tab sits at
	 * index 6 and has no constant.
	 */
	private static final int IDX_IDENTIFICATION_TAB = 0;
	private static final int IDX_DESCRIPTION_TAB = 1;
	private static final int IDX_DEFINITION_TAB = 2;
	private static final int IDX_REQUIEREMENTS_TAB = 3;
	private static final int IDX_CURVE_TAB = 4;
	private static final int IDX_SPURIOUS_TAB = 5;

	public SifReportPanel(Appl appl)
	{
		super(new GridBagLayout()) ;
		
		JPanel tmpTitlePanel = new CvtJPanel(new GridBagLayout()) ;
		tmpTitlePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
						.createLineBorder(Color.GRAY), BorderFactory
						.createEmptyBorder(5, 5, 5, 5))) ;
		_titleLabel = new CvtJLabel(getTitle()) ;
		tmpTitlePanel.add(_titleLabel, new GBC(0, 0)) ;
		
		_keyTitle = "DLG_SIL_SIF_REPORT";

		_appl = appl ;
		_doc = _appl.getDocument() ;
		
		CvtHelp.setHelpID(this, "reportSIL");

		// The tab pane is the only child at grid cell 0,0 and fills both directions.
		add(_tabs, new GBC(0, 0).setFill(GBC.BOTH)) ;
	}

	private String getTitle()
	{
		return ResSIL.getString("DLG_SIL_SIF_REPORT_TITLE");
	}

	/**
	 * The spurious tab is enabled only when the document options have the Bool/SpuriousComp
	 * property set; initFromSif, refreshUI and optionChanged all call this.
	 */
	protected void updateEnableState()
	{
		boolean compute = _doc.getDocOptions().isProperty("Bool", "SpuriousComp");
		_tabs.setEnabledAt(IDX_SPURIOUS_TAB, compute);
	}
	
	/**
	 * SRS-based tabs (description, definition, requirements) get the SIF's LogSRS, the document's
	 * logical manager and the document command register before copyToCtrl loads their controls.
	 * When the SIF has no SRS, those tabs are disabled instead.
	 */
	public void initFromSif(Document doc, SSIF sif)
	{
		DataManager mng = getLogicalManager();
		CmdRegister cmdRegis = CmdRegister.DOC_REGISTER;
		LogSRS srs = sif.getSRS();

		if( _idPanel != null )
			_idPanel.initFromSIF(doc, sif);
		// The SRS panels are created together with _idPanel in reconstruct, so checking _idPanel
		// covers them too.
		if( srs != null && _idPanel != null)
		{
			_idPanel.initFromSRS(doc, srs);
			_idPanel.copyToCtrl();
			_descPanel.setLogical(srs);
			_descPanel.setLogicalManager(mng);
			_descPanel.setCmdRegister(cmdRegis);
			_descPanel.copyToCtrl();
			_defPanel.setLogical(srs);
			_defPanel.setLogicalManager(mng);
			_defPanel.setCmdRegister(cmdRegis);
			_defPanel.copyToCtrl();
			_reqPanel.setLogical(srs);
			_reqPanel.setLogicalManager(mng);
			_reqPanel.setCmdRegister(cmdRegis);
			_reqPanel.copyToCtrl();
		}
		_curvePanel.initFromSif(doc, sif);
		_spuriousPanel.initFromSif(doc, sif);
		_imagePanel.initFromSif(doc, sif);
		updateEnableState();

		boolean withSRS = srs != null;
		_idPanel.hideSRSPanel(withSRS);
		_tabs.setEnabledAt(IDX_DESCRIPTION_TAB, withSRS);
		_tabs.setEnabledAt(IDX_DEFINITION_TAB, withSRS);
		_tabs.setEnabledAt(IDX_REQUIEREMENTS_TAB, withSRS);

		// If there is no SRS, selection is moved to identification so that a disabled tab is not
		// left selected.
		if( !withSRS)
			_tabs.setSelectedIndex(IDX_IDENTIFICATION_TAB);
		_tabs.revalidate();
		_tabs.repaint();
	}

	public void refreshUI()
	{
		if( _idPanel !=null )
			_idPanel.refreshUI();
		if( _descPanel !=null )
			_descPanel.refreshUI();
		if( _defPanel !=null )
			_defPanel.refreshUI();
		if( _reqPanel !=null )
			_reqPanel.refreshUI();
		if( _curvePanel !=null )
			_curvePanel.refreshUI();
		if( _spuriousPanel !=null )
			_spuriousPanel.refreshUI();
		
		// No tabs exist before reconstruct has built them, or after a rebuild with a null document
		// or SIF; setTitleAt on an empty JTabbedPane would throw IndexOutOfBoundsException.
		if (_tabs.getTabCount() == 0) {
			return;
		}
		// Titles are re-read from resources in the same order as the tabs were added, so y runs
		// from 0 to 6 and ends on the image tab.
		int y = 0;
		_tabs.setTitleAt(y++, ResSIL.getString("DLG_SIF_IDENTIFICATION_TITLE"));
		_tabs.setTitleAt(y++, ResSIL.getString("DLG_SIF_DESCRIPTION_TITLE"));	
		_tabs.setTitleAt(y++, ResCvt.getString("GLOBAL_DEFINITION"));
		_tabs.setTitleAt(y++, ResAralia.getString("SRS_TAB_TITLE_REQUIREMENTS"));
		_tabs.setTitleAt(y++, ResSIL.getString("DLG_SIF_SIL"));
		_tabs.setTitleAt(y++ ,  ResSIL.getString("DLG_SIF_SPURIOUS"));
		_tabs.setTitleAt(y, ResSIL.getString("DLG_SIF_IMAGE"));
		_titleLabel.setText(getTitle());
		updateEnableState();
	}

	protected DataManager getLogicalManager()
	{
		return _doc.getLogicalManager();
	}

	/**
	 * Only when tabs already exist does the old document still hold listeners from the previous
	 * build; they are removed before _doc is replaced, so the old document stops calling panels
	 * that are being discarded.
	 */
	public void reconstruct(Document newDoc, SSIF newSif)
	{
		if (_tabs != null && _tabs.getComponentCount() > 0)
		{
			if (_doc != null)
			{
				DataManager mng = getLogicalManager();
				mng.removeLogicalListener(_curvePanel);
				mng.removeLogicalListener(_spuriousPanel);
				mng.removeLogicalListener(this);
				ResultBank bank = _doc.getResultBank();
				bank.removeListenner(_curvePanel);
				bank.removeListenner(_spuriousPanel);
				GraphManager grpMng = _doc.getGraphicManager() ;
				grpMng.removeGraphListener(_imagePanel);
				_doc.getDocOptions().removeOptionsToolsListener(this);
			}
			_tabs.removeAll();
			_idPanel = null;
			_descPanel = null;
			_curvePanel = null;
			_spuriousPanel = null;
		}

		// _doc is replaced before getLogicalManager is called below, so the new listeners go to
		// the new document. With a null document or SIF, the pane is left empty.
		_doc = newDoc;
		if (newDoc != null && newSif != null)
		{
			_idPanel = new SifReportTabPanelIdentification();
			_descPanel = new SRSPanelModifierDescription();
			_defPanel = new SRSPanelModifierDefinition();
			_reqPanel = new SRSPanelModifierRequirements();
			_curvePanel = new SifReportTabPanelCurve();
			_spuriousPanel = new SifReportTabPanelSpurious();
			_imagePanel = new SifReportTabPanelImage();

			_tabs.add(ResSIL.getString("DLG_SIF_IDENTIFICATION_TITLE"), _idPanel);
			_tabs.add(ResSIL.getString("DLG_SIF_DESCRIPTION_TITLE"), _descPanel);	
			_tabs.add(ResCvt.getString("GLOBAL_DEFINITION"), _defPanel);	
			_tabs.add(ResAralia.getString("SRS_TAB_TITLE_REQUIREMENTS"), _reqPanel);	
			_tabs.add(ResSIL.getString("DLG_SIF_SIL"), _curvePanel);			
			_tabs.add(ResSIL.getString("DLG_SIF_SPURIOUS"), _spuriousPanel);
			_tabs.add(ResSIL.getString("DLG_SIF_IMAGE"), _imagePanel);

			// Fields in the SRS-backed panels store their value when they lose focus.
			_idPanel.getSrsInformationsPanel().setSaveOnFocusLoss(true);
			_descPanel.setSaveOnFocusLoss(true);
			_defPanel.setSaveOnFocusLoss(true);
			_reqPanel.setSaveOnFocusLoss(true);

			// Each panel must be created first and then filled by initFromSif; listeners are added
			// only afterwards, so no event reaches a half-built tab.
			_idPanel.doCreate();
			_descPanel.doCreate();
			_defPanel.doCreate();
			_reqPanel.doCreate();

			initFromSif(newDoc, newSif);
			
			DataManager mng = getLogicalManager();
			mng.addLogicalListener(_curvePanel);
			mng.addLogicalListener(_spuriousPanel);
			mng.addLogicalListener(this);
			ResultBank bank = _doc.getResultBank();
			bank.addListenner(_curvePanel);
			bank.addListenner(_spuriousPanel);
			GraphManager grpMng = _doc.getGraphicManager() ;
			grpMng.addGraphListener(_imagePanel);
			_doc.getDocOptions().addOptionsToolsListener(this);
		}
		repaint();
	}

	public void registerSIFChangeDocListener()
	{
		// On a document change, the report is rebuilt for the application's current document and
		// its current SIF. The cast requires the document to be a BoolDocument.
		_appl.getDoc().addChangeListener(e -> {
			Document doc = _appl.getDocument();
			reconstruct(doc, doc == null ? null : ((BoolDocument) doc).getCurrentSif());
		});
	}
	
 	public void registerSIFChangePageListener()
	{
		_appl.getPages().addChangeListener(e -> {
			Document doc = _appl.getDocument();
			// The selected index is saved before reconstruct, because removeAll clears the
			// selection. It is restored only if the rebuilt pane has enough tabs: for example,
			// index 5 with 7 tabs is restored, while with 0 tabs nothing happens.
			int selectedTab = _tabs.getSelectedIndex();
			
			reconstruct(doc, doc == null ? null : ((BoolDocument) doc).getCurrentSif());
			
			if (selectedTab >= 0 && _tabs.getTabCount() > selectedTab) {
				_tabs.setSelectedIndex(selectedTab);
			}
		});
	}
 	
 	public void registerSIFChangeSelectionListener()
 	{
		_appl.getView().addPropertyChangeListener("selection", evt -> {
			// Only a null selection or an SSIF causes a rebuild; selecting any other variable
			// keeps the current report, and the saved tab is re-selected either way.
			SBDDVariable selection = (SBDDVariable) evt.getNewValue();
			int selectedTab = _tabs.getSelectedIndex();
			if (selection == null || selection instanceof SSIF) {
				Document doc = _appl.getDocument();
				reconstruct(doc, (SSIF) selection);
			}
			
			if (selectedTab >= 0 && _tabs.getTabCount() > selectedTab) {
				_tabs.setSelectedIndex(selectedTab);
			}
		});
 	}

	public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
	{
        // Option changes that do not involve Bool/SpuriousComp are ignored.
        if (OptionToolsInterface.concernProperty(oldOpt, newOpt, "Bool", "SpuriousComp")) 
		{
			updateEnableState();
        }
	}

	public void added(LogEvent... evts)
	{
		doUpdateReportTab(evts);
	}

	/**
	 * Whatever the type, the current SIF is reloaded into all tabs when there is one.
	 */
	public void modified(int type)
	{
		SSIF sif = ((BoolDocument) _doc).getCurrentSif();
		if( sif != null)
		{
			initFromSif(_doc,sif);
		}
	}

	public void modified(LogEvent... evts)
	{
		doUpdateReportTab(evts);
	}

	public void removed(LogEvent... evts)
	{
		doUpdateReportTab(evts);
	}

	private void doUpdateReportTab(LogEvent... evts)
	{
		// A null _idPanel means that no report is built, so there is nothing to refresh.
		if (_idPanel == null)
		{		
			return ;
		}
		// Each event whose logical is an LogSRS reloads the current SIF. The loop returns at the
		// first event that is not an LogSRS, so later events in the same call are not looked at.
		for (LogEvent evt : evts)
		{
			Logical log = evt.getLogical() ;
			if( log instanceof LogSRS) 
			{
				SSIF sif = ((BoolDocument) _doc).getCurrentSif();
				if( sif != null)
				{
					initFromSif(_doc,sif);
				}
			}
			else 
			{
				return ;
			}
		}
	}

	public void structureChange(int type)
	{
	}

	
	public void willBeAdded(LogEvent... evts)
	{
		;
	}

	public void willBeRemoved(LogEvent... evts)
	{
		;
	}

	public void willBeModified(LogEvent... evts)
	{
		;
	}
}
