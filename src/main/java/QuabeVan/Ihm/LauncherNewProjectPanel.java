/*
 * Builds the right-hand launcher page for starting a new project: a title row, a light-gray
 * separator, then a grid of module buttons filled by the button factory. Each button gets a
 * listener from the inherited createActionOpenModule, so clicks go through the module lock check
 * and launch.
 */
package QuabeVan.Ihm;

import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Ihm.Utils.LinePanel;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel affichant les modules sur la partie droite du launcher
 *
 */
public class LauncherNewProjectPanel extends LauncherRightPanel {

    @Override
    protected void doCreate() {

        // Ligne d'index
        int y = 0;

        // Titre
        // -----
        JLabel createNewProjLbl = new JLabel( ResLauncher.getString( "NEWPROJECT" ) );
        createNewProjLbl.setFont( FONT_TITLE );
        createNewProjLbl.setForeground( COLOR_TITLE );
        add( createNewProjLbl, new GridBagConstraints( 0, y++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 40, 40, 2, 2 ), 0, 0 ) );

        // Ligne de séparation
        // -------------------
        LinePanel panel = new LinePanel( Color.LIGHT_GRAY, getBackground() );
        add( panel, new GridBagConstraints( 0, y++, 1, 1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        // Modules
        // -------
        JPanel modulesPanel = new JPanel( new GridBagLayout() );
        modulesPanel.setBackground( getBackground() );
        // Modules of every package are added, and the 70 is passed to the factory unchanged; the
        // factory maps each module to its mouse listener through the supplied function.
        LauncherButtonFactory.fillPanelWithModuleBtns( modulesPanel, 70, QuabeVanUtils.GRIFPackage.ALL, createActionOpenModule() );
        // Uses y without incrementing because this is the last row; weights of 100 on both axes
        // let it take all spare space.
        add( modulesPanel, new GridBagConstraints( 0, y, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 40, 40, 40, 40 ), 0, 0 ) );

    }
    

}
