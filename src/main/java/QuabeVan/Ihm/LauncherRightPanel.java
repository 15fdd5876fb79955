/*
 * Provides the shared frame for the right-hand launcher pages: a white GridBag panel whose content
 * the subclass builds in doCreate. It also supplies listener factories for opening files and
 * launching modules. Each factory returns a function that wraps a file or module in a MouseAdapter
 * whose click calls doActionOpenFile or doActionOpenModule, so a subclass can override those
 * methods to change what a click does.
 */
package QuabeVan.Ihm;

import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.LockUtility;

import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.EventListener;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.logging.Level;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel affichant les fonctionalités de GRIF sur la partie droite du launcher
 *
 */
public abstract class LauncherRightPanel extends JPanel {

    protected static final Color COLOR_TITLE = Color.BLACK;
    protected static final Font FONT_TITLE = new Font( "Arial", Font.BOLD, 20 );

    public final static Color RIGHT_PANEL_BG_COLOR = Color.WHITE;

    /**
     * Constructeur
     */
    protected LauncherRightPanel() {

        super( new GridBagLayout() );
        setBackground( RIGHT_PANEL_BG_COLOR );

        // Initialisation
        doCreate();

    }

    /**
     * Création du panel
     */
    protected abstract void doCreate();

    /**
     * Action d'ouverture d'un fichier
     *
     * @return actionListener qui ouvre un fichier sur double clic gauche
     */
    protected Function<File, EventListener> createActionOpenFile() {
        // Each call of the function creates a fresh listener bound to its file, and the click is
        // dispatched through doActionOpenFile so that overrides apply.
        return ( File file ) -> new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent e ) {
                doActionOpenFile(e,file);
            }
        };
    }
    
    /**
     * Only a double left click acts. The wait cursor is set, the file is opened with the working
     * directory, then the thread pauses one second. On failure the error is only logged, and the
     * finally block restores the default cursor on both paths.
     */
    protected void doActionOpenFile(MouseEvent e,File file) {
                 
                    if ( SwingUtilities.isLeftMouseButton( e ) && e.getClickCount() == 2 ) {
                        try {
                            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                            QuabeVan_2.openFile( file, new File( "." ))
                            ;
                            TimeUnit.SECONDS.sleep( 1 );
                        }
                        catch (IOException | InterruptedException err ) {
                            Loggeur.log( Level.SEVERE, err.getMessage() );
                            return;
                        }
                        finally {
                            setCursor( Cursor.getDefaultCursor() );
                        }
                    }
    
    }

    /**
     * Action d'ouverture d'un module
     *
     * @return actionListener qui ouvre un module sur double clic gauche
     */
    protected Function<QuabeVanUtils.GRIFModule, MouseAdapter> createActionOpenModule() {
        return ( QuabeVanUtils.GRIFModule module ) -> new MouseAdapter() {
            @Override
            public void mouseClicked( MouseEvent evt ) {
                doActionOpenModule(evt,module);
            }
        };
    }

    
    protected void doActionOpenModule(MouseEvent e,QuabeVanUtils.GRIFModule module) {
                        
                    // Other buttons are ignored before the lock check, so only left clicks can
                    // refresh locks or show the already-open message.
                    if ( !SwingUtilities.isLeftMouseButton( e ) ) {
                        return;
                    }

                    String moduleStr = module.getTag();
                    // The lock check runs on every left click, single ones included; any lock file
                    // still present after the refresh shows the already-open message and stops
                    // here.
                    List<File> remainingLockfiles = LockUtility.refreshLock( moduleStr );
                    if ( !remainingLockfiles.isEmpty() ) {
                        JOptionPane.showMessageDialog( SwingUtilities.getWindowAncestor( LauncherRightPanel.this ), ResLauncher.msgFormat( "MODULE_ALREADY_OPEN_MF", moduleStr ) );
                        return;
                    }

                    if ( e.getClickCount() == 2 ) {
                        try {
                            setCursor( Cursor.getPredefinedCursor( Cursor.WAIT_CURSOR ) );
                            // Launches the module by tag from the working directory, with null and
                            // false passed as-is; failures are only logged, with no dialog.
                            QuabeVan_2.launchModule( module.getTag(), new File( "." ), null, false);
                            TimeUnit.SECONDS.sleep( 1 );
                        }
                        catch (IOException | InterruptedException err ) {
                            Loggeur.log( Level.SEVERE, err.getMessage() );
                        }
                        finally {
                            setCursor( Cursor.getDefaultCursor() );
                        }
                    }               
    }    
}
