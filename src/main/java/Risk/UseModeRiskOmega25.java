/*
 * Defines the RISK_OMEGA25 use mode as a shared instance that registers default laws, document
 * properties and options, and adjusts the application when applied. define creates a state law (ID
 * 30) and a barrier law (ID 31) and registers each both as a default law property and as the only
 * allowed and default law in the options. It also adds options for Omega25 computation, link
 * display, an OR-gate coefficient, node result scripts and display units. apply turns off
 * automatic result opening and refreshes the Aralia laws. If a document is open, it also sets the
 * matrix Y unit and the node information script. reset and defineDefaultProperties only refresh
 * the available laws, the latter after the parent's defaults.
 */
package Risk;

import Bool.Doc.LogMatrixModel;
import Bool.Law.ArlLawManager;
import Bool.OptionItemLawAlbizia;
import Bool.OptionItemResultDisplayForNodes;

import Cvt.Appl;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Courbe.CourbeControleur;
import Cvt.Document;
import Cvt.Law.Law;
import Cvt.Law.LawManager;
import Cvt.Law.ParamValue;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemLawList;
import Cvt.Option.OptionManager;
import Cvt.Option.StringListOption;
import Cvt.Script.ScriptItemResult;
import Cvt.Script.ScriptItemResultList;
import Cvt.UseMode.DefaultLawProperty;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.DefaultProperty;
import Cvt.UseMode.UseMode;

import ETree.Doc.ELogBarrierLaw;

import Risk.Doc.DLogState;

import Util.Math.Interval;
import Util.Math.RateUnit;
import Util.Math.TimeUnit;

import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.compress.utils.Sets;

public class UseModeRiskOmega25 extends UseMode {
    /**
     * Eagerly created instance returned by get; isCurrent compares a document against this
     * instance's option key.
     */
    private static UseModeRiskOmega25 __instance = new UseModeRiskOmega25();

    public UseModeRiskOmega25() {
        super("USEMODE_RISKOMEGA", "USEMODE_RISKOMEGA_TIP", "RISK_OMEGA25");
    }

    public static boolean isCurrent(Document doc) {
        return isCurrent(doc, get().getOptKey());
    }

    public static UseModeRiskOmega25 get() {
        return __instance;
    }

    /**
     * Builds a result script on the OMEGA25 target of the default Albizia bank. withNP selects the
     * name rather than the value. withDuration appends a tab and a second script for the last
     * duration. For example, (false, true) yields the value script, a tab, and the duration
     * script.
     */
    private final static String getScript(boolean withNP, boolean withDuration) {
        StringBuilder sb = new StringBuilder();
        sb.append("$result.bank(/default-Albizia).target(/nodes/OMEGA25/default).").append(withNP ? "name" : "value").append(".last");
        if (withDuration) {
            sb.append("\t");
            sb.append("$result.bank(/default-Albizia).target(/nodes/OMEGA25/default).duration.last");
        }
        return sb.toString();
    }

    @Override
    public void define() {
        super.define();
        LawManager mng = ArlLawManager.getInstance();

        // Specific properties
        final Law NP = mng.createLaw(30);
        NP.setParamWithID(175, new ParamValue(175, mng, 0.0));
        NP.setParamWithID(176, new ParamValue(176, mng, 365. * 24.));

        // Law ID 31 gets a single parameter, 177, set to 1.0.
        final Law NC = mng.createLaw(31);
        NC.setParamWithID(177, new ParamValue(177, mng, 1.0));
        // The two laws become the default "Law" property of DLogState and ELogBarrierLaw objects
        // respectively.
        addDefaultProperty(new DefaultLawProperty(DLogState.class, "Law", NP, false, true, false, 300));
        addDefaultProperty(new DefaultLawProperty(ELogBarrierLaw.class, "Law", NC, false, true, false, 48));

        // The frequency unit defaults to YEAR_1. It is stored by enum name, parsed back with
        // RateUnit.valueOf, and changed through CmdLogChgDataProperty.
        addDefaultProperty(new DefaultProperty<>(LogMatrixModel.class, "FrequenceUnit", RateUnit.YEAR_1, true, true,
                val -> val.name(), val -> RateUnit.valueOf(val), CmdLogChgDataProperty.class, 57));

        // Aralia options
        OptionItemCheckBool withOmega25Compute = new OptionItemCheckBool("OPTION_TAB_004_USEMODE", 2, "OPTION_OMEGA25_COMPUTATIONS", getOptKey(), DefaultOption.getOptId("Aralia", "ComputeOmega25"));
        withOmega25Compute.setDocDescription("OPTION_OMEGA25_COMPUTATIONS_DESC");
        addDefaultOption(new DefaultOption(withOmega25Compute, true, true));

        OptionItemCheckBool withOmega25Display = new OptionItemCheckBool("OPTION_TAB_004_USEMODE", 2, "OPTION_LINK_OMEGA25", getOptKey(), DefaultOption.getOptId("dlink", "Link.Omega25"));
        withOmega25Display.setDocDescription("OPTION_LINK_OMEGA25_DESC");
        addDefaultOption(new DefaultOption(withOmega25Display, true, false));

        OptionItemFieldDouble coefOrGate = new OptionItemFieldDouble("OPTION_TAB_004_USEMODE", 2, "OPTION_K_OMEGA25", getOptKey(), DefaultOption.getOptId("ComputeResults", "kCoeffOrGate"));
        coefOrGate.setDocDescription("OPTION_K_OMEGA25_DESC");
        // The OR-gate coefficient is restricted to the positive interval and defaults to 4.
        coefOrGate.setInterval(Interval.POSITIV_INTERVAL);
        addDefaultOption(new DefaultOption(coefOrGate, 4., false));

        // Options laws
        OptionItemLawList optLawList = new OptionItemLawList("OPTION_TAB_004_USEMODE", 2, "OPTION_LAW_LIST_STATE", getOptKey(), DefaultOption.getOptId("RiskState", "Law.List"), "Aralia");
        optLawList.setDocDescription("OPTION_DESC_LAW_LIST");
        // The state law list allows only law ID 30, and its default law is NP.
        addDefaultOption(new DefaultOption(optLawList, new StringListOption(Sets.newHashSet(new Integer[]{Integer.valueOf(30)})), true));

        OptionItemLawAlbizia optLawDefault = new OptionItemLawAlbizia("OPTION_TAB_004_USEMODE", 2, "OPTION_LAW_DEF", getOptKey(), DefaultOption.getOptId("RiskState", "Law.Default"));
        optLawDefault.setDocDescription("OPTION_DESC_LAW_DEF");
        addDefaultOption(new DefaultOption(optLawDefault, NP, true));


        optLawList = new OptionItemLawList("OPTION_TAB_004_USEMODE", 2, "OPTION_LAW_LIST_BARRIER", getOptKey(), DefaultOption.getOptId("RiskBarrierNode", "Law.List"), "Aralia");
        optLawList.setDocDescription("OPTION_DESC_LAW_LIST");
        // The barrier law list allows only law ID 31, and its default law is NC.
        addDefaultOption(new DefaultOption(optLawList, new StringListOption(Sets.newHashSet(new Integer[]{Integer.valueOf(31)})), true));

        optLawDefault = new OptionItemLawAlbizia("OPTION_TAB_004_USEMODE", 2, "OPTION_LAW_DEF", getOptKey(), DefaultOption.getOptId("RiskBarrierNode", "Law.Default"));
        optLawDefault.setDocDescription("OPTION_DESC_LAW_DEF");
        addDefaultOption(new DefaultOption(optLawDefault, NC, true));

        // Display Options for Nodes
        OptionItemResultDisplayForNodes evtAdditionalDisplay = new OptionItemResultDisplayForNodes("OPTION_TAB_004_USEMODE", "OPTION_NODES_ADDITIONAL_INFO_STATE", getOptKey(), DefaultOption.getOptId("RiskState", "AddInfoString"));
        evtAdditionalDisplay.setDocDescription("OPTION_NODES_ADDITIONAL_INFO_STATE");
        // State nodes display the result name plus duration, while barrier nodes below display the
        // result value plus duration.
        addDefaultOption(new DefaultOption(evtAdditionalDisplay, new ScriptItemResultList(getScript(true, true)), true));

        OptionItemResultDisplayForNodes barAdditionalDisplay = new OptionItemResultDisplayForNodes("OPTION_TAB_004_USEMODE", "OPTION_NODES_ADDITIONAL_INFO_BARRIER", getOptKey(), DefaultOption.getOptId("RiskBarrierNode", "AddInfoString"));
        barAdditionalDisplay.setDocDescription("OPTION_NODES_ADDITIONAL_INFO_BARRIER");
        addDefaultOption(new DefaultOption(barAdditionalDisplay, new ScriptItemResultList(getScript(false, true)), true));

        // Display Options for Matrices
        OptionItemComboEnum unitRiskMatrices = new OptionItemComboEnum("OPTION_TAB_004_USEMODE", 2, "OPTION_UNIT_Y_RISK_MATRICES", getOptKey(), DefaultOption.getOptId("Display", "PrefUnitYMatrix"), RateUnit.values());
        unitRiskMatrices.setDocDescription("OPTION_UNIT_Y_RISK_MATRICES");
        addDefaultOption(new DefaultOption(unitRiskMatrices, RateUnit.YEAR_1, true));

        // Display Options for results
        OptionItemComboEnum unitTimeResult = new OptionItemComboEnumToString("OPTION_TAB_004_USEMODE", 2, "OPTION_UNIT_DURATION_OMEGA25", getOptKey(), DefaultOption.getOptId("Display", "PreferredUnitTime"), new TimeUnit[] {TimeUnit.HOUR, TimeUnit.YEAR});
        unitTimeResult.setDocDescription("OPTION_UNIT_DURATION_OMEGA25_DESC");
        addDefaultOption(new DefaultOption(unitTimeResult, TimeUnit.HOUR.name(), false));
    }

    @Override
    public void apply(Appl appl) {
        // Applies to every document, because it is set on the application options before the
        // document check.
        appl.getApplOptions().setProperty("Compute", "AutoOpenResults", false);

        // refresh available laws
        ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
        // Refreshing happens before the null-document return, so the law list is updated even when
        // no document is open.
        mng.refreshAvailableLaws();

        final Document doc = appl.getDocument();
        if (doc == null) {
            return;
        }

        // Matrices
        Collection nodeList = doc.getLogicalManager().collect(104);

        for (Iterator it = nodeList.iterator(); it.hasNext();) {
            final CourbeControleur courbe = (CourbeControleur) it.next();
            courbe.getStyle().getOptions().setProperty("Matrix", "Y", RateUnit.YEAR_1.name());
        }

        // Display Options for Nodes
        final ScriptItemResultList scriptList = new ScriptItemResultList(getScript(true, false));
        for (ScriptItemResult script : scriptList.getScripts())
            script.initialiseCaseAfterOpenning(doc, null);
        doc.getDocOptions().setProperty("dlink", "AddInfoString", scriptList);

    }

    @Override
    public void reset(Appl appl) {
        // refresh available laws
        ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
        mng.refreshAvailableLaws();
    }

    @Override
    public void defineDefaultProperties(OptionManager optionManager) {
        super.defineDefaultProperties(optionManager);

        // refresh available laws
        ArlLawManager mng = (ArlLawManager) LawManager.getManager("Aralia");
        mng.refreshAvailableLaws();
    }
}
