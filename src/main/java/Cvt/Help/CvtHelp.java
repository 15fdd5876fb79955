package Cvt.Help;

import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.CvtDesktop;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * Wrapper pour obtenir l'aide.
 */
public class CvtHelp
{
    // Constantes

    /** Raccourcis des appels aux l'aide en mode alt + f1 */
    public static final String SHORTCUT_HELP = "alt F1" ;

    /** Raccourcis des appels aux l'aide du context en mode f1 */
    public static final String SHORTCUT_HELP_CONTEXT = "F1" ;

    /** Clef de la propriété associant l'id de l'action au composant */
    public static final String HELPKEY = "CVT_HELP_KEY" ;

    /** L'identifiant de la page par défaut */
    public static final String HELPHOME = CvtHelpID.HOME ;

    /** Nom de l'action d'aide globale (alt + f1) */
    public static final String ACTION_HELP = "CVT_HELP" ;

    /** Nom de l'action d'aide contextuelle (f1) */
    public static final String ACTION_HELP_CONTEXT = "CVT_HELP_CONTEXT" ;

    /** Le niveau utilisateur de base */
    public static final String USERLEVEL_BASIC = "basic;default;expert" ;

    /** Le niveau utilisateur par défaut */
    public static final String USERLEVEL_DEFAULT = "default;expert" ;

    /**  Le niveau utilisateur expert */
    public static final String USERLEVEL_EXPERT = "expert" ;

    /** The help set file */
    private static String helpSetURL ;

    /**
     * This flag is set at the start of initJavaHelp, even in console mode, so initialisation is
     * attempted only once.
     */
    private static boolean initialized = false ;

    // Helpset

    private static HelpBroker broker ;

    private static HelpSet helpset ;

    // Pour jframe et jdialog non modale

    private static HelpBroker brokerFrame ;

    private static HelpSet helpsetFrame ;

    // ** Méthodes / Help

    public static HelpSet getHelpSet(String helpsetfile)
    {
        // mettre en place l'aide
        HelpSet hs = null ;
        // A missing file is logged and returns null. Any failure while building the HelpSet is
        // also logged and returns null.
        File input = new File(helpsetfile) ;
        if (!input.exists())
        {
            // Traitement erreur
            Loggeur.log(CvtHelp.class, Loggeur.WARNING, "HelpSet: " + helpsetfile + " non trouvé") ;
            return null ;
        }
        ClassLoader cl = helpsetfile.getClass().getClassLoader() ;
        try
        {
            hs = new HelpSet(cl, input.toURI().toURL()) ;
        }
        catch (Exception ee)
        {
            Loggeur.log(CvtHelp.class, Loggeur.WARNING, "HelpSet: " + helpsetfile + " non trouvé") ;
            Loggeur.log(CvtHelp.class, Loggeur.WARNING, ee) ;
        }
        return hs ;
    }

    public static void initJavaHelp()
    {
        // The flag is set before the console check, so in console mode nothing is loaded and
        // displayHelp reports help as unavailable.
        initialized = true ;
        if (CvtDesktop.isConsoleMode())
        {
            return ;
        }

        StringBuffer sb = new StringBuffer() ;

        // on regarde si on a le path dans les property
        String helpDir = System.getProperty("helpPath") ;
        // Example path: with neither "helpPath" nor "lang" set, the file is <module execution
        // path>/Help/fr/html/jhelpset.hs.
        if (helpDir == null || helpDir.length() <= 0)
        {
            // si non, on prend le répertoire Help du module
            sb.append(GrifDirectories.getModuleExecutionPath()) ;
            sb.append(File.separator) ;
            sb.append("Help") ;
        }
        else
        {
            sb.append(helpDir) ;
        }

        sb.append(File.separator) ;
        sb.append(System.getProperty("lang", "fr")) ;
        sb.append(File.separator) ;
        sb.append("html") ;
        sb.append(File.separator) ;
        sb.append("jhelpset.hs") ;

        helpSetURL = sb.toString() ;

        // faire un test ici directement pour eviter de trainer une URL non valable
        helpset = getHelpSet(helpSetURL) ;
        // The same file is loaded twice so that frames and non-modal dialogs get a broker separate
        // from the one used for other windows.
        helpsetFrame = getHelpSet(helpSetURL) ;

        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize() ;

        if (helpset != null)
        {
            broker = helpset.createHelpBroker() ;
            // The help window spans the full screen width and is 800 pixels high.
            broker.setSize(new Dimension(screen.width, 800)) ;
        }

        // pour jframe et jdialog non modale

        if (helpsetFrame != null)
        {
            brokerFrame = helpsetFrame.createHelpBroker() ;
            brokerFrame.setSize(new Dimension(screen.width, 800)) ;
        }

    }

    public static void displayHelp(Component parent, String HelpID, ActionEvent e)
    {

        //cas particulier: l'init de helpset le laisse à null s'il n'existe pas
        if (!initialized)
        {
            // Initialisation happens lazily, on the first help request.
            initJavaHelp() ;
        }
        if (helpset == null)
        {

            CvtOptionPane.showMessageDialog(parent, ResCvt.getString("DLG_MSG_HELP_UNAVAILABLE"),
                    ResCvt.getString("GLOBAL_WARNING"), 2) ;
            return ;
        }

        // Unknown IDs are logged and replaced by "UserManual", the home page.
        if (helpset.getCombinedMap().isValidID(HelpID, helpset))
        {
            CSH.setHelpIDString(parent, HelpID) ;
        }
        else
        {
            Loggeur.log(CvtHelp.class, Loggeur.WARNING, "id inconnu : " + HelpID) ;
            CSH.setHelpIDString(parent, "UserManual") ;
        }

        // Frames and non-modal dialogs use brokerFrame. Everything else, including modal dialogs,
        // uses broker.
        if (parent instanceof Frame || (parent instanceof Dialog && !((Dialog) parent).isModal()))
        {
            new CSH.DisplayHelpFromSource(brokerFrame).actionPerformed(e) ;
        }
        else
        {
            new CSH.DisplayHelpFromSource(broker).actionPerformed(e) ;
        }
    }

    public static void addHelpSystem(JDialog jdial, String helpID)
    {

        assert helpID != null ;
        // Keys are bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so they work wherever focus
        // lies in the window. F1 gives context help falling back to helpID, and Alt+F1 opens the
        // home page.
        addHelpContext(jdial.getRootPane().getActionMap(), jdial.getRootPane()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), jdial, helpID) ;
        addHelpGlobal(jdial.getRootPane().getActionMap(), jdial.getRootPane()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), jdial) ;
    }

    public static void addHelpSystem(JFrame frame, String helpID)
    {
        assert helpID != null ;
        addHelpContext(frame.getRootPane().getActionMap(), frame.getRootPane()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), frame, helpID) ;
        addHelpGlobal(frame.getRootPane().getActionMap(), frame.getRootPane()
                .getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW), frame) ;
    }

    private static void addHelpGlobal(ActionMap amap, InputMap imap, final Component comp)
    {
        // Création de l'action global
        amap.put(ACTION_HELP, new AbstractAction()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                displayHelp(comp, HELPHOME, e) ;
            }
        }) ;
        // Attribution de la gestion des accés clavier
        imap.put(KeyStroke.getKeyStroke(SHORTCUT_HELP), ACTION_HELP) ;
    }

    private static void addHelpContext(ActionMap amap, InputMap imap, final Component comp,
            final String helpID)
    {
        // Action correspondant à la pression sur F1 : Call Context Help
        amap.put(ACTION_HELP_CONTEXT, new CvtHelpAction(helpID, comp)) ;

        // Attribution de la gestion des accés clavier
        imap.put(KeyStroke.getKeyStroke(SHORTCUT_HELP_CONTEXT), ACTION_HELP_CONTEXT) ;
    }

    /**
     * Attach an ID to the component for help
     *
     * @param jcomp the JComponent to tag with the helpID
     * @param helpID the helpID
     */
    public static void setHelpID(JComponent jcomp, String helpID)
    {
        // CvtHelpAction reads this property, walking up parent components to the first one that
        // carries it.
        jcomp.putClientProperty(HELPKEY, helpID) ;
    }
}
