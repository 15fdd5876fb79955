/*
 * Registers a use mode that, when applied, hides a set of menu actions and shows them again on
 * reset. It also declares the mode's document options with their default values. get() hands out
 * the single instance. define() first runs the inherited definitions and then adds one option item
 * per setting, each paired with its default through addDefaultOption. apply and reset both go
 * through one private worker that toggles action visibility and then, if a document is open,
 * refreshes the IEC and selection actions from that document's options.
 */
package SIL;

import Bool.Doc.LambdaComputationMethod;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCheckBoolWithJTF;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.UseMode;
import Cvt.UseMode.UseModeDefault;

import SIL.Res.ResSIL;
import SIL.Util.StandardIEC;

import Util.Logging.Loggeur;
import Util.Math.Interval;

import java.util.logging.Level;

/**
 * Default use mode: 
 *   no limitation (i.e. each new feature will be 
 *   considered as available in the application)
 */
public class UseModeSilDefault extends UseModeDefault {

    /**
     * The only instance, built when the class loads; the private constructor stops other code from
     * creating more.
     */
    private static UseModeSilDefault __instance = new UseModeSilDefault();

    //Singleton
    private UseModeSilDefault() {
        // NO Limit
    }

    /** True if the document has this use mode */
    public static boolean isCurrent(Document doc) {
        // Passes this mode's own option key to the inherited two-argument check, so callers need
        // not know the key.
        return isCurrent(doc, get().getOptKey());
    }

    /** Singleton */
    public static UseMode get() {
        return __instance;
    }

    /** {@inheritDoc} */
    @Override
    public void define() {
        // Inherited definitions run first; every option below is added on top of them.
        super.define();
       
        // Every option in this method uses the same tab key and level 2, its own label key, this
        // mode's option key and an id built from a group and a name, here Display and
        // ExistingArch.
        OptionItem displayExistingArch = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
        		2, "MENU_SHOW_EXISTING_ARCH",
                getOptKey(),
                DefaultOption.getOptId("Display","ExistingArch")
        );
        displayExistingArch.setDocDescription("MENU_SHOW_EXISTING_ARCH_TOOLTIP");
        // Default is false, and the third DefaultOption argument is false for every option in this
        // mode, whereas the simple mode passes true for all but the standard option.
        addDefaultOption(new DefaultOption(displayExistingArch, new Boolean(false), false));

        OptionItem displaySpecificArch = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_SHOW_SPECIFIC_ARCH",
                getOptKey(),
                DefaultOption.getOptId("Display","SpecificArch")
        );
        displaySpecificArch.setDocDescription("MENU_SHOW_SPECIFIC_ARCH_TOOLTIP");
        addDefaultOption(new DefaultOption(displaySpecificArch, new Boolean(false), false));

        OptionItem configBetaDD = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_SHOW_BETA_DD",
                getOptKey(),
                DefaultOption.getOptId("Display","BetaDD")
        );
        configBetaDD.setDocDescription("MENU_SHOW_BETA_DD_TOOLTIP");
        addDefaultOption(new DefaultOption(configBetaDD, new Boolean(false), false));

        // MenuData: Bool.SpuriousComp = false
        OptionItem computeSpurious = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_DATA_AND_COMPUTE_SPURIOUS",
                getOptKey(),
                DefaultOption.getOptId("Bool","SpuriousComp")
        );
        computeSpurious.setDocDescription("MENU_DATA_AND_COMPUTE_SPURIOUS_TOOLTIP");
        addDefaultOption(new DefaultOption(computeSpurious, new Boolean(false), false));
        
     // MenuData: Bool.SumBetaComps = false
        OptionItem sumBetaDCC = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_DATA_AND_COMPUTE_SUM_BETA",
                getOptKey(),
                DefaultOption.getOptId("Bool","SumBetaComps")
        );
        sumBetaDCC.setDocDescription("MENU_DATA_AND_COMPUTE_SUM_BETA_TOOLTIP");
        addDefaultOption(new DefaultOption(sumBetaDCC, new Boolean(false), false));
     

        // MenuData: Bool.SimplifyTestParam = false
        OptionItem dccSimplified = new OptionItemCheckBool(
                "OPTION_TAB_004_USEMODE",
                2,
                "DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW",
                getOptKey(), DefaultOption.getOptId("Bool","SimplifyTestParam"));
        dccSimplified.setDocDescription("DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW_TOOLTIP");
        addDefaultOption(new DefaultOption(dccSimplified, new Boolean(false), false));

        // MenuData: Aralia.Activatepropag = false
        OptionItem computeIncertainty = new OptionItemCheckBool(
                "OPTION_TAB_004_USEMODE",
                2,
                "MENU_DATA_AND_COMPUTE_UNCERTAINTY",
                getOptKey(), DefaultOption.getOptId("Aralia","Activatepropag"));
                
        computeIncertainty.setDocDescription("MENU_DATA_AND_COMPUTE_UNCERTAINTY_TOOLTIP");
        addDefaultOption(new DefaultOption(computeIncertainty, new Boolean(false), false));

        // MenuData: ComputeResults.SimplifyPartialStroking = -1.0
        OptionItemCheckBoolWithJTF optSimplifyPartialTest = new OptionItemCheckBoolWithJTF("OPTION_TAB_004_USEMODE",
        		2, "OPTION_SIMPLIFY_PARTIAL_TEST",
                getOptKey(), DefaultOption.getOptId("ComputeResults","SimplifyPartialStroking"),
                ResSIL.getString("OPTION_SIMPLIFY_PARTIAL_TEST_THRESHOLD")
        );
        // The threshold typed in the text field is bounded below by 0 and has no upper limit.
        optSimplifyPartialTest.setInterval(new Interval(0.0, Double.POSITIVE_INFINITY));
        optSimplifyPartialTest.setDocDescription("OPTION_SIMPLIFY_PARTIAL_TEST_DESC");
        // The default is the number -1.0 rather than a Boolean, matching the numeric field this
        // option carries.
        addDefaultOption(new DefaultOption(optSimplifyPartialTest, -1.0, false));
        // END MenuData: Bool ...
     
     // MenuData: Bool.LambdaDCCComputation = MAX
        OptionItem lambdaDCCBetaTotalComputeMode = new OptionItemComboEnum (
        		"OPTION_TAB_004_USEMODE",
                2, 
                "DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL",
                getOptKey(),
                DefaultOption.getOptId("Bool","LambdaDCCComputation"), 
                LambdaComputationMethod.values());
        // The combo lists every LambdaComputationMethod constant, and the default registered next
        // is the MAX constant itself.
        lambdaDCCBetaTotalComputeMode.setDocDescription("DLG_DCC_LAMBDA_COMPUTATION_SELECTION");
        addDefaultOption(new DefaultOption(lambdaDCCBetaTotalComputeMode, LambdaComputationMethod.MAX , false));

        // MenuData: Aralia.StandardIEC = IEC_61511_2016
        OptionItem optNorme = new OptionItemComboEnumToString("OPTION_TAB_004_USEMODE",
                2, "MENU_DATA_AND_COMPUTE_STANDARD",
                getOptKey(), DefaultOption.getOptId("Aralia","StandardIEC"),
                StandardIEC.IEC.IEC_61508.getUserValues());
        // The choices come from getUserValues() called on the IEC_61508 constant.
        optNorme.setDocDescription("MENU_DATA_AND_COMPUTE_STANDARD");
        // The default is stored as the String name of IEC_61511_2016, not as the enum constant.
        addDefaultOption(new DefaultOption(optNorme,StandardIEC.IEC.IEC_61511_2016.name(), false));
        // END MenuData: Aralia.StandardIEC
    }

    /** {@inheritDoc} */
    @Override
    public void apply(Appl appl) {
        // apply passes true so the listed actions are hidden; reset passes false to show them
        // again.
        apply(appl, true);
    }

    /** {@inheritDoc} */
    @Override
    public void reset(Appl appl) {
        apply(appl, false);
    }

    /**
     * Hides the mode's actions when selected, shows them again otherwise.
     * 
     * @param appl the application
     * @param selected true to apply the mode, false to reset it
     */
    private void apply(Appl appl, boolean selected) {
        
        // Each key is handled on its own, so the order of the array does not change the result.
        String[] actionsKey = {
                "MENU_DATA_AND_COMPUTE_STANDARD",
                "lambdaCCFMethod", 
                "showExistingArch", "showSpecificArch", 
                "showBetaDD",
                "computeSpurious",
                "useSumBeta",
                "simplifyCCF",
                "computeUncertainty"
        };
        for (String key : actionsKey) {
            GrifUIAction action = appl.getActionMap().getAction(key);
            // A key not found as a plain action is looked up again as a menu action.
            if (action == null)
                action = appl.getActionMap().getActionMenu(key);
            if (action != null) {
                // Visibility is the inverse of selected: applying the mode hides, resetting shows.
                action.setVisible(!selected);
            } else {
                // An unknown key is only logged and skipped, so the remaining keys are still
                // processed.
                Loggeur.log(Level.WARNING,"unknow action key " + key);
            }
        }
        // précaution
        if (appl.getDocument() != null) {
            // The refresh runs after the visibility loop, so the IEC choice and the selection
            // actions match the current document options.
            SAppl.refreshIECSelection(appl.getActionMap(), appl.getDocument().getDocOptions());
            SAppl.refreshSelectActions(appl.getActionMap(), appl.getDocument().getDocOptions());
        }
    }

}
