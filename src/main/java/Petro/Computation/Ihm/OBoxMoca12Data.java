package Petro.Computation.Ihm;

import Cvt.Appl;

import Moca.Moca12DataBoxV2;

import Petri12.Box.QBoxMoca12Data;

import Util.Exception.DialogException;
import Util.Math.TimeUnit;

import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Class to edit all Moca data : computation options and the list of target
 * (each target is a reliability study of a place)
 */
public class OBoxMoca12Data extends QBoxMoca12Data {

  /**
   * Created only in createOptionsPanel, which runs from addOthersTabs. updateVisibleTabs,
   * copyToCtrl and copyFromCtrl use it without a null check, so they rely on the tabs having been
   * added first.
   */
  private OPanelOptionsConfig _optionsConfig;

  /**
   * Constructor
   *
   * @param parent parent frame
   * @param appl application
   */
  public OBoxMoca12Data(JFrame parent, Appl appl) {
    super(parent, appl);
  }

  /**
   * Constructor
   *
   * @param parent parent dialog
   * @param appl application
   */
  public OBoxMoca12Data(JDialog parent, Appl appl) {
    super(parent, appl);
  }

  /**
   * Add all others tabs : the tabs of the parent class and one tab for the
   * computation options
   */
  @Override
  protected void addOthersTabs() {
    // The parent tabs are added first, so the computation options tab comes after them.
    super.addOthersTabs();

    // computation options
    _tabs.addAvailableTab(createOptionsPanel());
  }

  /**
   * Create the panel for computation options
   *
   * @return the panel
   */
  private OPanelOptionsConfig createOptionsPanel() {
    // computation options
    _optionsConfig = new OPanelOptionsConfig();
    _optionsConfig.setKeyTitle("DLG_EDIT_COMPUTATION_OPTIONS_TITLE");
    _optionsConfig.doCreate();
    _optionsConfig.setPreferredSize(new Dimension(500, 300));

    return _optionsConfig;
  }

  /**
   * Update visibility of tabs, the computation options tab is shown only for
   * the STAT computation mode
   */
  @Override
  protected void updateVisibleTabs() {
    super.updateVisibleTabs();
    // The cast assumes the combo holds only Moca12DataBoxV2.Config values. A null selection fails
    // the STAT test and hides the tab.
    Moca12DataBoxV2.Config compMode = (Moca12DataBoxV2.Config) _computeMode.getSelectedItem();

    // The computation options are avalaible only for the STAT mode
    if (compMode == Moca12DataBoxV2.Config.STAT) {
      _tabs.showTab(_optionsConfig);
    } else {
      _tabs.hideTab(_optionsConfig);
    }

  }

  /**
   * Copy data from application options to this computation options structure.
   * Also copy each target data
   */
  @Override
  protected void copyToCtrl() {
    // stats options
    _optionsConfig.withContribToLoss = _options.isProperty("Moca", "ContribToLossEnable");
    _optionsConfig.withContribToThresholdByComp = _options.isProperty("Moca", "ContribToComponentsEnable");
    _optionsConfig.withStatOnRessources = _options.isProperty("Moca", "StatsOnRessourcesEnable");
    _optionsConfig.withStatOnComponentFailureModes = _options.isProperty("Moca", "StatsOnComponentFailuresEnable");
    _optionsConfig.withStatOnComponentStates = _options.isProperty("Moca", "StatsOnComponentStatesEnable");
    _optionsConfig.withStatOnComponentStates_placesSojourn = _options.isProperty("Moca", "StatsOnComponentStatesPlSojournEnable");
    _optionsConfig.withTimesFailures = _options.isProperty("Moca", "TimesFailuresEnable");
    // The stored values must be a String, a String and a TimeUnit; any other type makes these
    // casts throw ClassCastException.
    _optionsConfig.failuresTo = (String) _options.getProperty("Moca", "TimesFailuresTo");
    _optionsConfig.failuresStep = (String) _options.getProperty("Moca", "TimesFailuresStep");
    _optionsConfig.failuresTimeUnit = (TimeUnit) _options.getProperty("Moca", "TimesFailuresUnit");

    //others options
    _optionsConfig.withProductionLevels = _options.isProperty("Moca", "ProductionLevelsEnable");
    // The stored value must be a Long. copyFromCtrl writes it back as a Long so this cast keeps
    // holding.
    _optionsConfig.productionLevelsCount = (Long) _options.getProperty("Moca", "ProductionLevelsCount");
    _optionsConfig.withIncidentCount = _options.isProperty("Moca", "ContribCountFailuresEnable");

    _optionsConfig.withHistogramOnProdInst = _options.isProperty("Moca", "Hist.ProdInst");

    // The fields above must be set before the panel's own copyToCtrl runs, so it works on the
    // values just read. The parent's data is copied last.
    _optionsConfig.init(_doc);
    _optionsConfig.copyToCtrl();

    super.copyToCtrl();
  }

  /**
   * Copy data from computation options structure to the application options,
   * also copy each target data.
   *
   * @throws DialogException if error during copy data
   */
  @Override
  protected void copyFromCtrl() throws DialogException {
    // If super.copyFromCtrl throws, nothing below runs and no option is written.
    super.copyFromCtrl();
    // Must run before the fields are read below, so they hold the edited values.
    _optionsConfig.copyFromCtrl();

    // stats options
    _options.setProperty("Moca", "ContribToLossEnable", _optionsConfig.withContribToLoss);
    _options.setProperty("Moca", "ContribToComponentsEnable", _optionsConfig.withContribToThresholdByComp);
    _options.setProperty("Moca", "StatsOnRessourcesEnable", _optionsConfig.withStatOnRessources);
    _options.setProperty("Moca", "StatsOnComponentFailuresEnable", _optionsConfig.withStatOnComponentFailureModes);
    _options.setProperty("Moca", "StatsOnComponentStatesEnable", _optionsConfig.withStatOnComponentStates);
    _options.setProperty("Moca", "StatsOnComponentStatesPlSojournEnable", _optionsConfig.withStatOnComponentStates_placesSojourn);
    _options.setProperty("Moca", "TimesFailuresEnable", _optionsConfig.withTimesFailures);
    _options.setProperty("Moca", "TimesFailuresTo", _optionsConfig.failuresTo);
    _options.setProperty("Moca", "TimesFailuresStep", _optionsConfig.failuresStep);
    _options.setProperty("Moca", "TimesFailuresUnit", _optionsConfig.failuresTimeUnit);
    
    //others options
    _options.setProperty("Moca", "ProductionLevelsEnable", _optionsConfig.withProductionLevels);
    // Boxed as a Long to match the cast in copyToCtrl.
    _options.setProperty("Moca", "ProductionLevelsCount", new Long(_optionsConfig.productionLevelsCount));
    _options.setProperty("Moca", "ContribCountFailuresEnable", _optionsConfig.withIncidentCount);

    _options.setProperty("Moca", "Hist.ProdInst", _optionsConfig.withHistogramOnProdInst);
  }

}
