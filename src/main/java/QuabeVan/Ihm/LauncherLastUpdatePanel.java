/*
 * Footer strip under the launcher's pages showing an updates title, a version label and a 32-pixel
 * button that pops up a licence menu. The version label first shows "-" as the latest version. A
 * background thread asks the application for the latest version and rewrites the label only when
 * the result is not null, so a missing result leaves the placeholder.
 */
package QuabeVan.Ihm;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;

import Util.Appl.Application;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

public class LauncherLastUpdatePanel extends JPanel {
    
    public LauncherLastUpdatePanel() {
        super(new GridBagLayout());
        setBackground(LauncherRightPanel.RIGHT_PANEL_BG_COLOR);
        doCreate();
    }

    private void doCreate() {
        int y = 0;
        JLabel title = new JLabel(ResLauncher.getString("LASTUPDATES"));
        title.setForeground(Color.LIGHT_GRAY);
        title.setFont(new Font("Arial", Font.PLAIN, 20));
        add(title, new GridBagConstraints(0,y++, 2, 1, 100, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(10, 10, 10, 10), 0, 0));
    
        // "-" stands in for the latest version until the lookup below returns.
        JLabel latestVersLbl = new JLabel(ResLauncher.msgFormat("LAST_AND_CURRENT_UPDATE_MF", "-", "14.26.0.0"));
        // The lookup runs on its own thread, so construction does not wait for it.
        new Thread(() -> {
            String latestVersion = ((QuabeVanAppl)Application.getApplication()).getLatestVersion();
            // On a null result the placeholder text is kept.
            if (latestVersion!=null) {
                latestVersLbl.setText(ResLauncher.msgFormat("LAST_AND_CURRENT_UPDATE_MF", latestVersion, "14.26.0.0"));
            }
        }).start();
        latestVersLbl.setForeground(Color.LIGHT_GRAY);
        latestVersLbl.setFont(new Font("Arial", Font.PLAIN, 12));
        add(latestVersLbl, new GridBagConstraints(0,y, 1, 1, 100, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 10, 0), 0, 0));
        
        JPopupMenu updateLicenceMenu = LauncherButtonFactory.createLicencePopUp();
        
        JButton updateLicenceBtn = new JButton(ResIconLauncher.getIcon("CONFIGURATE_LICENCE"));
        // getX and getY are relative to this panel, the button's parent, so the menu opens with
        // its top-left corner at the button's top-left corner.
        updateLicenceBtn.addActionListener(e -> updateLicenceMenu.show(this, updateLicenceBtn.getX(), updateLicenceBtn.getY()));
        // Minimum, preferred and maximum are all set to 32 by 32, so the layout keeps the button
        // at the icon's square size.
        updateLicenceBtn.setMaximumSize(new Dimension(32,32));
        updateLicenceBtn.setPreferredSize(new Dimension(32,32));
        updateLicenceBtn.setMinimumSize(new Dimension(32,32));
        updateLicenceBtn.setToolTipText(ResLauncher.getString("UPDATE_LICENCE_TOOLTIP"));
        // Zero weight and a southeast anchor pin the button to the bottom-right beside the
        // stretching label.
        add(updateLicenceBtn, new GridBagConstraints(1,y, 1, 1, 0, 0, GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(10, 10, 10, 10), 0, 0));
    }
}
