/*
 * Holds the help page identifiers as string constants, grouped by screen area; the class is
 * abstract and has only static fields, so it serves as a namespace. An identifier reaches
 * CvtHelp.displayHelp in one of three ways: directly, through a CvtHelpAction built with it, or as
 * a component's HELPKEY client property set by CvtHelp.setHelpID. displayHelp checks each
 * identifier against the loaded helpset's combined map, so a value here must match an id declared
 * in that helpset.
 */
package Cvt.Help;

/**
 * Identifiants des pages de l'aide
 */
public abstract class CvtHelpID
{

    /**
     * Default page: CvtHelp.HELPHOME aliases it for the alt+F1 action, and
     * CvtHelpAction(Component) uses it when no other id is found. displayHelp falls back to the
     * literal "UserManual" for unknown ids, which equals this value, so renaming it here alone
     * would make the two differ.
     */
    public static final String HOME = "UserManual" ; // CvtHelp.HELPHOME

    /**
     * When an id here is not in the helpset map, displayHelp logs a warning with the id and opens
     * the user manual instead of failing, so a mistyped value shows up only in the log.
     */
    public static final String COMPUTE = "Calculs" ;

    public static final String OPTIONS = "Options" ;

    /***************************************************
     ** Saisie
     ***************************************************/

    public static final String DATABASE_CSV = "datamanager.Data.csv" ;

    public static final String DATABASE_XLS = "datamanager.Data.Xls" ;

    public static final String DATABASE_OTHER = "datamanager.Data.Other" ;

    public static final String DATABASE_USE = "datamanager.Data.Utilisation" ;

    public static final String RESEAU_TABLEAU = "Reseau.Tableaux" ;

    public static final String RESEAU_TABLEAU_MULTI = "Reseau.Tableaux.Multi" ;

    public static final String PRESENTATION_ICONSBAR = "Presentation.Iconsbar" ;

    public static final String PRESENTATION_MENUS = "Presentation.Menus" ;

    public static final String RESEAU_SAISIE_COMMENT = "Reseau.Saisie.Commentaire" ;

    public static final String MODIF_GLOBAL = "AideSaisie.ModifGlobal" ;

    public static final String AIDE_SAISIE_ALIGN = "AideSaisie.Alignement" ;

    public static final String AIDE_SAISIE_GLUE = "AideSaisie.Glue" ;

    public static final String AIDE_SAISIE_CONNEX = "AideSaisie.Connex" ;

    public static final String AIDE_SAISIE_CCR = "AideSaisie.CCRSansRenvoi" ;

    public static final String AIDE_SAISIE_CC = "AideSaisie.CC" ;

    public static final String AIDE_SAISIE_PAGE_SIZE = "AideSaisie.PageSize" ;

    public static final String AIDE_SAISIE_LINE = "AideSaisie.Line" ;

    public static final String AIDE_SAISIE_RECTANGLE = "AideSaisie.Rectangle" ;

    public static final String AIDE_SAISIE_CIRCLE = "AideSaisie.Circle" ;

    public static final String AIDE_SAISIE_ELLIPSE = "AideSaisie.Ellipse" ;

    public static final String AIDE_SAISIE_POLYGON = "AideSaisie.Polygon" ;

    public static final String AIDE_SAISIE_IMAGE = "AideSaisie.Image" ;

    public static final String AIDE_SAISIE_PAGE_GRP = "Reseau.PagesGroupes" ;

    public static final String AIDE_SAISIE_CC_INTER_DOC = "AideSaisie.CCInterDoc" ;

    public static final String AIDE_SAISIE_LOCAL_DATA = "AideSaisie.CCRAVL" ;

    public static final String AIDE_SAISIE_NAVIGATE_REPORT = "AideSaisie.Naviguer.Renvois" ;

    public static final String AIDE_SAISIE_PROP_IMG = "AideSaisie.Properties" ;

    /*************************************************
     * Courbes
     *************************************************/

    public static final String COURBES = "courbes.Courbes" ;

    public static final String COURBES_EDIT = "courbes.Courbes.fenetre" ;

    public static final String COURBES_CA = "courbes.CourbesCA" ;

    public static final String IMPRESSION = "Impression" ;

    public static final String ENREGISTRER = "enregistrer.Enregistrer.fichier" ;

    /**
     * Built from ENREGISTRER, giving "enregistrer.Enregistrer.fichier.rtf"; editing ENREGISTRER
     * changes this page id too.
     */
    public static final String SAVE_RTF = ENREGISTRER + ".rtf" ;

    /*************************************************
     * Calcul
     *************************************************/

    /** l'aide des champs dynamiques */
    public static final String RESEAU_SAISIE_DYNAFIELD = "Saisie.ChampsDynamiques" ;

    public static final String CARESULT_BOX = "calculs.resultats.new" ;

    public static final String BATCH = "calculs.batch" ;

    /*************************************************
     * Utilisation modéle
     *************************************************/

    public static final String USEMODEL = "Model.use" ;

    /**
     * Like every constant here, this is a compile-time String constant that Java copies into the
     * classes reading it, so changing a value requires rebuilding those callers as well as
     * updating the helpset.
     */
    public static final String TEMPLATE = "Template" ;

    /*************************************************
     * Iconbar PropertiesView
     *************************************************/

    public static final String AIDE_SAISIE_ATTRIBUTS = "AideSaisie.Attributs" ;

    public static final String AIDE_SAISIE_FILES = "AideSaisie.Fichiers" ;

    public static final String AIDE_SAISIE_ASSUMPTIONS = "AideSaisie.Hypotheses" ;

    /*************************************************
     * pop-up Lois
     *************************************************/

    public static final String LAWS_DESC = "Lois.Lois" ;

    /*************************************************
     * pop-up Fichiers attachés
     *************************************************/

    public static final String AIDE_ATTACH_FILE = "Aide.AttachFile" ;

}
