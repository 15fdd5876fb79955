/*
 * Registers the application's option items and default property values in one static pass.
 * createApplOptions works on three objects: an OptionManager that holds the user-facing option
 * items, an OptionsTools for application-wide properties, and an OptionsTools for document
 * defaults. It replaces a few existing entries by removing them and then adding them again, and it
 * defines default values. It builds check-box, digit-format, directory-path and
 * check-box-with-field items, and it ends by calling changeIndice on both property sets. The
 * nickname export item reads docDefaultOptions every time its visibility is asked, so the two
 * objects stay linked after the call returns.
 */
package SIL;

import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCheckBoolWithJTF;
import Cvt.Option.OptionItemDigitsFormat;
import Cvt.Option.OptionItemDirectoryPath;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;

import SIL.BDD.SPanelBDD;
import SIL.Util.StandardIEC;

import Util.DigitsFormater;
import Util.Math.Interval;

/**
 * Holds the group and property key constants that other code uses to read these settings back,
 * plus the one static setup method.
 */
public class SApplOptionsCreator
{
   /** group name <b>Display</b>  */
   public static final String OPTION_DISPLAY = "Display";
   /** PropertyName <b>ExistingArch</b>  */
   public static final String OPTION_DISPLAY_EXISTING_ARCH = "ExistingArch";
   /** PropertyName <b>SpecificArch</b>  */
   public static final String OPTION_DISPLAY_SPECIFIC_ARCH_STD = "SpecificArch";
   /** PropertyName <b>BetaDD</b>  */
   public static final String OPTION_DISPLAY_BETA_DD = "BetaDD";
   /** PropertyName <b>Nickname</b>  */
   public static final String OPTION_DISPLAY_NICKNAME = "Nickname";

   /** PropertyName <b>ExportImgOnSil</b> group name <b>Export</b> */
   public static final String OPTION_EXPORT_IMAGE_ON_SIL = "ExportImgOnSil";
   /** group name <b>Export</b>  */
   public static final String OPTION_EXPORT = "Export";
   /** PropertyName <b>Systems</b> group name <b>Export</b>  */
   public static final String OPTION_EXPORT_SYSTEMS = "Systems";
   /** PropertyName <b>Spurious</b> group name <b>Export</b>  */
   public static final String OPTION_EXPORT_SPURIOUS = "Spurious";
   /** PropertyName <b>Summary</b> group name <b>Export</b>  */
   public static final String OPTION_EXPORT_SUMMARY = "Summary";
   /** PropertyName <b>TestPeriods</b> group name <b>Export</b>  */
   public static final String OPTION_EXPORT_TESTPERIODS = "TestPeriods";
   /** PropertyName <b>SojournTime</b> group name <b>Export</b>  */
   public static final String OPTION_EXPORT_SOJOURNTIME = "SojournTime";
   /** PropertyName <b>ActionPlan</b> group name <b>Export</b>  */
   public static final String OPTION_EXPORT_ACTIONPLAN  = "ActionPlan";   
   /** PropertyName <b>Nickname</b> group name <b>Export</b>  */
   public final static String OPTION_EXPORT_NICKNAME = "Nickname";
   /** PropertyName <b>ExportImg</b> group name <b>Export</b> */
   public static final String OPTION_EXPORT_IMAGE = "ExportImg";
   /** PropertyName <b>ExportAtt</b> group name <b>Export</b> */
   public static final String OPTION_EXPORT_ATTRS = "ExportAtt";
   /** PropertyName <b>ExportDocFiles</b> group name <b>Export</b> */
   public final static String OPTION_EXPORT_DOC_FILES = "ExportDocFiles"; 
   
   /** Group Name <b>BDDComp</b>  */
   public static final String OPTION_BDD_COMP = "BDDComp";
   /** PropertyName <b>PathComp</b> of the group <b>BDDComp</b>  */
   public static final String OPTION_BDD_COMP_FILEPATH = "PathComp";
   /** PropertyName <b>ConnectedComp</b> of the group <b>BDDComp</b>  */
   public static final String OPTION_BDD_COMP_CONNECTED = "ConnectedComp";
   /** Group Name <b>Path</b>  */
   public static final String OPTION_PATH = "Path";
   /** PropertyName <b>Report</b> of the group <b>Path</b> */
   public static final String OPTION_PATH_REPORT = "Report";
   /** PropertyName <b>Models</b> of the group <b>Path</b> */
   public static final String OPTION_PATH_MODEL = "Models";

   /** PropertyName <b>SimplifyPartialStroking</b> 
    * of the group <b>ComputeResults</b> */
   public static final String OPTION_SIMPLIFY_PARTIAL_STROKING = 
   "SimplifyPartialStroking";
   
   /** PropertyName <b>UseCCFWithShock</b> 
    * of the group <b>ComputeResults</b> */
   public static final String OPTION_USE_CCF_WITH_SHOCK = 
   "UseCCFWithShock";
   
   
   /**
    * All three arguments are dereferenced, and docDefaultOptions is also kept by the nickname
    * item, so a null argument fails with NullPointerException. Each remove call comes before the
    * definition it replaces.
    */
   public static void createApplOptions(OptionManager optionManager, 
   OptionsTools applOptions, 
   OptionsTools docDefaultOptions)
   {
      // Drops any earlier Display/Reticule item so the item built below takes its place under the
      // same group and property.
      optionManager.removeOption( OPTION_DISPLAY, 
      "Reticule" );
      OptionItem optReticule = new OptionItemCheckBool(
      "OPTION_TAB_010_GRAPH",
      2,
      "OPTION_GRAPH_RETICULE",
      OPTION_DISPLAY,
      "Reticule");
      optReticule.setDocDescription(
      "OPTION_DESC_GRAPH_DISPLAY_RETICULE");
      // The flags passed here are false, false, while most export items below use false, true or
      // true, true.
      optionManager.addOption( optReticule, false, false );
      
      // Stored as a Double object rather than as a string, unlike the Aralia Times value below.
      docDefaultOptions.defineProperty("Moca", "DelayCompute",
      new Double(262800.0) );
      
      // Times is removed before it is defined, so the new text value replaces any earlier entry
      // under that key.
      docDefaultOptions.removeProperty( "Aralia",
      "Times" );
      // Holds the same number as the DelayCompute default, but as text with an auto prefix in
      // front.
      docDefaultOptions.defineProperty( "Aralia",
      "Times", "auto 262800.0" );
      docDefaultOptions.removeProperty( "Aralia",
      "Discont" );
      docDefaultOptions.defineProperty( "Aralia",
      "Discont", true );
      // Stores the enum constant's name string, so readers must convert it back with valueOf to
      // get the IEC_61511_2016 constant.
      docDefaultOptions.defineProperty( "Aralia",
      "StandardIEC", StandardIEC.IEC.IEC_61511_2016.name());
      docDefaultOptions.defineProperty( "Bool",
      "SimplifyTestParam", false );
      // All four Display flags default to false. The Nickname flag also drives the visibility of
      // the nickname export item further down.
      docDefaultOptions.defineProperty(OPTION_DISPLAY, 
      OPTION_DISPLAY_EXISTING_ARCH, false);
      docDefaultOptions.defineProperty(OPTION_DISPLAY, 
      OPTION_DISPLAY_SPECIFIC_ARCH_STD, false);
      docDefaultOptions.defineProperty(OPTION_DISPLAY, 
      OPTION_DISPLAY_BETA_DD, false);
      docDefaultOptions.defineProperty(OPTION_DISPLAY, 
      OPTION_DISPLAY_NICKNAME, false);

      // Placed on the graph tab, although its group is Export and its property is ExportImgOnSil.
      OptionItem optImgOnSil =new OptionItemCheckBool(
      "OPTION_TAB_010_GRAPH",
      2,
      "OPTION_EXPORT_IMAGE_ON_SIF",
      OPTION_EXPORT,
      OPTION_EXPORT_IMAGE_ON_SIL);
      optImgOnSil.setDocDescription(
      "OPTION_EXPORT_IMAGE_ON_SIF_DESC");
      
      
      optionManager.addOption(optImgOnSil, false, true);
      
      // Removes the existing Digits/Format item so the formatter configured below becomes its
      // default.
      optionManager.removeOption("Digits", 
      "Format" );
      DigitsFormater digitsFormater=
         new DigitsFormater();
      // Sets 2 digits after the separator, with scientific limits of 1 and 100. reconstructDF is
      // called only after all three setters, so it works from the final settings.
      digitsFormater.setDigitsAfterSeparator(2);
      digitsFormater.setScientificBeginLimit(
         new Double(1.) );
      digitsFormater.setScientificEndLimit(
         new Double(100.) );
      digitsFormater.reconstructDF();
      
      OptionItem digits = new  OptionItemDigitsFormat(
      "OPTION_TAB_011_DIGITS",
      "OPTION_DIGITSFORMAT_CST",    
      "Digits",
      "Format");
      digits.setDocDescription(
      "OPTION_DESC_DIGITSFORMAT_CST");      
      // This overload takes the formatter object as the default value and an extra int, 0, instead
      // of the two flags.
      optionManager.addOption(digits, digitsFormater, true, 0);
      
      // The description for the export tab is set once, before the export check boxes that name
      // that tab are added.
      optionManager.setTabDescription( "OPTION_TAB_040_EXPORT",
         "OPTION_DESC_TAB_040_EXPORT");
   
      // Each export check box passes a sixth argument, true, which the graph-tab and
      // compute-result check boxes omit.
      OptionItem optSystems=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_SYSTEMS_PDF",
      OPTION_EXPORT,
      OPTION_EXPORT_SYSTEMS,
      true);
      optSystems.setDocDescription( 
         "OPTION_EXPORT_SYSTEMS_PDF_DESC" );
      optionManager.addOption(
      optSystems, 
      false, 
      true);
   
      OptionItem optSputious=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_SPURIOUS",
      OPTION_EXPORT,
      OPTION_EXPORT_SPURIOUS,
      true);
      optSputious.setDocDescription( 
         "OPTION_EXPORT_SPURIOUS_DESC" );
      optionManager.addOption(
      optSputious, 
      false, 
      true);
   
      OptionItem optSommary=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_SUMMARY",
      OPTION_EXPORT,
      OPTION_EXPORT_SUMMARY,
       true );
      optSommary.setDocDescription(
         "OPTION_EXPORT_SUMMARY_DESC" );
      optionManager.addOption(
      optSommary, 
      true, 
      true);
   
      OptionItem optTest=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_TEST_PERIODS",
      OPTION_EXPORT,
      OPTION_EXPORT_TESTPERIODS,
      true );
      optTest.setDocDescription(
         "OPTION_EXPORT_TEST_PERIODS_DESC" );
      optionManager.addOption(
      optTest, 
      true, 
      true);
   
      OptionItem optSoj=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_SOJOURNTIME",
      OPTION_EXPORT,
      OPTION_EXPORT_SOJOURNTIME,
      true);
      // Reuses the test-periods description key instead of a key of its own.
      optSoj.setDocDescription(
         "OPTION_EXPORT_TEST_PERIODS_DESC" );
      optionManager.addOption(
      optSoj, 
      true, 
      true);
   
      OptionItem optActionPlan=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_ACTIONPLAN",
      OPTION_EXPORT,
      OPTION_EXPORT_ACTIONPLAN,
      true);
      optActionPlan.setDocDescription(
         "OPTION_EXPORT_ACTIONPLAN_DESC" );
      optionManager.addOption(
      optActionPlan, 
      true, 
      true);
      
      // only shown when nicknames are displayed
      OptionItem optNickname = new OptionItemCheckBool( 
         "OPTION_TAB_040_EXPORT",
         2,
         "OPTION_EXPORT_NICKNAME",
         OPTION_EXPORT,
         OPTION_EXPORT_NICKNAME,
         true)
      {
         // Evaluated on each call rather than fixed at creation, so the item's visibility follows
         // the current value of Display/Nickname in docDefaultOptions.
         @Override
         public boolean isVisible()
         {
            // Uses the anonymous subclass's captured reference to the method parameter, which is
            // why docDefaultOptions must stay the same object.
            return docDefaultOptions.isProperty(OPTION_DISPLAY, 
            OPTION_DISPLAY_NICKNAME);
         }
      };
      
      optNickname.setDocDescription(
      "OPTION_EXPORT_NICKNAME_DESC");
      optionManager.addOption(optNickname, false, false);
   
      OptionItem optExportImg=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_IMAGE",
      OPTION_EXPORT,
      OPTION_EXPORT_IMAGE,
      true);
      optExportImg.setDocDescription(
         "OPTION_EXPORT_IMAGE_DESC" );
      optionManager.addOption(
      optExportImg, 
      false, 
      true);
   
      OptionItem optExportAttrs=new OptionItemCheckBool( 
      "OPTION_TAB_040_EXPORT",
      2,
      "OPTION_EXPORT_ATTRS",
      OPTION_EXPORT,
      OPTION_EXPORT_ATTRS,
      true);
      optExportAttrs.setDocDescription(
         "OPTION_EXPORT_ATTRS_DESC" );
      optionManager.addOption(optExportAttrs, false, true);
   
      OptionItem optExportDocFiles=new OptionItemCheckBool( 
         "OPTION_TAB_040_EXPORT",
         2,
         "OPTION_EXPORT_FILES",
         OPTION_EXPORT,
         OPTION_EXPORT_DOC_FILES,
         true);
      optExportDocFiles.setDocDescription(
         "OPTION_EXPORT_FILES_DESC" );
      optionManager.addOption(optExportDocFiles, false, true);
      
      // The path starts as an empty string and the connected flag as false, both in the
      // application-wide set, not in the document defaults.
      applOptions.defineProperty(OPTION_BDD_COMP, OPTION_BDD_COMP_FILEPATH, 
      new String("") );
      applOptions.defineProperty(OPTION_BDD_COMP, OPTION_BDD_COMP_CONNECTED, 
      false);
      
      // Called three times, once per key prefix, so sensor, actuator and solver panels each get
      // their own set of properties in applOptions.
      SPanelBDD.defineProperties( applOptions, "SPanelBDD.Sensor" ); 
      SPanelBDD.defineProperties( applOptions, "SPanelBDD.Actuator" );
      SPanelBDD.defineProperties( applOptions, "SPanelBDD.Solver" );
      
      OptionItem optPathReport=new OptionItemDirectoryPath(
      "OPTION_TAB_001_OPTIONS",
      2,
      "OPTION_PATH_REPORT",
      OPTION_PATH,
      OPTION_PATH_REPORT,
      true);
      optPathReport.setDocDescription(
         "OPTION_PATH_REPORT_DESC" );
      // Directory-path items take an empty string as their default, where check boxes take a
      // boolean.
      optionManager.addOption(optPathReport, "", true);
      
      OptionItem optPathBDD=new OptionItemDirectoryPath(
      "OPTION_TAB_001_OPTIONS",
      2,
      "OPTION_PATH_MODEL",
      OPTION_PATH,
      OPTION_PATH_MODEL,
      true);
      optPathBDD.setDocDescription(
         "OPTION_PATH_MODEL_DESC" );
      optionManager.addOption(optPathBDD, "", true);
      
      // This constructor takes a threshold label key and a description key in addition to the
      // usual tab, group and property arguments.
      OptionItemCheckBoolWithJTF optSimplifyPartialTest =
      new OptionItemCheckBoolWithJTF(
         "OPTION_TAB_013_COMPUTE_RESULT" ,
         2,
         "OPTION_SIMPLIFY_PARTIAL_TEST",
         "ComputeResults", 
         OPTION_SIMPLIFY_PARTIAL_STROKING,
         "OPTION_SIMPLIFY_PARTIAL_TEST_THRESHOLD", 
         "OPTION_SIMPLIFY_PARTIAL_TEST_DESC"  );     
      // Bounds the threshold from 0 upward with no upper limit.
      optSimplifyPartialTest.setInterval( 
      new Interval( 0, Double.POSITIVE_INFINITY ) );     
      optSimplifyPartialTest.setDocDescription(
         "OPTION_SIMPLIFY_PARTIAL_TEST_DESC" );
         
      // The default here is the double -1., not a boolean.
      optionManager.addOption( optSimplifyPartialTest, -1., true );
      
      // The group name is written as the literal ComputeResults, because no group constant exists
      // for it.
      OptionItemCheckBool optUseCCFShock =
      new OptionItemCheckBool(
      "OPTION_TAB_013_COMPUTE_RESULT",
      2,
      "OPTION_RESULT_USE_CCF_WITH_SHOCK",
      "ComputeResults", 
      OPTION_USE_CCF_WITH_SHOCK);
      
      optUseCCFShock.setDocDescription(
         "OPTION_RESULT_USE_CCF_WITH_SHOCK_DESC" );
      optionManager.addOption( optUseCCFShock, false, true );
      
      
      // Runs last, after every define and remove on both property sets has been applied.
      docDefaultOptions.changeIndice();
      applOptions.changeIndice();
   }
}
