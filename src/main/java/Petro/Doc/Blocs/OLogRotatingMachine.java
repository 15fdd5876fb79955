/*
 * Models one equipment block of the plant network (rotating machines, exchangers, vessels,
 * filters, valves) as a keyed property bag of capacity, start/stop delay, failure mode, preventive
 * maintenance, teething, by-pass and SIMOPS settings. The constructor seeds every default, and
 * setProperty and getProperty send list-valued keys to the critical, other and additional failure
 * lists and the period sets, passing the rest to the parent store. writeAttributXML and
 * readExternalXML persist flags and enums as attributes. writeContentXML writes formulas,
 * conditions and lists, with each feature group written only when its flag is set, while
 * compilFormat walks the formulas regardless of those flags. getNk and its variants turn capacity
 * settings into expression text, and a non-blank Petri file path switches the block to generic
 * mode.
 */
package Petro.Doc.Blocs;

import Cvt.Appl;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Res.Icon.ToolCircleIcon;
import Cvt.Res.Icon.ToolIcon;

import Moca.Computation.MocaEngineManager;

import Petro.Cmd.CmdLogModifierFLOParamCompiler;
import Petro.Cmd.OCmdEditRotatingMachine;
import Petro.Doc.BlocTypeWithIcon;
import Petro.Doc.EfficiencyModel;
import Petro.Doc.LogProp.AdditionalFailure;
import Petro.Doc.LogProp.CriticalFailure;
import Petro.Doc.LogProp.OConditionSet;
import Petro.Doc.LogProp.OtherFailure;
import Petro.Doc.OBlocToolGroup;
import Petro.Doc.OComponentWithConditionsToRepair;
import Petro.Doc.OComponentWithContributionCountFailures;
import Petro.Doc.OComponentWithContributionToLoss;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OComponentWithNkRel;
import Petro.Doc.OComponentWithPM;
import Petro.Doc.OComponentWithRdp;
import Petro.Doc.OComponentWithSIMOPS;
import Petro.Doc.OComponentWithStat;
import Petro.Doc.OComponentWithStoppedAffectation;
import Petro.Doc.OComponentWithZoneGeo;
import Petro.Doc.OLogBlocWithAttributsAndUtilities;
import Petro.Doc.OLogContrib;
import Petro.Doc.OLogFlow;
import Petro.Doc.OToolBloc;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;
import Petro.Export.Blocs.OExpLogRotatingMachine;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportUtils;
import Petro.Export.OPagesAndGroupsExport;
import Petro.Planning.CvtPeriod;
import Petro.Planning.CvtPeriodSet;
import Petro.Res.Blocs.Compressors.CentrifugalCompressor;
import Petro.Res.Blocs.Compressors.ReciprocatingCompressor;
import Petro.Res.Blocs.Compressors.ScrewCompressor;
import Petro.Res.Blocs.Compressors.TurboExpander;
import Petro.Res.Blocs.Exchangers.AirCooler;
import Petro.Res.Blocs.Exchangers.Boiler;
import Petro.Res.Blocs.Exchangers.ElectricalHeater;
import Petro.Res.Blocs.Exchangers.PlateAndFrameTypeHeatExchanger;
import Petro.Res.Blocs.Exchangers.ShellAndTubeHeatExchanger;
import Petro.Res.Blocs.Misc.Generic;
import Petro.Res.Blocs.Misc.GenericRotating;
import Petro.Res.Blocs.Misc.GenericStatic;
import Petro.Res.Blocs.Pumps.Blower;
import Petro.Res.Blocs.Pumps.HorizontalCentrifugalPump;
import Petro.Res.Blocs.Pumps.ReciprocatingPump;
import Petro.Res.Blocs.Pumps.ScrewPump;
import Petro.Res.Blocs.Pumps.VerticalCentrifugalPump;
import Petro.Res.Blocs.Valves.ChokeValve;
import Petro.Res.Blocs.Valves.ControlValve;
import Petro.Res.Blocs.Valves.GenericValve;
import Petro.Res.Blocs.Vessels.AirFilter;
import Petro.Res.Blocs.Vessels.BasketTypeStrainer;
import Petro.Res.Blocs.Vessels.HorizontalVessel;
import Petro.Res.Blocs.Vessels.HydroCyclone;
import Petro.Res.Blocs.Vessels.VerticalVessel;
import Petro.Res.ResPetro;
import Petro.Util.CapacityRelativeToUtils;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBlocGenericCst;
import Petro.Util.ConditionUser.OModelVarBlocGenericVar;
import Petro.Util.FailureStatCode;
import Petro.Util.FailureUtils;
import Petro.Util.GenericPropDefine;
import Petro.Util.OComponentUtils;
import Petro.Util.OGenericContentHelper;
import Petro.Util.OLogBlocGenericUtils;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Logging.GRIFMessages;
import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public class OLogRotatingMachine extends OLogBlocWithAttributsAndUtilities
      implements OComponentWithRdp, 
      OComponentWithSIMOPS, OComponentWithStat, OComponentWithPM,
      OComponentWithConditionsToRepair, OComponentWithContributionToLoss, OComponentWithContributionCountFailures, OComponentWithStoppedAffectation, OComponentWithZoneGeo
{
  /**
   * Holds an EngineType. getBaseName and isStatic cast it to EngineType, and the key-name and icon
   * getters cast it to BlocTypeWithIcon, so storing any other value type under this key makes
   * those casts fail.
   */
  public static final String PROPERTY_TYPE = "Type";
  /**
   * Path of a Petri file. When it is non-blank after trimming, isGeneric returns true and the
   * block switches to generic mode. The constructor sets no value here, so a new block is not
   * generic.
   */
  public static final String PROP_PETRI_FILE = "PetriFile";
  public static final String PROP_EQUIPMENT_COST = "EquipmentCost";
  public static final String PROP_PERFECT = "Perfect";
  /**
   * Absolute capacity formula; getNk uses its text only when WithNkRel is false.
   */
  public static final String PROP_NK = "Nk";
  /**
   * Percentage that getNk applies when WithNkRel is true; the constructor default of 100 keeps the
   * full referenced capacity.
   */
  public static final String PROP_NK_REL = "NkRel";
  /**
   * Level of the parent group whose capacity getNk scales. A negative value, such as the default
   * -1, makes getNk take its reference from OComponentWithNkRel.getNkRel instead of from a group.
   */
  public static final String PROP_NK_REL_TO = "NkRelTo";
  /**
   * Chooses in getNk between relative capacity (NkRel with NkRelTo) and the absolute Nk formula.
   * setIsUtility and changeToUtility both set it to false.
   */
  public static final String PROP_WITH_NK_REL = "WithNkRel";
  public static final String PROP_NK_SPEC_DIR = "NkSpecDir";
  public static final String PROP_NK_SPEC_COMP = "NkSpecComp";
  public static final String PROP_NK_COMPUTE_MODE = "NkMode";
  /**
   * Flow category that getComponentConcernedFlows uses when WithCapacityFlow is false.
   */
  public static final String PROP_CAPACITY_FLOW_TYPE = "CapacityFlowType";
  /**
   * Formula whose first logical must be an OLogFlow; getComponentConcernedFlows returns that flow
   * alone when WithCapacityFlow is true.
   */
  public static final String PROP_CAPACITY_FLOW = "CapacityFlow";
  public static final String PROP_WITH_CAPACITY_FLOW = "WithCapacityFlow";
  // Généralisation des utilités
  public static final String PROP_WITH_UTILITIES = "withUtilities";
  
  // periods
  public static final String PROP_USERCOND_START = "UserCondStart";
  /**
   * Defaults to true. readExternalXML also fills it from the legacy "withusercondstop" attribute
   * by negating that attribute's value.
   */
  public static final String PROP_INV_USERCOND_START = "InvUserCondStart";
  public static final String PROP_USERCOND_STOP = "UserCondStop";
  /**
   * withStartDelay checks both StartUpDelay and RestartDelay; the block has a start delay when
   * either one is not the constant 0.
   */
  public static final String PROP_STARTUP_DELAY = "StartUpDelay";
  public static final String PROP_RESTART_DELAY = "RestartDelay";
  public static final String PROP_NK_RESTART_COEF = "NkRestartCoef";
  public static final String PROP_COOLDOWN_DELAY = "CoolDownDelay";
  public static final String PROP_DELAY_BEFORE_FTS = "DelayBeforeFTS";
  public static final String PROP_MTTR_FTS = "MttrFTS";
  /**
   * withGamma reports whether this formula resolves to anything other than the constant 0.
   */
  public static final String PROP_GAMMA_FTS = "GammaFTS";
  public static final String PROP_SPARE_FTS = "SpareFTS";
  public static final String PROP_TEAM_FTS = "TeamFTS";
  public static final String PROP_NB_STEP = "NbStep";
  public static final String PROP_STANDBY_AUTO = "StandByAuto";
  public static final String PROP_SBTOWORK_PRIO = "SbToWorkPrio";
  public static final String PROP_SBTOWORK_EQP = "SbToWorkEqp";
  public static final String PROP_USERCOND_REPAIR_FTS = "UserCondRepairFTS";
  public static final String PROP_COST_FTS = "CostFTS";
  
  // PM
  public static final String PROP_WITH_PM = "withPM";
  public static final String PROP_USERCOND_PM = "CondToPM";
  public static final String PROP_WITH_USERCOND_EFFECTIVE_PM = "WithCondToEffectivePM";
  public static final String PROP_USERCOND_EFFECTIVE_PM = "CondToEffectivePM";
  public static final String PROP_TEAM_PM = "TeamPM";
  public static final String PROP_TEAM_PM_COST = "TeamPMCost";
  /**
   * Period sets for preventive maintenance. The "periodic" key reaches the whole list and
   * "periodics_<i>" reaches one entry. copy replaces the list with a new empty one before calling
   * copyPlanning.
   */
  private List<CvtPeriodSet> _periodics;
  
  /**
   * Gates the critical-failure group in writeContentXML. When false, LambdaC, MttrC, the critical
   * and other failure lists and their repair condition are not written. The constructor default is
   * true.
   */
  public static final String PROP_WITH_CF = "WithCF";
  public static final String PROP_LAMBDA_C = "LambdaC";
  public static final String PROP_MTTR_C = "MttrC";
  
  public static final String PROP_OTHER_FAILURES = "OtherFailures";
  /**
   * Prefix of indexed keys such as "of_0". setProperty and getProperty parse the digits after it
   * as a list index. writeContentXML builds the same form from the literal "of_", so that literal
   * and this constant must stay equal.
   */
  public static final String XML_ID_OTHER_FAILURES  = "of_";
  /**
   * Starts empty. getOtherFailures and the "OtherFailures" key both expose this live list.
   */
  private List<OtherFailure> _otherFailures;

  public static final String PROP_CRITICAL_FAILURES = "CriticalFailures";
  /**
   * Uses the same indexed-key scheme as "of_", applied to the critical failure list; for example,
   * "cf_2" maps to index 2.
   */
  public static final String XML_ID_CRITICAL_FAILURES  = "cf_";
  /**
   * The constructor seeds one entry named "CriticalFailure1" with lambdaPrct 1.0, so a fresh block
   * carries one critical failure.
   */
  private List<CriticalFailure> _criticalFailures;

  /**
   * The CCF group is written to XML only when WithCCF is set, but compilFormat compiles these
   * formulas whatever the flag.
   */
  public static final String PROP_WITH_CCF = "WithCCF";
  public static final String PROP_CCF = "CCF";
  public static final String PROP_SPARE_CCF = "SpareCCF";
  public static final String PROP_TEAM_CCF = "TeamCCF";
  public static final String PROP_MTTR_CCF = "MttrCCF";
  public static final String PROP_OCCUR_EVEN_IF_STANDBY_CCF = "occurEvenIfSBCCF";
  public static final String PROP_USERCOND_REPAIR_C = "UserCondRepairC";

  /**
   * withDF and withDFImpactingCF also read this flag.
   */
  public static final String PROP_WITH_DEGRADED_FAILURE = "WithDegradedFailure";
  public static final String PROP_USERCOND_REPAIR_D = "UserCondRepairD";
  public static final String PROP_NK_DEG = "NkDeg";
  public static final String PROP_NK_DEG_REPAIR = "NkDegRepair"; // Réparation en NkDeg
  public static final String PROP_REPAIR_DURING_PREV_MAINT = "RepairDuringPrevMaint"; // Réparation pendant maintenance préventive
  public static final String PROP_LAMBDA_D = "LambdaD";
  /**
   * withDFImpactingCF treats any value other than 1.0, or text that does not parse as a double, as
   * impacting critical failures.
   */
  public static final String PROP_COEFFDC_D = "CoeffDCD";
  public static final String PROP_MTTR_D = "MttrD";
  public static final String PROP_SPARE_D = "SpareD";
  public static final String PROP_TEAM_D = "TeamD";
  public static final String PROP_DEGRADED_FAILURE_COST = "DegradedFailureCost";

  
  // Teething
  public static final String PROP_WITH_TEETHING_PROBLEMS = "WithTeethingProblems" ;
  public static final String PROP_TEETHING_PERIOD_PREF = "TeethingPeriod";
  public static final String PROP_TEETHING_COEF_PREF = "TeethingCoef";
  // Production start-up stabilisation adjustments
  public static final String PROP_TEETHING_PERIOD_1 = "TeethingPeriod1";
  public static final String PROP_TEETHING_PERIOD_2 = "TeethingPeriod2";
  public static final String PROP_TEETHING_PERIOD_3 = "TeethingPeriod3";
  public static final String PROP_TEETHING_COEF_1 = "TeethingCoef1";
  public static final String PROP_TEETHING_COEF_2 = "TeethingCoef2";
  public static final String PROP_TEETHING_COEF_3 = "TeethingCoef3";
  public static final String PROP_TEETHING_START_WITH_COMP = "TeethingStartWithComp"; // Commencer par les phases de teething qui impactent le composant
  public static final String PROP_TEETHING_START_T0 = "TeethingStartT0"; // délai de début de la période commence au composant(attribut de TeethingStartWithComp)
  /**
   * The constructor gives this key no value, so compilFormat checks its formula for null before
   * compiling it.
   */
  public static final String PROP_TEETHING_COEFF_SUPPL = "TeethingCoefSuppl";
  public static final String PROP_WITH_HIDDEN_FAILURE = "WithHidenFailure";
  // Hidden failure
  public static final String PROP_USERCOND_REPAIR_H = "UserCondRepairH";
  public static final String PROP_GAMMA_H = "GammaH";
  public static final String PROP_LAMBDA_H = "LambdaH";
  public static final String PROP_LAMBDA2_H = "Lambda2H";
  public static final String PROP_MU_H = "Mu2H";
  public static final String PROP_OMEGA1TEST_H = "Omega1TestH";
  public static final String PROP_OMEGA2REP_H = "Omega2RepH";
  public static final String PROP_PI_H = "PiH";
  public static final String PROP_SIGMA_H = "SigmaH";
  public static final String PROP_TAU_H = "TauH";
  public static final String PROP_THETA_H = "TetaH";
  public static final String PROP_X_H = "XH";
  public static final String PROP_X2_H = "X2H";
  public static final String PROP_SPARE_H = "SpareH";
  public static final String PROP_TEAM_H = "TeamH";
  public static final String PROP_CCF_H = "CCFH";

  /**
   * By-pass 2 is written to XML only when both WithByPass and WithByPass2 are set. getNkBP and
   * getDelayBP pick the first set for index 0 and the second set for any other index.
   */
  public static final String PROP_WITH_BY_PASS = "WithByPass";
  public static final String PROP_NK_BP  = "NkBp";
  public static final String PROP_DELAY_BP  = "DelayBP";
  
  public static final String PROP_WITH_BY_PASS_2 = "WithByPass2";
  public static final String PROP_NK_BP_2 = "NkBp2";
  public static final String PROP_DELAY_BP_2 = "DelayBP2";
  
  /**
   * The approach and intervention formulas list the components affected by SIMOPS, which
   * isSimopsApproachImpactedComponent and isSimopsInterventionImpactedComponent look up.
   */
  public static final String PROP_WITH_SIMOPS = "WithSIMOPS";
  public static final String PROP_SIMOPS_DELAY = "SimopsDelay";
  public static final String PROP_SIMOPS_APPROACH = "SimopsApproach";
  public static final String PROP_SIMOPS_INTERVENTION = "SimopsIntervention";

  public static final String PROP_WITH_ADDITIONAL_FAILURES = "withAdditionalFailures";
  public static final String PROP_ADDITIONAL_FAILURES = "AdditionalFailures";
  /**
   * Prefix for indexed additional-failure keys; for example, "addCf_1" selects index 1. Keys
   * starting with "addCf_" do not start with "cf_", so the critical-failure branch of setProperty
   * does not catch them.
   */
  public static final String XML_ID_ADDITIONAL_FAILURES = "addCf_";
  /**
   * Starts empty. It is written to XML only when withAdditionalFailures is set, and withDF and
   * withDFImpactingCF read it only under that flag.
   */
  private List<AdditionalFailure> _additionalFailures;
  
  // priorité de réparation
  public static final String PROP_USERCOND_REPAIR_A ="UserCondRepairA";
  /**
   * Unlike most failure settings, this is written to XML and compiled unconditionally. The default
   * is 1.
   */
  public static final String PROP_PRIO_REPAIR  = "PrioRepair";
  
  // Ageing
  public static final String PROP_WITH_AGEING = "WithAgeing";
  /**
   * The C and D eta, beta and repair-efficiency formulas are written only when WithAgeing and the
   * matching failure flag are both set. CCF has only a repair efficiency and an efficiency model,
   * with no eta or beta.
   */
  public static final String PROP_AGEING_ETA_C = "EtaC";
  public static final String PROP_AGEING_BETA_C = "BetaC";
  public static final String PROP_AGEING_EFF_MODEL_C = "EfficiencyModelC";
  public static final String PROP_AGEING_REP_EFF_C = "AgeingRepEffC";  
  public static final String PROP_AGEING_ETA_D = "EtaD";
  public static final String PROP_AGEING_BETA_D = "BetaD";
  public static final String PROP_AGEING_EFF_MODEL_D = "EfficiencyModelD";
  public static final String PROP_AGEING_REP_EFF_D = "AgeingRepEffD";
  public static final String PROP_AGEING_EFF_MODEL_CCF = "EfficiencyModelCCF";
  public static final String PROP_AGEING_REP_EFF_CCF = "AgeingRepEffCCF";

  /**
   * Default texts for the hidden-failure and ageing formulas, wrapped in FormatLogicals by the
   * constructor.
   */
  public static final String DEFAULT_STRING_VALUE_GAMMA_H = "0.01";
  public static final String DEFAULT_STRING_VALUE_LAMBDA_H = "0.001";
  public static final String DEFAULT_STRING_VALUE_LAMBDA2_H = "0.001";
  public static final String DEFAULT_STRING_VALUE_MU_H = "0.1";
  public static final String DEFAULT_STRING_VALUE_OMEGA1TEST_H = "0";
  public static final String DEFAULT_STRING_VALUE_OMEGA2REP_H = "0.01";
  public static final String DEFAULT_STRING_VALUE_PI_H = "1";
  public static final String DEFAULT_STRING_VALUE_SIGMA_H = "1";
  public static final String DEFAULT_STRING_VALUE_X_H = "0";
  public static final String DEFAULT_STRING_VALUE_X2_H = "1";
  public static final String DEFAULT_STRING_VALUE_ETA = "1000";
  public static final String DEFAULT_STRING_VALUE_BETA = "1";
  public static final String DEFAULT_STRING_VALUE_AGEING_EFF = "1";
  
  public static final String DEFAULT_STRING_VALUE_DELAY_SIMOPS = "0";
  
  public static final String DEFAULT_STRING_MTTR_CCF = "100";
  
  public static final String DEFAULT_STRING_VALUE_RESTART_DELAY = "0.0";
  public static final String DEFAULT_STRING_VALUE_NK_RESTART_COEF = "0.0";

  /**
   * Defined as a method rather than a constant, so the default follows TimeUnit.getHoursInAYear at
   * call time; with 8760 hours a year it yields the text of 8760.
   */
  public static final String DEFAULT_STRING_VALUE_TAU_H()
  {
    return String.valueOf(TimeUnit.getHoursInAYear());
  }
  public static final String DEFAULT_STRING_VALUE_THETA_H()
  {
    return String.valueOf(TimeUnit.getHoursInAYear());
  }

  // Propriétés d'activation des modes de défaillance
  private static final String[] __failuresAttributs = new String[] { "WithDegradedFailure", "WithByPass", "WithCCF", "withPM", "WithTeethingProblems", "withAdditionalFailures", "WithCF", "WithHidenFailure" };

  /**
   * Catalogue of block subtypes. Each constant carries its tool icon, a base name, the resource
   * key of its label and a static flag. The constants from STATIC_GENERIC onward are static, and
   * the ones before it are not.
   */
  public static enum EngineType implements BlocTypeWithIcon
  {
    //    name(icon, baseName, resKey, isStatic)
    
    ROTATING_GENERIC_STD(new Generic(), "B", "MENU_NET_ROTATING_MACHINE_GENERIC_STD", false),
    ROTATING_GENERIC(new GenericRotating(), "RotatingMachine", "MENU_NET_ROTATING_MACHINE_GENERIC", false),

    GAS_TURBINE_DRIVER(new ToolCircleIcon("GT"), "GasTurbine", "MENU_NET_GAS_TURBINE_DRIVER", false),
    STEAM_TURBINE_DRIVER(new ToolCircleIcon("ST"), "SteamTurbine", "MENU_NET_STEAM_TURBINE_DRIVER", false),
    ELECTRICAL_MOTOR(new ToolCircleIcon("EM"), "ElectricalMotor", "MENU_NET_ELECTRICAL_MOTOR", false),
    COMBUSTION_ENGINE(new ToolCircleIcon("CE"), "CombustionEngine", "MENU_NET_COMBUSTION_ENGINE", false),
    ELECTRIC_GENERATOR(new ToolCircleIcon("EG"), "ElectricGenerator", "MENU_NET_ELECTRICAL_GENERATOR", false),

    // Gestion des Comp
    CENTRIFUGAL_COMPRESSOR(new CentrifugalCompressor(), "CentrifugalCompressor", "MENU_NET_COMPRESSOR_CENTRIFUGAL", false),
    SCREW_COMPRESSOR(new ScrewCompressor(), "ScrewCompressor", "MENU_NET_COMPRESSOR_SCREW", false),
    RECIPROCATING_COMPRESSOR(new ReciprocatingCompressor(), "ReciprocatingCompressor", "MENU_NET_COMPRESSOR_RECIPROCATING", false),

    // Turbo expander
    TURBO_EXPANDER(new TurboExpander(), "TurboExpander", "MENU_NET_TURBO_EXPANDER", false),
    // Blower
    BLOWER(new Blower(), "Blower", "MENU_NET_BLOWER", false),

    // Pompes
    SCREW_PUMP(new ScrewPump(), "ScrewPump", "MENU_NET_PUMP_SCREW", false),
    HORIZONTAL_CENTRIFUGAL_PUMP(new HorizontalCentrifugalPump(), "HCentrifugalPump", "MENU_NET_PUMP_HORIZONTAL_CENTRIGUFAL", false),
    VERTICAL_CENTRIFUGAL_PUMP(new VerticalCentrifugalPump(), "VCentrifugalPump", "MENU_NET_PUMP_VERTICAL_CENTRIGUFAL", false),
    RECIPROCATING_PUMP(new ReciprocatingPump(), "ReciprocatingPump", "MENU_NET_RECIPROCATING_PUMP", false),

    // Generic "static" machines
    STATIC_GENERIC(new GenericStatic(), "StaticMachine", "MENU_NET_STATIC_MACHINE_GENERIC", true),
    
    // Heat exchanger
    SHELL_TUBE_HEAT_EXCHANGER(new ShellAndTubeHeatExchanger(),"ShellTubeHeatExchanger","MENU_NET_HEAT_EXCHANGERS_SHELL_AND_TUBE", true),
    ELECTRICAL_HEATER(new ElectricalHeater(),"ElectricalHeater","MENU_NET_HEAT_EXCHANGERS_ELECTRICAL", true),
    PLATE_AND_FRAME_HEAT_EXCHANGER(new PlateAndFrameTypeHeatExchanger(),"PlateHeatExchanger","MENU_NET_HEAT_EXCHANGERS_PLATE_AND_FRAME", true), 
    AIR_COOLER(new AirCooler(),"AirCooler","MENU_NET_HEAT_EXCHANGERS_AIR_COOLER", true), 
    BOILER(new Boiler(false),"Boiler","MENU_NET_HEAT_EXCHANGERS_BOILER", true),
    ELECTRICAL_BOILER(new Boiler(true),"ElectricalBoiler","MENU_NET_HEAT_EXCHANGERS_ELECTRICAL_BOILER", true),

    // Gestion des vessels
    VERTICAL_VESSEL(new VerticalVessel(),"VerticalVessel","MENU_NET_VESSEL_VERTICAL", true),
    HORIZONTAL_VESSEL(new HorizontalVessel(),"HorizontalVessel","MENU_NET_VESSEL_HORIZONTAL", true),
    HYDRO_CYCLONE(new HydroCyclone(),"HydroCyclone","MENU_NET_HYDRO_CYCLONE", true),

    // Filters and valves
    AIR_FILTER(new AirFilter(),"AirFilter","MENU_NET_AIR_FILTER", true),
    BASKET_TYPE_STRAINER(new BasketTypeStrainer(),"Filter","MENU_NET_BASKET_TYPE_STRAINER", true),
    CHOKE_VALVE(new ChokeValve(),"ChokeValve","MENU_NET_VALVE_CHOKE", true),
    CONTROL_VALVE(new ControlValve(),"ControlValve","MENU_NET_VALVE_CONTROL", true),
    GENERIC_VALVE(new GenericValve(),"Valve","MENU_NET_VALVE_GENERIC", true),    

    /**
     * Ends the constant list. values() and getValues return the constants in declaration order.
     */
    ;
    /**
     * One template icon is shared by every block of this subtype, which is why createIcon hands
     * out clones.
     */
    private ToolIcon _icon  = null;
    private String _keyName  = null;
    private String _baseName  = null;
    private boolean _isStatic = false;

    private EngineType(ToolIcon icon, String baseName, String resKey, boolean isStatic)
    {
      _icon=icon;
      _baseName = baseName;
      _keyName = resKey;
      _isStatic = isStatic;
    }
    public boolean isStatic()
    {
      return _isStatic;
    }
    /**
     * Returns a fresh copy, so a caller can alter its icon without touching the shared template.
     * It is guarded against a null template.
     */
    public ToolIcon createIcon()
    {
      if(_icon==null)
        return null;
      return _icon.clone();
    }
    public String getKeyName()
    {
      return _keyName;
    }
    public String getBaseName()
    {
      return _baseName;
    }
    /**
     * Instance method returning every constant, so code holding a single BlocTypeWithIcon can list
     * its siblings.
     */
    public BlocTypeWithIcon[] getValues()
    {
      return values();
    }
    /**
     * Returns the label looked up from the resource key, so the display text comes from ResPetro
     * and not from the constant name.
     */
    public String toString()
    {
      return ResPetro.getString(_keyName);
    }
  }

  /**
   * Seeds every default through the overridden setProperty. None of the plain keys used here
   * matches a list prefix, a list key or the three-part "$" form, so they reach the parent store
   * even while the failure lists are still null.
   */
  public OLogRotatingMachine()
  {
    // default values
    setProperty(PROPERTY_TYPE, EngineType.CENTRIFUGAL_COMPRESSOR);
    setProperty(PROP_PERFECT, new CvtBool(false));
    setProperty(PROP_WITH_UTILITIES, new CvtBool(false));
    // 100 as default value
    setProperty(PROP_NK, new FormatLogicals("100"));
    // With WithNkRel true and NkRelTo at -1, a new block's capacity is 100 percent of the
    // reference found by OComponentWithNkRel.getNkRel (see getNk).
    setProperty(PROP_NK_REL, new FormatLogicals("100"));
    setProperty(PROP_NK_REL_TO, new CvtLong(-1));
    setProperty(PROP_WITH_NK_REL, new CvtBool(true));
    setProperty(PROP_NK_SPEC_DIR, OComponentWithFlow.FlowDir.AMONT);
    setProperty(PROP_NK_SPEC_COMP, new FormatLogicals(""));
    setProperty(PROP_NK_COMPUTE_MODE, CapacityRelativeToUtils.ComputeMode.MAX);
    setProperty(PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.ALL);
    setProperty(PROP_CAPACITY_FLOW, new FormatLogicals(""));
    setProperty(PROP_WITH_CAPACITY_FLOW, new CvtBool(false));

    setProperty(PROP_EQUIPMENT_COST, new FormatLogicals("0.0"));

    setProperty(PROP_USERCOND_START, new OConditionSet());
    setProperty(PROP_INV_USERCOND_START, new CvtBool(true));
    setProperty(PROP_USERCOND_STOP, new OConditionSet());
    setProperty(PROP_RESTART_DELAY, new FormatLogicals("0.0"));
    setProperty(PROP_NK_RESTART_COEF, new FormatLogicals("0.0"));

    setProperty(PROP_STARTUP_DELAY, new FormatLogicals("0.0"));
    setProperty(PROP_COOLDOWN_DELAY, new FormatLogicals("0.0"));
    setProperty(PROP_GAMMA_FTS, new FormatLogicals("0.0"));
    setProperty(PROP_DELAY_BEFORE_FTS, new FormatLogicals("0.5"));
    setProperty(PROP_MTTR_FTS, new FormatLogicals("100"));
    setProperty(PROP_SPARE_FTS, new FormatLogicals(""));
    setProperty(PROP_TEAM_FTS, new FormatLogicals(""));
    setProperty(PROP_COST_FTS, new FormatLogicals("0.0"));
    setProperty(PROP_NB_STEP, new FormatLogicals("2.0"));
    setProperty(PROP_STANDBY_AUTO, new CvtBool(true));
    setProperty(PROP_SBTOWORK_PRIO, new FormatLogicals("0.0"));
    setProperty(PROP_SBTOWORK_EQP, new CvtBool(false));
    setProperty(PROP_USERCOND_REPAIR_FTS, new OConditionSet());
    setProperty(PROP_WITH_PM, new CvtBool(false));
    setProperty(PROP_USERCOND_PM, new OConditionSet());
    setProperty(PROP_WITH_USERCOND_EFFECTIVE_PM, new CvtBool(false));
    setProperty(PROP_USERCOND_EFFECTIVE_PM, new OConditionSet());
    setProperty(PROP_TEAM_PM, new FormatLogicals(""));
    setProperty(PROP_TEAM_PM_COST, new FormatLogicals("0.0"));
    // The inherited helpers create the planning and PM state here, after the start/stop and PM
    // properties have been seeded.
    createInstancePlanning();
    createInstancePM();
    
    setProperty(PROP_WITH_CF, new CvtBool(true));
    setProperty(PROP_LAMBDA_C, new FormatLogicals("1E-3"));
    setProperty(PROP_MTTR_C, new FormatLogicals("100"));

    // The lists are created after the property defaults. clone relies on these constructor lists
    // existing and then replaces them in copy.
    _otherFailures = new ArrayList<OtherFailure>();
    
    _criticalFailures = new ArrayList<CriticalFailure>();
    CriticalFailure first = new CriticalFailure(); // default failure
    first.setProperty("name", "CriticalFailure1");
    first.setProperty("lambdaPrct", new FormatLogicals("1.0"));
    _criticalFailures.add(first);
   
    setProperty(PROP_USERCOND_REPAIR_C, new OConditionSet());

    setProperty(PROP_WITH_CCF, new CvtBool(false));
    setProperty(PROP_CCF, new FormatLogicals(""));
    setProperty(PROP_SPARE_CCF, new FormatLogicals(""));
    setProperty(PROP_TEAM_CCF, new FormatLogicals(""));
    setProperty(PROP_MTTR_CCF, new FormatLogicals("100"));
    setProperty(PROP_OCCUR_EVEN_IF_STANDBY_CCF, new CvtBool(false));

    setProperty(PROP_WITH_DEGRADED_FAILURE, new CvtBool(false));
    setProperty(PROP_NK_DEG_REPAIR, new CvtBool(false));
    // Repair during maintenance
    setProperty(PROP_REPAIR_DURING_PREV_MAINT, new CvtBool(false));
    // With this default of 70, getNkDeg takes 70 percent of the Nk expression.
    setProperty(PROP_NK_DEG, new FormatLogicals("70.0"));
    setProperty(PROP_LAMBDA_D, new FormatLogicals("1E-3"));
    setProperty(PROP_COEFFDC_D, new FormatLogicals("1.0"));
    setProperty(PROP_MTTR_D, new FormatLogicals("10"));
    setProperty(PROP_USERCOND_REPAIR_D, new OConditionSet());
    setProperty(PROP_SPARE_D, new FormatLogicals(""));
    setProperty(PROP_TEAM_D, new FormatLogicals(""));
    setProperty(PROP_DEGRADED_FAILURE_COST, new FormatLogicals("0.0"));

    setProperty(PROP_WITH_TEETHING_PROBLEMS, new CvtBool(false)); // default
    // The three teething phases end at one, two and three years' worth of hours, with coefficients
    // 3.0, 2.0 and 1.5. With 8760 hours a year the thresholds are 8760, 17520 and 26280.
    setProperty(PROP_TEETHING_PERIOD_1, new FormatLogicals(String.valueOf(TimeUnit.getHoursInAYear())));
    setProperty(PROP_TEETHING_COEF_1, new FormatLogicals("3.0"));
    setProperty(PROP_TEETHING_PERIOD_2, new FormatLogicals(String.valueOf(2*TimeUnit.getHoursInAYear())));
    setProperty(PROP_TEETHING_COEF_2, new FormatLogicals("2.0"));
    setProperty(PROP_TEETHING_PERIOD_3, new FormatLogicals(String.valueOf(3*TimeUnit.getHoursInAYear())));
    setProperty(PROP_TEETHING_COEF_3, new FormatLogicals("1.5"));
    setProperty(PROP_TEETHING_START_WITH_COMP, new CvtBool(false)); // Commencer par les phases de teething qui impactent le composant
    setProperty(PROP_TEETHING_START_T0, new FormatLogicals("0.0")); // t0 avec le composant

    setProperty(PROP_WITH_BY_PASS, new CvtBool(false));
    // By-pass defaults: the first by-pass gives 40 percent capacity after a delay of 3, and the
    // second gives 5 after 8. getNkBP treats these values as percentages of the Nk expression.
    setProperty(PROP_NK_BP, new FormatLogicals("40.0"));
    setProperty(PROP_DELAY_BP, new FormatLogicals("3.0"));
    
    
    setProperty(PROP_WITH_BY_PASS_2, new CvtBool(false));
    setProperty(PROP_NK_BP_2, new FormatLogicals("5.0"));
    setProperty(PROP_DELAY_BP_2, new FormatLogicals("8.0"));
    
    setProperty(PROP_WITH_SIMOPS, new CvtBool(false));
    setProperty(PROP_SIMOPS_DELAY, new FormatLogicals("0"));
    setProperty(PROP_SIMOPS_APPROACH, new FormatLogicals(""));
    setProperty(PROP_SIMOPS_INTERVENTION, new FormatLogicals(""));
    
    setProperty(PROP_WITH_ADDITIONAL_FAILURES, new CvtBool(false));

    _additionalFailures = new ArrayList<AdditionalFailure>();
    setProperty(PROP_USERCOND_REPAIR_A, new OConditionSet());

    // Hidden failure
    setProperty(PROP_WITH_HIDDEN_FAILURE, new CvtBool(false));
    setProperty(PROP_USERCOND_REPAIR_H, new OConditionSet());
    // Hidden-failure defaults come from the DEFAULT_STRING_VALUE_* constants. TauH and TetaH call
    // the methods, so they take the current hours per year.
    setProperty(PROP_GAMMA_H, new FormatLogicals(DEFAULT_STRING_VALUE_GAMMA_H));
    setProperty(PROP_LAMBDA_H, new FormatLogicals(DEFAULT_STRING_VALUE_LAMBDA_H));
    setProperty(PROP_LAMBDA2_H, new FormatLogicals(DEFAULT_STRING_VALUE_LAMBDA2_H));
    setProperty(PROP_MU_H, new FormatLogicals(DEFAULT_STRING_VALUE_MU_H));
    setProperty(PROP_OMEGA1TEST_H, new FormatLogicals(DEFAULT_STRING_VALUE_OMEGA1TEST_H));
    setProperty(PROP_OMEGA2REP_H, new FormatLogicals(DEFAULT_STRING_VALUE_OMEGA2REP_H));
    setProperty(PROP_PI_H, new FormatLogicals(DEFAULT_STRING_VALUE_PI_H));
    setProperty(PROP_SIGMA_H, new FormatLogicals(DEFAULT_STRING_VALUE_SIGMA_H));
    setProperty(PROP_TAU_H, new FormatLogicals(DEFAULT_STRING_VALUE_TAU_H()));
    setProperty(PROP_THETA_H, new FormatLogicals(DEFAULT_STRING_VALUE_THETA_H()));
    setProperty(PROP_X_H, new FormatLogicals(DEFAULT_STRING_VALUE_X_H));
    setProperty(PROP_X2_H, new FormatLogicals(DEFAULT_STRING_VALUE_X2_H));
    setProperty(PROP_SPARE_H, new FormatLogicals(""));
    setProperty(PROP_TEAM_H, new FormatLogicals(""));
    setProperty(PROP_CCF_H, new FormatLogicals(""));
    
    // priorité de réparation
    setProperty(PROP_PRIO_REPAIR, new FormatLogicals("1"));
    // Ageing
    setProperty(PROP_WITH_AGEING, new CvtBool(false));
    // Ageing defaults are eta 1000, beta 1, repair efficiency 1 and EfficiencyModel.DEFAULT_MODEL,
    // set for C and D; CCF gets only the repair efficiency and the model.
    setProperty(PROP_AGEING_ETA_C, new FormatLogicals(DEFAULT_STRING_VALUE_ETA));
    setProperty(PROP_AGEING_BETA_C, new FormatLogicals(DEFAULT_STRING_VALUE_BETA));
    setProperty(PROP_AGEING_REP_EFF_C, new FormatLogicals(DEFAULT_STRING_VALUE_AGEING_EFF));    
    setProperty(PROP_AGEING_EFF_MODEL_C, EfficiencyModel.DEFAULT_MODEL); 
    setProperty(PROP_AGEING_ETA_D, new FormatLogicals(DEFAULT_STRING_VALUE_ETA));
    setProperty(PROP_AGEING_BETA_D, new FormatLogicals(DEFAULT_STRING_VALUE_BETA));
    setProperty(PROP_AGEING_REP_EFF_D, new FormatLogicals(DEFAULT_STRING_VALUE_AGEING_EFF));    
    setProperty(PROP_AGEING_EFF_MODEL_D, EfficiencyModel.DEFAULT_MODEL); 
    setProperty(PROP_AGEING_REP_EFF_CCF, new FormatLogicals(DEFAULT_STRING_VALUE_AGEING_EFF));    
    setProperty(PROP_AGEING_EFF_MODEL_CCF, EfficiencyModel.DEFAULT_MODEL); 
}

  /**
   * These getters return the live list, not a copy, and the setters store the given list as is, so
   * changes on either side show through.
   */
  public List<OtherFailure> getOtherFailures()
  {
    return _otherFailures;
  }
  public void setOtherFailures(List<OtherFailure> lst)
  {
    _otherFailures = lst;
  }
  
  public List<CriticalFailure> getCriticalFailures()
  {
    return _criticalFailures;
  }
  public void setCriticalFailures(List<CriticalFailure> lst)
  {
    _criticalFailures = lst;
  }
  
  
  public List<AdditionalFailure> getAdditionalFailures()
  {
    return _additionalFailures;
  }
  public void setAdditionalFailures(List<AdditionalFailure> lst)
  {
    _additionalFailures = lst;
  }
  /**
   * Builds a fresh block, which runs the constructor defaults including the single default
   * critical failure. copy then overwrites the properties and replaces the three failure lists
   * with clones of the source's entries.
   */
  public OLogRotatingMachine clone()
  {
      OLogRotatingMachine clone = new OLogRotatingMachine();
      clone.copy(this);
      return clone;
   }
  @Override
  public void copy(Logical src)
  {
    // The parent copy handles the plain property store. The lists below live in fields, so they
    // need their own copying.
    super.copy(src);
    // When src is another kind of Logical, the lists keep their current content.
    if(src instanceof OLogRotatingMachine)
    {
      // Each entry's clone is stored rather than the entry itself, and a new ArrayList is built,
      // so the two blocks do not share list objects.
      _criticalFailures = new ArrayList<CriticalFailure>();
      for(CriticalFailure cf: ((OLogRotatingMachine)src)._criticalFailures)
      {
        _criticalFailures.add(cf.clone());
      }
      _otherFailures = new ArrayList<OtherFailure>();
      for(OtherFailure of: ((OLogRotatingMachine)src)._otherFailures)
      {
        _otherFailures.add(of.clone());
      }
      _additionalFailures = new ArrayList<AdditionalFailure>();
      for(AdditionalFailure of: ((OLogRotatingMachine)src)._additionalFailures)
      {
        _additionalFailures.add(of.clone());
      }
      // The period sets start empty here. copyPlanning then receives the source cast to
      // OComponentWithPM, which this class implements.
      _periodics = new ArrayList<CvtPeriodSet>();
      copyPlanning((OComponentWithPM)src);
    }
  }

  /**
   * The periods-provider hook gets the first chance to copy a property, and only a null result
   * falls back to the parent's copy.
   */
  public Object copyProperty(Object prop, CvtProperties forLog) 
  {
    Object ret = copyPropertyPeriodsProvider(prop, forLog);
    if (ret != null)
      return ret;
    return super.copyProperty(prop,forLog);
  }

  /**
   * Returns the shared static array of eight feature-flag key strings, covering the degraded,
   * by-pass, CCF, PM, teething, additional, critical and hidden failure flags. The strings must
   * match the PROP_WITH_* values they repeat. Because the array itself is returned, a caller that
   * writes into it changes it for every block. The ageing, by-pass 2 and SIMOPS flags are not in
   * it.
   */
  public String[] getFailuresAttributs()
  {
    return __failuresAttributs;
  }
  /**
   * Takes the base name from the current subtype; a new block, being a CENTRIFUGAL_COMPRESSOR,
   * gives "CentrifugalCompressor".
   */
  public String getBaseName()
  {
    EngineType type = (EngineType) getProperty(PROPERTY_TYPE);
    return type.getBaseName();
  }
  
  /**
   * Returns true only for subtypes flagged static in EngineType, such as GENERIC_VALVE; the
   * default compressor is not static.
   */
  public boolean isStatic()
  {
    EngineType type = (EngineType) getProperty(PROPERTY_TYPE);
    return type.isStatic();
  }
  public Class getToolClass()
  {
    return OToolRotatingMachine.class;
  }
  public int getDataType()
  {
    return 80;
  }
  /**
   * Returns the resource key of the subtype; for a new block this is
   * "MENU_NET_COMPRESSOR_CENTRIFUGAL".
   */
  public final String getComponentTypeKeyName()
  {
    BlocTypeWithIcon type = (BlocTypeWithIcon) getProperty(PROPERTY_TYPE);
    return type.getKeyName();
  }
  
  public final BlocTypeWithIcon getComponentSubType()
  {
    return (BlocTypeWithIcon) getProperty(PROPERTY_TYPE);
  }

  /**
   * Resolves the subtype's icon through OToolBloc in its tree-node configuration.
   */
  public final Icon getDisplayedIcon()
  {
    BlocTypeWithIcon type = (BlocTypeWithIcon) getProperty(PROPERTY_TYPE);
    return OToolBloc.getIcon(type, ToolIcon.IconConfiguration.TREENODE);
  }

  public String getXMLKey()
  {
    return "blocp-rotatingmachine";
  }
  /**
   * Dispatches on the key before touching the parent store. Indexed "cf_", "of_", "addCf_" and
   * "periodics_" keys address one list element through addExt. The collection keys swap a whole
   * list and return the previous one, and everything else goes to the parent. For "cf_2", the
   * suffix "2" becomes index 2 of the critical failure list, while a non-numeric suffix makes
   * Integer.valueOf throw NumberFormatException.
   */
  public Object setProperty(String key, Object value)
  {
    if (key.startsWith(XML_ID_CRITICAL_FAILURES))
    {
      String iStr = key.substring(XML_ID_CRITICAL_FAILURES.length());
      return addExt(_criticalFailures, Integer.valueOf(iStr), value);
    }
    if (key.startsWith(XML_ID_OTHER_FAILURES))
    {
      String iStr = key.substring(XML_ID_OTHER_FAILURES.length());
      return addExt(_otherFailures, Integer.valueOf(iStr), value);
    }
    if (key.startsWith(XML_ID_ADDITIONAL_FAILURES))
    {
      String iStr = key.substring(XML_ID_ADDITIONAL_FAILURES.length());
      return addExt(_additionalFailures, Integer.valueOf(iStr), value);
    }
    // Replacing a whole list returns the old one, so a caller can put it back later. A value that
    // is not a List fails the cast.
    if (key.equals(PROP_CRITICAL_FAILURES))
    {
      List<CriticalFailure> oldCrit = _criticalFailures;
      _criticalFailures = (List<CriticalFailure>) value;
      return oldCrit;
    }
    if (key.equals(PROP_OTHER_FAILURES))
    {
      List<OtherFailure> oldOther = _otherFailures;
      _otherFailures = (List<OtherFailure>) value;
      return oldOther;
    }
    if (key.equals(PROP_ADDITIONAL_FAILURES))
    {
      List<AdditionalFailure> oldOther = _additionalFailures;
      _additionalFailures = (List<AdditionalFailure>) value;
      return oldOther;
    }
    // "periodics_" is tested before the exact "periodic" key, and the two cannot overlap because
    // "periodic" lacks the trailing "s_".
    if (key.startsWith("periodics_"))
    {
      String iStr = key.substring("periodics_".length());
      return addExt(_periodics, Integer.valueOf(iStr), value);
    }
    // "detailed" goes straight to the parent, skipping the "periodic" and three-part checks below.
    if (key.equals("detailed"))
      return super.setProperty(key, value);
    if (key.equals("periodic"))
    {
      List<CvtPeriodSet> oldCrit = _periodics;
      _periodics = (List<CvtPeriodSet>) value;
      return oldCrit;
    }
    // composite keys with three '$'-separated parts
    if (key.split("\\$").length == 3)
      setPropertyEx(this,key,value);
    // Reached for plain keys and also for three-part "$" keys such as "a$b$c", after setPropertyEx
    // has been given them. The caller receives the parent's return value.
    return super.setProperty(key, value);
  }
  /**
   * Mirrors setProperty: indexed keys return one list element and collection keys return the live
   * list. List.get throws IndexOutOfBoundsException for an index past the end, for example "of_0"
   * on a new block, whose other-failure list is empty.
   */
  public Object getProperty(String key)
  {
    if (key.startsWith(XML_ID_CRITICAL_FAILURES))
    {
      String iStr = key.substring(XML_ID_CRITICAL_FAILURES.length());
      return _criticalFailures.get(Integer.valueOf(iStr));
    }
    if (key.startsWith(XML_ID_OTHER_FAILURES))
    {
      String iStr = key.substring(XML_ID_OTHER_FAILURES.length());
      return _otherFailures.get(Integer.valueOf(iStr));
    }
    if (key.startsWith(XML_ID_ADDITIONAL_FAILURES))
    {
      String iStr = key.substring(XML_ID_ADDITIONAL_FAILURES.length());
      return _additionalFailures.get(Integer.valueOf(iStr));
    }
    if (key.equals(PROP_CRITICAL_FAILURES))
    {
      return _criticalFailures;
    }
    if (key.equals(PROP_OTHER_FAILURES))
    {
      return _otherFailures;
    }
    if (key.equals(PROP_ADDITIONAL_FAILURES))
    {
      return _additionalFailures;
    }
    if (key.startsWith("periodics_"))
    {
      String iStr = key.substring("periodics_".length());
      return _periodics.get(Integer.valueOf(iStr));
    }
    if (key.equals("periodic"))
      return _periodics;
    // composite keys with three '$'-separated parts
    if (key.startsWith(PROP_CRITICAL_FAILURES)||
        key.startsWith(PROP_OTHER_FAILURES)||
        key.startsWith(PROP_ADDITIONAL_FAILURES)||
        key.startsWith("periodic"))
    {
      // Only keys that start with a list name or "periodic" are tried as three-part "$" paths,
      // such as CriticalFailures$a$b. Other keys containing "$", or such keys split into a
      // different number of parts, fall through to the parent.
      String[] split = key.split("\\$");
      if (split.length == 3)
        return getPropertyEx(this,key);
    }


    // "@ZoneGeo" is answered by the zone helper rather than by the property store.
    if ("@ZoneGeo".equals(key))
    {
      return getPropertyZoneGeo(key);
    }
    return super.getProperty(key);
  }

  @Override
  public Set<String> getPropertiesKeys()
  {
    // Copies the parent's keys into a new set and adds the four collection keys, because their
    // values live in fields rather than in the parent store. The individual indexed keys are not
    // listed.
    Set<String> akkKeys = new HashSet<String>(super.getPropertiesKeys());
    akkKeys.add(PROP_CRITICAL_FAILURES);
    akkKeys.add(PROP_OTHER_FAILURES);
    akkKeys.add(PROP_ADDITIONAL_FAILURES);
    akkKeys.add("periodic");
    return akkKeys;
  }

  public void writeAttributXML(IndentWriter out) throws IOException
  {
    // Attributes carry flags and enums, while formulas and lists go through writeContentXML. Each
    // call that passes a default here uses the same value that readExternalXML falls back to for
    // that key.
    super.writeAttributXML(out);
    writeEnumPropertyXML(out, PROPERTY_TYPE);
    // The Petri file is written with an extra true flag, and readExternalXML reads it back only
    // when its lowercased attribute name is present.
    writeStringPropertyXML(out, PROP_PETRI_FILE,true);
    writeEnumPropertyXML(out, PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.ALL);
    writePropertyXML(out, PROP_WITH_CAPACITY_FLOW);
    writePropertyXML(out, PROP_NK_REL_TO, new CvtLong(-1));
    writeEnumPropertyXML(out, PROP_NK_SPEC_DIR, OComponentWithFlow.FlowDir.AMONT);
    writeEnumPropertyXML(out, PROP_NK_COMPUTE_MODE, CapacityRelativeToUtils.ComputeMode.MAX);
    writePropertyXML(out, PROP_STANDBY_AUTO, CvtBool.True);
    writePropertyXML(out, PROP_SBTOWORK_EQP, CvtBool.False);
    writePropertyXML(out, PROP_NK_DEG_REPAIR);
    writePropertyXML(out, PROP_REPAIR_DURING_PREV_MAINT);
    writePropertyXML(out, PROP_PERFECT);
    // Ageing
    writePropertyXML(out, PROP_WITH_AGEING, CvtBool.False);
    writePropertyXML(out, PROP_WITH_CF, CvtBool.True);
    
    writePropertyXML(out, PROP_WITH_NK_REL);
    // Généralisation des utilités
    writePropertyXML(out, PROP_WITH_UTILITIES);

    writePropertyXML(out, PROP_WITH_CCF);
    writePropertyXML(out, PROP_WITH_DEGRADED_FAILURE);
    writePropertyXML(out, PROP_WITH_TEETHING_PROBLEMS);
    writePropertyXML(out, PROP_WITH_BY_PASS);
    writePropertyXML(out, PROP_WITH_BY_PASS_2);
    writePropertyXML(out, PROP_WITH_PM);
    writePropertyXML(out, PROP_WITH_USERCOND_EFFECTIVE_PM);
    writePropertyXML(out, PROP_WITH_SIMOPS);
    writePropertyXML(out, PROP_INV_USERCOND_START, CvtBool.True);
  
    writePropertyXML(out, PROP_WITH_ADDITIONAL_FAILURES);
    writePropertyXML(out, PROP_WITH_HIDDEN_FAILURE);
    writePropertyXML(out, PROP_TEETHING_START_WITH_COMP);
    writePropertyXML(out, PROP_OCCUR_EVEN_IF_STANDBY_CCF);

    writeEnumPropertyXML(out, PROP_AGEING_EFF_MODEL_C, EfficiencyModel.DEFAULT_MODEL);
    writeEnumPropertyXML(out, PROP_AGEING_EFF_MODEL_D, EfficiencyModel.DEFAULT_MODEL);
    writeEnumPropertyXML(out, PROP_AGEING_EFF_MODEL_CCF, EfficiencyModel.DEFAULT_MODEL);
    
    // PM and planning attributes come last through the shared helpers, and readExternalXML reads
    // them in the same order.
    writeAttributXMLPM(out);
    writeAttributXMLPlanning(out);
  }
  public void readExternalXML(Map attMap,XMLHelperReader helper) throws SAXParseException
  {
    // The attribute map is keyed by lowercased names, as the direct lookups of
    // PROP_PETRI_FILE.toLowerCase() and "withusercondstop" show. Each read supplies the default
    // used when the attribute is absent.
    super.readExternalXML(attMap, helper);
    readEnumPropertyXML(attMap, helper, PROPERTY_TYPE, EngineType.class);
    // Without this attribute the Petri file property stays unset, so the block stays non-generic.
    if(attMap.get(PROP_PETRI_FILE.toLowerCase())!=null)
    {
      readStringPropertyXML(attMap, helper, PROP_PETRI_FILE, true);
    }
    readEnumPropertyXML(attMap, helper, PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.class, OComponentWithFlow.ComponentFlowType.ALL);
    readBoolPropertyXML(attMap, helper, PROP_WITH_CF, true);
    readBoolPropertyXML(attMap, helper, PROP_STANDBY_AUTO, true);
    readBoolPropertyXML(attMap, helper, PROP_SBTOWORK_EQP, false);
    readBoolPropertyXML(attMap, helper, PROP_NK_DEG_REPAIR, false);
    readBoolPropertyXML(attMap, helper, PROP_REPAIR_DURING_PREV_MAINT, false);
    readBoolPropertyXML(attMap, helper, PROP_PERFECT, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_AGEING, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_CAPACITY_FLOW, false);
    readLongPropertyXML(attMap, helper, PROP_NK_REL_TO, -1);
    readEnumPropertyXML(attMap, helper, PROP_NK_COMPUTE_MODE, CapacityRelativeToUtils.ComputeMode.class, CapacityRelativeToUtils.ComputeMode.MAX);
    readEnumPropertyXML(attMap, helper, PROP_NK_SPEC_DIR, OComponentWithFlow.FlowDir.class, OComponentWithFlow.FlowDir.AMONT);
    readBoolPropertyXML(attMap, helper, PROP_WITH_NK_REL, false);
    // Généralisation des utilités
    readBoolPropertyXML(attMap, helper, PROP_WITH_UTILITIES, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_CCF, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_DEGRADED_FAILURE, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_TEETHING_PROBLEMS, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_BY_PASS, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_BY_PASS_2, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_PM, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_USERCOND_EFFECTIVE_PM, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_SIMOPS, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_ADDITIONAL_FAILURES, false);
    readBoolPropertyXML(attMap, helper, PROP_WITH_HIDDEN_FAILURE, false);
    //  rétrocompatibilité
    readBoolPropertyXML(attMap, helper, PROP_INV_USERCOND_START, true);
    // The legacy attribute is read after InvUserCondStart, so when present it wins. "true" stores
    // InvUserCondStart as false; "false" or any other text stores true, because
    // Boolean.parseBoolean returns true only for a case-insensitive "true".
    String str = (String) attMap.get("withusercondstop");
    if(str!=null)
    {
       setProperty(PROP_INV_USERCOND_START, new CvtBool(!Boolean.parseBoolean(str)));
    }
    readBoolPropertyXML(attMap, helper, PROP_TEETHING_START_WITH_COMP, false);
    readBoolPropertyXML(attMap, helper, PROP_OCCUR_EVEN_IF_STANDBY_CCF, false);
    readEnumPropertyXML(attMap, helper, PROP_AGEING_EFF_MODEL_C, EfficiencyModel.class, EfficiencyModel.DEFAULT_MODEL);
    readEnumPropertyXML(attMap, helper, PROP_AGEING_EFF_MODEL_D, EfficiencyModel.class, EfficiencyModel.DEFAULT_MODEL);
    readEnumPropertyXML(attMap, helper, PROP_AGEING_EFF_MODEL_CCF, EfficiencyModel.class, EfficiencyModel.DEFAULT_MODEL);

    readExternalXMLPM(attMap, helper);
    readExternalXMLPlanning(attMap, helper);
  }
  public void writeContentXML(IndentWriter out) throws IOException
  {
    // Writes formula resources and nested elements. The start, stop and FTS-repair conditions and
    // the FTS group are written whatever the flags. Each later group depends on its feature flag,
    // so the data of a disabled feature is not saved.
    super.writeContentXML(out);
    writeFLRessource(out, PROP_EQUIPMENT_COST);
    writeFLRessource(out, PROP_NK);
    writeFLRessource(out, PROP_NK_REL);
    writeFLRessource(out, PROP_NK_SPEC_COMP);
    writeFLRessource(out, PROP_CAPACITY_FLOW);
    OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
    cond.writeExternalXML(out, PROP_USERCOND_START);
    cond = (OConditionSet) getProperty(PROP_USERCOND_STOP);
    cond.writeExternalXML(out, PROP_USERCOND_STOP);
    cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_FTS);
    cond.writeExternalXML(out, PROP_USERCOND_REPAIR_FTS);

    writeFLRessource(out, PROP_RESTART_DELAY);
    writeFLRessource(out, PROP_NK_RESTART_COEF);
    writeFLRessource(out, PROP_STARTUP_DELAY);
    writeFLRessource(out, PROP_COOLDOWN_DELAY);
    writeFLRessource(out, PROP_GAMMA_FTS);
    writeFLRessource(out, PROP_TEAM_FTS);
    writeFLRessource(out, PROP_SPARE_FTS);
    writeFLRessource(out, PROP_DELAY_BEFORE_FTS);
    writeFLRessource(out, PROP_MTTR_FTS);
    writeFLRessource(out, PROP_COST_FTS);
    writeFLRessource(out, PROP_NB_STEP);
    writeFLRessource(out, PROP_SBTOWORK_PRIO);

    // The ageing parameters sit inside the CF, CCF and degraded groups, so they are written only
    // when ageing and that failure mode are both on.
    boolean withAgeing = isBoolProperty(PROP_WITH_AGEING);
    if (getBoolProperty(PROP_WITH_CF))
    {
      writeFLRessource(out, PROP_LAMBDA_C);
      writeFLRessource(out, PROP_MTTR_C);
      if(withAgeing)
      {
        writeFLRessource(out, PROP_AGEING_ETA_C);
        writeFLRessource(out, PROP_AGEING_BETA_C);
        writeFLRessource(out, PROP_AGEING_REP_EFF_C);      
      }
      // The elements are named "cf_0", "cf_1" and so on, the indexed form that setProperty and
      // getProperty parse, so each entry keeps its list position.
      for (int i = 0; i < _criticalFailures.size(); i++)
      {
        CriticalFailure cf = _criticalFailures.get(i);
        cf.writeExternalXML(out, "cf_" + i);
      }
      // Other failures are nested under the WithCF flag as well, so turning critical failures off
      // also drops them from the file.
      for (int i = 0; i < _otherFailures.size(); i++)
      {
        OtherFailure of = _otherFailures.get(i);
        of.writeExternalXML(out, "of_" + i);
      }
      cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_C);
      cond.writeExternalXML(out, PROP_USERCOND_REPAIR_C);
    }
    // Only the CCF repair efficiency follows ageing here, because CCF has no eta or beta
    // properties.
    if (getBoolProperty(PROP_WITH_CCF))
    {
      writeFLRessource(out, PROP_CCF);
      writeFLRessource(out, PROP_SPARE_CCF);
      writeFLRessource(out, PROP_TEAM_CCF);
      writeFLRessource(out, PROP_MTTR_CCF);
      if(withAgeing)
      {
        writeFLRessource(out, PROP_AGEING_REP_EFF_CCF);
      }
    }
    if (getBoolProperty(PROP_WITH_DEGRADED_FAILURE))
    {
      writeFLRessource(out, PROP_NK_DEG);
      writeFLRessource(out, PROP_LAMBDA_D);
      if(withAgeing)
      {
        writeFLRessource(out, PROP_AGEING_ETA_D);
        writeFLRessource(out, PROP_AGEING_BETA_D);
        writeFLRessource(out, PROP_AGEING_REP_EFF_D);      
      }
      writeFLRessource(out, PROP_COEFFDC_D);
      writeFLRessource(out, PROP_MTTR_D);
      writeFLRessource(out, PROP_SPARE_D);
      writeFLRessource(out, PROP_TEAM_D);
      writeFLRessource(out, PROP_DEGRADED_FAILURE_COST);
      cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_D);
      cond.writeExternalXML(out, PROP_USERCOND_REPAIR_D);
    }
    // Teething
    if(getBoolProperty(PROP_WITH_TEETHING_PROBLEMS))
    {
      writeFLRessource(out, PROP_TEETHING_PERIOD_1);
      writeFLRessource(out, PROP_TEETHING_COEF_1);
      writeFLRessource(out, PROP_TEETHING_PERIOD_2);
      writeFLRessource(out, PROP_TEETHING_COEF_2);
      writeFLRessource(out, PROP_TEETHING_PERIOD_3);
      writeFLRessource(out, PROP_TEETHING_COEF_3);
      writeFLRessource(out, PROP_TEETHING_START_T0);
      writeFLRessource(out, PROP_TEETHING_COEFF_SUPPL);
    }
    if (getBoolProperty(PROP_WITH_BY_PASS))
    {
      writeFLRessource(out, PROP_NK_BP);
      writeFLRessource(out, PROP_DELAY_BP);
      // By-pass 2 is considered only inside by-pass 1. With WithByPass false its values are
      // skipped even when WithByPass2 is true.
      if(getBoolProperty(PROP_WITH_BY_PASS_2))
      {
        writeFLRessource(out, PROP_NK_BP_2);
        writeFLRessource(out, PROP_DELAY_BP_2);        
      }
    }
    // PM writes the planning content through the shared helper, then both PM conditions, then the
    // PM team and its cost.
    if (getBoolProperty(PROP_WITH_PM))
    {
      // Générique pour écrire la planification.
      writeContentXMLPlanning(out);
      cond = (OConditionSet) getProperty(PROP_USERCOND_PM);
      cond.writeExternalXML(out, PROP_USERCOND_PM);
      cond = (OConditionSet) getProperty(PROP_USERCOND_EFFECTIVE_PM);
      cond.writeExternalXML(out, PROP_USERCOND_EFFECTIVE_PM);
      writeFLRessource(out, PROP_TEAM_PM);
      writeFLRessource(out, PROP_TEAM_PM_COST);
    }
    if(getBoolProperty(PROP_WITH_SIMOPS))
    {
      writeFLRessource(out,PROP_SIMOPS_DELAY);
      writeFLRessource(out,PROP_SIMOPS_APPROACH);
      writeFLRessource(out,PROP_SIMOPS_INTERVENTION);
    }  
    // The element names use the literal "addCf_", which must match XML_ID_ADDITIONAL_FAILURES.
    if(getBoolProperty(PROP_WITH_ADDITIONAL_FAILURES))
    {
      for (int i = 0; i < _additionalFailures.size(); i++)
      {
        AdditionalFailure of = _additionalFailures.get(i);
        of.writeExternalXML(out, "addCf_" + i);
      }
      cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_A);
      cond.writeExternalXML(out, PROP_USERCOND_REPAIR_A);
    }
    // Hidden failure
    if(getBoolProperty(PROP_WITH_HIDDEN_FAILURE))
    {
      writeFLRessource(out, PROP_GAMMA_H);
      writeFLRessource(out, PROP_LAMBDA_H);
      writeFLRessource(out, PROP_LAMBDA2_H);
      writeFLRessource(out, PROP_MU_H);
      writeFLRessource(out, PROP_OMEGA1TEST_H);
      writeFLRessource(out, PROP_OMEGA2REP_H);
      writeFLRessource(out, PROP_PI_H);
      writeFLRessource(out, PROP_SIGMA_H);
      writeFLRessource(out, PROP_TAU_H);
      writeFLRessource(out, PROP_THETA_H);
      writeFLRessource(out, PROP_SPARE_H);
      writeFLRessource(out, PROP_TEAM_H);
      writeFLRessource(out, PROP_CCF_H);
      writeFLRessource(out, PROP_X_H);
      writeFLRessource(out, PROP_X2_H);
      cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_H);
      cond.writeExternalXML(out, PROP_USERCOND_REPAIR_H);
    }
    // The repair priority is written whatever the flags. Generic model content comes last and is
    // written only when a Petri file is set.
    writeFLRessource(out, PROP_PRIO_REPAIR);
    if (isGeneric())
    {
      OLogBlocGenericUtils.writeContentXML(this, out);
    }
  }
  public void compilFormat(FormatLogsCompiler lfc)
  {
    // Hands each formula and condition set to the compiler without looking at the feature flags
    // that writeContentXML uses, so references inside disabled features are compiled too.
    super.compilFormat(lfc);
    lfc.action(getFLProperty(PROP_EQUIPMENT_COST));
    lfc.action(getFLProperty(PROP_DEGRADED_FAILURE_COST));
    lfc.action(getFLProperty(PROP_NK));
    lfc.action(getFLProperty(PROP_NK_REL));
    lfc.action(getFLProperty(PROP_CAPACITY_FLOW));
    lfc.action(getFLProperty(PROP_NK_SPEC_COMP));
    OConditionSet cond = (OConditionSet) getProperty(PROP_USERCOND_START);
    cond.compilFormat(lfc);
    cond = (OConditionSet) getProperty(PROP_USERCOND_STOP);
    cond.compilFormat(lfc);
    
    // Générique pour compiler la planification.
    compilFormatPlanning(lfc);
    
    lfc.action(getFLProperty(PROP_STARTUP_DELAY));
    lfc.action(getFLProperty(PROP_NB_STEP));

    lfc.action(getFLProperty(PROP_RESTART_DELAY));
    lfc.action(getFLProperty(PROP_NK_RESTART_COEF));
    
    lfc.action(getFLProperty(PROP_COOLDOWN_DELAY));
    lfc.action(getFLProperty(PROP_GAMMA_FTS));
    lfc.action(getFLProperty(PROP_TEAM_FTS));
    lfc.action(getFLProperty(PROP_SPARE_FTS));
    lfc.action(getFLProperty(PROP_MTTR_FTS));
    lfc.action(getFLProperty(PROP_COST_FTS));
    lfc.action(getFLProperty(PROP_DELAY_BEFORE_FTS));
    lfc.action(getFLProperty(PROP_SBTOWORK_PRIO));
    cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_FTS);
    cond.compilFormat(lfc);
    lfc.action(getFLProperty(PROP_LAMBDA_C));
    lfc.action(getFLProperty(PROP_MTTR_C));
    // Other failures are compiled before critical ones here, the reverse of their XML order.
    for (OtherFailure of : _otherFailures)
    {
      of.compilFormat(lfc);
    }
    for (CriticalFailure cf : _criticalFailures)
    {
      cf.compilFormat(lfc);
    }
    cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_C);
    cond.compilFormat(lfc);
    for (AdditionalFailure af : _additionalFailures)
    {
      af.compilFormat(lfc);
    }
    cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_A);
    cond.compilFormat(lfc);
    lfc.action(getFLProperty(PROP_NK_DEG));
    lfc.action(getFLProperty(PROP_LAMBDA_D));
    lfc.action(getFLProperty(PROP_COEFFDC_D));
    lfc.action(getFLProperty(PROP_MTTR_D));
    lfc.action(getFLProperty(PROP_SPARE_D));
    lfc.action(getFLProperty(PROP_TEAM_D));
    cond = (OConditionSet) getProperty(PROP_USERCOND_REPAIR_D);
    cond.compilFormat(lfc);
    lfc.action(getFLProperty(PROP_CCF));
    lfc.action(getFLProperty(PROP_SPARE_CCF));
    lfc.action(getFLProperty(PROP_TEAM_CCF));
    lfc.action(getFLProperty(PROP_MTTR_CCF));
    lfc.action(getFLProperty(PROP_TEETHING_PERIOD_1));
    lfc.action(getFLProperty(PROP_TEETHING_COEF_1));
    lfc.action(getFLProperty(PROP_TEETHING_PERIOD_2));
    lfc.action(getFLProperty(PROP_TEETHING_COEF_2));
    lfc.action(getFLProperty(PROP_TEETHING_PERIOD_3));
    lfc.action(getFLProperty(PROP_TEETHING_COEF_3));
    lfc.action(getFLProperty(PROP_TEETHING_START_T0));
    // This is the only formula checked for null. TeethingCoefSuppl gets no constructor default, so
    // it is compiled only once something has set it.
    FormatLogicals flNullable = getFLProperty(PROP_TEETHING_COEFF_SUPPL);
    if(flNullable != null) 
    {
      lfc.action(flNullable);
    }
    lfc.action(getFLProperty(PROP_DELAY_BP));
    lfc.action(getFLProperty(PROP_NK_BP));
    lfc.action(getFLProperty(PROP_DELAY_BP_2));
    lfc.action(getFLProperty(PROP_NK_BP_2));
    cond = (OConditionSet) getProperty(PROP_USERCOND_PM);
    cond.compilFormat(lfc);
    
    cond = (OConditionSet) getProperty(PROP_USERCOND_EFFECTIVE_PM);
    cond.compilFormat(lfc);
    
    lfc.action(getFLProperty(PROP_TEAM_PM));
    lfc.action(getFLProperty(PROP_TEAM_PM_COST));

    lfc.action(getFLProperty(PROP_SIMOPS_DELAY));
    lfc.action(getFLProperty(PROP_SIMOPS_APPROACH));
    lfc.action(getFLProperty(PROP_SIMOPS_INTERVENTION));
    
    // Hidden failure
    lfc.action(getFLProperty(PROP_GAMMA_H));
    lfc.action(getFLProperty(PROP_LAMBDA_H));
    lfc.action(getFLProperty(PROP_LAMBDA2_H));
    lfc.action(getFLProperty(PROP_MU_H));
    lfc.action(getFLProperty(PROP_OMEGA1TEST_H));
    lfc.action(getFLProperty(PROP_OMEGA2REP_H));
    lfc.action(getFLProperty(PROP_PI_H));
    lfc.action(getFLProperty(PROP_SIGMA_H));
    lfc.action(getFLProperty(PROP_TAU_H));
    lfc.action(getFLProperty(PROP_THETA_H));
    lfc.action(getFLProperty(PROP_X_H));
    lfc.action(getFLProperty(PROP_X2_H));
    lfc.action(getFLProperty(PROP_SPARE_H));
    lfc.action(getFLProperty(PROP_TEAM_H));
    lfc.action(getFLProperty(PROP_CCF_H));
    ((OConditionSet)getProperty(PROP_USERCOND_REPAIR_H)).compilFormat(lfc);
    // Ageing
    lfc.action(getFLProperty(PROP_AGEING_ETA_C));
    lfc.action(getFLProperty(PROP_AGEING_BETA_C));
    lfc.action(getFLProperty(PROP_AGEING_REP_EFF_C));
    lfc.action(getFLProperty(PROP_AGEING_ETA_D));
    lfc.action(getFLProperty(PROP_AGEING_BETA_D));
    lfc.action(getFLProperty(PROP_AGEING_REP_EFF_D));
    lfc.action(getFLProperty(PROP_AGEING_REP_EFF_CCF));
    lfc.action(getFLProperty(PROP_PRIO_REPAIR));
    if (isGeneric())
    {
      // add generic properties.
      Map<String, GenericPropDefine> map = OLogBlocGenericUtils.getModelProperties(this);
      // Generic blocks also compile the defining formula of each property declared by their model.
      for (String propName : map.keySet())
      {
        lfc.action(map.get(propName).getDefine());
      }
    }

  }
  public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts)
  {
    // &= evaluates both checks, so the verifier's messages are collected even when the parent
    // check has already failed.
    boolean result = super.isCorrect(mess, opts);
    result &= OLogRotatingMachineVerif.isCorrect(this, mess, opts);
    return result;
  }

  public boolean isSimopsApproachImpactedComponent(OComponentWithSIMOPS c)
  {
    // Returns true only when SIMOPS is enabled on this block and c appears among the logicals
    // referenced by the approach formula. A null logical list counts as no match.
    if (getBoolProperty(PROP_WITH_SIMOPS))
    {
      List<Logical> logs = getFLProperty(PROP_SIMOPS_APPROACH).getLogicals();
      if (logs != null && logs.contains(c))
      {
        return true;
      }
    }
    return false;
  }

  public boolean isSimopsInterventionImpactedComponent(OComponentWithSIMOPS c)
  {
    // Applies the same rule as the approach check, using the intervention formula.
    if (getBoolProperty(PROP_WITH_SIMOPS))
    {
      List<Logical> logs = getFLProperty(PROP_SIMOPS_INTERVENTION).getLogicals();
      if (logs != null && logs.contains(c))
      {
        return true;
      }
    }
    return false;
  }

  public boolean hasParentsSIMOPS()
  {
    // Works in the other direction from the two checks above. It scans the blocks that use this
    // one and returns true at the first SIMOPS-capable user whose approach or intervention lists
    // this block. With no users the result is false.
    Collection<Logical> users = getParentUsers();
    if (users == null)
    {
      return false;
    }
    for (Logical l : users)
    {
      if (l instanceof OComponentWithSIMOPS)
      {
        OComponentWithSIMOPS c = (OComponentWithSIMOPS) l;
        if (c.isSimopsApproachImpactedComponent(this) || c.isSimopsInterventionImpactedComponent(this))
        {
          return true;
        }
      }
    }
    return false;
  }
  
  /**
   * OExportUtils.getVarNameFromRdp derives each of these names from this block with a fixed
   * suffix, one per role, so each role gets its own variable name.
   */
  @Override
  public String getVarNameConditionToSimops()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_SIMOPS");
  }

  @Override
  public String getVarNameConditionToSimopsBegin()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_begin_SIMOPS");
  }

  @Override
  public String getVarNameApproach()
  {
    return OExportUtils.getVarNameFromRdp(this, "SIMOPS_Approach");
  }

  @Override
  public String getVarNameIntervention()
  {
    return OExportUtils.getVarNameFromRdp(this, "SIMOPS_Intervention");
  }

  @Override
  public String getVarNameConditionToShutdown()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_shutdown");
  }

  /**
   * Creates a new exporter on each call.
   */
  public OComponentExportPetri12 getPetri12Exporter()
  {
    return new OExpLogRotatingMachine();
  }
  /**
   * Falls back to the application-wide options when no document is given. Both branches read the
   * same "Path"/"RotatingMachine" option.
   */
  public static String getDefaultPetriFilePath(Document doc)
  {
    if(doc!=null)
      return (String) doc.getDocOptions().getProperty("Path", "RotatingMachine");
    return (String) Appl.getAppl().getDocOptions().getProperty("Path", "RotatingMachine");
  }
  
  public String getPetriFilePath()
  {
    // Generic blocks use their own Petri file when it is non-empty; every other block gets the
    // default path from its document's options.
    if(isGeneric())
    {
      String path = (String) getProperty(PROP_PETRI_FILE);
      if (path != null && !path.equals(""))
      {
        return path;
      }
    }
    return getDefaultPetriFilePath(_doc);
  }
  
  public boolean isGeneric()
  {
    // Blank text such as "  " counts as not generic, and so does an unset property.
    String path = (String) getProperty(PROP_PETRI_FILE);
    if (path == null || path.trim().isEmpty())
    {
      return false;
    }
    return true;
  }
  
  // Généralisation des capacités
  @Override
  public void setIsUtility(boolean isUtility)
  {
    // Becoming a utility forces WithNkRel to false, and switching back does not restore it.
    super.setIsUtility(isUtility);
    // Générique: mettre à jour le withNkRel en fonction de la caractéristique utilité ou pas.
    if(isUtility)
    {
      setProperty(PROP_WITH_NK_REL, new CvtBool(false));
    }
  }
  
  @Override
  public Command changeToProcess()
  {
    return super.changeToProcess();
  }
  
  @Override
  public Command changeToUtility()
  {
    // A null result from the parent means the change is refused, and none of the resets below run.
    Command cmdSup = super.changeToUtility();
    if (cmdSup == null)
    {
      return null;
    }

    // The parent's command leads the array. Each reset command runs immediately through firstdo
    // and is then collected, so the returned array holds commands that have already been applied.
    CmdArray cmds = new CmdArray(_doc);
    cmds.add(cmdSup);

    // Resets the capacity flow formula to empty; the parsing, target and check modes are passed to
    // the compiler command as given.
    CmdLogModifierFLOParamCompiler cmd = new CmdLogModifierFLOParamCompiler(_doc, this, OLogRotatingMachine.PROP_CAPACITY_FLOW, new FormatLogicals(""));
    cmd.setParsingType(4);
    cmd.setTargetType(1);
    cmd.setModeCheck(0);
    cmd.firstdo();
    cmds.add(cmd);

    // The capacity settings go back to the constructor defaults: all flows, no specific flow,
    // NkRel 100, NkRelTo -1 and an empty NkSpecComp. WithNkRel, however, becomes false, unlike the
    // constructor's true.
    CmdLogChgDataProperty cmd1 = new CmdLogChgDataProperty(_doc, this, OLogRotatingMachine.PROP_CAPACITY_FLOW_TYPE, OComponentWithFlow.ComponentFlowType.ALL);
    cmd1.firstdo();
    cmds.add(cmd1);

    CmdLogChgDataProperty cmd2 = new CmdLogChgDataProperty(_doc, this, OLogRotatingMachine.PROP_WITH_CAPACITY_FLOW, new CvtBool(false));
    cmd2.firstdo();
    cmds.add(cmd2);
    
    CmdLogChgDataProperty cmd3 = new CmdLogChgDataProperty(_doc, this, OLogRotatingMachine.PROP_WITH_NK_REL, new CvtBool(false));
    cmd3.firstdo();
    cmds.add(cmd3);

    CmdLogModifierFLOParamCompiler cmd4 = new CmdLogModifierFLOParamCompiler(_doc, this, OLogRotatingMachine.PROP_NK_REL, new FormatLogicals("100"));
    cmd4.setParsingType(3);
    cmd4.setTargetType(1);
    cmd4.setModeCheck(0);
    cmd4.firstdo();
    cmds.add(cmd4);

    CmdLogChgDataProperty cmd5 = new CmdLogChgDataProperty(_doc, this, OLogRotatingMachine.PROP_NK_REL_TO, new CvtLong(-1));
    cmd5.firstdo();
    cmds.add(cmd5);

    CmdLogModifierFLOParamCompiler cmd6 = new CmdLogModifierFLOParamCompiler(_doc, this, OLogRotatingMachine.PROP_NK_SPEC_COMP, new FormatLogicals(""));
    cmd6.setParsingType(0);
    cmd6.setTargetType(1);
    cmd6.setModeCheck(0);
    cmd6.firstdo();
    cmds.add(cmd6);
    
    return cmds;
  }
  @Override
  public boolean changeToUtilityAllowed()
  {
    // Both the change to utility and the change to process are allowed for this block without
    // conditions.
    return true;
  }
  @Override
  public boolean changeToProcessAllowed()
  {
    return true;
  }
  
  @Override
  public List<OLogFlow> getComponentConcernedFlows()
  {
    // When a specific capacity flow is set, the result holds just that flow. The assert states
    // that the formula must then reference one, and it runs only when assertions are enabled.
    // Otherwise getFlows chooses the flows by the stored flow type.
    if (getBoolProperty(PROP_WITH_CAPACITY_FLOW))
    {
      List<OLogFlow> flows = new ArrayList<OLogFlow>();
      FormatLogicals fl = getFLProperty(PROP_CAPACITY_FLOW);
      assert fl != null && fl.getFirstLogical() != null;
      flows.add((OLogFlow) fl.getFirstLogical());
      return flows;
    }
    return getFlows((OComponentWithFlow.ComponentFlowType) getProperty(PROP_CAPACITY_FLOW_TYPE));
  }
  
  public String getNk() throws GrifException
  {
    // Builds the capacity expression text. With WithNkRel false, the result is the Nk formula,
    // wrapped in parentheses when MocaEngineManager finds it necessary. Otherwise NkRel is
    // evaluated to a percentage and NkRelTo picks the reference. A negative value uses
    // OComponentWithNkRel.getNkRel, and any error messages it produces are raised as a
    // GrifException. Zero or more takes the capacity variable of the group found at that level in
    // this block's graph.
    if (getBoolProperty(PROP_WITH_NK_REL))
    {
      PetroManager mng = (PetroManager) _doc.getLogicalManager();
      int parentLvl = getLongProperty(PROP_NK_REL_TO).intValue();
      // NkRel is evaluated before the branch, so it must be evaluable in both relative cases, as
      // the default 100 is.
      double prct = mng.evaluate(getFLProperty(PROP_NK_REL));
      if (parentLvl < 0)
      {
        GRIFMessages msgs = new GRIFMessages();
        String nkRel = OComponentWithNkRel.getNkRel(msgs, mng, this);
        if (msgs.containsErrors())
        {
          throw new GrifException(msgs);
        }
        return OComponentWithNkRel.getPrctExpression(nkRel, prct);
      }
      // For a level of 0 or more, the group returned for that level must be a Page whose tool
      // group is an OBlocToolGroup, or the casts fail. Its capacity variable name is then scaled
      // by prct.
      ToolGraph tg = _doc.getMediator().getGraph(this);
      Page subsys = (Page) CapacityRelativeToUtils.getGroupForLvl(tg, parentLvl);
      OBlocToolGroup tgg = (OBlocToolGroup) ((Group)subsys).getToolGroup();
      return OComponentWithNkRel.getPrctExpression(OPagesAndGroupsExport.getVarNameGroupCapacity(tgg), prct);
    }
    return MocaEngineManager.parenthesisIfNeeded(getFLProperty(PROP_NK).getFormatedText());
  }

  public String getNkDeg() throws GrifException
  {
    // Computes the degraded capacity as the NkDeg percentage of getNk's expression; with the
    // default 70, getPrctExpression receives the Nk expression and 70.0. Any error from getNk
    // propagates.
    double prct = ((PetroManager) _doc.getLogicalManager()).evaluate(getFLProperty(PROP_NK_DEG));
    return OComponentWithNkRel.getPrctExpression(getNk(), prct);
  }

  public String getNkBP(int i) throws GrifException
  {
    // Index 0 selects the first by-pass and any other value the second; for example, getNkBP(1)
    // uses NkBp2, whose default is 5.
    String prop = i==0 ? PROP_NK_BP : PROP_NK_BP_2;
    double prct = ((PetroManager) _doc.getLogicalManager()).evaluate(getFLProperty(prop));
    return OComponentWithNkRel.getPrctExpression(getNk(), prct);
  }
  public String getDelayBP(int i)
  {
    // Returns the delay formula text unevaluated, selecting the formula by the same index rule as
    // getNkBP.
    String prop = i==0 ? PROP_DELAY_BP : PROP_DELAY_BP_2;
    return getFLProperty(prop).getFormatedText();
  }
  public boolean withGamma()
  {
    // Gamma counts as present unless GammaFTS resolves to the constant 0. A null result (not a
    // constant) or NaN also counts as present, so the default "0.0" gives false when it resolves
    // to 0.
    FormatLogicals flGamma = getFLProperty(PROP_GAMMA_FTS);
    Double gamma = OComponentUtils.getCstValueIfPossible(getDoc().getLogicalManager(), this, null, flGamma.getFormatedText(), "");
    return gamma == null || Double.isNaN(gamma) || gamma != 0.0;
  }
  
  public boolean withStartDelay()
  {
    // Applies the same rule to both delays. The result is true when either delay is not the
    // constant 0, and false with both defaults at "0.0" resolving to 0.
    FormatLogicals flRestartDelay = getFLProperty(PROP_RESTART_DELAY);
    Double restartDelay = OComponentUtils.getCstValueIfPossible(getDoc().getLogicalManager(), this, null, flRestartDelay.getFormatedText(), "");
    boolean withRestart = restartDelay == null || Double.isNaN(restartDelay) || restartDelay != 0.0;

    FormatLogicals flStartUpDelay = getFLProperty(PROP_STARTUP_DELAY);
    Double startUpDelay = OComponentUtils.getCstValueIfPossible(getDoc().getLogicalManager(), this, null, flStartUpDelay.getFormatedText(), "");
    boolean withStartUp = startUpDelay == null || Double.isNaN(startUpDelay) || startUpDelay !=0;
    
    return withRestart || withStartUp;
  }

  public boolean withDF() throws GrifException
  {
    // Returns true for the degraded mode itself or for any additional failure that reports itself
    // degraded for this block. Additional failures are ignored while their flag is off.
    if(getBoolProperty(PROP_WITH_DEGRADED_FAILURE))
    {
      return true;
    }
    if(getBoolProperty(PROP_WITH_ADDITIONAL_FAILURES))
    {
      for(AdditionalFailure af : getAdditionalFailures())
      {
        if(af.isDegradedFailure(this))
          return true;
      }      
    }
    return false;
  }
  
  public boolean withDFImpactingCF() throws GrifException
  {
    // Looks for a degraded mode whose coefficient is not exactly 1.0. "1.0" is not impacting and
    // "0.8" is. Text that does not parse as a double, such as a formula, is treated as impacting
    // because it cannot be compared.
    if(getBoolProperty(PROP_WITH_DEGRADED_FAILURE))
    {
      try
      {
        if(Double.parseDouble(getProperty(PROP_COEFFDC_D).toString()) != 1.0)
        {
          return true;
        }
      }
      catch(NumberFormatException numberE)
      {
        return true;
      }
    }
    if(getBoolProperty(PROP_WITH_ADDITIONAL_FAILURES))
    {
      for(AdditionalFailure af : getAdditionalFailures())
      {
        if(af.isDegradedFailure(this))
        {
          try
          {
            // Additional failures are checked the same way through their "CoeffDC" property, but
            // only those that are degraded.
            if(Double.parseDouble(af.getProperty("CoeffDC").toString()) != 1.0)
            {
              return true;
            }
          }
          catch(NumberFormatException numberE)
          {
            return true;
          }
        }
      }      
    }
    return false;
  }
  
  @Override
  public OLogBlocRessourceTeam getPMTeam()
  {
    // The PM team is the first logical referenced by TeamPM, cast to OLogBlocRessourceTeam.
    return (OLogBlocRessourceTeam)getFLProperty(PROP_TEAM_PM).getFirstLogical();
  }
  
  public Command getCmdEditProvider(Document doc, Object source)
  {
    // The dialog always opens on the maintenance tab, and the source only picks the sub-panel. The
    // detailed string opens the detailed sub-panel, the periodic string or a CvtPeriod opens the
    // periodic one, and any other source sets none.
    OCmdEditRotatingMachine cmd = new OCmdEditRotatingMachine(doc, this);
    cmd.setInitialPanel("DLG_EDIT_TAB_PERIOD_MAINTENANCE");
    if ("DLG_EDIT_TAB_PM_DETAILED".equals(source))
    {
      cmd.setInitialsubPanel("DLG_EDIT_TAB_PM_DETAILED");
    }
    else if ("DLG_EDIT_TAB_PM_PERIODIC".equals(source))
    {
      cmd.setInitialsubPanel("DLG_EDIT_TAB_PM_PERIODIC");
    }
    else if (source instanceof CvtPeriod)
      cmd.setInitialsubPanel("DLG_EDIT_TAB_PM_PERIODIC");
    return cmd;
  }


  @Override
  public String getVarNameConditionToContrib()
  {
    // The repair-condition names below follow the same scheme, one suffix per failure mode.
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_contrib");
  }
  @Override
  public String getVarNameConditionToRepairD()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_D");
  }
  @Override
  public String getVarNameConditionToRepairC()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_C");
  }
  @Override
  public String getVarNameConditionToRepairA()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_A");
  }
  @Override
  public String getVarNameConditionToRepairH()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_H");
  }
  @Override
  public String getVarNameConditionToRepairFTS()
  {
    return OExportUtils.getVarNameFromRdp(this, "Condition_to_Repair_FTS");
  }

  @Override
  public List<OModelVar> getModelVar()
  {
    // Adds to the list returned by the parent, starting with PM_init, which every block gets.
    List<OModelVar> vars = super.getModelVar();
    vars.add(new OModelVarBlocGenericVar(OComponentWithPM.PMVar.PM_init.name()));

    // Non-generic blocks stop after PM_init.
    if (!isGeneric())
    {
      return vars;
    }
    
    // The helper reads this block's Petri file, with the default path passed alongside; both
    // variables and constants are decoded.
    OGenericContentHelper genericContent = new OGenericContentHelper((PetroDoc) _doc, getPetriFilePath(), getDefaultPetriFilePath(_doc));
    try
    {
      // Decode vars and csts.
      genericContent.build(true, true);
    }
    catch (GrifException e)
    {
      // On failure the error is printed and the list is returned holding only the parent's entries
      // and PM_init, so callers get no generic variables rather than an exception.
      e.printStackTrace();
      return vars;
    }
    // Variables are added before constants, each under its export name.
    Map<String, LogVar> modelVars = genericContent.getVars();
    for (LogVar var : modelVars.values())
    {
      vars.add(new OModelVarBlocGenericVar(var.getExport()));
    }
    modelVars = genericContent.getCsts();
    for (LogVar var : modelVars.values())
    {
      vars.add(new OModelVarBlocGenericCst(var.getExport()));
    }
    return vars;
  }

  @Override
  public CloneableLogProperty getDefaultAssocValue(LogPropParent parent, String propKey)
  {
    // The assert names the only expected request, the Contributors property of an OLogContrib.
    // With assertions off, any request gets the contributor default.
    assert parent instanceof OLogContrib && propKey.equals("Contributors");
    return OLogContrib.getDefaultValue();
  }

  @Override
  public boolean isCorrectValue(GRIFMessages mess, OptionsToolsInterface opts, Logical parent, CloneableLogProperty value)
  {
    // Only condition sets are checked, and their messages are labelled with this block's export
    // name and the localised condition-to-contribute title. Other values are accepted.
    if (value instanceof OConditionSet)
    {
      OConditionSet cond = (OConditionSet)value;
      return cond.isCorrect(parent, mess, opts, getExport() + " : " + ResPetro.getString("DLG_EDIT_CONDITION_TO_CONTRIB"));
    }
    return true;
  }
  @Override
  public Set<String> getComparableProperties()
  {
    // Adds the three failure-list keys, so comparisons include the lists held in fields.
    Set<String> set = super.getComparableProperties();    
    set.add(PROP_OTHER_FAILURES);
    set.add(PROP_CRITICAL_FAILURES);
    set.add(PROP_ADDITIONAL_FAILURES);
    return set;
  }

  @Override
  public String getVarNameRealState()
  {
    return OExportUtils.getVarNameFromRdp(this, "real_state");
  }


  public boolean withZoneGeo()
  {    
    // Scans every failure type and each failure of that type, returning true at the first failure
    // whose participant team has WithZones set. If none does, the result is false.
    for (FailureStatCode.FailureType type : FailureStatCode.FailureType.values())
    {
      List<FailureStatCode> failures = FailureUtils.getFailures(this, type);
      for (FailureStatCode f : failures)
      {
          // Only index 0 of the resources, the participant, is examined, and a null participant is
          // skipped. The cast requires it to be an OLogBlocRessourceTeam.
          Logical[] ressources = FailureUtils.getRessources(this, f);
          // on prend en compte que le participant
          if (ressources[0] != null) // participant
          {
            OLogBlocRessourceTeam team = (OLogBlocRessourceTeam)ressources[0];
            if (team.getBoolProperty("WithZones"))
            {
              return true;
            }
          }
        }
      }
    return false;
  }
}
