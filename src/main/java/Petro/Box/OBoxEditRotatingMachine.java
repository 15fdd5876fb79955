/*
 * Edits a rotating machine through a tabbed Swing dialog, moving values between the public fields
 * and the controls of many tab panels. copyToCtrl rebuilds the tab list, fills every panel from
 * the fields and wires the description tab's check boxes so that checking one adds its tab and
 * unchecking removes it. copyFromCtrl walks the tabs in a fixed order, validating each entry with
 * ComponentCheck and writing it back; the first rejected entry throws and leaves its tab selected.
 * A "perfect component" box hides and disables a set of failure-related tabs, remembering the
 * earlier choices so that unchecking it restores them. copyFromCtrlDesc must run first because it
 * reads the enable flags that every later step uses to choose between reading its tab and writing
 * fixed defaults.
 */
package Petro.Box;

import Computation.ComputeManager;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameID;
import Cvt.Cmd.CmdArray;
import Cvt.Images.DocImage;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Petro.Doc.Blocs.OLogRotatingMachine;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.PetroDoc;
import Petro.Planning.CvtPeriodSet;
import Petro.Planning.Impl.PM.FusionUtils;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.ComponentCheck;
import Petro.Util.GenericPropDefine;
import Petro.Util.OComponentUtils;
import Petro.Util.OGenericContentHelper;

import Util.Bean.CvtFloat;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.UserInterruptException;
import Util.Logging.GRIFMessages;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * The public fields are the dialog's data: copyToCtrl shows whatever they hold, and they are
 * replaced only as copyFromCtrl succeeds step by step. Most values are kept as strings, exactly as
 * typed, after ComponentCheck has accepted them.
 */
public class OBoxEditRotatingMachine extends BoxEditLogNameID implements WithInitialPanel {

   /**
    * Fixed help-topic key returned to the help system for this dialog.
    */
   @Override
   public String getJavaHelpID() {
      return "Diagramme.Saisie.RM";
   }

   /**
    * Extra command set passed to every panel init, every ComponentCheck call and every syntax
    * check; it stays null unless setOtherCommands is called.
    */
   private CmdArray _otherCmds;

   public void setOtherCommands(CmdArray otherCmds) {
      _otherCmds = otherCmds;
   }

   // global

   public String _desc;
   public String _filePath;

   public DocImage _specificImage;
   /**
    * Zoom stored as a fraction. A value of 1.0 is shown as 100.0 in the zoom control, and an entry
    * of 150 is read back as 1.5.
    */
   public double _imgZoom;

   public String _cost;

   // process
   public String _nk;
   public boolean _withNkRel;
   public String _nkRel;
   /**
    * Set to -1 when the machine is a utility; otherwise it is taken from the capacity panel.
    */
   public long _nkRelTo;

   public OComponentWithFlow.ComponentFlowType _capacityFlowType;
   /**
    * When true, _capacityFlow holds the chosen flow and the type is forced to LIQUIDGAS. When
    * false, _capacityFlowType comes from its combo and _capacityFlow is null.
    */
   public boolean _withCapacityFlow;
   public Logical _capacityFlow;

   public OComponentWithFlow.FlowDir _specDir;
   public Logical _specComp;
   public CapacityRelativeToUtils.ComputeMode _computeMode;

   /**
    * Enable flags mirrored from the description tab's check boxes. Each decides whether its tab is
    * present and whether its copyFromCtrl step reads that tab or resets the matching fields to
    * fixed defaults.
    */
   public boolean _withCF;
   public boolean _withCCF;
   public boolean _withUtilities;
   public boolean _withDegradedFailure;
   public boolean _withTeethingProblems;
   public boolean _withPM;
   public boolean _withSIMOPS;
   public boolean _withAdditionalFailure;
   public boolean _withHiddenFailure;
   /**
    * When true, the bypass, critical, degraded, maintenance, common cause, teething, additional
    * and hidden failure boxes and the ageing box are unchecked and disabled, so their flags read
    * back false. The start-failure values are reset to defaults.
    */
   public boolean _perfectComponent;
   public boolean _ageingComponent;

   // bypass

   public boolean _withBP;

   public String _nkBP;
   public String _delayBP;

   /**
    * Only true when _withBP is also true; copyFromCtrlBP forces this.
    */
   public boolean _withBP2;

   public String _nkBP2;
   public String _delayBP2;

   // repair priority

   public String _repairPriority;

   //preventive maintenance

   public CvtPeriodSet _periodsDetailed;
   /**
    * Handed to the periodic maintenance panel by reference in copyToCtrlPM, and replaced by
    * whatever list the panel holds in copyFromCtrlPM.
    */
   public List<CvtPeriodSet> _periodsPeriodic;
   public FusionUtils.FusionPeriod _fusionPeriod; // used to combine semiperiodics we specific period we want
   public FusionUtils.FusionType _fusionType; //used to combine semiperiodics shift or start simultaneously

   public OConditionSet _condToPM;
   /**
    * Inverse of the panel's "identical to maintenance conditions" box; _condToEffectivePM is only
    * read from its panel when this is true.
    */
   public boolean _withCondToEffectivePM;
   public OConditionSet _condToEffectivePM;
   public Logical _teamPM;
   public String _teamPMCostHour;

   // utility
   public OConditionSet _condUtility;

   // systStart

   public String _restartDelay;
   public String _restartNkCoef;
   public String _startUpDelay;
   public String _nbStep;
   public String _coolDownDelay;
   public String _sbtoworkPrio;
   public boolean _sbtoworkEqp;
   public String _gammaFTS;
   public String _mttrFTS;
   public String _delayBeforeFTS;
   public Logical _teamFTS;
   public Logical _spareFTS;
   public String _costFTS;
   public OConditionSet _condToStart;
   /**
    * When true, stop conditions are not read from the start tab and _condToStop becomes an empty
    * set.
    */
   public boolean _invCondToStart;
   public boolean _standByAuto;
   public OConditionSet _condToStop;
   public OConditionSet _condToRepearFTS;

   // criticalFailure

   public String _lambdaC;
   public String _etaC;
   public String _betaC;
   public EfficiencyModel _ageingEffModelC;
   public String _ageingRepEffC;
   public String _mttrC;
   /**
    * Both lists are cleared and refilled in place by copyFromCtrlCF, so they must be non-null and
    * mutable before the dialog is validated.
    */
   public List<OtherFailure> _otherFailures;
   public List<CriticalFailure> _criticalFailures;
   public OConditionSet _condToRepearC;

   // additionalFailure

   public List<AdditionalFailure> _additionalFailures;
   public OConditionSet _condToRepearA;

   // Hidden Failure

   public String _lambdaH;
   public String _lambdaStarH;
   public String _muH;
   public String _tauH;
   public String _thetaH;
   public String _gammaH;
   public String _piH;
   public String _XH;
   public String _X2H;
   public String _sigmaH;
   public String _omega1TestH;
   public String _omega2RepH;
   public Logical _spareH;
   public Logical _teamH;
   public Logical _ccfH;
   public OConditionSet _condToRepairH;

   // degradedFailures

   public String _nkDeg;
   /**
    * _nkDeg is validated as a percentage; with degraded failures off it falls back to "70.0".
    */
   public boolean _nkDegRepair;
   public boolean _repairDuringPrevMaint;
   public String _lambdaD;
   public String _etaD;
   public String _betaD;
   public EfficiencyModel _ageingEffModelD;
   public String _ageingRepEffD;
   public String _coeffDCD;
   public String _mttrD;
   public Logical _teamD;
   public Logical _spareD;
   public OConditionSet _condToRepearD;
   public String _degradedFailureCostHour;

   // CCF
   public Logical _CCF;
   public Logical _teamCCF;
   public Logical _spareCCF;
   public String _mttrCCF;
   public boolean _occureEvenIfSBCCF;
   public EfficiencyModel _ageingEffModelCCF;
   public String _ageingRepEffCCF;

   // SIMOPS
   public String _simopsDelay;
   public FormatLogicals _simopsApproach;
   public FormatLogicals _simopsIntervention;

   /**
    * Rebuilt as a new map on every copyFromCtrl from whichever generic tabs are present. It is
    * also passed as the saved values when the file pane reloads those tabs.
    */
   public Map<String, GenericPropDefine> _logVarsProperties;

   /**
    * Single tabbed pane holding every tab; tabs are added and removed at run time, so index
    * lookups must be done by component or title, never by fixed position.
    */
   private JTabbedPane _rootTabPane;

   // tab panes

   private OPanelEditDescription _tabDescriptionPanel;
   private OPanelEditPeriodsMaintenance _tabPeriodMaintenancePanel;
   private OPanelEditConditionUtility _tabUtilityPanel;
   private OPanelEditStart _tabStartPanel;
   private OPanelEditCriticalFailure _tabCriticalFailurePanel;
   private OPanelEditDegradedFailure _tabDegradedFailurePanel;
   private OPanelEditCCFailure _tabCCFailurePanel;
   /**
    * Built when the field is initialised, unlike the other panels; createPanel only calls doCreate
    * on it.
    */
   public OPanelEditTeethingProblems _tabTeethingProblemsPanel = new OPanelEditTeethingProblems();
   private OPanelEditSIMOPS _tabSimopsPanel;
   private OPanelEditGenericLogVar _tabVars;
   private OPanelEditGenericLogVar _tabCsts;
   private OPanelEditGenericRessources _tabRessources;
   private OPanelEditAdditionalFailures _tabAdditionalFailurePanel;
   private OPanelEditHiddenFailure _tabHiddenFailurePanel;
   private OPanelEditBP _tabByPassPanel;

   /**
    * The outer dialog asks for 800x600, while the tab area inside createPanel asks for 625x600.
    */
   public OBoxEditRotatingMachine(Window parent) {
      super(parent);
      setPreferredSize(new Dimension(800, 600));
   }

   /**
    * Repopulates every tab from the fields. The tab list is rebuilt from scratch, so the tabs
    * present afterwards depend only on the current flags and not on earlier edits.
    */
   @Override
   protected void copyToCtrl() {
      super.copyToCtrl();
      // to reset the tabs

      Component oldSelection = _rootTabPane.getSelectedComponent();

      // Clears tabs left over from a previous fill. Without this, tabs unchecked in an earlier
      // session could linger.
      _rootTabPane.removeAll();

      // Description and start tabs are always present. The critical failure tab is added here, and
      // configureComboPanel later moves it or removes it according to _withCF.
      _rootTabPane.addTab(ResPetro.getString("DLG_EDIT_TAB_DESCRIPTION"), _tabDescriptionPanel);

      _rootTabPane.addTab(ResPetro.getString("DLG_EDIT_TAB_START"), _tabStartPanel);
      _rootTabPane.addTab(ResPetro.getString("DLG_EDIT_TAB_CRITICAL_FAILURE"), _tabCriticalFailurePanel);

      // copyToCtrlDesc runs first because it sets up the check-box listeners and decides which
      // tabs exist; the other steps only fill panels.
      copyToCtrlDesc();
      copyToCtrlBP();
      copyToCtrlPM();
      copyToCtrlUtility();
      copyToCtrlStartUp();
      copyToCtrlPC();
      copyToCtrlPDeg();
      copyToCtrlCCF();
      copyToCtrlTeething();
      copyToCtrlSIMOPS();
      copyToCtrlAF();
      copyToCtrlHF();
      copyToCtrlGenerics();

      // Runs after every panel has been initialised, so the ageing state reaches the critical,
      // degraded, common cause and maintenance panels last and is not overwritten by their init
      // calls.
      refreshAgeing(_ageingComponent);

      // Reselects the tab the user was on if it survived the rebuild. Checking the index first
      // avoids the IllegalArgumentException that JTabbedPane.setSelectedComponent throws for a
      // component that is not in the pane.
      if (_rootTabPane.indexOfComponent(oldSelection) != -1) {
         _rootTabPane.setSelectedComponent(oldSelection);
      } else
         _rootTabPane.setSelectedComponent(_tabDescriptionPanel);

      // An initial tab, and optionally a sub-tab inside it, can be requested before the dialog
      // fills. The sub-tab is forwarded only when the tab found also implements WithInitialPanel.
      if (_initialPanel != null) {
         JComponent comp = displayPanel(_initialPanel);
         if (_initialSubPanel != null && comp instanceof WithInitialPanel)
            ((WithInitialPanel) comp).displayPanel(_initialSubPanel);
      }
   }

   /**
    * Validates and stores the tabs in a fixed order. Any DialogException stops the sequence, so
    * fields from earlier steps are already updated while later ones keep their old values.
    */
   @Override
   protected void copyFromCtrl() throws DialogException {
      super.copyFromCtrl();
      Component oldSelection = _rootTabPane.getSelectedComponent();

      // Must come first: copyFromCtrlDesc reads the enable, perfect and ageing flags that the
      // later steps branch on.
      copyFromCtrlDesc();
      copyFromCtrlBP();
      copyFromCtrlPM();
      copyFromCtrlUtility();
      copyFromCtrlStartUp();
      copyFromCtrlCF();
      copyFromCtrlPDeg();
      copyFromCtrlCCF();
      copyFromCtrlTeething();
      copyFromCtrlSIMOPS();
      copyFromCtrlAF();
      copyFromCtrlHF();
      copyFromCtrlGenerics();

      // Reached only when every step succeeded. On failure the tab with the faulty control stays
      // selected instead.
      if (_rootTabPane.indexOfComponent(oldSelection) != -1) {
         _rootTabPane.setSelectedComponent(oldSelection);
      } else
         _rootTabPane.setSelectedComponent(_tabDescriptionPanel);
   }

   /**
    * Finds a tab by its localised title, built from the resource key, and selects it. Returns null
    * before createPanel has run or when the tab is absent, for example because its check box is
    * unchecked.
    */
   @Override
   public JComponent displayPanel(String panelTitleKey) {
      if (_rootTabPane != null) {
         int idx = _rootTabPane.indexOfTab(ResPetro.getString(panelTitleKey));
         if (idx != -1) {
            _rootTabPane.setSelectedIndex(idx);
            return (JComponent) _rootTabPane.getComponentAt(idx);
         }
      }
      return null;
   }

   // tab to display when the controls are filled
   private String _initialPanel = null;

   /**
    * Takes a resource key, not a visible title; it is resolved through ResPetro when copyToCtrl
    * calls displayPanel.
    */
   @Override
   public void setInitialPanel(String panelTitleKey) {
      _initialPanel = panelTitleKey;
   }

   // sub tab to display inside the initial tab
   private String _initialSubPanel = null;

   /**
    * Resource key for a tab inside the initial tab; only used if that tab's component implements
    * WithInitialPanel.
    */
   public void setInitialsubPanel(String panelTitleKey) {
      _initialSubPanel = panelTitleKey;
   }

   /**
    * Builds every tab panel once. Which tabs show is decided later by copyToCtrl and the check-box
    * listeners, so every panel exists even when its tab is hidden.
    */
   @SuppressWarnings("serial")
   @Override
   protected JComponent createPanel() {
      // WRAP_TAB_LAYOUT puts tabs on extra rows instead of scrolling when they do not fit the
      // width.
      _rootTabPane = new JTabbedPane(JTabbedPane.TOP, JTabbedPane.WRAP_TAB_LAYOUT);

      // description panel
      _tabDescriptionPanel = new OPanelEditDescription();
      // The name/ID controls from the base class are placed in a 3-row, 2-column grid at the top
      // of the description tab.
      _tabDescriptionPanel._headerPane = super.createNameIDPanel(new GridLayout(3, 2));

      // generics

      _tabDescriptionPanel._filePane = new OPanelEditFileWithDefaultModel() {
         // The default model path is looked up from the current document on each call, so it
         // follows the document rather than a value cached when the panel is created.
         @Override
         protected String getDefaultPetriFilePath() {
            return OLogRotatingMachine.getDefaultPetriFilePath(_mng.getDoc());
         }

         // When the model file changes, the variables, constants and resources tabs are reloaded
         // from that file, merged with the saved _logVarsProperties.
         @Override
         public void copyFromCtrl()
         {
            super.copyFromCtrl();
            // The three generic tabs are first reset with no content, so a failed or disabled file
            // still leaves them consistent with the saved properties.
            _tabVars.setProperties(null, _logVarsProperties);
            _tabCsts.setProperties(null, _logVarsProperties);
            _tabRessources.setProperties(null, _logVarsProperties);
            // A disabled file control means no file to parse; the tabs keep the empty content set
            // just above.
            if (_fileCtrl.isEnabled()) {
               OGenericContentHelper genericContent = null;
               try {
                  final String filePath = getPathFromFileCtrl();
                  final String fileDocRef = OLogRotatingMachine.getDefaultPetriFilePath(_mng.getDoc());
                  genericContent = new OGenericContentHelper((PetroDoc) _mng.getDoc(), filePath, fileDocRef);
                  // Parses the chosen model file against the document's default model path to list
                  // its variables, constants and resources.
                  genericContent.build(false, true);
               } catch (GrifException e) {
                  // On a parse error the user sees the message and the method returns early,
                  // skipping the tabbed-pane refresh below.
                  CvtOptionPane.showErrorDialog(_fileCtrl, e.getMessage());
                  return;
               }
               _tabVars.setProperties(genericContent.getVars(), _logVarsProperties);
               _tabCsts.setProperties(genericContent.getCsts(), _logVarsProperties);
               _tabRessources.setProperties(genericContent, _logVarsProperties);
            }
            // Lets the shared helper update the three generic tabs in the root pane to match the
            // content just loaded.
            OBoxEditBlocGeneric.updateTabbedPane(_rootTabPane, _tabVars, _tabCsts, _tabRessources);
         }
      };

      // doCreate must run after _headerPane and _filePane are assigned, as it builds the
      // description tab from them.
      _tabDescriptionPanel.doCreate();

      // periods panel
      _tabPeriodMaintenancePanel = new OPanelEditPeriodsMaintenance();
      _tabPeriodMaintenancePanel.doCreate();

      // utility
      _tabUtilityPanel = new OPanelEditConditionUtility();

      // systStart
      _tabStartPanel = new OPanelEditStart();
      _tabStartPanel.doCreate();

      // bypass
      _tabByPassPanel = new OPanelEditBP();
      _tabByPassPanel.doCreate();

      // criticalFailure
      _tabCriticalFailurePanel = new OPanelEditCriticalFailure();
      _tabCriticalFailurePanel.doCreate();

      // degradedFailures
      _tabDegradedFailurePanel = new OPanelEditDegradedFailure();
      _tabDegradedFailurePanel.doCreate();

      // common cause failures
      _tabCCFailurePanel = new OPanelEditCCFailure();
      _tabCCFailurePanel.doCreate();

      // teething problems
      _tabTeethingProblemsPanel.doCreate();

      // SIMOPS
      _tabSimopsPanel = new OPanelEditSIMOPS();
      _tabSimopsPanel.doCreate();

      //     additional failures

      _tabAdditionalFailurePanel = new OPanelEditAdditionalFailures();
      _tabAdditionalFailurePanel.doCreate();

      _tabHiddenFailurePanel = new OPanelEditHiddenFailure();
      _tabHiddenFailurePanel.doCreate();

      // generics

      _tabVars = new OPanelEditGenericLogVar();
      _tabVars.doCreate();

      _tabCsts = new OPanelEditGenericLogVar();
      _tabCsts.doCreate();

      _tabRessources = new OPanelEditGenericRessources();
      _tabRessources.doCreate();

      // Fixed preferred and minimum size keep the tab area from collapsing when few tabs are
      // shown.
      JPanel pane = new CvtJPanel();
      pane.setPreferredSize(new Dimension(625, 600));
      pane.setMinimumSize(new Dimension(625, 600));

      int grdy = 0;
      // The tab pane is the only child and takes all extra space in both directions.
      pane.add(_rootTabPane, new GBC(0, grdy++).setInsets(0, 0, 0, 0).setFill(GridBagConstraints.BOTH).setAnchor(GridBagConstraints.NORTH)
            .setWeight(100.0, 100.0));
      return pane;
   }

   /**
    * Ties an optional tab to its check box: checking adds the tab, unchecking removes it. Called
    * on every copyToCtrl for the same check box, so it must not stack listeners.
    */
   private void configureComboPanel(JCheckBox checkBox, boolean isSelected, String panelTitleKey, final JPanel panel) {
      // Only listeners of the marker type are removed, so listeners added elsewhere survive. This
      // also strips the SIMOPS and teething listeners, which is why
      // configureSIMOPSAndTheetingCheckBox re-adds them afterwards.
      ActionListener[] listeners = checkBox.getActionListeners();
      for (ActionListener listener : listeners) {
         if (listener instanceof ConfigureComboActionListener)
            checkBox.removeActionListener(listener);
      }
      // addTab puts the tab at the end. JTabbedPane moves a tab that is already present instead of
      // duplicating it.
      checkBox.addActionListener(new ConfigureComboActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            if (checkBox.isSelected())
               _rootTabPane.addTab(ResPetro.getString(panelTitleKey), panel);
            else
               _rootTabPane.remove(panel);
         }
      });
      // setSelected fires no ActionEvent, so the listener above does not run here. The tab is
      // therefore added or removed directly below to match the initial state.
      checkBox.setSelected(isSelected);
      // this is useful if the panel is already contained in the rootTabPane
      if (isSelected)
         _rootTabPane.addTab(ResPetro.getString(panelTitleKey), panel);
      else if (_rootTabPane.indexOfComponent(panel) != -1)
         _rootTabPane.remove(panel);
   }

   /**
    * Wires the perfect component box. The entries in ctrls, panelTitleKeys and panels pair up by
    * index and must be the same length. A null check box counts as always checked, and a null
    * panel means only the check box is affected.
    */
   private void configureComboPanelPerfectComponent(JCheckBox checkBox, boolean isSelected, final JCheckBox[] ctrls, final String[] panelTitleKeys,
         final JPanel[] panels) {
      // Drops both marker listeners from a previous call, so re-filling the dialog does not make
      // one click run the logic twice.
      ActionListener[] listeners = checkBox.getActionListeners();
      for (ActionListener listener : listeners) {
         if (listener instanceof ConfigureComboActionListener)
            checkBox.removeActionListener(listener);
      }
      // First listener: on check it saves each box's state, hides the tabs and locks the boxes; on
      // uncheck it restores the saved states.
      checkBox.addActionListener(new ConfigureComboActionListener() {

         // saves user's choice so he can reverts back when needed
         private boolean[] _oldSelections = null;

         @Override
         public void actionPerformed(ActionEvent e) {
            // The snapshot is taken lazily on the first click and lives as long as this listener,
            // so it is reset whenever copyToCtrl reconfigures the box.
            if (_oldSelections == null) {
               _oldSelections = new boolean[panels.length];
               for (int i = 0; i < panels.length; i++)
                  _oldSelections[i] = ctrls[i] == null ? true : ctrls[i].isSelected();

            }
            // Unchecked: tabs whose box was checked at the last snapshot come back and each box
            // regains its old state and is enabled. For example, if bypass and PM were checked,
            // only those two tabs return.
            if (!checkBox.isSelected()) {
               // no longer a perfect component, we restore the previous choices
               for (int i = 0; i < panels.length; i++) { 
                  if (_oldSelections[i] && panels[i] != null) {
                     _rootTabPane.addTab(ResPetro.getString(panelTitleKeys[i]), panels[i]);
                  }
                  if (ctrls[i] != null) {
                     ctrls[i].setSelected(_oldSelections[i]);
                     ctrls[i].setEnabled(true);
                  }
               }
            } else {
               // Checked: the snapshot is refreshed first so the current choices can be restored
               // later. Then every tab is removed and every box is unchecked and disabled;
               // setSelected fires no action, so tabs are removed here explicitly.
               for (int i = 0; i < panels.length; i++) {
                  // do not forget to update _oldSelections each time perfect component isn't selected
                  // then disable all panels

                  _oldSelections[i] = ctrls[i] == null ? true : ctrls[i].isSelected();
                  if (panels[i] != null)
                     _rootTabPane.remove(panels[i]);
                  if (ctrls[i] != null) {
                     ctrls[i].setSelected(false);
                     ctrls[i].setEnabled(false);
                  }
               }
            }
         }
      });
      
      // Second listener: the start tab's failure controls are disabled while the machine is
      // perfect.
      checkBox.addActionListener(new ConfigureComboActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            boolean perfect = checkBox.isSelected();
            _tabStartPanel.setEnabledFailures(!perfect);
         }
      });

      // setSelected fires no ActionEvent, so the start tab and the tabs are brought in line with
      // the stored flag directly.
      checkBox.setSelected(isSelected);
      _tabStartPanel.setEnabledFailures(!isSelected);
      // Re-adds the tab of every checked box in array order. Since addTab moves an existing tab to
      // the end, the final order with all boxes checked is: Description, Start, Utility, SIMOPS,
      // then bypass, critical, degraded, maintenance, common cause, teething, additional and
      // hidden failures.
      if (!isSelected) {
         for (int i = 0; i < panels.length; i++) {
            if (ctrls[i] != null)
               ctrls[i].setEnabled(true);
            if (panels[i] != null && (ctrls[i] == null || ctrls[i].isSelected()))
               _rootTabPane.addTab(ResPetro.getString(panelTitleKeys[i]), panels[i]);
         }
      } else {
         // Perfect on load: tabs are removed only if present, and the boxes are unchecked and
         // locked, with no snapshot yet.
         for (int i = 0; i < panels.length; i++) {
            if (panels[i] != null && _rootTabPane.indexOfComponent(panels[i]) != -1)
               _rootTabPane.remove(panels[i]);
            if (ctrls[i] != null) {
               ctrls[i].setSelected(false);
               ctrls[i].setEnabled(false);
            }
         }
      }
   }

   /**
    * Keeps the additional failures panel told whether SIMOPS and teething are on whenever those
    * boxes are clicked. It must run after their configureComboPanel calls, which strip marker
    * listeners.
    */
   private void configureSIMOPSAndTheetingCheckBox() {
      _tabDescriptionPanel._withSIMOPSCtrl.addActionListener(new ConfigureComboActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            _tabAdditionalFailurePanel.setWithSimops(_tabDescriptionPanel._withSIMOPSCtrl.isSelected());
         }
      });

      _tabDescriptionPanel._withTeethingProblemsCtrl.addActionListener(new ConfigureComboActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            _tabAdditionalFailurePanel.setWithTeething(_tabDescriptionPanel._withTeethingProblemsCtrl.isSelected());
         }
      });
   }

   /**
    * Forwards clicks on the ageing box to refreshAgeing.
    */
   private void configureAgeingCheckBox() {
      _tabDescriptionPanel._ageingCompCtrl.addActionListener(new ConfigureComboActionListener() {
         @Override
         public void actionPerformed(ActionEvent e) {
            refreshAgeing(_tabDescriptionPanel._ageingCompCtrl.isSelected());
         }
      });
   }

   /**
    * Switches the ageing mode on the four panels whose parameters change with it.
    */
   private void refreshAgeing(boolean ageing) {
      _tabCriticalFailurePanel.setWithAgeing(ageing);
      _tabDegradedFailurePanel.setWithAgeing(ageing);
      _tabCCFailurePanel.setWithAgeing(ageing);
      _tabPeriodMaintenancePanel.setWithAgeing(ageing);
   }

   /**
    * The variables and constants tabs use the same panel class and differ only in the number given
    * to init.
    */
   private void copyToCtrlGenerics() {
      _tabVars.init(_mng, _log, 100, _otherCmds);
      _tabCsts.init(_mng, _log, 101, _otherCmds);
      _tabRessources.init(_mng, _log, _otherCmds);

      // Refreshes the file control after the generic tabs are initialised, so the file pane's
      // state matches the loaded properties.
      _tabDescriptionPanel._filePane.updateFileCtrl();
   }

   /**
    * True when the running application's ID equals a fixed identifier; in that mode the flow
    * choice is hidden.
    */
   private boolean isBstockMode() {
      return Appl.getAppl().getID().equals("BStoK2");
   }

   /**
    * Fills the description tab, then wires every check box to its tab. Tab order and listener
    * setup both depend on the order of the calls below.
    */
   private void copyToCtrlDesc() {
      // The edited object must be an OLogRotatingMachine; any other type fails this cast.
      final OLogRotatingMachine log = (OLogRotatingMachine) _log;

      _tabDescriptionPanel.init(_mng, _log, _otherCmds);

      _tabDescriptionPanel._costCtrl.setText(_cost);
      _tabDescriptionPanel._filePane.setCurrentFile(_filePath);
      _tabDescriptionPanel._panelOverrideImg.setImage(_specificImage);
      // The stored fraction is shown as a percentage, for example 0.75 becomes "75.0".
      _tabDescriptionPanel._panelOverrideImg._zoomCtrl.setText(String.valueOf(_imgZoom * 100.0));
      // A utility machine only shows a single capacity field; process machines use the capacity
      // panel and the flow panel.
      if (log.isUtility())
         _tabDescriptionPanel._nkUtilityCtrl.setText(_nk);
      else {
         // capacity panel
         _tabDescriptionPanel._capacityPanelForProcess.nk = _nk;
         _tabDescriptionPanel._capacityPanelForProcess.nkRel = _nkRel;
         _tabDescriptionPanel._capacityPanelForProcess.nkRelTo = _nkRelTo;
         _tabDescriptionPanel._capacityPanelForProcess.withNkRel = _withNkRel;
         _tabDescriptionPanel._capacityPanelForProcess.specDir = _specDir;
         _tabDescriptionPanel._capacityPanelForProcess.specComp = _specComp;
         _tabDescriptionPanel._capacityPanelForProcess.computeMode = _computeMode;
         _tabDescriptionPanel._capacityPanelForProcess.copyToCtrl();
         // flow panel
         if (isBstockMode()) {
               // In this mode the flow panel is hidden and forced to "with capacity flow", so the
               // machine always uses a specific flow.
               _tabDescriptionPanel._flowPanel.setVisible(false);
               _tabDescriptionPanel._flowPanel._withCapacityFlowCtrl.setSelected(true);
               _tabDescriptionPanel._flowPanel._withCapacityFlowTypeCtrl.setSelected(false);
               _tabDescriptionPanel._flowPanel.updateRadios();
         } else {
            // The two radios are exclusive: exactly one of "with capacity flow" and "flow type" is
            // selected, based on _withCapacityFlow.
            _tabDescriptionPanel._flowPanel.setVisible(true);
            _tabDescriptionPanel._flowPanel._capacityFlowTypeCtrl.setSelectedItem(_capacityFlowType);
            _tabDescriptionPanel._flowPanel._capacityFlowCtrl.setSelectedItem(_capacityFlow);
            _tabDescriptionPanel._flowPanel._withCapacityFlowCtrl.setSelected(_withCapacityFlow);
            _tabDescriptionPanel._flowPanel._withCapacityFlowTypeCtrl.setSelected(!_withCapacityFlow);
            _tabDescriptionPanel._flowPanel.updateRadios();
         }
      }
      _tabDescriptionPanel._ctrlDesc.setText(_desc);

      _tabDescriptionPanel._condToContribPanel.init(_mng, _log, _otherCmds);
      _tabDescriptionPanel._priorityCtrl.setText(_repairPriority);

      // The box is set before the perfect component setup, which may uncheck and disable it.
      _tabDescriptionPanel._ageingCompCtrl.setSelected(_ageingComponent);
      configureAgeingCheckBox();
      // Order matters: each call moves a checked tab to the end, so this sequence, followed by the
      // perfect component pass, sets the final tab order.
      configureComboPanel(_tabDescriptionPanel._withBPCtrl, _withBP, "DLG_EDIT_TAB_BY_PASS", _tabByPassPanel);
      configureComboPanel(_tabDescriptionPanel._withCFCtrl, _withCF, "DLG_EDIT_TAB_CRITICAL_FAILURE", _tabCriticalFailurePanel);
      configureComboPanel(_tabDescriptionPanel._withPMCtrl, _withPM, "DLG_EDIT_TAB_PERIOD_MAINTENANCE", _tabPeriodMaintenancePanel);
      configureComboPanel(_tabDescriptionPanel._withUtilitiesCtrl, _withUtilities, "DLG_EDIT_TAB_UTILITY", _tabUtilityPanel);
      configureComboPanel(_tabDescriptionPanel._withDegradedFailureCtrl, _withDegradedFailure, "DLG_EDIT_TAB_DEGRADED_FAILURE", _tabDegradedFailurePanel);
      configureComboPanel(_tabDescriptionPanel._withCCFCtrl, _withCCF, "DLG_EDIT_TAB_CC_FAILURE", _tabCCFailurePanel);
      configureComboPanel(_tabDescriptionPanel._withTeethingProblemsCtrl, _withTeethingProblems, "DLG_EDIT_TAB_START_TEETHING", _tabTeethingProblemsPanel);
      configureComboPanel(_tabDescriptionPanel._withSIMOPSCtrl, _withSIMOPS, "DLG_EDIT_TAB_SIMOPS", _tabSimopsPanel);
      configureComboPanel(_tabDescriptionPanel._withAdditionalFailureCtrl, _withAdditionalFailure, "DLG_EDIT_TAB_ADDITIONALFAILURES", _tabAdditionalFailurePanel);
      configureComboPanel(_tabDescriptionPanel._withHiddenFailureCtrl, _withHiddenFailure, "DLG_EDIT_TAB_HIDEN_FAILURES_TITLE", _tabHiddenFailurePanel);

      // The ageing box is listed with no key and no panel, so perfect mode only unchecks and locks
      // it. The utility and SIMOPS boxes are not listed and stay free in perfect mode.
      configureComboPanelPerfectComponent(_tabDescriptionPanel._perfectComponentCtrl, _perfectComponent, new JCheckBox[] {_tabDescriptionPanel._withBPCtrl,
            _tabDescriptionPanel._withCFCtrl, _tabDescriptionPanel._withDegradedFailureCtrl, _tabDescriptionPanel._withPMCtrl, _tabDescriptionPanel._withCCFCtrl,
            _tabDescriptionPanel._withTeethingProblemsCtrl, _tabDescriptionPanel._withAdditionalFailureCtrl, _tabDescriptionPanel._withHiddenFailureCtrl, _tabDescriptionPanel._ageingCompCtrl}, new String[] {"DLG_EDIT_TAB_BY_PASS",
            "DLG_EDIT_TAB_CRITICAL_FAILURE", "DLG_EDIT_TAB_DEGRADED_FAILURE", "DLG_EDIT_TAB_PERIOD_MAINTENANCE", "DLG_EDIT_TAB_CC_FAILURE",
            "DLG_EDIT_TAB_START_TEETHING", "DLG_EDIT_TAB_ADDITIONALFAILURES", "DLG_EDIT_TAB_HIDEN_FAILURES_TITLE", null},
            new JPanel[] {_tabByPassPanel, _tabCriticalFailurePanel, _tabDegradedFailurePanel, _tabPeriodMaintenancePanel, _tabCCFailurePanel,
                  _tabTeethingProblemsPanel, _tabAdditionalFailurePanel, _tabHiddenFailurePanel, null});
      
      
      // Must follow the configureComboPanel calls for the SIMOPS and teething boxes, because those
      // calls remove every marker listener on them.
      configureSIMOPSAndTheetingCheckBox();
   }

   /**
    * The bypass values are loaded even when bypass is off, so checking the box later shows the
    * stored values.
    */
   private void copyToCtrlBP() {
      _tabByPassPanel.init(_mng, _log, _otherCmds);

      _tabByPassPanel._nkBPCtrl.setText(_nkBP);
      _tabByPassPanel._delayBPCtrl.setText(_delayBP);
      _tabByPassPanel._nkBP2Ctrl.setText(_nkBP2);
      _tabByPassPanel._delayBP2Ctrl.setText(_delayBP2);
      _tabByPassPanel._withBP2Ctrl.setSelected(_withBP2);
   }

   /**
    * Hidden-failure fields are filled whatever _withHiddenFailure says; only copyFromCtrlHF looks
    * at that flag.
    */
   private void copyToCtrlHF() {
      _tabHiddenFailurePanel.init(_mng, _log, _otherCmds);

      _tabHiddenFailurePanel._lambdaHJTF.setText(_lambdaH);
      _tabHiddenFailurePanel._lambdaStarHJTF.setText(_lambdaStarH);
      _tabHiddenFailurePanel._muHJTF.setText(_muH);
      _tabHiddenFailurePanel._tauHJTF.setText(_tauH);
      _tabHiddenFailurePanel._thetaHJTF.setText(_thetaH);
      _tabHiddenFailurePanel._gammaHJTF.setText(_gammaH);
      _tabHiddenFailurePanel._piHJTF.setText(_piH);
      _tabHiddenFailurePanel._XHJTF.setText(_XH);
      _tabHiddenFailurePanel._X2HJTF.setText(_X2H);
      _tabHiddenFailurePanel._sigmaHJTF.setText(_sigmaH);
      _tabHiddenFailurePanel._omega1TestHJTF.setText(_omega1TestH);
      _tabHiddenFailurePanel._omega2RepHJTF.setText(_omega2RepH);

      _tabHiddenFailurePanel._spareHCtrl.setSelectedItem(_spareH);
      _tabHiddenFailurePanel._teamHCtrl.setSelectedItem(_teamH);
      _tabHiddenFailurePanel._ccfHCtrl.setSelectedItem(_ccfH);

      _tabHiddenFailurePanel._conditionsPanel.init(_mng, _log, _condToRepairH, _otherCmds);

   }

   /**
    * The panel gets the current list, and its repair conditions get their own init.
    */
   private void copyToCtrlAF() {
      _tabAdditionalFailurePanel.init(_mng, _log, _otherCmds);
      _tabAdditionalFailurePanel.setList(_additionalFailures);
      _tabAdditionalFailurePanel._conditionsPanel.init(_mng, _log, _condToRepearA, _otherCmds);
   }

   /**
    * The approach and intervention logicals go through init; only the delay is set as text.
    */
   private void copyToCtrlSIMOPS() {
      _tabSimopsPanel.init(_mng, _log, _simopsApproach, _simopsIntervention);
      _tabSimopsPanel._simopsDelayCtrl.setText(_simopsDelay);
   }

   /**
    * The teething panel keeps its own period and coefficient fields, so it is only asked to show
    * them.
    */
   private void copyToCtrlTeething() {
      _tabTeethingProblemsPanel.init(_mng, _log, _otherCmds);
      _tabTeethingProblemsPanel.copyToCtrl();
   }

   /**
    * Fills the common cause tab; the ageing sub-panel takes its values through setters before its
    * own copyToCtrl.
    */
   private void copyToCtrlCCF() {
      _tabCCFailurePanel.init(_mng, _log, _otherCmds);
      _tabCCFailurePanel._ccfCtrl.setSelectedItem(_CCF);
      _tabCCFailurePanel._teamCCFCtrl.setSelectedItem(_teamCCF);
      _tabCCFailurePanel._spareCCFCtrl.setSelectedItem(_spareCCF);
      _tabCCFailurePanel._occureSBCCFCtrl.setSelected(_occureEvenIfSBCCF);
      _tabCCFailurePanel._mttrCtrl.setText(_mttrCCF);

      // Setters first, then copyToCtrl, so the sub-panel shows the values just given.
      _tabCCFailurePanel._ageingPanel.setAgeingRepEff(_ageingRepEffCCF);
      _tabCCFailurePanel._ageingPanel.setMode(_ageingEffModelCCF);
      _tabCCFailurePanel._ageingPanel.copyToCtrl();
   }

   /**
    * Both the constant-rate field and the ageing fields are filled; which ones apply is decided
    * later by the ageing mode.
    */
   private void copyToCtrlPDeg() {
      _tabDegradedFailurePanel.init(_mng, _log, _otherCmds);
      _tabDegradedFailurePanel._nkDegCtrl.setText(_nkDeg);
      _tabDegradedFailurePanel._nkDegRepairCtrl.setSelected(_nkDegRepair);
      _tabDegradedFailurePanel._repairDuringPrevMaintCtrl.setSelected(_repairDuringPrevMaint);
      _tabDegradedFailurePanel._lambdaCtrl.setText(_lambdaD);
      _tabDegradedFailurePanel._etaCtrl.setText(_etaD);
      _tabDegradedFailurePanel._betaCtrl.setText(_betaD);
      _tabDegradedFailurePanel._ageingModeCtrl.setSelectedItemCvt(_ageingEffModelD);
      _tabDegradedFailurePanel._ageingRepEffCtrl.setText(_ageingRepEffD);
      _tabDegradedFailurePanel._coeffDCDCtrl.setText(_coeffDCD);
      _tabDegradedFailurePanel._mttrDCtrl.setText(_mttrD);
      _tabDegradedFailurePanel._teamDCtrl.setSelectedItem(_teamD);
      _tabDegradedFailurePanel._spareDCtrl.setSelectedItem(_spareD);
      _tabDegradedFailurePanel._conditionsPanel.init(_mng, _log, _condToRepearD, _otherCmds);
      _tabDegradedFailurePanel._costDCtrl.setText(_degradedFailureCostHour);
   }

   /**
    * Fills the critical failure tab, including both lists and the repair conditions.
    */
   private void copyToCtrlPC() {
      _tabCriticalFailurePanel.init(_mng, _log, _otherCmds);
      _tabCriticalFailurePanel._lambdaCtrl.setText(_lambdaC);
      _tabCriticalFailurePanel._etaCtrl.setText(_etaC);
      _tabCriticalFailurePanel._betaCtrl.setText(_betaC);
      _tabCriticalFailurePanel._ageingModeCtrl.setSelectedItemCvt(_ageingEffModelC);
      _tabCriticalFailurePanel._ageingRepEffCtrl.setText(_ageingRepEffC);
      _tabCriticalFailurePanel._mttrCtrl.setText(_mttrC);
      _tabCriticalFailurePanel._otherFailuresCtrl.setList(_otherFailures);
      _tabCriticalFailurePanel._criticalFailuresCtrl.setList(_criticalFailures);
      _tabCriticalFailurePanel._conditionsPanel.init(_mng, _log, _condToRepearC, _otherCmds);
   }

   /**
    * Fills the start tab. The activation boxes are derived from the stored delays rather than
    * stored separately.
    */
   private void copyToCtrlStartUp() {
      _tabStartPanel.init(_mng, _log, _otherCmds);
      // The restart box is checked only when CvtFloat.isNull reports that the stored restart delay
      // holds a value; the start-up box below follows the same rule.
      _tabStartPanel._restartActivateChbx.setSelected(!CvtFloat.isNull(_restartDelay));
      _tabStartPanel._restartDelayCtrl.setText(_restartDelay);
      _tabStartPanel._restartNkCoefCtrl.setText(_restartNkCoef);

      _tabStartPanel._startUpActivateChbx.setSelected(!CvtFloat.isNull(_startUpDelay));
      _tabStartPanel._startUpDelayCtrl.setText(_startUpDelay);
      _tabStartPanel._coolDownDelayCtrl.setText(_coolDownDelay);
      _tabStartPanel._prioCtrl.setText(_sbtoworkPrio);
      _tabStartPanel._eqpCtrl.setSelected(_sbtoworkEqp);
      _tabStartPanel._gammaCtrl.setText(_gammaFTS);

      _tabStartPanel._nbStepCtrl.setSelectedItem(_nbStep);

      _tabStartPanel._mttrCtrl.setText(_mttrFTS);
      _tabStartPanel._delayBeforeFTSCtrl.setText(_delayBeforeFTS);
      _tabStartPanel._teamFTSCtrl.setSelectedItem(_teamFTS);
      _tabStartPanel._spareFTSCtrl.setSelectedItem(_spareFTS);
      _tabStartPanel._costFTSCtrl.setText(_costFTS);

      _tabStartPanel._condToStartPanel.init(_mng, _log, _condToStart, _otherCmds, false);
      _tabStartPanel._condToStopPanel.init(_mng, _log, _condToStop, _otherCmds, false);

      // Sets the box to the opposite state, then doClick toggles it back and fires its action
      // listeners, so dependent controls update. For example, a stored true becomes false, then a
      // click makes it true again.
      _tabStartPanel._invCondToStartCtrl.setSelected(!_invCondToStart);
      _tabStartPanel._invCondToStartCtrl.doClick(0);

      _tabStartPanel._standByAutoCtrl.setSelected(_standByAuto);

      _tabStartPanel._condToRepairPanel.init(_mng, _log, _condToRepearFTS, _otherCmds, true);
   }

   /**
    * Utility conditions are the panel's only content.
    */
   private void copyToCtrlUtility() {
      _tabUtilityPanel.init(_mng, _log, _condUtility, _otherCmds);
   }

   /**
    * Fills the maintenance tab; the periodic settings are written into the panel's fields and
    * shown by the final copyToCtrl.
    */
   private void copyToCtrlPM() {

      _tabPeriodMaintenancePanel.init(_mng, _log, _otherCmds);
      // detailed
      _tabPeriodMaintenancePanel._panelPMDetailed.setPeriodSet(_periodsDetailed);

      // periodic
      _tabPeriodMaintenancePanel._panelPMPeriodic.periodSets = _periodsPeriodic;
      // The fusion settings go in together with the period list so the panel's copyToCtrl sees a
      // consistent set.
      _tabPeriodMaintenancePanel._panelPMPeriodic.fusionPeriod = _fusionPeriod;
      _tabPeriodMaintenancePanel._panelPMPeriodic.fusionType = _fusionType;

      _tabPeriodMaintenancePanel._condToPMPanel.init(_mng, _log, _condToPM, _otherCmds);
      _tabPeriodMaintenancePanel._condToEffectivePMPanel.init(_mng, _log, _condToEffectivePM, _otherCmds);

      // The box means "identical", so it is the inverse of _withCondToEffectivePM, and the
      // effective-conditions panel is usable only when they differ.
      _tabPeriodMaintenancePanel._identicalToCondToPMCtrl.setSelected(!_withCondToEffectivePM);
      _tabPeriodMaintenancePanel._condToEffectivePMPanel.setEnabled(_withCondToEffectivePM);

      _tabPeriodMaintenancePanel._costHourCtrl.setText(_teamPMCostHour);
      _tabPeriodMaintenancePanel._teamPMCtrl.setSelectedItem(_teamPM);

      // Must be last, after every field above is set.
      _tabPeriodMaintenancePanel.copyToCtrl();
   }

   /**
    * Collects properties from the variables, constants and resources tabs present in the pane.
    * Each tab is selected before reading so a failure points at it.
    */
   private void copyFromCtrlGenerics() throws DialogException {
      // A fresh map every time, so properties of tabs no longer present are dropped.
      _logVarsProperties = new HashMap<String, GenericPropDefine>();
      final boolean withVars = _rootTabPane.indexOfComponent(_tabVars) != -1;
      if (withVars) {
         _rootTabPane.setSelectedComponent(_tabVars);
         // Later putAll calls win on key clashes: resources over constants over variables.
         _logVarsProperties.putAll(_tabVars.getProperties());
      }
      final boolean withCsts = _rootTabPane.indexOfComponent(_tabCsts) != -1;
      if (withCsts) {
         _rootTabPane.setSelectedComponent(_tabCsts);
         _logVarsProperties.putAll(_tabCsts.getProperties());
      }
      final boolean withRessources = _rootTabPane.indexOfComponent(_tabRessources) != -1;
      if (withRessources) {
         _rootTabPane.setSelectedComponent(_tabRessources);
         _logVarsProperties.putAll(_tabRessources.getProperties());
      }
   }

   /**
    * Reads the hidden-failure tab or resets it. Each field is checked before it is stored, so the
    * first bad field stops the step and leaves the later fields unchanged.
    */
   private void copyFromCtrlHF() throws DialogException {
      if (_withHiddenFailure) {
         // Selected first so a rejected field is visible to the user.
         _rootTabPane.setSelectedComponent(_tabHiddenFailurePanel);

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._lambdaHJTF);
         _lambdaH = _tabHiddenFailurePanel._lambdaHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._lambdaStarHJTF);
         _lambdaStarH = _tabHiddenFailurePanel._lambdaStarHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._muHJTF);
         _muH = _tabHiddenFailurePanel._muHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._tauHJTF);
         _tauH = _tabHiddenFailurePanel._tauHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._thetaHJTF);
         _thetaH = _tabHiddenFailurePanel._thetaHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._gammaHJTF);
         _gammaH = _tabHiddenFailurePanel._gammaHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._piHJTF);
         _piH = _tabHiddenFailurePanel._piHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._XHJTF);
         _XH = _tabHiddenFailurePanel._XHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._X2HJTF);
         _X2H = _tabHiddenFailurePanel._X2HJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._sigmaHJTF);
         _sigmaH = _tabHiddenFailurePanel._sigmaHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._omega1TestHJTF);
         _omega1TestH = _tabHiddenFailurePanel._omega1TestHJTF.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabHiddenFailurePanel._omega2RepHJTF);
         _omega2RepH = _tabHiddenFailurePanel._omega2RepHJTF.getText();

         // Combo selections are stored as-is; null means no spare, team or common cause entry.
         _spareH = (Logical) _tabHiddenFailurePanel._spareHCtrl.getSelectedItem();
         _teamH = (Logical) _tabHiddenFailurePanel._teamHCtrl.getSelectedItem();
         _ccfH = (Logical) _tabHiddenFailurePanel._ccfHCtrl.getSelectedItem();

         _condToRepairH = _tabHiddenFailurePanel._conditionsPanel.getOConditionSet();
      } else {
         // Hidden failures off: every parameter returns to a fixed default value.
         _lambdaH = "0.001";
         _lambdaStarH = "0.001";
         _muH = "0.1";
         _tauH = OLogRotatingMachine.DEFAULT_STRING_VALUE_TAU_H();
         _thetaH = OLogRotatingMachine.DEFAULT_STRING_VALUE_THETA_H();
         _gammaH = "0.01";
         _piH = "1";
         _XH = "0";
         _X2H = "1";
         _sigmaH = "1";
         _omega1TestH = "0";
         _omega2RepH = "0.01";
         // The resource links are cleared and the repair conditions become an empty set.
         _spareH = null;
         _teamH = null;
         _ccfH = null;
         _condToRepairH = new OConditionSet();
      }
   }

   /**
    * Rebuilds the additional failures list and checks each entry: a unique name, valid assignments
    * and conditions, and valid repair and failure laws.
    */
   private void copyFromCtrlAF() throws DialogException {
      // Cleared before the flag test, so turning additional failures off empties the list.
      _additionalFailures.clear();

      if (_withAdditionalFailure) {
         _rootTabPane.setSelectedComponent(_tabAdditionalFailurePanel);
         List<AdditionalFailure> afs = _tabAdditionalFailurePanel.getNewList();
         // The new entries are stored before validation, so after a rejected entry the field
         // already holds the unvalidated list.
         _additionalFailures.addAll(afs);

         // Names already seen; TreeSet.add returns false on a repeat.
         TreeSet<String> names = new TreeSet<String>();

         for (AdditionalFailure additionalFailure : afs) {

            // STEP I : verify unique

            String name = additionalFailure.getName();
            // For names A, B, A the third entry throws, naming A and pointing at the list control.
            if (!names.add(name)) {
               throw new DialogException(name + " - " + ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"), _tabAdditionalFailurePanel._additionalFailureCtrl);
            }

            try {
               // STEP II : verify repair time

               String repairAssign = additionalFailure.getFLProperty("RepairAssign").toString();
               // Repair and failure assignments are checked with one syntax code, the conditions
               // below with another, and the laws with a third.
               if (!_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _otherCmds, false, 7, false, repairAssign)) {
                  throw new UserInterruptException(repairAssign, _tabAdditionalFailurePanel);
               }

               // STEP III : check failure time

               String failureAssign = additionalFailure.getFLProperty("FailAssign").toString();
               if (!_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _otherCmds, false, 7, false, failureAssign)) {
                  throw new UserInterruptException(failureAssign, _tabAdditionalFailurePanel);
               }

               // STEP IV : verify memory condition

               String memoryCond = additionalFailure.getFLProperty("MemCond").toString();
               // The memory, repair and inhibiting conditions are checked the same way as the
               // assignments, each using the condition code.
               if (!_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _otherCmds, false, 1, false, memoryCond)) {
                  throw new UserInterruptException(memoryCond, _tabAdditionalFailurePanel);
               }

               // STEP V : verify emitting conditions repair
               String failureRepairCond = additionalFailure.getFLProperty("RepairCond").toString();
               if (!_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _otherCmds, false, 1, false, failureRepairCond)) {
                  throw new UserInterruptException(failureRepairCond, _tabAdditionalFailurePanel);
               }

               // STEP VI : verify inhibiting conditions failure
               String failureInhibCond = additionalFailure.getFLProperty("FailInhibCond").toString();
               if (!_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _otherCmds, false, 1, false, failureInhibCond)) {
                  throw new UserInterruptException(failureInhibCond, _tabAdditionalFailurePanel);
               }

               // STEP VII : verify repair law

               Law repairLaw = additionalFailure.getLawProperty("lawRep");
               // A law is checked as engine text: it is written out for the engine that
               // ComputeManager returns, then syntax-checked.
               StringBuilder retpairTxt = new StringBuilder();
               repairLaw.writeForEngine(retpairTxt, _mng.getEvaluateHelper(), false, ComputeManager.getEngine("moca"));
               if (!_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _otherCmds, false, 5, false, retpairTxt.toString())) {
                  throw new UserInterruptException(retpairTxt.toString(), _tabAdditionalFailurePanel);
               }

               // STEP VIII : verify failure law
               Law failureLaw = additionalFailure.getLawProperty("lawFailure");
               StringBuilder failureTxt = new StringBuilder();
               failureLaw.writeForEngine(failureTxt, _mng.getEvaluateHelper(), false, ComputeManager.getEngine("moca"));
               if (!_mng.getSyntaxVerifyHelper().verifySyntax(_mng, _otherCmds, false, 5, false, failureTxt.toString())) {
                  throw new UserInterruptException(failureTxt.toString(), _tabAdditionalFailurePanel);
               }

            } catch (IOException | GrifException e) {
               // I/O and GRIF errors while writing or checking a law are reported against the
               // additional failures panel.
               throw new DialogException(e, _tabAdditionalFailurePanel);
            }
         }

         // Repair conditions are read only after every entry has passed.
         _condToRepearA = _tabAdditionalFailurePanel._conditionsPanel.getOConditionSet();
      } else {
         _condToRepearA = new OConditionSet();
      }

   }

   /**
    * Reads the SIMOPS tab or resets its delay and logicals.
    */
   private void copyFromCtrlSIMOPS() throws DialogException {
      if (_withSIMOPS) {
         _rootTabPane.setSelectedComponent(_tabSimopsPanel);
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabSimopsPanel._simopsDelayCtrl);
         _simopsDelay = _tabSimopsPanel._simopsDelayCtrl.getText();
         _simopsApproach = new FormatLogicals(_tabSimopsPanel._simopsApproachCtrl.getLogicals());
         _simopsIntervention = new FormatLogicals(_tabSimopsPanel._simopsInterventionCtrl.getLogicals());
      } else {
         // Off: a zero delay and empty approach and intervention sets.
         _simopsDelay = "0";
         _simopsApproach = new FormatLogicals("");
         _simopsIntervention = new FormatLogicals("");
      }
   }

   /**
    * The teething panel stores its own values; this step only chooses between reading it and
    * resetting it.
    */
   private void copyFromCtrlTeething() throws DialogException {
      if (_withTeethingProblems) {
         _rootTabPane.setSelectedComponent(_tabTeethingProblemsPanel);

         _tabTeethingProblemsPanel.copyFromCtrl();
      } else {
         // Off: the three periods become one, two and three years in hours, with coefficients 3.0,
         // 2.0 and 1.5.
         _tabTeethingProblemsPanel._teethingPeriod1 = String.valueOf(TimeUnit.getHoursInAYear());
         _tabTeethingProblemsPanel._teethingCoef1 = "3.0";
         _tabTeethingProblemsPanel._teethingPeriod2 = String.valueOf(2.0 * TimeUnit.getHoursInAYear());
         _tabTeethingProblemsPanel._teethingCoef2 = "2.0";
         _tabTeethingProblemsPanel._teethingPeriod3 = String.valueOf(3.0 * TimeUnit.getHoursInAYear());
         _tabTeethingProblemsPanel._teethingCoef3 = "1.5";
      }
   }

   /**
    * Reads the common cause tab or resets it to defaults.
    */
   private void copyFromCtrlCCF() throws DialogException {
      if (_withCCF) {
         _rootTabPane.setSelectedComponent(_tabCCFailurePanel);
         _CCF = (Logical) _tabCCFailurePanel._ccfCtrl.getSelectedItem();
         _teamCCF = (Logical) _tabCCFailurePanel._teamCCFCtrl.getSelectedItem();
         _spareCCF = (Logical) _tabCCFailurePanel._spareCCFCtrl.getSelectedItem();
         // The "occurs even in stand-by" flag is read only when common cause failures are on; when
         // they are off, it keeps its previous value.
         _occureEvenIfSBCCF = _tabCCFailurePanel._occureSBCCFCtrl.isSelected();
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabCCFailurePanel._mttrCtrl);
         _mttrCCF = _tabCCFailurePanel._mttrCtrl.getText();

         // The ageing sub-panel must copy from its controls before its getters return the edited
         // values.
         _tabCCFailurePanel._ageingPanel.copyFromCtrl();
         _ageingRepEffCCF = _tabCCFailurePanel._ageingPanel.getAgeingRepEff();
         _ageingEffModelCCF = _tabCCFailurePanel._ageingPanel.getMode();
      } else {
         // Off: the MTTR, repair efficiency and model go back to defaults, and the common cause,
         // team and spare are cleared.
         _mttrCCF = "100";
         _CCF = null;
         _teamCCF = null;
         _spareCCF = null;
         _ageingRepEffCCF = "1";
         _ageingEffModelCCF = EfficiencyModel.DEFAULT_MODEL;
      }
   }

   /**
    * Reads the degraded failure tab or resets it. Which rate fields are read depends on
    * _ageingComponent, set by copyFromCtrlDesc.
    */
   private void copyFromCtrlPDeg() throws DialogException {
      if (_withDegradedFailure) {
         _rootTabPane.setSelectedComponent(_tabDegradedFailurePanel);
         // The capacity in degraded mode must pass the percentage check.
         ComponentCheck.checkPrct(_mng, _otherCmds, _tabDegradedFailurePanel._nkDegCtrl);
         _nkDeg = _tabDegradedFailurePanel._nkDegCtrl.getText();

         _nkDegRepair = _tabDegradedFailurePanel._nkDegRepairCtrl.isSelected();
         _repairDuringPrevMaint = _tabDegradedFailurePanel._repairDuringPrevMaintCtrl.isSelected();

         // Without ageing only lambda is read, and eta, beta and the ageing settings return to
         // defaults; with ageing it is the reverse and lambda is reset.
         if (!_ageingComponent) {
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabDegradedFailurePanel._lambdaCtrl);
            _lambdaD = _tabDegradedFailurePanel._lambdaCtrl.getText();

            _etaD = "1000";
            _betaD = "1";
            _ageingRepEffD = "1";
            _ageingEffModelD = EfficiencyModel.DEFAULT_MODEL;
         } else {
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabDegradedFailurePanel._etaCtrl);
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabDegradedFailurePanel._betaCtrl);
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabDegradedFailurePanel._ageingRepEffCtrl);

            _etaD = _tabDegradedFailurePanel._etaCtrl.getText();
            _betaD = _tabDegradedFailurePanel._betaCtrl.getText();
            _ageingEffModelD = (EfficiencyModel) _tabDegradedFailurePanel._ageingModeCtrl.getSelectedItem();
            _ageingRepEffD = _tabDegradedFailurePanel._ageingRepEffCtrl.getText();
            _lambdaD = "1E-3";
         }

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabDegradedFailurePanel._coeffDCDCtrl);
         _coeffDCD = _tabDegradedFailurePanel._coeffDCDCtrl.getText();

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabDegradedFailurePanel._mttrDCtrl);
         _mttrD = _tabDegradedFailurePanel._mttrDCtrl.getText();

         _teamD = (Logical) _tabDegradedFailurePanel._teamDCtrl.getSelectedItem();
         _spareD = (Logical) _tabDegradedFailurePanel._spareDCtrl.getSelectedItem();
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabDegradedFailurePanel._costDCtrl);
         _degradedFailureCostHour = _tabDegradedFailurePanel._costDCtrl.getText();

         _condToRepearD = _tabDegradedFailurePanel._conditionsPanel.getOConditionSet();
      } else {
         // Off: every degraded-failure field returns to a fixed default, and the resources and
         // conditions are cleared.
         _nkDeg = "70.0";
         _nkDegRepair = false;
         _repairDuringPrevMaint = false;
         _lambdaD = "1E-3";
         _etaD = "1000";
         _betaD = "1";
         _ageingRepEffD = "1";
         _ageingEffModelD = EfficiencyModel.DEFAULT_MODEL;
         _coeffDCD = "1.0";
         _mttrD = "10";
         _teamD = null;
         _spareD = null;
         _condToRepearD = new OConditionSet();
         _degradedFailureCostHour = "0.0";
      }
   }

   /**
    * Reads the critical failure tab or resets it, following the same ageing split as the degraded
    * failure step.
    */
   private void copyFromCtrlCF() throws DialogException {
      // Both lists are cleared before the flag test, so with critical failures off they end up
      // empty.
      _otherFailures.clear();
      _criticalFailures.clear();

      if (_withCF) {
         _rootTabPane.setSelectedComponent(_tabCriticalFailurePanel);

         // Without ageing only lambda is read; with ageing, eta, beta, repair efficiency and the
         // model are read and lambda is reset.
         if (!_ageingComponent) {
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabCriticalFailurePanel._lambdaCtrl);
            _lambdaC = _tabCriticalFailurePanel._lambdaCtrl.getText();

            _etaC = "1000";
            _betaC = "1";
            _ageingRepEffC = "1";
            _ageingEffModelC = EfficiencyModel.DEFAULT_MODEL;
         } else {
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabCriticalFailurePanel._etaCtrl);
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabCriticalFailurePanel._betaCtrl);
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabCriticalFailurePanel._ageingRepEffCtrl);

            _etaC = _tabCriticalFailurePanel._etaCtrl.getText();
            _betaC = _tabCriticalFailurePanel._betaCtrl.getText();
            _ageingRepEffC = _tabCriticalFailurePanel._ageingRepEffCtrl.getText();
            _ageingEffModelC = (EfficiencyModel) _tabCriticalFailurePanel._ageingModeCtrl.getSelectedItem();
            _lambdaC = "1E-3";
         }

         ComponentCheck.checkVariable(_mng, _otherCmds, _tabCriticalFailurePanel._mttrCtrl);
         _mttrC = _tabCriticalFailurePanel._mttrCtrl.getText();

         // The panel's lists are copied into the existing field lists rather than replacing them.
         List<OtherFailure> ofs = _tabCriticalFailurePanel._otherFailuresCtrl.getNewList();
         _otherFailures.addAll(ofs);

         List<CriticalFailure> cfs = _tabCriticalFailurePanel._criticalFailuresCtrl.getNewList();
         _criticalFailures.addAll(cfs);

         _condToRepearC = _tabCriticalFailurePanel._conditionsPanel.getOConditionSet();
      } else {
         // Off: the rates, ageing settings and MTTR return to defaults and the repair conditions
         // become empty.
         _lambdaC = "1E-3";
         _etaC = "1000";
         _betaC = "1";
         _ageingRepEffC = "1";
         _ageingEffModelC = EfficiencyModel.DEFAULT_MODEL;
         _mttrC = "100";
         _condToRepearC = new OConditionSet();
      }

   }

   /**
    * Always runs, because the start tab is always present; it is safe to select without checking.
    */
   private void copyFromCtrlStartUp() throws DialogException {
      _rootTabPane.setSelectedComponent(_tabStartPanel);
      // When restart is not active, zeros are written into the controls first, so the values
      // stored and checked below are "0.0".
      if (!_tabStartPanel._restartActivateChbx.isSelected()) {
         _tabStartPanel._restartDelayCtrl.setText("0.0");
         _tabStartPanel._restartNkCoefCtrl.setText("0.0");
      }
      ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._restartDelayCtrl);
      _restartDelay = _tabStartPanel._restartDelayCtrl.getText();

      ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._restartNkCoefCtrl);
      _restartNkCoef = _tabStartPanel._restartNkCoefCtrl.getText();

      // The same zero-fill applies to the start-up delay when start-up is not active.
      if (!_tabStartPanel._startUpActivateChbx.isSelected())
         _tabStartPanel._startUpDelayCtrl.setText("0.0");
      ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._startUpDelayCtrl);
      _startUpDelay = _tabStartPanel._startUpDelayCtrl.getText();

      // The step count comes from a combo and is stored as text.
      ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._nbStepCtrl);
      _nbStep = _tabStartPanel._nbStepCtrl.getSelectedItem().toString();
      ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._coolDownDelayCtrl);
      _coolDownDelay = _tabStartPanel._coolDownDelayCtrl.getText();

      // The priority may be an expression. It is resolved to a constant where possible; if it
      // cannot be resolved, the collected messages are shown.
      ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._prioCtrl);
      String prioCode = _tabStartPanel._prioCtrl.getText();
      GRIFMessages msgs = new GRIFMessages();
      Double prio = OComponentUtils.getCstValueIfPossible(_mng, _log, msgs, prioCode, "prio");
      if (prio == null) {
         throw new DialogException(msgs, _tabStartPanel._prioCtrl);
      }

      // Only a resolved, non-NaN priority is range-checked, and the bounds are inclusive: 200
      // passes, 250 fails.
      if (prio != null && !Double.isNaN(prio) && (prio < -200 || prio > 200)) {
         StringBuffer err = new StringBuffer();
         err.append(ResPetro.getString("DLG_EDIT_TAB_START_PRIO"));
         err.append(" : ");
         err.append(ResCvt.msgFormat("VERIFY_GLOBAL_NUMBER_ERROR_MSG", prioCode, -200, 200));
         throw new DialogException(err.toString(), _tabStartPanel._prioCtrl);
      }
      
      // Stored only after the range check, so a rejected priority keeps its old value.
      _sbtoworkPrio = prioCode;

      _sbtoworkEqp = _tabStartPanel._eqpCtrl.isSelected();

      // verify delays
      double restart = Double.NaN;
      // Each delay is turned into a number only when it is a constant. If it is not, the value
      // stays NaN and the checks below skip it, so non-constant entries are not range-checked.
      try {
         ComponentCheck.checkConstant(_mng, _otherCmds, _tabStartPanel._restartDelayCtrl);
         restart = ComponentCheck.getCstValue(_mng, _restartDelay);
      } catch (GrifException e) {
         // unchecked
      }
      
      double restartNkCoef = Double.NaN;
      try {
         ComponentCheck.checkConstant(_mng, _otherCmds, _tabStartPanel._restartNkCoefCtrl);
         restartNkCoef = ComponentCheck.getCstValue(_mng, _restartNkCoef);
      } catch (GrifException e) {
         // unchecked
      }
      
      double startup = Double.NaN;
      try {
         ComponentCheck.checkConstant(_mng, _otherCmds, _tabStartPanel._startUpDelayCtrl);
         startup = ComponentCheck.getCstValue(_mng, _startUpDelay);
      } catch (GrifException e) {
         // unchecked
      }
      
      double nbStep = Double.NaN;
      try {
         ComponentCheck.checkConstant(_mng, _otherCmds, _tabStartPanel._nbStepCtrl);
         nbStep = ComponentCheck.getCstValue(_mng, _nbStep);
      } catch (GrifException e) {
         // unchecked
      }
      
      double coolDown = Double.NaN;
      try {
         ComponentCheck.checkConstant(_mng, _otherCmds, _tabStartPanel._coolDownDelayCtrl);  
         coolDown = ComponentCheck.getCstValue(_mng, _coolDownDelay);
      } catch (GrifException e) {
         // unchecked
      }

      // The restart capacity coefficient must lie in Interval.PERCENTAGE.
      if(!Double.isNaN(restartNkCoef) && !Interval.PERCENTAGE.contains(restartNkCoef)) {
         throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._restartNkCoefCtrl);   
      }
      
      // Negative restart delays, start-up delays and step counts are rejected, each against its
      // own control.
      if (!Double.isNaN(restart) && restart < 0) {
         throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._restartDelayCtrl);
      }      
      
      if (!Double.isNaN(startup) && startup < 0) {
         throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._startUpDelayCtrl);   
      }
      
      if (!Double.isNaN(nbStep) && nbStep < 0) {
         throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._nbStepCtrl);
      } 
      
      // Cool-down needs a start-up phase: start-up 0 with cool-down 5 is rejected, start-up 2 with
      // cool-down 5 is accepted, and start-up 0 with cool-down 0 is accepted.
      if(!Double.isNaN(startup) && !Double.isNaN(coolDown)) {
         if (startup < 0) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._startUpDelayCtrl);
         }
         if (coolDown < 0) {
            throw new DialogException(ResCvt.getString("DLG_MSG_VALUE_ERROR"), _tabStartPanel._coolDownDelayCtrl);
         } 
         if (startup == 0 && coolDown > 0) {
            throw new DialogException(ResPetro.getString("VERIFY_ROTATINGMACHINE_COOLDOWNDELAY"), _tabStartPanel._coolDownDelayCtrl);
         }
      }
       
      // A perfect component has no failure-to-start data; those fields are disabled on the tab and
      // reset here.
      if (!_perfectComponent) {
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._mttrCtrl);
         _mttrFTS = _tabStartPanel._mttrCtrl.getText();
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._delayBeforeFTSCtrl);
         _delayBeforeFTS = _tabStartPanel._delayBeforeFTSCtrl.getText();
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._gammaCtrl);
         _gammaFTS = _tabStartPanel._gammaCtrl.getText();
         _teamFTS = (Logical) _tabStartPanel._teamFTSCtrl.getSelectedItem();
         _spareFTS = (Logical) _tabStartPanel._spareFTSCtrl.getSelectedItem();
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabStartPanel._costFTSCtrl);
         _costFTS = _tabStartPanel._costFTSCtrl.getText();
      } else {
         _gammaFTS = "0.0";
         _delayBeforeFTS = "0.0";
         _mttrFTS = "100.0";
         _teamFTS = null;
         _spareFTS = null;
         _costFTS = "0.0";
      }

      _condToStart = _tabStartPanel._condToStartPanel.getOConditionSet();

      _standByAuto = _tabStartPanel._standByAutoCtrl.isSelected();

      // Read after the start conditions; when it is selected, the stop conditions are dropped
      // below.
      _invCondToStart = _tabStartPanel._invCondToStartCtrl.isSelected();

      if (!_invCondToStart)
         _condToStop = _tabStartPanel._condToStopPanel.getOConditionSet();
      else
         _condToStop = new OConditionSet();

      // Repair conditions after a failure to start are read whatever the perfect flag says.
      _condToRepearFTS = _tabStartPanel._condToRepairPanel.getOConditionSet();
   }

   /**
    * Reads the utility conditions or clears them.
    */
   private void copyFromCtrlUtility() throws DialogException {
      if (_withUtilities) {
         _rootTabPane.setSelectedComponent(_tabUtilityPanel);

         _condUtility = _tabUtilityPanel.getOConditionSet();
      } else {
         _condUtility = new OConditionSet();
      }
   }

   /**
    * Reads the maintenance tab or resets it. The detailed and periodic sub-panels must copy from
    * their controls before their values are taken.
    */
   private void copyFromCtrlPM() throws DialogException {
      if (_withPM) {
         _rootTabPane.setSelectedComponent(_tabPeriodMaintenancePanel);
         // detailed
         _tabPeriodMaintenancePanel._panelPMDetailed.copyFromCtrl();
         _periodsDetailed = _tabPeriodMaintenancePanel._panelPMDetailed.getPeriodSet();

         // periodic
         _tabPeriodMaintenancePanel._panelPMPeriodic.copyFromCtrl();
         _periodsPeriodic = _tabPeriodMaintenancePanel._panelPMPeriodic.periodSets;
         _fusionPeriod = _tabPeriodMaintenancePanel._panelPMPeriodic.fusionPeriod;
         _fusionType = _tabPeriodMaintenancePanel._panelPMPeriodic.fusionType;

         _condToPM = _tabPeriodMaintenancePanel._condToPMPanel.getOConditionSet();

         // A null team means maintenance is costed per hour from the cost field; with a team the
         // hourly cost is forced to "0.0".
         _teamPM = (Logical) _tabPeriodMaintenancePanel._teamPMCtrl.getSelectedItem();

         if (_teamPM == null) {
            ComponentCheck.checkVariable(_mng, _otherCmds, _tabPeriodMaintenancePanel._costHourCtrl);
            _teamPMCostHour = _tabPeriodMaintenancePanel._costHourCtrl.getText();
         } else {
            _teamPMCostHour = "0.0";
         }

         // The "identical" box is inverted; when checked, the effective conditions are an empty
         // set.
         _withCondToEffectivePM = !_tabPeriodMaintenancePanel._identicalToCondToPMCtrl.isSelected();
         if (_withCondToEffectivePM) {
            _condToEffectivePM = _tabPeriodMaintenancePanel._condToEffectivePMPanel.getOConditionSet();
         } else {
            _condToEffectivePM = new OConditionSet();
         }
      } else {
         // Off: empty conditions, no team, zero cost. The period data keeps its previous values.
         _condToPM = new OConditionSet();
         _withCondToEffectivePM = false;
         _condToEffectivePM = new OConditionSet();
         _teamPM = null;
         _teamPMCostHour = "0.0";
      }
   }

   /**
    * Reads the bypass tab or resets it; the second bypass depends on the first.
    */
   private void copyFromCtrlBP() throws DialogException {
      if (_withBP) {
         _rootTabPane.setSelectedComponent(_tabByPassPanel);
         // Bypass capacities must pass the percentage check; delays are checked as variables.
         ComponentCheck.checkPrct(_mng, _otherCmds, _tabByPassPanel._nkBPCtrl);
         _nkBP = _tabByPassPanel._nkBPCtrl.getText();
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabByPassPanel._delayBPCtrl);
         _delayBP = _tabByPassPanel._delayBPCtrl.getText();
      } else {
         // Off: fixed default capacity and delay.
         _nkBP = "40.0";
         _delayBP = "3.0";
      }

      // The second bypass counts only if bypass is on and its box is checked. For example, bypass
      // off with the second box checked still yields false and defaults.
      _withBP2 = _withBP && _tabByPassPanel._withBP2Ctrl.isSelected();
      if (_withBP2) {
         ComponentCheck.checkPrct(_mng, _otherCmds, _tabByPassPanel._nkBP2Ctrl);
         _nkBP2 = _tabByPassPanel._nkBP2Ctrl.getText();
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabByPassPanel._delayBP2Ctrl);
         _delayBP2 = _tabByPassPanel._delayBP2Ctrl.getText();
      } else {
         _nkBP2 = "5.0";
         _delayBP2 = "8.0";
      }
   }

   /**
    * Reads the description tab, including every enable flag the later steps depend on.
    */
   private void copyFromCtrlDesc() throws DialogException {
      // Selected first so any rejected field here is shown.
      _rootTabPane.setSelectedComponent(_tabDescriptionPanel);
      final OLogRotatingMachine log = (OLogRotatingMachine) _log;

      // The cost is read only when its control is visible; otherwise _cost keeps its previous
      // value.
      if (_tabDescriptionPanel._costCtrl.isVisible()) {
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabDescriptionPanel._costCtrl);
         _cost = _tabDescriptionPanel._costCtrl.getText();
      }

      // A utility machine takes capacity from the single field and clears the relative capacity
      // and flow settings: nkRel "100", nkRelTo -1, flow type ALL.
      if (log.isUtility()) {
         ComponentCheck.checkVariable(_mng, _otherCmds, _tabDescriptionPanel._nkUtilityCtrl);
         _nk = _tabDescriptionPanel._nkUtilityCtrl.getText();
         _withNkRel = false;
         _nkRel = "100";
         _nkRelTo = -1L;

         _capacityFlowType = OComponentWithFlow.ComponentFlowType.ALL;
         _capacityFlow = null;
         _withCapacityFlow = false;
      } else {
         // capacity or flow amount
         _tabDescriptionPanel._capacityPanelForProcess.copyFromCtrl();
         // The capacity panel copies from its controls first, then its public fields are taken
         // over.
         _withNkRel = _tabDescriptionPanel._capacityPanelForProcess.withNkRel;
         _nk = _tabDescriptionPanel._capacityPanelForProcess.nk;
         _nkRel = _tabDescriptionPanel._capacityPanelForProcess.nkRel;
         _nkRelTo = _tabDescriptionPanel._capacityPanelForProcess.nkRelTo;
         _specDir = _tabDescriptionPanel._capacityPanelForProcess.specDir;
         _specComp = _tabDescriptionPanel._capacityPanelForProcess.specComp;
         _computeMode = _tabDescriptionPanel._capacityPanelForProcess.computeMode;

         // utilities/capacity flow/flow type
         _withCapacityFlow = _tabDescriptionPanel._flowPanel._withCapacityFlowCtrl.isSelected();
         // Exactly one of flow or flow type is kept; the other is nulled or fixed so the pair
         // stays consistent.
         if (_withCapacityFlow) {
            _capacityFlow = _tabDescriptionPanel._flowPanel._capacityFlowCtrl.getSelectedItem();
            _capacityFlowType = OComponentWithFlow.ComponentFlowType.LIQUIDGAS;
         } else {
            _capacityFlowType = (OComponentWithFlow.ComponentFlowType) _tabDescriptionPanel._flowPanel._capacityFlowTypeCtrl.getSelectedItem();
            _capacityFlow = null;
         }

      }
      // The override image is taken before the zoom check, so it is stored even if the zoom is
      // rejected.
      _specificImage = _tabDescriptionPanel._panelOverrideImg.getImage();
      // The zoom must be a constant; a failure to evaluate it is reported against the zoom
      // control.
      ComponentCheck.checkConstant(_mng, _otherCmds, _tabDescriptionPanel._panelOverrideImg._zoomCtrl);
      try {
         _imgZoom = ComponentCheck.getCstValue(_mng, _tabDescriptionPanel._panelOverrideImg._zoomCtrl.getText());
      } catch (GrifException e) {
         throw new DialogException(e.getMessage(), _tabDescriptionPanel._panelOverrideImg._zoomCtrl);
      }
      // The control shows a percentage and the field keeps a fraction: 50 becomes 0.5.
      _imgZoom /= 100.0;
      _desc = _tabDescriptionPanel._ctrlDesc.getText();
      _filePath = _tabDescriptionPanel._filePane.getCurrentFile();
      // The flags are read from the check boxes, so boxes unchecked by perfect mode read back
      // false.
      _withUtilities = _tabDescriptionPanel._withUtilitiesCtrl.isSelected();
      _withTeethingProblems = _tabDescriptionPanel._withTeethingProblemsCtrl.isSelected();
      _withDegradedFailure = _tabDescriptionPanel._withDegradedFailureCtrl.isSelected();
      _withCF = _tabDescriptionPanel._withCFCtrl.isSelected();
      _withCCF = _tabDescriptionPanel._withCCFCtrl.isSelected();
      _withBP = _tabDescriptionPanel._withBPCtrl.isSelected();
      _withPM = _tabDescriptionPanel._withPMCtrl.isSelected();
      _withAdditionalFailure = _tabDescriptionPanel._withAdditionalFailureCtrl.isSelected();
      _withHiddenFailure = _tabDescriptionPanel._withHiddenFailureCtrl.isSelected();
      _withSIMOPS = _tabDescriptionPanel._withSIMOPSCtrl.isSelected();
      // _perfectComponent and _ageingComponent are read here, before copyFromCtrlStartUp,
      // copyFromCtrlCF and copyFromCtrlPDeg branch on them.
      _perfectComponent = _tabDescriptionPanel._perfectComponentCtrl.isSelected();
      _ageingComponent = _tabDescriptionPanel._ageingCompCtrl.isSelected();
      // The repair priority is checked as a variable but, unlike the start priority, is not
      // range-checked.
      ComponentCheck.checkVariable(_mng, _otherCmds, _tabDescriptionPanel._priorityCtrl);
      _repairPriority = _tabDescriptionPanel._priorityCtrl.getText();
   }

   /**
    * Marker type for the listeners this dialog adds, so the configure methods can find and remove
    * only their own listeners when the dialog is refilled.
    */
   private interface ConfigureComboActionListener extends ActionListener {
   }

}
