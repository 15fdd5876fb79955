/*
 * Defines a restricted use mode, available as a single instance, that limits the size of
 * safety-function architectures and simplifies their editing. define() registers default values
 * for component test properties (law, T0, T1, their units, partial stroking, IdenticalTo), an
 * editor panel for them, and the same document options as the default mode. apply and reset hide
 * or show two data tabs and a list of actions, then refresh actions from the open document.
 * canBeActive refuses the mode for a document whose SIFs break the size limits or hold boolean
 * references. canAddSon enforces the same son limits when a son is about to be added.
 */
package SIL;

import Bool.BooleanReferenceUtils;
import Bool.Doc.LambdaComputationMethod;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.LogModifierFactory;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemCheckBoolWithJTF;
import Cvt.Option.OptionItemComboEnum;
import Cvt.Option.OptionItemComboEnumToString;
import Cvt.UseMode.DefaultOption;
import Cvt.UseMode.DefaultProperty;
import Cvt.UseMode.UseMode;
import Cvt.Util.Swing.JTabbedPanelEdits;

import SIL.Doc.LawType;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SChanel;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SLogWithSons;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Res.ResSIL;
import SIL.Util.StandardIEC;

import Util.Bean.CvtBool;
import Util.Logging.GRIFMessages;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

/**
 * Mode d'utilisation SIL simplifié.
 */
public class UseModeSilSimple extends UseMode {
    
    /**
     * The single instance, built at class load; the private constructor prevents others.
     */
    private static UseModeSilSimple __instance = new UseModeSilSimple();
    
    /** Singleton */
    private UseModeSilSimple() {
        // Passes the mode's label key, tooltip key and option key to UseMode.
        super("USEMODE_SILSIMPLE", "USEMODE_SILSIMPLE_TIP", "SIL_SIMPLE");
    }
    
    /** True if the document has this use mode */
    public static boolean isCurrent(Document doc) {
        // Uses this mode's option key with the inherited two-argument check.
        return isCurrent(doc, get().getOptKey());
    }
    
    /** Singleton */
    public static UseModeSilSimple get() {
        return __instance;
    }

    /** {@inheritDoc} */
    @Override
    public void define() {
        // Inherited definitions are registered before this mode's properties and options.
        super.define();
        
        // Each DefaultProperty names the component class and property, a default value, two flags,
        // a converter from logical value to option value, one back, a command class and 500; here
        // the LawType default TESTUNITSTOP is stored in options as its name and read back with
        // valueOf.
        addDefaultProperty(new DefaultProperty<>(
                SLogComponentActuSensor.class,
                "LawType",
                LawType.TESTUNITSTOP, 
                true,
                false,
                (LawType logValue) -> logValue.name(),
                (String optValue) -> LawType.valueOf(optValue),
                CmdLogChgDataProperty.class,
                500));
        // T0 defaults to the text "6"; to option it becomes new Double("6") = 6.0, and an option
        // 6.0 comes back as new FormatLogicals("6.0"). Text that is not a number makes new Double
        // throw NumberFormatException.
        addDefaultProperty(new DefaultProperty<>(
                SLogComponent.class,
                "T0",
                new FormatLogicals("6"), 
                true,
                false,
                logValue -> new Double(logValue.toString()),
                optValue -> new FormatLogicals(optValue.toString()),
                CmdLogModifierFormatLogical.class,
                500));
        // T1 uses the same default "6" and the same Double/FormatLogicals conversions as T0.
        addDefaultProperty(new DefaultProperty<>(
                SLogComponent.class,
                "T1",
                new FormatLogicals("6"),
                true,
                false,
                logValue -> new Double(logValue.toString()),
                optValue -> new FormatLogicals(optValue.toString()),
                CmdLogModifierFormatLogical.class,
                500));
        // Units default to YEAR and travel through options as the enum name, read back with
        // valueOf.
        addDefaultProperty(new DefaultProperty<>(
                SLogComponent.class,
                "T0Unit", 
                TimeUnit.YEAR, 
                true,
                false,
                (TimeUnit logValue) -> logValue.name(),
                (String optValue) -> TimeUnit.valueOf(optValue),
                CmdLogChgDataProperty.class,
                500));
        addDefaultProperty(new DefaultProperty<>(
                SLogComponent.class, 
                "T1Unit", 
                TimeUnit.YEAR, 
                true,
                false,
                (TimeUnit logValue) -> logValue.name(),
                (String optValue) -> TimeUnit.valueOf(optValue), 
                CmdLogChgDataProperty.class,
                500
        ));
        // Partial stroking defaults to false; its option form is a plain Boolean, wrapped back
        // into a CvtBool, and both flags are true here, unlike the properties above.
        addDefaultProperty(new DefaultProperty<>(
                SLogComponentActuSensor.class, 
                "PartialStroking", 
                new CvtBool(false), 
                true,
                true,
                (CvtBool logValue) -> logValue.Bool(),
                (Boolean optValue) -> new CvtBool(optValue),
                CmdLogChgDataProperty.class,
                500
        ));
        // IdenticalTo has no default; its option value is the first logical or null, and reading
        // an option back always yields null, whatever was stored.
        addDefaultProperty(new DefaultProperty<>(
                SLogComponent.class,
                "IdenticalTo",
                null,
                true,
                true,
                (FormatLogicals logValue) -> logValue == null ? null : logValue.getFirstLogical(),
                optValue -> null,
                CmdLogModifierFormatLogical.class,
                500
        ));        
        
        // Overriding of the property panel with SIF components for filtering
        addDefaultValueEditor(
                new DefaultPropertyEditor(
                        new SLogComponentSensor(), 
                        new UseModeSilSimpleComponents(), 
                        getDefaultProperty(SLogComponentActuSensor.class, "LawType"),
                        getDefaultProperty(SLogComponent.class, "T0"),
                        getDefaultProperty(SLogComponent.class, "T0Unit"),
                        getDefaultProperty(SLogComponent.class, "T1"),
                        getDefaultProperty(SLogComponent.class, "T1Unit"),
                        getDefaultProperty(SLogComponentActuSensor.class, "PartialStroking")
                )
        );
        

               
        // The options mirror the default mode, each with the third DefaultOption argument set to
        // true.
        OptionItem displayExistingArch = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_SHOW_EXISTING_ARCH",
                getOptKey(),
                DefaultOption.getOptId("Display","ExistingArch")
        );
        displayExistingArch.setDocDescription("MENU_SHOW_EXISTING_ARCH_TOOLTIP");
        addDefaultOption(new DefaultOption(displayExistingArch, new Boolean(false), true));

        OptionItem displaySpecificArch = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_SHOW_SPECIFIC_ARCH",
                getOptKey(),
                DefaultOption.getOptId("Display","SpecificArch")
        );
        displaySpecificArch.setDocDescription("MENU_SHOW_SPECIFIC_ARCH_TOOLTIP");
        addDefaultOption(new DefaultOption(displaySpecificArch, new Boolean(false), true));

        OptionItem configBetaDD = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_SHOW_BETA_DD", 
                getOptKey(),
                DefaultOption.getOptId("Display","BetaDD")
        );
        configBetaDD.setDocDescription("MENU_SHOW_BETA_DD_TOOLTIP");
        addDefaultOption(new DefaultOption(configBetaDD, new Boolean(false), true));

        // MenuData: Bool.SpuriousComp = false
        OptionItem computeSpurious = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_DATA_AND_COMPUTE_SPURIOUS",
                getOptKey(),
                DefaultOption.getOptId("Bool","SpuriousComp")
        );
        computeSpurious.setDocDescription("MENU_DATA_AND_COMPUTE_SPURIOUS_TOOLTIP");
        addDefaultOption(new DefaultOption(computeSpurious, new Boolean(false), true));
        
     // MenuData: Bool.SumBetaComps = false
        OptionItem sumBetaDCC = new OptionItemCheckBool("OPTION_TAB_004_USEMODE",
                2, "MENU_DATA_AND_COMPUTE_SUM_BETA",
                getOptKey(),
                DefaultOption.getOptId("Bool","SumBetaComps")
        );
        sumBetaDCC.setDocDescription("MENU_DATA_AND_COMPUTE_SUM_BETA_TOOLTIP");
        addDefaultOption(new DefaultOption(sumBetaDCC, new Boolean(false), true));
     

        // MenuData: Bool.SimplifyTestParam = false
        OptionItem dccSimplified = new OptionItemCheckBool(
                "OPTION_TAB_004_USEMODE",
                2,
                "DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW",
                getOptKey(), DefaultOption.getOptId("Bool","SimplifyTestParam"));
        dccSimplified.setDocDescription("DLG_DATABOX_OPTIONS_SIMPLIFIED_DCC_TESTED_LAW_TOOLTIP");
        addDefaultOption(new DefaultOption(dccSimplified, new Boolean(false), true));

        // MenuData: Aralia.Activatepropag = false
        OptionItem computeIncertainty = new OptionItemCheckBool(
                "OPTION_TAB_004_USEMODE",
                2,
                "MENU_DATA_AND_COMPUTE_UNCERTAINTY",
                getOptKey(), DefaultOption.getOptId("Aralia","Activatepropag"));
                
        computeIncertainty.setDocDescription("MENU_DATA_AND_COMPUTE_UNCERTAINTY_TOOLTIP");
        addDefaultOption(new DefaultOption(computeIncertainty, new Boolean(false), true));

        OptionItemCheckBoolWithJTF optSimplifyPartialTest = new OptionItemCheckBoolWithJTF("OPTION_TAB_004_USEMODE",
                2, "OPTION_SIMPLIFY_PARTIAL_TEST",
                getOptKey(), DefaultOption.getOptId("ComputeResults","SimplifyPartialStroking"),
                ResSIL.getString("OPTION_SIMPLIFY_PARTIAL_TEST_THRESHOLD")
        );
        // The threshold field accepts 0 and above with no upper bound, and the default registered
        // next is -1.0.
        optSimplifyPartialTest.setInterval(new Interval(0.0, Double.POSITIVE_INFINITY));
        optSimplifyPartialTest.setDocDescription("OPTION_SIMPLIFY_PARTIAL_TEST_DESC");
        addDefaultOption(new DefaultOption(optSimplifyPartialTest, -1.0, true));

     // MenuData: Bool.LambdaDCCComputation = MAX
        OptionItem lambdaDCCBetaTotalComputeMode = new OptionItemComboEnum (
                "OPTION_TAB_004_USEMODE",
                2, 
                "DLG_DCC_LAMBDA_COMPUTATION_OPTION_LABEL",
                getOptKey(),
                DefaultOption.getOptId("Bool","LambdaDCCComputation"), 
                LambdaComputationMethod.values());
        lambdaDCCBetaTotalComputeMode.setDocDescription("DLG_DCC_LAMBDA_COMPUTATION_SELECTION");
        // Lambda computation offers every LambdaComputationMethod constant, with MAX as the
        // default.
        addDefaultOption(new DefaultOption(lambdaDCCBetaTotalComputeMode, LambdaComputationMethod.MAX , true));

        // MenuData: Aralia.StandardIEC = IEC_61511_2016
        OptionItem optNorme = new OptionItemComboEnumToString("OPTION_TAB_004_USEMODE",
                2, "MENU_DATA_AND_COMPUTE_STANDARD",
                getOptKey(), DefaultOption.getOptId("Aralia","StandardIEC"),
                StandardIEC.IEC.IEC_61508.getUserValues());
        optNorme.setDocDescription("MENU_DATA_AND_COMPUTE_STANDARD");
        // The standard option is the only one here whose third DefaultOption argument is false;
        // its default is the String name of IEC_61511_2016.
        addDefaultOption(new DefaultOption(optNorme,StandardIEC.IEC.IEC_61511_2016.name(), false));
        // END MenuData: Aralia.StandardIEC
    }

    /** {@inheritDoc} */
    @Override
    public void apply(Appl appl) {
        // true hides tabs and actions; reset passes false to show them.
        apply(appl, true);
    }

    /** {@inheritDoc} */
    @Override
    public void reset(Appl appl) {
        apply(appl, false);
    }

    /**
     * Masque les onglets et actions du mode s'il est sélectionné, les réaffiche sinon.
     * 
     * @param appl l'application
     * @param selected true pour appliquer le mode, false pour le retirer
     */
    private void apply(Appl appl, boolean selected) {

        // Tabs are addressed by their title keys; the two listed are hidden when the mode is
        // applied and restored when it is removed.
        JTabbedPanelEdits root = appl.getTabbedDataPanels();
        if (selected) {
            root.hideTab("DLG_SIL_CONTAINT");
            root.hideTab("DLG_ARCH_CFG_TITLE");
        } else {
            root.showTab("DLG_SIL_CONTAINT");
            root.showTab("DLG_ARCH_CFG_TITLE");
        }

        // The same keys as the default mode plus editT0T1.
        String[] actionsKey = {
                "MENU_DATA_AND_COMPUTE_STANDARD", 
                "lambdaCCFMethod",
                "editT0T1", 
                "showExistingArch", "showSpecificArch", 
                "showBetaDD",
                "computeSpurious",
                "useSumBeta",
                "simplifyCCF",
                "computeUncertainty"
        };
        for (String key : actionsKey) {
            GrifUIAction action = appl.getActionMap().getAction(key);
            // When no plain action has the key, the menu action of that key is tried.
            if (action == null)
                action = appl.getActionMap().getActionMenu(key);
            if (action != null) {
                // Applying hides each action; resetting makes it visible again.
                action.setVisible(!selected);
            } else {
                // A key matching neither kind of action is logged as a warning and skipped.
                Loggeur.log(Level.WARNING,"unknow action key " + key);
            }
        }
        // précaution
        if (appl.getDocument() != null) {
            SAppl.refreshIECSelection(appl.getActionMap(), appl.getDocument().getDocOptions());
            SAppl.refreshSelectActions(appl.getActionMap(), appl.getDocument().getDocOptions());
        }
    }
    
    /**
     * Panel editing the default test properties of the {@link SLogComponent}s of a SIF.
     */
    private class UseModeSilSimpleComponents extends PanelLogModifierWithDelegates {
        /** {@inheritDoc} */
        @Override
        public void doCreate() {
       
            // The factory places each widget on this panel at a column and row; y counts rows.
            LogModifierFactory factory = new LogModifierFactory(this);
            
            int y = 0;
            
            factory.setTitlePos(0);
            // A titled group with its title at position 0 holds every row below.
            factory.createGroup("DLG_SIF_TEST");

            // Only these three laws are offered in the combo, although LawType may hold others.
            LawType[] laws = new LawType[] {
                    LawType.TESTUNITWORK,
                    LawType.TESTUNITSTOP,
                    LawType.EXP
            }; 
            // Row 0 holds the law combo; y++ moves the next widgets to row 1.
            factory.addWithLbl(this, new JComboEnumLogModifier("LawType", laws),
                    "DLG_SIF_LAW", "DLG_SIF_LAW_TOOLTIP",
                    0, y++);
            
            // T1, T1Unit

            factory.addWithLbl(this, new JTFLogModifierFL("T1", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), "DLG_SIF_T1",
                    "DLG_SIF_T1_TOOLTIP",
                    0, y);
            // The unit combo shares T1's row at column 2, and only this call advances y, so T1 and
            // its unit sit on row 1.
            factory.add(this, new JComboEnumLogModifier("T1Unit", TimeUnit.getUsualUnits()),
                    2, y++);
            
            // T0, T0Unit
            
            factory.addWithLbl(this, new JTFLogModifierFL("T0", JTFLogModifierFL.Checker.DOUBLE_POSITIVE), "DLG_SIF_T0",
                    "DLG_SIF_T0_TOOLTIP",
                    0, y);
            // T0 and its unit share row 2 in the same way, leaving row 3 for partial stroking.
            factory.add(this, new JComboEnumLogModifier("T0Unit", TimeUnit.getUsualUnits()),
                    2, y++);
           
            factory.addWithLbl(this, new JCheckBoxLogModifier("PartialStroking"), "DLG_SIF_PARTIAL_STROKING", "DLG_SIF_PARTIAL_STROKING_TOOLTIP",
                    0, y++);


            // Modifiers are created only after every widget has been added, so this call stays
            // last.
            doCreateModifiers();
        }
        
        /** {@inheritDoc} */
        @Override
        public String getTitle() {
            // The panel title comes from the GLOBAL_COMPONENTS resource.
            return ResSIL.getString("GLOBAL_COMPONENTS");
        }        
    }

    /**
     * Prefixes the message with the mode-limitation label and " : ", then records it as an error
     * in diffs.
     */
    private void addLimitationError(GRIFMessages diffs, String msg) {
        diffs.addError(
                ResSIL.getString("DLG_MODE_SILSIMPLE_LIMITATION") + " : " + msg);
        
    }
    
    /**
     * Checks every SIF and returns false at the first break, so diffs gets exactly one error. For
     * example, a sensors part with 5 channels yields the channel label followed by " > 4". Only
     * when no SIF breaks a rule does the inherited check decide.
     */
    @Override
    public boolean canBeActive(Document doc, GRIFMessages diffs) {
        // The iterator is cast without a check, so each element is assumed to be an SSIF.
        Iterator<SSIF> it = (Iterator<SSIF>) doc.getLogicalManager().iterator(501);
        while (it.hasNext()) {
            SSIF s = it.next();
            SPart part = s.getPart(SPart.PartID.SENSORS);
            // A sensors part with more than 4 true sons fails, so 4 channels is the highest count
            // allowed.
            if (part.getTrueSonsCount() > 4) {
                addLimitationError(diffs, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_CHANELS") + " > 4");
                return false;
            }
            // A part carrying a boolean reference fails, whatever its size.
            if (BooleanReferenceUtils.getBooleanReference(part) != null) {
                addLimitationError(diffs, ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
                return false;                
            }
            for (SChanel ch : part.getSons()) {
                // Each sensor channel may hold at most 4 true sons and no boolean reference.
                if (ch.getTrueSonsCount() > 4) {
                    addLimitationError(diffs, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_SENSORS") + " > 4");
                    return false;
                }
                if (BooleanReferenceUtils.getBooleanReference(ch) != null) {
                    addLimitationError(diffs, ResSIL.getString("DLG_SIF_EXIST_CHANEL_TOOLTIP"));
                    return false;                
                }
            }
            // The actuators part follows the same rules: at most 4 channels and no reference.
            part = s.getPart(SPart.PartID.ACTUATORS);
            if (part.getTrueSonsCount() > 4) {
                addLimitationError(diffs, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_CHANELS") + " > 4");
                return false;
            }
            if (BooleanReferenceUtils.getBooleanReference(part) != null) {
                addLimitationError(diffs, ResSIL.getString("DLG_SIF_EXIST_PART_TOOLTIP"));
                return false;                
            }
            for (SChanel ch : part.getSons()) {
                // Actuator channels are stricter: more than 3 true sons fail, so 3 is the most
                // allowed.
                if (ch.getTrueSonsCount() > 3) {
                    addLimitationError(diffs, ResSIL.getString("DLG_ARCH_CFG_NUMBER_OF_ACTUS_GROUPS") + " > 3");
                    return false;
                }
                if (BooleanReferenceUtils.getBooleanReference(ch) != null) {
                    addLimitationError(diffs, ResSIL.getString("DLG_SIF_EXIST_CHANEL_TOOLTIP"));
                    return false;                
                }
            }
            // Every component the SIF collects recursively is checked, and one with a boolean
            // reference is enough to refuse the mode.
            List<? extends SLogComponent> comps = s.getAllComponentsRec(false);
            for (SLogComponent comp : comps) {
                if (BooleanReferenceUtils.getBooleanReference(comp) != null) {
                    addLimitationError(diffs, ResSIL.getString("DLG_SIF_EXIST_COMPONENT_TOOLTIP"));
                    return false;                
                }
            }
        }
        return super.canBeActive(doc, diffs);
    }

    /**
     * Applies the size limits of canBeActive before a son is added, but counts with getSonsCount
     * where canBeActive uses getTrueSonsCount. A sensor part with 3 sons returns 3 < 4 = true;
     * with 4 it returns false. Parents that are neither a part nor a channel, and parts or
     * channels for neither sensors nor actuators, are never limited.
     */
    public boolean canAddSon(SLogWithSons parent, LogSILBDDVariable son) {
        if (parent instanceof SPart) {
            if (((SPart) parent).isForSensors()) {
                return parent.getSonsCount() < 4; 
            }
            else if (((SPart) parent).isForActuators()) {
                return parent.getSonsCount() < 4; 
            }
            else {
                return true;
            }
        }
        else if (parent instanceof SChanel) {
            if (((SChanel) parent).isForSensors()) {
                return parent.getSonsCount() < 4; 
            }
            else if (((SChanel) parent).isForActuators()) {
                // An actuator channel accepts a son only while it holds fewer than 3: with 2 the
                // result is true, with 3 it is false.
                return parent.getSonsCount() < 3; 
            }
            else {
                return true;
            }
        }        
        return true;
    }
}
