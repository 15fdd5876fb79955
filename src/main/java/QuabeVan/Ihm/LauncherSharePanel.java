/*
 * Builds the right-hand page for sharing projects: a title, a separator and buttons for recently
 * opened files of every package. It reuses the inherited file-listener factory but overrides
 * doActionOpenFile. A double left click on a file therefore hands it to CvtDesktop.sendFileEmail
 * instead of opening it.
 */
package QuabeVan.Ihm;

import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Ihm.Utils.LinePanel;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import Util.CvtDesktop;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel affichant les projets à partager sur la partie droite du launcher
 *
 */
public class LauncherSharePanel extends LauncherRightPanel {
    
    

    @Override
    protected void doCreate() {
        // Ligne d'index
        int y = 0;

        // Titre
        // -----
        JLabel sharelbl = new JLabel( ResLauncher.getString( "SHAREPROJECTS" ) );
        sharelbl.setFont( FONT_TITLE );
        sharelbl.setForeground( COLOR_TITLE );
        add( sharelbl, new GridBagConstraints( 0, y++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 40, 40, 2, 2 ), 0, 0 ) );

        // Ligne de séparation
        // -------------------
        LinePanel panel = new LinePanel( Color.LIGHT_GRAY, getBackground() );
        add( panel, new GridBagConstraints( 0, y++, 1, 1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        // Fichiers récemment ouvert
        // -------------------------
        JPanel projectsPanel = new JPanel( new GridBagLayout() );
        projectsPanel.setBackground( getBackground() );
        // The 3 and 8 go to the factory unchanged; the listeners come from the inherited factory
        // yet call this class's override.
        LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(projectsPanel, QuabeVanUtils.GRIFPackage.ALL, createActionOpenFile(),3,8 );
        add( projectsPanel, new GridBagConstraints( 0, y, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 40, 40, 40, 40 ), 0, 0 ) );
    }
    
    
    protected void doActionOpenFile(MouseEvent e,File file) {
                 
                    // Single clicks and other buttons do nothing, the same gate as the inherited
                    // open action.
                    if ( SwingUtilities.isLeftMouseButton( e ) && e.getClickCount() == 2 ) {

                        String name=file.getName();
                        // The title and body messages are formatted from the file's name alone,
                        // not its path; false is passed as-is.
                        CvtDesktop.sendFileEmail(file, false, 
                                ResLauncher.msgFormat( "TITLE_MAIL_MF",name ), 
                                ResLauncher.msgFormat( "BODY_MAIL_MF",name ));
                    }
    
    }
    
    
    
}
