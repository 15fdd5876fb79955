/*
 * Builds the launcher's home page: a row of mutually exclusive category toggles on top and, below
 * a separator, a module-button column beside a recently-opened-files list. Every toggle click goes
 * through updatePanel, which empties both lists and refills them through LauncherButtonFactory for
 * the matching package. The "all modules" choice hides the module column and its divider and lists
 * recent files from every package. A single left click on a module button narrows the recent list
 * to that module, and a double click hands the module to the superclass open action. updatePanel
 * reads fields that createTopPanel, createModulesPanel and createRecentlyOpenPanel assign, so
 * doCreate calls it only after all three have run.
 */
package QuabeVan.Ihm;

import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Ihm.Utils.LinePanel;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class LauncherHomePanel extends LauncherRightPanel {
    
    /**
     * Left column holding the title and module buttons; hidden while the all-modules toggle is
     * selected.
     */
    JPanel _modulesPanel;
    /**
     * Cleared and refilled with module buttons on every category change; stays empty for the
     * all-modules choice.
     */
    JPanel _buttonsPanel;
    /**
     * Vertical divider between the two columns, hidden and shown together with _modulesPanel.
     */
    JPanel _linePanelModules;
    /**
     * Cleared and refilled with recent-file entries on every category change and on a single click
     * on a module.
     */
    JPanel _recentlyOpensPanel;
    
    /**
     * Identity of these four toggles is what updatePanel compares the event source against to pick
     * a package.
     */
    AbstractButton _booleanBtn;
    AbstractButton _simulBtn;
    AbstractButton _markovBtn;
    AbstractButton _allModulesBtn;
    
    @Override
    protected void doCreate() {
        // Row counter for this panel's grid: toggle bar, then separator, then the content row,
        // which is the last row and so is not incremented.
        int y = 0;
        JPanel topPanel = createTopPanel();
        add(topPanel, new GridBagConstraints(0,y++, 1, 1, 100, 10, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
    
    
        LinePanel linePanel = new LinePanel(Color.LIGHT_GRAY, getBackground());
        add(linePanel, new GridBagConstraints(0,y++, 1, 1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));

        // Three columns: modules, divider, recent files; both outer columns carry weight 100, so
        // they share extra width equally.
        JPanel panel = new CvtJPanel();
        panel.setBackground(getBackground());
        _modulesPanel = createModulesPanel();
        _modulesPanel.setBackground(getBackground());
        panel.add(_modulesPanel, new GridBagConstraints(0,0, 1, 1, 100, 100, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        // Placed in the middle column with vertical fill and zero x weight, so it stays a thin
        // full-height divider.
        _linePanelModules = new LinePanel(Color.LIGHT_GRAY, getBackground(), false);
        panel.add(_linePanelModules, new GridBagConstraints(1,0, 1, 1, 0, 100, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets(2, 2, 2, 2), 0, 0));
        
        JPanel opensPanel = createRecentlyOpenPanel();
        opensPanel.setBackground(getBackground());
        panel.add(opensPanel, new GridBagConstraints(2,0, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        
        // The 40-pixel left inset matches the inset of the first toggle, so the content lines up
        // under the button row.
        add(panel, new GridBagConstraints(0,y, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 40, 2, 2), 0, 0));
                
        // setSelected on a JToggleButton fires no ActionEvent, so updatePanel is called directly
        // to fill the lists for the default category.
        _booleanBtn.setSelected(true);
        updatePanel(_booleanBtn);
    }

    private JPanel createModulesPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // Minimum and preferred sizes are both 250 by 380, so GridBagLayout does not collapse the
        // column when it holds few buttons.
        panel.setMinimumSize(new Dimension(250, 380));
        panel.setPreferredSize(new Dimension(250, 380));
        JLabel label = new JLabel(ResLauncher.getString("MODULES"));
        label.setFont(new Font("Arial", Font.BOLD, 18));
        label.setForeground(COLOR_TITLE);
        panel.add(label, new GridBagConstraints(0,0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        _buttonsPanel = new JPanel(new GridBagLayout());
        _buttonsPanel.setBackground(getBackground());
        panel.add(_buttonsPanel, new GridBagConstraints(0,1, 1, 1, 100, 100, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        return panel;
    }
    
    private JPanel createTopPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(getBackground());
        int x = 0;
        // The group keeps at most one category toggle selected at a time.
        ButtonGroup grp = new ButtonGroup();
        _booleanBtn = createPackageButton(panel, x++, ResIconLauncher.getImage("TREE"), ResLauncher.getString("BOOLEAN"));
        grp.add(_booleanBtn);
        _simulBtn = createPackageButton(panel, x++, 
                ResIconLauncher.getImage("PETRI"), ResLauncher.getString("SIMULATION"));
        grp.add(_simulBtn);
        _markovBtn = createPackageButton(panel, x++, ResIconLauncher.getImage("MARKOV"), ResLauncher.getString("MARKOVIAN"));
        grp.add(_markovBtn);
        _allModulesBtn = createPackageButton(panel, x++, ResIconLauncher.getImage("ALL_MODULES"), ResLauncher.getString("ALLMODULES"));
        grp.add(_allModulesBtn);
        // Filler with weight 100 takes the spare width, keeping the four toggles packed at the
        // left.
        JPanel emptyPanel = new JPanel();
        panel.add(emptyPanel, new GBC(x, 0).setWeight(100, 100).setFill(GridBagConstraints.HORIZONTAL));
        emptyPanel.setBackground(getBackground());
        return panel;
    }
        
    private JPanel createRecentlyOpenPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        JLabel titleLbl = new JLabel(ResLauncher.getString("RECENTLYOPENPROJECT"));
        titleLbl.setFont(new Font("Arial", Font.BOLD, 18));
        titleLbl.setForeground(COLOR_TITLE);
        panel.add(titleLbl, new GridBagConstraints(0,0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
        _recentlyOpensPanel = new JPanel(new GridBagLayout());
        _recentlyOpensPanel.setBackground(getBackground());
        _recentlyOpensPanel.setPreferredSize(new Dimension(400,400));
        _recentlyOpensPanel.setMinimumSize(new Dimension(400,400));
        panel.add(_recentlyOpensPanel, new GridBagConstraints(0,1, 1, 1, 100, 100, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
        return panel;
    }
    
    private final AbstractButton createPackageButton(JPanel parent, int x, Image img, String ressource) {

        ImageIcon icon = new ImageIcon(img);
        // A width of 100 and a negative height scale while keeping the aspect ratio, so a 200 by
        // 150 image becomes 100 by 75.
        ImageIcon resizedIcon = new ImageIcon(icon.getImage().getScaledInstance(100, -1, Image.SCALE_SMOOTH));
        JToggleButton btn = new JToggleButton(ressource, resizedIcon);
        btn.setHorizontalTextPosition(SwingConstants.CENTER);
        btn.setVerticalTextPosition(SwingConstants.BOTTOM);
        btn.setBorder(null);
        btn.setFont(new Font("Arial", Font.BOLD, 16));
        btn.setBackground(parent.getBackground());
        btn.setForeground(new Color(2,40,69));
        // Only the first button (x equals 0) gets a 40-pixel left inset; the others use 2.
        parent.add(btn, new GridBagConstraints(x, 0, 1, 1, 1, 100, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(20,x == 0 ? 40 : 2, 2, 2), 0, 0));
        btn.addActionListener(e -> updatePanel(e));
        return btn;
    }

    private void updatePanel(ActionEvent e) {
        // Only the toggles built here register this listener, so the source is always one of the
        // four buttons.
        AbstractButton src = (AbstractButton) e.getSource();
        updatePanel(src);
    }
    
    private void updatePanel(AbstractButton src) {
        // Both lists are emptied before refilling so repeated clicks do not stack entries.
        _buttonsPanel.removeAll();
        _linePanelModules.setVisible(_allModulesBtn != src); 
        _modulesPanel.setVisible(_allModulesBtn != src); 
        _recentlyOpensPanel.removeAll();
        if (_booleanBtn == src) {
            // Only the package constant differs between the three branches; the numeric arguments
            // are the same in each.
            LauncherButtonFactory.fillPanelWithModuleBtns(_buttonsPanel, 50, QuabeVanUtils.GRIFPackage.BOOLEAN, createActionOpenModule());
            LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_recentlyOpensPanel, QuabeVanUtils.GRIFPackage.BOOLEAN, createActionOpenFile(),2, 5);
        } else if (_simulBtn == src) {
            LauncherButtonFactory.fillPanelWithModuleBtns(_buttonsPanel, 50, QuabeVanUtils.GRIFPackage.SIMULATION, createActionOpenModule());
            LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_recentlyOpensPanel, QuabeVanUtils.GRIFPackage.SIMULATION, createActionOpenFile(),2, 5);
        } else if (_markovBtn == src) {
            LauncherButtonFactory.fillPanelWithModuleBtns(_buttonsPanel, 50, QuabeVanUtils.GRIFPackage.MARKOV, createActionOpenModule());
            LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_recentlyOpensPanel, QuabeVanUtils.GRIFPackage.MARKOV, createActionOpenFile(),2, 5);
        } else if (_allModulesBtn == src) {
            // No module buttons are added here, so _buttonsPanel stays empty, matching its hidden
            // column.
            LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_recentlyOpensPanel, QuabeVanUtils.GRIFPackage.ALL, createActionOpenFile(),2, 5);
        }
        // Children were removed and added on a container that may already be showing, so layout is
        // recomputed and the area repainted to drop stale entries.
        _buttonsPanel.revalidate();
        _buttonsPanel.repaint();
        _recentlyOpensPanel.revalidate();
        _recentlyOpensPanel.repaint();
        
    }

    @Override
    protected void doActionOpenModule(MouseEvent e, QuabeVanUtils.GRIFModule module) {
        // Right and middle clicks are ignored.
        if ( ! SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        // A double click opens the module; any other left click count only refreshes the
        // recent-file list for that module.
        if (e.getClickCount() == 2) {
            super.doActionOpenModule(e, module);
        } else {
            LauncherButtonFactory.fillPanelWithRecentlyOpenFiles(_recentlyOpensPanel, module, createActionOpenFile(),2,
                    5);
        }
    }
}
