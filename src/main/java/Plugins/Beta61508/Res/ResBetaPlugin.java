/*
 * Single shared accessor for the plugin's localized strings. Each public constant is a key looked
 * up in one resource bundle named after this package, and the static getString and msgFormat
 * helpers forward to the one instance. Every key constant holds its own name as its value, so a
 * text in the bundle must be filed under exactly that name. The base ResPlugin does the lookups,
 * using the bundle list that getResourceBundles returns.
 */
package Plugins.Beta61508.Res;

import Cvt.Plugin.Res.ResPlugin;

import java.util.ArrayList;
import java.util.List;

public class ResBetaPlugin extends ResPlugin {

    /*!
     *\def RESOURCES
     * le nom du ResourceBundle
     */
    public static final String RESOURCES = ResBetaPlugin.class.getPackage().getName() + ".BetaPluginStringResources";
    /**
     * Static fields initialize in text order, so RESOURCES already holds the bundle name when this
     * instance is built; declared above RESOURCES, this line would run while RESOURCES is still
     * null.
     */
    private static ResBetaPlugin __instance = new ResBetaPlugin();
    
    /**
     * Key of the plugin's display name, read by BetaPlugin.getPluginName.
     */
    public static final String BETA_PLUGIN_NAME = "BETA_PLUGIN_NAME";
    
    /**
     * Action keys come in pairs, a label key and a matching _TOOLTIP key.
     */
    public static final String BETA_PLUGIN_ACTION_ABOUT = "BETA_PLUGIN_ACTION_ABOUT";
    public static final String BETA_PLUGIN_ACTION_ABOUT_TOOLTIP = "BETA_PLUGIN_ACTION_ABOUT_TOOLTIP";
    
    public static final String BETA_PLUGIN_ACTION_DEFINE = "BETA_PLUGIN_ACTION_DEFINE";
    public static final String BETA_PLUGIN_ACTION_DEFINE_TOOLTIP = "BETA_PLUGIN_ACTION_DEFINE_TOOLTIP";
    
    public static final String BETA_PLUGIN_KOON = "BETA_PLUGIN_KOON";
    public static final String BETA_PLUGIN_KOON_TOOLTIP = "BETA_PLUGIN_KOON_TOOLTIP";
    
    public static final String BETA_PLUGIN_OO = "BETA_PLUGIN_OO";
  
    /**
     * Keys of messages about an incorrect define and about uniformity, the second pair of message
     * keys after the action keys.
     */
    public static final String VERIFY_DEFINE_INCORRECT = "VERIFY_DEFINE_INCORRECT";
    public static final String VERIFY_DEFINE_UNIFORMITY = "VERIFY_DEFINE_UNIFORMITY";
  
    public static final String ERR_DEFINE_VALUE = "ERR_DEFINE_VALUE";
    
  
    public static final String D1_TITLE = "D1_TITLE";
    /**
     * Dialog title key; CmdActionDefine uses D1_TITLE_SF as the title of its edit box.
     */
    public static final String D1_TITLE_SF = "D1_TITLE_SF";
    public static final String D1_ITEM = "D1_ITEM";
    public static final String D1_LS = "D1_LS";
    public static final String D1_SF = "D1_SF";
    public static final String D1_NOTE_1 = "D1_NOTE_1";
    public static final String D1_NOTE_2 = "D1_NOTE_2";
    
    
    //Table
    
    public static final String D1_SEPARATION_CAT = "D1_SEPARATION_CAT";
    /**
     * The table keys come in groups, each a _CAT key followed by numbered items: separation 1 to
     * 5, diversity 1 to 9, complexity 1 to 6, assessment 1 to 3, procedure 1 to 8, competence 1 to
     * 2, environment control 1 to 3 and environment test 1.
     */
    public static final String D1_SEPARATION_1 = "D1_SEPARATION_1";
    public static final String D1_SEPARATION_2 = "D1_SEPARATION_2"; 
    public static final String D1_SEPARATION_3 = "D1_SEPARATION_3";
    public static final String D1_SEPARATION_4 = "D1_SEPARATION_4"; 
    public static final String D1_SEPARATION_5 = "D1_SEPARATION_5"; 
   
    public static final String D1_DIVERSITY_CAT = "D1_DIVERSITY_CAT";
    public static final String D1_DIVERSITY_1 = "D1_DIVERSITY_1";
    public static final String D1_DIVERSITY_2 = "D1_DIVERSITY_2";
    public static final String D1_DIVERSITY_3 = "D1_DIVERSITY_3";
    public static final String D1_DIVERSITY_4 = "D1_DIVERSITY_4";
    public static final String D1_DIVERSITY_5 = "D1_DIVERSITY_5";
    public static final String D1_DIVERSITY_6 = "D1_DIVERSITY_6";
    public static final String D1_DIVERSITY_7 = "D1_DIVERSITY_7";
    public static final String D1_DIVERSITY_8 = "D1_DIVERSITY_8";
    public static final String D1_DIVERSITY_9 = "D1_DIVERSITY_9";
    
    public static final String D1_COMPLEXITY_CAT = "D1_COMPLEXITY_CAT";
    public static final String D1_COMPLEXITY_1 = "D1_COMPLEXITY_1";
    public static final String D1_COMPLEXITY_2 = "D1_COMPLEXITY_2";
    public static final String D1_COMPLEXITY_3 = "D1_COMPLEXITY_3";
    public static final String D1_COMPLEXITY_4 = "D1_COMPLEXITY_4";
    public static final String D1_COMPLEXITY_5 = "D1_COMPLEXITY_5";
    public static final String D1_COMPLEXITY_6 = "D1_COMPLEXITY_6";
    
    public static final String D1_ASSESSMENT_CAT = "D1_ASSESSMENT_CAT";
    public static final String D1_ASSESSMENT_1 = "D1_ASSESSMENT_1";
    public static final String D1_ASSESSMENT_2 = "D1_ASSESSMENT_2";
    public static final String D1_ASSESSMENT_3 = "D1_ASSESSMENT_3";
    
    public static final String D1_PROCEDURE_CAT = "D1_PROCEDURE_CAT";
    public static final String D1_PROCEDURE_1 = "D1_PROCEDURE_1";
    public static final String D1_PROCEDURE_2 = "D1_PROCEDURE_2";
    public static final String D1_PROCEDURE_3 = "D1_PROCEDURE_3";
    public static final String D1_PROCEDURE_4 = "D1_PROCEDURE_4";
    public static final String D1_PROCEDURE_5 = "D1_PROCEDURE_5";
    public static final String D1_PROCEDURE_6 = "D1_PROCEDURE_6";
    public static final String D1_PROCEDURE_7 = "D1_PROCEDURE_7";
    public static final String D1_PROCEDURE_8 = "D1_PROCEDURE_8";
    
    public static final String D1_COMPETENCE_CAT = "D1_COMPETENCE_CAT";
    public static final String D1_COMPETENCE_1 = "D1_COMPETENCE_1";
    public static final String D1_COMPETENCE_2 = "D1_COMPETENCE_2";
    
    public static final String D1_ENVIRONMENT_CTRL_CAT = "D1_ENVIRONMENT_CTRL_CAT";
    public static final String D1_ENVIRONMENT_CTRL_1 = "D1_ENVIRONMENT_CTRL_1";
    public static final String D1_ENVIRONMENT_CTRL_2 = "D1_ENVIRONMENT_CTRL_2";
    public static final String D1_ENVIRONMENT_CTRL_3 = "D1_ENVIRONMENT_CTRL_3";
    
    public static final String D1_ENVIRONMENT_TEST_CAT = "D1_ENVIRONMENT_TEST_CAT";
    public static final String D1_ENVIRONMENT_TEST_1 = "D1_ENVIRONMENT_TEST_1";
    

    
   
    
    @Override
    protected List<String> getResourceBundles() {
        // A new one-element list on each call, so this plugin reads its strings from the RESOURCES
        // bundle only.
        List<String> ress = new ArrayList<String>();
        ress.add(RESOURCES);
        return ress;
    }
    public final static ResPlugin getInstance(){
        // Returns the eagerly built shared instance, typed as the base ResPlugin.
        return __instance;
    }

    /*!
     * \brief récupère la valeur d'une resource
     * \param key l'identifiant de la resource
     * \return la valeur de la resource dans le langage de l'utilisateur
     */
    public static String getString(String key) {
        // Static shortcut so callers need no instance; every lookup goes to the single __instance.
        return __instance.getStringRes(key);
    }
    
    /**
     * Returns a formatted string for the specified String pattern identifier.
     *
     * @param idPattern string pattern identifier
     * @param arguments values to insert in resulted string
     * @return the formatted string
     */
    public static String msgFormat(String idPattern, Object... arguments) {
        // The varargs array is passed unchanged to msgFormatRes on the shared instance.
        return __instance.msgFormatRes(idPattern, arguments);
    }
}
