/*
 * Builds the tabbed results window for one computation analysis and lets the user change how
 * contribution results are grouped. createTabPanels starts from a fresh top-level tabbed pane and
 * calls one builder per result family in a fixed order. Each builder groups the analysis targets
 * by logical name through a public static helper, then adds a tab only when that family has data.
 * The static helpers share one pattern: filter targets by type, then append them to a per-key list
 * in a HashMap. The menu actions write values into the analysis parameters and then call
 * fireOptionsChanged.
 */
package Petro.Computation.Ihm;

import Computation.Case.CATarget;
import Computation.Ihm.BoxComputationSynth;

import Cvt.Action.GrifAbstractAction;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Document;
import Cvt.Export.Excel.XLSExportable;
import Cvt.Logical.Logical;
import Cvt.Util.Swing.CvtJTabbedPanelEX;

import Moca.Computation.Ihm.MocaResultBoxForVars;
import Moca.Computation.MocaCaseAnalysis;
import Moca.Computation.MocaCaseAnalysisForVars;

import Petro.Computation.CATargetComponentState;
import Petro.Computation.CATargetContribCountFailure;
import Petro.Computation.CATargetContributorComponents;
import Petro.Computation.CATargetContributorFlareOverlimit;
import Petro.Computation.CATargetContributorTankOverlimitEmpty;
import Petro.Computation.CATargetContributorTankOverlimitFull;
import Petro.Computation.CATargetDurationFailure;
import Petro.Computation.CATargetFailureStat;
import Petro.Computation.CATargetInFailure;
import Petro.Computation.CATargetOutput;
import Petro.Computation.CATargetOutputNominal;
import Petro.Computation.CATargetOutputRef;
import Petro.Computation.CATargetProductionLevel;
import Petro.Computation.CATargetRessources;
import Petro.Computation.Ihm.Contrib.OPanelContributionsAll;
import Petro.Computation.Ihm.Cost.OPanelCosts;
import Petro.Computation.Ihm.Cost.OPanelCostsAttributeTabs;
import Petro.Computation.Ihm.Cost.OPanelCostsDetailed;
import Petro.Computation.Ihm.Cost.OPanelCostsEquipment;
import Petro.Computation.Ihm.Cost.OPanelCostsOrigine;
import Petro.Computation.Ihm.Table.DispoTableModel;
import Petro.Computation.OMocaCaseAnalysis;
import Petro.Doc.OLogFlow;
import Petro.Res.ResPetro;

import Util.Appl.Option.OptionsToolsInterface;
import Util.DigitsFormater;
import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Result box for one analysis whose panels all read from the analysis, the document and the digit
 * formatters held by the superclass.
 */
public class OBoxComputationResults extends BoxComputationSynth {
  public OBoxComputationResults(Window parent, Document doc, MocaCaseAnalysisForVars ca) {
    super(parent, doc, ca);
    // initDF runs before any panel is built, because every builder passes _df or _dfPercent to its
    // panels.
    initDF();
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    setPreferredSize(new Dimension(1000, 800));

    // Placeholder only: createTabPanels replaces this pane each time it runs, so no tab is ever
    // added to this instance.
    _tabbedPane = new JTabbedPane();
  }

  /**
   * The constructor accepts a MocaCaseAnalysisForVars, so this cast works only when the caller
   * passed an OMocaCaseAnalysis; any other analysis makes each call throw ClassCastException.
   */
  protected OMocaCaseAnalysis getCA() {
    return (OMocaCaseAnalysis) _ca;
  }

  /**
   * Joins the analysis warnings with the result-box warnings, putting an HTML line break between
   * them only when both are non-empty. For example, "A" and "B" give "A<br/>B", while "" and "B"
   * give "B". Without an analysis it returns the empty string.
   */
  protected String getWarnings() {
    if (_ca == null) {
      return "";
    }

    String caWarning = _ca.getWarnings();
    StringBuilder sb = new StringBuilder();
    if (caWarning != null && !caWarning.isEmpty()) {
      sb.append(caWarning);
    }
    String boxWarning = MocaResultBoxForVars.getWarnings(getCA());
    if (boxWarning != null && !boxWarning.isEmpty()) {
      if (sb.length() > 0) {
        sb.append("<br/>");
      }
      sb.append(boxWarning);
    }
    return sb.toString();
  }

  @Override
  protected void addActionsToMenuOpts(JMenu menuOpts) throws GrifUIException {
    // The superclass entries come first; the three items below are then added in the order top10,
    // Global, MDD. The keys must match the ones registered in setActions, or getAction will not
    // find them.
    super.addActionsToMenuOpts(menuOpts);
    _actionMap.addActionTo("top10", menuOpts);
    _actionMap.addActionTo("Regroupement_Global", menuOpts);
    _actionMap.addActionTo("Regroupement_MDD", menuOpts);
  }

  @Override
  protected void setActions() {
    // The superclass actions are registered first; the three added below share _actionMap with
    // them under distinct keys.
    super.setActions();
    // Global and MDD grouping are two check actions over a single long property: Global writes 0
    // and MDD writes 1.
    _actionMap.addAction(
        "Regroupement_Global",
        new GrifAbstractCheckAction("DLG_CONTRIB_OPTION_POSTPROCESS_GLOBAL", null, null) {
          @Override
          public void actionPerformed(ActionEvent e) {
            // With no analysis there are no parameters to write, so the action only beeps.
            if (_ca == null) {
              Toolkit.getDefaultToolkit().beep();
              return;
            }
            OptionsToolsInterface opts = _ca.getParams();
            opts.setProperty(
                "Results",
                "ContributionGroups.Type",
                0L);
            // updateActions runs before the listeners are notified, so the check marks already
            // show the new grouping when the panels react.
            updateActions();
            fireOptionsChanged(opts);
          }
        });
    _actionMap.addAction(
        "Regroupement_MDD",
        new GrifAbstractCheckAction("DLG_CONTRIB_OPTION_POSTPROCESS_MDD", null, null) {
          @Override
          public void actionPerformed(ActionEvent e) {
            if (_ca == null) {
              Toolkit.getDefaultToolkit().beep();
              return;
            }
            OptionsToolsInterface opts = _ca.getParams();
            opts.setProperty(
                "Results",
                "ContributionGroups.Type",
                1L);
            updateActions();
            fireOptionsChanged(opts);
          }
        });
    _actionMap.addAction(
        "top10",
        new GrifAbstractAction("OPTION_RESULTS_CONTRIB_TOP_N") {
          @Override
          public void actionPerformed(ActionEvent e) {
            if (_ca == null) {
              Toolkit.getDefaultToolkit().beep();
              return;
            }
            OptionsToolsInterface opts = _ca.getParams();
            // The stored value is a long, narrowed to int here so it can prefill the dialog and be
            // compared with the input.
            int n = (int) opts.getLongProperty("Results", "ContributionGroups.TopN");
            Object val;
            val =
                CvtOptionPane.showInputDialog(
                    OBoxComputationResults.this,
                    ResPetro.getString("OPTION_DESC_RESULTS_CONTRIB_TOP_N"),
                    ResPetro.getString("OPTION_RESULTS_CONTRIB_TOP_N"),
                    JOptionPane.INFORMATION_MESSAGE,
                    null,
                    null,
                    n);
            // A null value means the dialog was cancelled; the stored setting is left as it was.
            if (val == null) {
              return;
            }
            int newN = n;
            try {
              // Input that is not an integer, such as "ten", is logged and dropped without
              // changing the option.
              newN = Integer.valueOf(val.toString());
            } catch (NumberFormatException ne) {
              Loggeur.log(ne);
              return;
            }
            // Entering the current value again fires nothing, which avoids rebuilding results that
            // would not change.
            if (newN == n) {
              return;
            }

            // Stored back as a long to match the getLongProperty read. Unlike the grouping
            // actions, this one does not call updateActions, since no check state depends on TopN.
            opts.setProperty("Results", "ContributionGroups.TopN", (long) newN);
            fireOptionsChanged(opts);
          }
        });
  }

  @Override
  protected void updateActions() {
    super.updateActions();
    // Reads _ca without a null check, so it expects an analysis to be present whenever the actions
    // are refreshed.
    OptionsToolsInterface opts = _ca.getParams();
    // Only a stored 0 selects Global; any other value, such as 1, selects MDD. The two check marks
    // therefore always show opposite states.
    boolean global =
        (opts.getLongProperty("Results", "ContributionGroups.Type")
            == 0L);
    GrifAbstractCheckAction action;
    action =
        (GrifAbstractCheckAction) _actionMap.getAction("Regroupement_Global");
    action.setEnabled(true);
    action.refreshSelect(global);
    action =
        (GrifAbstractCheckAction) _actionMap.getAction("Regroupement_MDD");
    action.setEnabled(true);
    action.refreshSelect(!global);
  }

  /**
   * Output-flow panels are keyed by logical name. This box shows a single analysis, so the helper
   * receives a one-entry map holding this document and this analysis, with comparison mode off.
   */
  public void createPanelFlowProductions() {
    Collection<CATarget> tgts = _ca.getAllTargets(100);
    Map<Document, List<OMocaCaseAnalysis>> ca = new HashMap<Document, List<OMocaCaseAnalysis>>();
    ca.put(_doc, Arrays.asList(getCA()));
    Map<String, OutputResultsPanel> logResults =
        panelFlowProductionsData(tgts, ca, _df, _dfPercent, _exportablePanes, false);
    // When no output-flow targets exist, no production-flow tab is added.
    if (logResults.isEmpty()) {
      return;
    }
    // sortOutputResults fixes the tab order, since the helper's HashMap gives no useful order.
    List<OutputResultsPanel> results = sortOutputResults(logResults.values());
    JTabbedPane prodResults = new JTabbedPane();

    for (OutputResultsPanel res : results) {
      JComponent resPanel = res.createPanel();
      // A result panel whose createPanel returns null gets no tab.
      if (resPanel != null) {
        prodResults.addTab(res.getTitle(), resPanel);
      }
    }

    // The per-logical tabs are wrapped together with the radio buttons that switch the displayed
    // result kind.
    JPanel intermediatePanel = createIntermediatePanel(prodResults);

    _tabbedPane.addTab(ResPetro.getString("DLG_PRODUCTIONFLOWS_TITLE"), intermediatePanel);
  }

  /**
   * One histogram tab per logical name, in sorted order, each registered for spreadsheet export.
   */
  private void createPanelProductionLevels() {
    Collection<CATarget> tgts = _ca.getAllTargets(100);
    Map<String, List<CATargetProductionLevel>> productionLevels = panelProductionLevelsData(tgts);
    if (productionLevels.isEmpty()) {
      return;
    }
    List<String> logs = sortLogicalsFromName(productionLevels.keySet());
    JTabbedPane prodLevels = new JTabbedPane();
    for (String log : logs) {
      String title = log;
      OPanelProdHistograms pane =
          new OPanelProdHistograms(_doc, getCA(), _df, productionLevels.get(log));
      registerPaneForExport(pane);
      prodLevels.add(title, pane);
    }
    _tabbedPane.addTab(ResPetro.getString("DLG_PRODLEVELS_TITLE"), prodLevels);
  }

  private void createPanelDurationFailures() {
    Collection<CATarget> tgts = _ca.getAllTargets(100);
    // Both maps are keyed by logical name. The in-failure map is read below using keys taken from
    // the duration-failure map.
    Map<String, List<CATargetDurationFailure>> durationFailures =
        panelDurationFailuresDurationFailures(tgts);

    Map<String, List<CATargetInFailure>> inFailures = panelDurationFailuresInFailures(tgts);

    // Only duration-failure targets decide whether this tab exists; in-failure targets alone add
    // nothing.
    if (durationFailures.isEmpty()) {
      return;
    }
    List<String> logs = sortLogicalsFromName(durationFailures.keySet());
    JTabbedPane durationFailuresPanels = new JTabbedPane();
    for (String log : logs) {
      String title = log;
      // Each logical listed in durationFailures needs an entry here. A missing entry gives null
      // and a NullPointerException on the next use; with assertions off, a one-element list fails
      // at get(1).
      List<CATargetInFailure> tgtInFailues = inFailures.get(log);
      assert tgtInFailues.size() == 2; // there should be one total failures and one partiel failure
      // The first element's isTotalFailure flag chooses the order. For [partial, total], get(0) is
      // not total, so tgtTotal is get(1) and tgtPartial is get(0).
      CATargetInFailure tgtTotal =
          tgtInFailues.get(0).isTotalFailure() ? tgtInFailues.get(0) : tgtInFailues.get(1);
      CATargetInFailure tgtPartial =
          tgtInFailues.get(0).isTotalFailure() ? tgtInFailues.get(1) : tgtInFailues.get(0);
      OPanelDurationFailure pane =
          new OPanelDurationFailure(
              _doc, getCA(), _df, durationFailures.get(log), tgtTotal, tgtPartial);
      registerPaneForExport(pane);

      durationFailuresPanels.add(title, pane);
    }
    _tabbedPane.addTab(ResPetro.getString("DLG_DURATIONFAILURES_TITLE"), durationFailuresPanels);
  }

  private void createPanelContribCount() {
    // Same pattern as production levels: one contribution-count tab per sorted logical name.
    Collection<CATarget> tgts = _ca.getAllTargets(100);
    Map<String, List<CATargetContribCountFailure>> contribs = panelContribCountData(tgts);
    if (contribs.isEmpty()) {
      return;
    }
    List<String> logs = sortLogicalsFromName(contribs.keySet());
    JTabbedPane prodLevels = new JTabbedPane();
    for (String log : logs) {
      String title = log;
      OPanelContribCountFailure pane =
          new OPanelContribCountFailure(_doc, getCA(), _df, contribs.get(log));
      registerPaneForExport(pane);

      prodLevels.add(title, pane);
    }
    _tabbedPane.addTab(ResPetro.getString("DLG_CONTRIBCOUNT_TITLE"), prodLevels);
  }

  /**
   * The failure statistics come from getAllTargetsFailures, not from the general target list that
   * feeds the other three maps.
   */
  public void createPanelRessource() {
    Collection<CATarget> tgts = _ca.getAllTargets(100);
    Map<String, List<CATargetRessources>> statsTeams = panelRessourceStatsTeams(tgts);
    Map<String, List<CATargetRessources>> statsSpares = panelRessourceStatsSpares(tgts);
    Map<String, List<CATargetFailureStat>> statsFailures =
        panelRessourceStatsFailures(getCA().getAllTargetsFailures());
    Map<String, List<CATargetComponentState>> statsStates = panelRessourceStatsStates(tgts);
    boolean hasStatePlaceSojounrn = getCA().hasStatePlaceSojounrn();

    // The whole resource tab is skipped only when all four maps are empty and the analysis has no
    // state-place sojourn data.
    if (statsTeams.isEmpty()
        && statsSpares.isEmpty()
        && statsFailures.isEmpty()
        && statsStates.isEmpty()
        && !hasStatePlaceSojounrn) {
      return;
    }
    JTabbedPane ressourcesPanes = new JTabbedPane();

    // The sub-tab order is failures, teams, spares, states, sojourn. Each sub-tab appears only
    // when its own data exists.
    if (!statsFailures.isEmpty()) {
      OPanelRessourceComponent pane =
          new OPanelRessourceComponent(_doc, getCA(), _df, statsFailures);
      registerPaneForExport(pane);
      ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_FAILURESTAT_TITLE"), pane);
    }

    if (!statsTeams.isEmpty()) {
      OPanelRessourceTeam pane = new OPanelRessourceTeam(_doc, getCA(), _df, statsTeams);
      registerPaneForExport(pane);

      ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_TEAM_TITLE"), pane);
    }
    if (!statsSpares.isEmpty()) {
      OPanelRessourceSpare pane = new OPanelRessourceSpare(_doc, getCA(), _df, statsSpares);
      registerPaneForExport(pane);
      ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_SPARE_TITLE"), pane);
    }

    if (!statsStates.isEmpty()) {
      OPanelComponentStates pane = new OPanelComponentStates(_doc, getCA(), _df, statsStates);
      registerPaneForExport(pane);

      ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_STATES_ES_TITLE"), pane);
    }

    // This pane receives no grouped data; it is added purely on the analysis flag.
    if (hasStatePlaceSojounrn) {
      OPanelComponentStatesPlElapsedTime pane =
          new OPanelComponentStatesPlElapsedTime(_doc, getCA(), _df);
      registerPaneForExport(pane);

      ressourcesPanes.addTab(ResPetro.getString("DLG_COMPUTATION_STATES_SOJOURN_TITLE"), pane);
    }

    _tabbedPane.addTab(ResPetro.getString("DLG_COMPUTATION_RESSOURCE_TITLE"), ressourcesPanes);
  }

  private void createPanelVarObserved() {
    // The panel is built first and then dropped if its inner tabbed pane holds no data, so the
    // check costs one construction.
    OPanelVarObserved pane = new OPanelVarObserved(_doc, getCA(), _df);
    CvtJTabbedPanelEX innerPane = pane.getPanel();
    if (!innerPane.containsData()) {
      return;
    }
    registerPaneForExport(pane);

    // The tab title is a resource key taken from the inner pane, not a fixed key.
    _tabbedPane.addTab(ResPetro.getString(innerPane.getKeyTitle()), innerPane);
  }

  private void createPanelContributorsComponents() {
    Collection<CATarget> tgts = _ca.getAllTargets(100);
    Map<String, List<CATargetContributorComponents>> mapFlare = panelContributorsComponentsFlare(tgts);
    Map<String, List<CATargetContributorComponents>> mapTankEmpty =
        panelContributorsComponentsTankEmpty(tgts);
    Map<String, List<CATargetContributorComponents>> mapTankFull =
        panelContributorsComponentsTankFull(tgts);

    // The tab is skipped only when all three maps are empty. If flare data is missing but tank
    // data exists, the flare loop simply adds nothing.
    if (mapFlare.isEmpty() && mapTankEmpty.isEmpty() && mapTankFull.isEmpty()) {
      return;
    }
    JTabbedPane contribsTabs = new JTabbedPane();
    List<String> logs = sortLogicalsFromName(mapFlare.keySet());
    for (String log : logs) {
      OPanelContributorsComponents pane =
          new OPanelContributorsComponents(_doc, getCA(), _df, log, mapFlare.get(log)) {
            @Override
            protected String getTotalDesc() {
              return ResPetro.getString("DLG_COMPUTATION_FLARE_CONTRIBUTORS_TOTAL");
            }

            @Override
            protected String getColCountTooltip() {
              return ResPetro.getString("DLG_COMPUTATION_FLARE_CONTRIBUTORS_COL_COUNT_TOOLTIP");
            }
          };
      contribsTabs.add(log, pane);
    }

    // Tank tabs are driven by the keys of both tank maps. Each logical gets an empty and a full
    // pane only when the matching map has targets for it.
    HashSet<String> tankLogs = new HashSet<String>(mapTankEmpty.keySet());
    tankLogs.addAll(mapTankFull.keySet());
    // For example, if the empty map holds {A} and the full map holds {A, B}, the tabs become "A
    // (empty)", "A (full)" and "B (full)", in the order given by sortLogicalsFromName.
    logs = sortLogicalsFromName(tankLogs);
    for (String log : logs) {
      if (mapTankEmpty.containsKey(log)) {
        OPanelContributorsComponents paneEmpty =
            new OPanelContributorsComponents(_doc, getCA(), _df, log, mapTankEmpty.get(log)) {
              @Override
              protected String getTotalDesc() {
                return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_EMPTY_TOTAL");
              }

              @Override
              protected String getColCountTooltip() {
                return ResPetro.getString(
                    "DLG_COMPUTATION_TANK_CONTRIBUTORS_EMPTY_COL_COUNT_TOOLTIP");
              }
            };
        contribsTabs.add(log + " (empty)", paneEmpty);
      }

      if (mapTankFull.containsKey(log)) {
        OPanelContributorsComponents paneFull =
            new OPanelContributorsComponents(_doc, getCA(), _df, log, mapTankFull.get(log)) {
              @Override
              protected String getTotalDesc() {
                return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_FULL_TOTAL");
              }

              @Override
              protected String getColCountTooltip() {
                return ResPetro.getString("DLG_COMPUTATION_TANK_CONTRIBUTORS_FULL_COL_COUNT_TOOLTIP");
              }
            };
        contribsTabs.add(log + " (full)", paneFull);
      }
    }
    _tabbedPane.addTab(ResPetro.getString("DLG_COMPUTATION_COMPONENTS_CONTRIBUTORS"), contribsTabs);
  }

  public void createPanelContributions() {
    // The tab depends only on the engine reporting at least one id for this query; a null or empty
    // result adds nothing.
    Collection<String> contribIdx =
        _ca.getEngineIds(Integer.valueOf(-93));

    if (contribIdx != null && contribIdx.size() > 0) {
      OPanelContributionsAll pane = new OPanelContributionsAll(_doc, getCA(), _df, _dfPercent);
      registerPaneForExport(pane);
      _tabbedPane.addTab(ResPetro.getString("DLG_CONTRIB_TO_LOSS_PANE_CONTRIB"), pane);
    }
  }

  private void createPanelCosts() {
    // Costs need CostsEnable set. The general pane must also hold data: if it has none, no costs
    // tab is added at all, detailed panes included.
    boolean activ = _ca.getParams().isProperty("Moca", "CostsEnable");
    if (activ) {
      JTabbedPane tabbed = new JTabbedPane();
      OPanelCosts pane = new OPanelCosts(_doc, getCA(), _df, _dfPercent);
      if (!pane.containsData()) {
        return;
      }
      registerPaneForExport(pane);
      tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_GENERAL"), pane);

      // The detailed flag adds four more sub-tabs after the general one: detail, equipment, origin
      // and attribute.
      boolean costDetailedActiv = _ca.getParams().isProperty("Moca", "CostsDetailedEnable");
      if (costDetailedActiv) {
        OPanelCostsDetailed detailedPane = new OPanelCostsDetailed(_doc, getCA(), _df, _dfPercent);
        registerPaneForExport(detailedPane);
        tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_DETAIL"), detailedPane);

        OPanelCostsEquipment equipmentPane =
            new OPanelCostsEquipment(_doc, getCA(), _df, _dfPercent);
        registerPaneForExport(equipmentPane);
        tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_EQUIPEMENTS"), equipmentPane);

        OPanelCostsOrigine originePane = new OPanelCostsOrigine(_doc, getCA(), _df, _dfPercent);
        registerPaneForExport(originePane);
        tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_ORIGINE"), originePane);

        OPanelCostsAttributeTabs attributePane =
            new OPanelCostsAttributeTabs(_doc, getCA(), _df, _dfPercent);
        tabbed.addTab(ResPetro.getString("DLG_COMPUTE_COSTS_ATTRIBUT"), attributePane);
      }
      _tabbedPane.addTab(ResPetro.getString("DLG_COMPUTE_COSTS"), tabbed);
    }
  }

  /**
   * Starts from a new top-level pane on each call, so a rebuild never adds tabs to old ones. The
   * builders run in a fixed order, which sets the top-level tab order. Only the contributions and
   * component-contributor tabs are gated by options here; the other builders check for data
   * themselves.
   */
  protected JTabbedPane createTabPanels(boolean register) {
    _tabbedPane = new JTabbedPane();
    createPanelFlowProductions();
    if (_ca.getParams().isProperty("Moca", "ContribToLossEnable")) {
      createPanelContributions();
    }
    if (_ca.getParams().isProperty("Moca", "ContribToComponentsEnable")) {
      createPanelContributorsComponents();
    }
    createPanelProductionLevels();
    createPanelDurationFailures();
    createPanelContribCount();
    createPanelRessource();
    createPanelVarObserved();
    createPanelCosts();

    return _tabbedPane;
  }


  /**
   * Overridden with an empty body, so this box adds no options listener of its own.
   */
  @Override
  protected void addOptionsListener() {}


  /**
   * Empty to match addOptionsListener, so there is nothing to remove.
   */
  @Override
  protected void removeOptionsListener() {}

  /**
   * Groups duration-failure targets by the logical's toString value, keeping the input order
   * within each list. Empty input gives an empty map, and a target with a null logical throws.
   */
  public static Map<String, List<CATargetDurationFailure>> panelDurationFailuresDurationFailures(
      Collection<CATarget> tgts) {
    Map<String, List<CATargetDurationFailure>> durationFailures;
    durationFailures = new HashMap<String, List<CATargetDurationFailure>>();
    for (CATarget tgt : tgts) {
      if (tgt instanceof CATargetDurationFailure) {
        CATargetDurationFailure target = (CATargetDurationFailure) tgt;
        Logical log = target.getLogical();
        List<CATargetDurationFailure> durationFailure = durationFailures.get(log.toString());
        if (durationFailure == null) {
          durationFailure = new ArrayList<CATargetDurationFailure>();
          durationFailures.put(log.toString(), durationFailure);
        }
        durationFailure.add(target);
      }
    }
    return durationFailures;
  }

  /**
   * Same grouping for in-failure targets. createPanelDurationFailures expects two entries per
   * logical: one total failure and one partial failure.
   */
  public static Map<String, List<CATargetInFailure>> panelDurationFailuresInFailures(
      Collection<CATarget> tgts) {
    Map<String, List<CATargetInFailure>> inFailures;
    inFailures = new HashMap<String, List<CATargetInFailure>>();
    for (CATarget tgt : tgts) {
      if (tgt instanceof CATargetInFailure) {
        CATargetInFailure target = (CATargetInFailure) tgt;
        Logical log = target.getLogical();
        List<CATargetInFailure> inFailure = inFailures.get(log.toString());
        if (inFailure == null) {
          inFailure = new ArrayList<CATargetInFailure>();
          inFailures.put(log.toString(), inFailure);
        }
        inFailure.add(target);
      }
    }
    return inFailures;
  }

  /**
   * Groups production-level targets by logical name. The HashMap has no key order, so callers sort
   * the keys before building tabs.
   */
  public static Map<String, List<CATargetProductionLevel>> panelProductionLevelsData(Collection<CATarget> tgts) {
    Map<String, List<CATargetProductionLevel>> productionLevels = new HashMap<String, List<CATargetProductionLevel>>();
    for (CATarget tgt : tgts) {

      if (!(tgt instanceof CATargetProductionLevel)) {
        continue;
      }
      CATargetProductionLevel target = (CATargetProductionLevel) tgt;
      Logical log = target.getLogical();
      List<CATargetProductionLevel> prodLevels = productionLevels.get(log.toString());
      if (prodLevels == null) {
        prodLevels = new ArrayList<CATargetProductionLevel>();
        productionLevels.put(log.toString(), prodLevels);
      }
      prodLevels.add(target);
    }
    return productionLevels;
  }

  /**
   * Walks every analysis of every document in the map and builds one OutputResultsPanel per
   * logical name, then feeds each matching flow into it. In compared mode each panel receives the
   * whole map. Otherwise it receives the entry's document and the first analysis of that entry, so
   * each list must be non-empty.
   */
  public static Map<String, OutputResultsPanel> panelFlowProductionsData(Collection<CATarget> tgts,
      Map<Document, List<OMocaCaseAnalysis>> caseAnalysis, DigitsFormater df, DigitsFormater dfPercent,
      List<XLSExportable> exportablePanes, boolean isComparedResults) {
    Map<String, OutputResultsPanel> logResults = new HashMap<String, OutputResultsPanel>();
    for (Map.Entry<Document, List<OMocaCaseAnalysis>> cases : caseAnalysis.entrySet()) {
      for (MocaCaseAnalysis c : cases.getValue()) {
        for (CATarget tgt : c.getAllTargets(100)) {
          // The test matches exact classes rather than instanceof, so a subclass of these three
          // target types is not collected.
          if (CATargetOutput.class.equals(tgt.getClass())
              || CATargetOutputNominal.class.equals(tgt.getClass())
              || CATargetOutputRef.class.equals(tgt.getClass())) {
            CATargetOutput tgtOutput = (CATargetOutput) tgt;
            Logical log = tgtOutput.getLogical();
            OutputResultsPanel outputRes = logResults.get(log.toString());
            // A panel is created only on the first target of a logical; later targets with the
            // same logical name go into that same panel.
            if (outputRes == null) {
              if (isComparedResults) {
                outputRes =
                    new OutputResultsPanel(log, caseAnalysis, df, dfPercent, _comparator, _flowComparator,
                        exportablePanes, isComparedResults);
              } else {
                outputRes =
                    new OutputResultsPanel(log, cases.getKey(), cases.getValue().get(0), df, dfPercent, _comparator,
                        _flowComparator, exportablePanes, isComparedResults);
              }
              logResults.put(log.toString(), outputRes);
            }

            // Every matching target, the first one included, adds its flow to the panel.
            OLogFlow flow = tgtOutput.getFlow();
            outputRes.addFlowResult(flow, tgtOutput);
          }
        }
      }
    }
    return logResults;
  }

  /**
   * Groups contribution-count failure targets by logical name, in input order.
   */
  public static Map<String, List<CATargetContribCountFailure>> panelContribCountData(
      Collection<CATarget> tgts) {
    Map<String, List<CATargetContribCountFailure>> contribs;
    contribs = new HashMap<String, List<CATargetContribCountFailure>>();
    for (CATarget tgt : tgts) {

      if (!(tgt instanceof CATargetContribCountFailure)) {
        continue;
      }
      CATargetContribCountFailure target = (CATargetContribCountFailure) tgt;
      Logical log = target.getLogical();
      List<CATargetContribCountFailure> contribCount = contribs.get(log.toString());
      if (contribCount == null) {
        contribCount = new ArrayList<CATargetContribCountFailure>();
        contribs.put(log.toString(), contribCount);
      }
      contribCount.add(target);
    }
    return contribs;
  }

  /**
   * Keeps only resource targets flagged as teams. A target flagged both as team and as spare would
   * also show up in the spare map, because each helper filters separately.
   */
  public static Map<String, List<CATargetRessources>> panelRessourceStatsTeams(Collection<CATarget> tgts) {
    Map<String, List<CATargetRessources>> statsTeams;
    statsTeams = new HashMap<String, List<CATargetRessources>>();
    for (CATarget tgt : tgts) {
      if (!(tgt instanceof CATargetRessources)) {
        continue;
      }
      CATargetRessources target = (CATargetRessources) tgt;

          Map<String, List<CATargetRessources>> map = null;
          if (target.isRessourceTeam()) {
            map = statsTeams;
            Logical log = target.getLogical();
            List<CATargetRessources> stats = map.get(log.toString());
            if (stats == null) {
              stats = new ArrayList<CATargetRessources>();
              map.put(log.toString(), stats);
            }
            stats.add(target);
          }
    }
    return statsTeams;

  }

  /**
   * Keeps only resource targets flagged as spares, grouped by logical name.
   */
  public static Map<String, List<CATargetRessources>> panelRessourceStatsSpares(Collection<CATarget> tgts) {
    Map<String, List<CATargetRessources>> statsSpares;
    statsSpares = new HashMap<String, List<CATargetRessources>>();
    for (CATarget tgt : tgts) {
      if (!(tgt instanceof CATargetRessources)) {
        continue;
      }
      CATargetRessources target = (CATargetRessources) tgt;

        Map<String, List<CATargetRessources>> map = null;
        if (target.isRessourceSpare()) {
          map = statsSpares;

        Logical log = target.getLogical();
        List<CATargetRessources> stats = map.get(log.toString());
        if (stats == null) {
          stats = new ArrayList<CATargetRessources>();
          map.put(log.toString(), stats);
        }
        stats.add(target);
      }
    }
    return statsSpares;
  }

  /**
   * Uses a compound key: the logical's export name, an underscore, then the failure code's
   * variable name. For example, export "L1" with variable "F2" gives key "L1_F2", so each logical
   * and failure-code pair gets its own list.
   */
  public static Map<String, List<CATargetFailureStat>> panelRessourceStatsFailures(Collection<CATargetFailureStat> tgts) {
    Map<String, List<CATargetFailureStat>> statsFailures = new HashMap<String, List<CATargetFailureStat>>();
    for (CATargetFailureStat tgtFailure : tgts) {
      String key =
          tgtFailure.getLogical().getExport() + "_" + tgtFailure.getFailureCode().getVarName();
      List<CATargetFailureStat> lstPlaces = statsFailures.get(key);
      if (lstPlaces == null) {
        lstPlaces = new ArrayList<CATargetFailureStat>();
        statsFailures.put(key, lstPlaces);
      }
      lstPlaces.add(tgtFailure);
    }
    return statsFailures;
  }

  /**
   * Groups component-state targets by logical name, in input order.
   */
  public static Map<String, List<CATargetComponentState>> panelRessourceStatsStates(Collection<CATarget> tgts) {
    Map<String, List<CATargetComponentState>> statsStates;
    statsStates = new HashMap<String, List<CATargetComponentState>>();
    for (CATarget tgt : tgts) {
      if (!(tgt instanceof CATargetComponentState)) {
        continue;
      }
      CATargetComponentState target = (CATargetComponentState) tgt;

      // get logical name
      Logical log = target.getLogical();
      List<CATargetComponentState> stats = statsStates.get(log.toString());
      if (stats == null) {
        stats = new ArrayList<CATargetComponentState>();
        statsStates.put(log.toString(), stats);
      }
      stats.add(target);
    }
    return statsStates;
  }

  /**
   * Keeps flare over-limit contributors only, cast to their shared contributor type and grouped by
   * logical name.
   */
  public static Map<String, List<CATargetContributorComponents>> panelContributorsComponentsFlare(
      Collection<CATarget> tgts) {
    Map<String, List<CATargetContributorComponents>> mapFlare = new HashMap<String, List<CATargetContributorComponents>>();
    for (CATarget tgt : tgts) {
 
        Map<String, List<CATargetContributorComponents>> map = null;

        if (tgt instanceof CATargetContributorFlareOverlimit) {
          map = mapFlare;
          CATargetContributorComponents target = (CATargetContributorComponents) tgt;
          Logical log = target.getLogical();
          List<CATargetContributorComponents> logTgts = map.get(log.toString());
          if (logTgts == null) {
            logTgts = new ArrayList<CATargetContributorComponents>();
            map.put(log.toString(), logTgts);
          }
          logTgts.add(target);
        }
      
    }
    return mapFlare;
  }

  /**
   * Keeps contributors of the tank-empty over-limit type only, grouped by logical name.
   */
  public static Map<String, List<CATargetContributorComponents>> panelContributorsComponentsTankEmpty(
      Collection<CATarget> tgts) {
    Map<String, List<CATargetContributorComponents>> mapTankEmpty;
    mapTankEmpty = new HashMap<String, List<CATargetContributorComponents>>();
    for (CATarget tgt : tgts) {
      
        Map<String, List<CATargetContributorComponents>> map = null;
        if (tgt instanceof CATargetContributorTankOverlimitEmpty) {
          map = mapTankEmpty;

          CATargetContributorComponents target = (CATargetContributorComponents) tgt;

          Logical log = target.getLogical();
          List<CATargetContributorComponents> logTgts = map.get(log.toString());
          if (logTgts == null) {
            logTgts = new ArrayList<CATargetContributorComponents>();
            map.put(log.toString(), logTgts);
          }
          logTgts.add(target);
        }
      
    }
    return mapTankEmpty;
  }

  /**
   * Keeps contributors of the tank-full over-limit type only, grouped by logical name.
   */
  public static Map<String, List<CATargetContributorComponents>> panelContributorsComponentsTankFull(
      Collection<CATarget> tgts) {
    Map<String, List<CATargetContributorComponents>> mapTankFull;
    mapTankFull = new HashMap<String, List<CATargetContributorComponents>>();
    for (CATarget tgt : tgts) {
      
        Map<String, List<CATargetContributorComponents>> map = null;
        if (tgt instanceof CATargetContributorTankOverlimitFull) {
          map = mapTankFull;

          CATargetContributorComponents target = (CATargetContributorComponents) tgt;

          Logical log = target.getLogical();
          List<CATargetContributorComponents> logTgts = map.get(log.toString());
          if (logTgts == null) {
            logTgts = new ArrayList<CATargetContributorComponents>();
            map.put(log.toString(), logTgts);
          }
          logTgts.add(target);
        }
      
    }
    return mapTankFull;
  }

  /**
   * Puts the three result-kind radio buttons above the given tabbed pane. Each button pushes its
   * mode to every output panel nested inside that pane.
   */
  private final JPanel createIntermediatePanel(JTabbedPane jTabbedPane) {
    JPanel panel = new JPanel(new GridBagLayout());

    ButtonGroup grp = new ButtonGroup();
    JPanel resultToDisplayPanel = new JPanel();
    resultToDisplayPanel.setBorder(BorderFactory.createTitledBorder(
        ResPetro.getString("DLG_COMPUTATION_RESULT_TO_DISPLAY")));
    JRadioButton prodButton = new JRadioButton(DispoTableModel.ResultDispl.OUTPUT.getIdentifiant());
    prodButton.addActionListener(act -> {
      updateResultToDisplay(jTabbedPane, DispoTableModel.ResultDispl.OUTPUT);
    });
    grp.add(prodButton);
    JRadioButton quantButton = new JRadioButton(DispoTableModel.ResultDispl.QUANTITY.getIdentifiant());
    quantButton.addActionListener(act -> {
      updateResultToDisplay(jTabbedPane, DispoTableModel.ResultDispl.QUANTITY);
    });
    grp.add(quantButton);
    JRadioButton cumulButton = new JRadioButton(DispoTableModel.ResultDispl.CUMUL.getIdentifiant());
    cumulButton.addActionListener(act -> {
      updateResultToDisplay(jTabbedPane, DispoTableModel.ResultDispl.CUMUL);
    });
    grp.add(cumulButton);

    // setSelected fires no action event, so marking OUTPUT as chosen pushes no mode change to the
    // panels at creation.
    prodButton.setSelected(true);

    resultToDisplayPanel.add(prodButton, new GBC(0, 0).setFill(GBC.NONE).setWeight(0.0, 0.0));
    resultToDisplayPanel.add(quantButton,
        new GBC(1, 0).setFill(GBC.NONE).setWeight(0.0, 0.0));
    resultToDisplayPanel.add(cumulButton,
        new GBC(2, 0).setFill(GBC.NONE).setWeight(0.0, 0.0));

    // The selector sits at row 0 column 0. An empty filler panel in column 1 takes the spare
    // width, which keeps the selector at its natural size.
    panel.add(resultToDisplayPanel, new GBC(0, 0).setFill(GBC.HORIZONTAL).setWeight(0.0, 0.0));
    panel.add(new JPanel(), new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
    // The tabbed pane spans both columns of row 1 and takes all the vertical weight, so it fills
    // the window when resized.
    panel.add(jTabbedPane,
        new GBC(0, 1, 2, 1).setFill(GBC.BOTH).setWeight(100.0, 100.0));
    return panel;
  }

  /**
   * Walks the tabs depth-first. Nested tabbed panes are searched recursively, and each tab
   * component that is an OPanelOutputResult gets the new mode; any other component is left alone.
   */
  private final void updateResultToDisplay(JTabbedPane tab, DispoTableModel.ResultDispl newResDispl) {
    Component comp;
    for (int i = 0; i < tab.getTabCount(); i++) {
      comp = tab.getComponentAt(i);
      if (comp instanceof JTabbedPane) {
        updateResultToDisplay((JTabbedPane) comp, newResDispl);
      }
      if (comp instanceof OPanelOutputResult) {
        OPanelOutputResult panelResult = (OPanelOutputResult) comp;
        panelResult.updateResultToDisplay(newResDispl);
      }
    }

  }
}
