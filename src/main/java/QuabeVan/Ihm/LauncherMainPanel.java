/*
 * Lays out the launcher window's content: a left navigation column spanning three rows, and on the
 * right a card panel stacked above a horizontal separator and the last-updates footer. The card
 * panel holds one page under each name constant, and updateDisplayedPanel switches between them
 * through CardLayout. The left panel calls updateDisplayedPanel when a menu button is used.
 */
package QuabeVan.Ihm;

import QuabeVan.Ihm.Utils.LinePanel;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class LauncherMainPanel extends JPanel {
    public static final String HOME = "HOME";
    public static final String NEWPROJ = "NEWPROJ";
    public static final String OPEN = "OPEN";
    public static final String SHARE = "SHARE";
    
    //the Right panel
    private JPanel _cardPanel;
    
    public LauncherMainPanel () {
        super(new GridBagLayout());
        doCreate();
    }

    private void doCreate() {
        JPanel leftPanel = new LauncherLeftPanel(this);
        _cardPanel = createRightPanel();
        // The card panel must already exist here because updateDisplayedPanel reads its layout.
        updateDisplayedPanel(HOME); //default panel
        // A grid height of 3 runs the left column beside the cards, separator and footer; zero x
        // weight leaves all extra width to the right column.
        add(leftPanel, new GridBagConstraints(0,0, 1,3, 0, 100, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(_cardPanel, new GridBagConstraints(1,0, 1,1, 100, 100, GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        LinePanel linePanel = new LinePanel(Color.LIGHT_GRAY, LauncherRightPanel.RIGHT_PANEL_BG_COLOR);
        add(linePanel, new GridBagConstraints(1,1, 1,1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        JPanel lastUpdatePanel = new LauncherLastUpdatePanel();
        add(lastUpdatePanel, new GridBagConstraints(1,2, 1,1, 100, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }

    private JPanel createRightPanel() {
        JPanel panel = new JPanel(new CardLayout());
        panel.add(new LauncherHomePanel(), HOME);
        panel.add(new LauncherNewProjectPanel(), NEWPROJ);
        panel.add(new LauncherOpenPanel(), OPEN);
        panel.add(new LauncherSharePanel(), SHARE);
        return panel;
    }
    
    /**
     * idLayout must be one of the name constants; CardLayout.show does nothing for a name with no
     * card.
     */
    public void updateDisplayedPanel(String idLayout) {
        CardLayout layout = (CardLayout)_cardPanel.getLayout();
        layout.show(_cardPanel,idLayout);
    }
    
}
