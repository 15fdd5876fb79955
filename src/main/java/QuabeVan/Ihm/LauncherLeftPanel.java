package QuabeVan.Ihm;

import QuabeVan.QuabeVanAppl;
import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Ihm.Utils.LauncherModuleSelectionPanel;
import QuabeVan.Ihm.Utils.LinePanel;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import Util.Appl.Application;
import Util.CvtDesktop;
import Util.File.FileUtility;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.logging.Level;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class LauncherLeftPanel extends JPanel {
    
    private static final Color GRIF_LIGHT_BLUE = new Color(217,227,243);
    
    /**
     * Target of updateDisplayedPanel; card names come from its constants.
     */
    private LauncherMainPanel _mainPanel;
    
    
    private AbstractButton _btnHome;
    private AbstractButton _btnNewProject;
    private AbstractButton _btnOpen;
    private AbstractButton _btnShare;
    
    public LauncherLeftPanel(LauncherMainPanel mainPanel) {
        super (new GridBagLayout());
        _mainPanel = mainPanel;
        // Minimum and preferred sizes are both 265 by 650, keeping the column's width fixed beside
        // the stretching right side.
        setMinimumSize(new Dimension(265, 650));
        setPreferredSize(new Dimension(265, 650));
        doCreate();
    }

    private void doCreate() {
         // Row counter; each component takes the next grid row in top-to-bottom order.
         int y = 0;
         Image img = ResIconLauncher.getImage("GRIF");
         JLabel lblImg = new JLabel(new ImageIcon(img));
         add(lblImg, new GridBagConstraints(0,y++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(40, 10, 10, 10), 0, 0));
         setBackground(GRIF_LIGHT_BLUE);
         // One listener serves all four grouped buttons; it inspects selection state instead of
         // the event source.
         ActionListener act = e -> updateDisplayedPanel();
         ButtonGroup grp = new ButtonGroup();
         // Passing the shared group makes these four buttons mutually exclusive; the lower buttons
         // pass null and stay ungrouped.
         _btnHome = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("HOME"), grp, y++, act, true);
         _btnNewProject = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("NEWPROJ"), grp, y++, act, true);
         _btnOpen = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("OPEN").toUpperCase(), grp, y++, act, true);
         _btnShare = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("SHARE"), grp, y++, act, true);
         // setSelected fires no action, so no card switch happens here; it only matches the HOME
         // card the main panel shows by default.
         _btnHome.setSelected(true);
         
         // First filler, weight 100, absorbs spare height between the two button groups.
         JPanel tmpPanel = new JPanel();
         tmpPanel.setBackground(GRIF_LIGHT_BLUE);
         add(tmpPanel, new GridBagConstraints(0,y++, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         
         LinePanel linePanel = new LinePanel(Color.white, GRIF_LIGHT_BLUE);
         add(linePanel, new GridBagConstraints(0,y++, 1, 1, 100, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 2, 2, 2), 0, 0));
         
         LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("SUPPORT"), null, y++, e -> sendSupportEmail(), false);
         LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("DOCUMENTATION"), null, y++, e -> openDocumentation(), false);
         // A browse failure is only logged, with no message to the user.
         AbstractButton workshopBtn = LauncherButtonFactory.createMenuButton(this, ResLauncher.getString("GRIFWORKSHOP"), null, y++, e -> {
             try {
                 Desktop.getDesktop().browse(new URI("http://workshop.example/"));
             } catch (IOException | URISyntaxException error) {
                 Loggeur.log(Level.SEVERE, error.getMessage());
             }
         }, false);
         workshopBtn.setForeground(Color.BLUE);
         
         // Second filler with the same weight, so the spare height splits equally between the two
         // fillers.
         tmpPanel = new JPanel();
         tmpPanel.setBackground(GRIF_LIGHT_BLUE);
         add(tmpPanel, new GridBagConstraints(0,y++, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(2, 2, 2, 2), 0, 0));
         
         img = ResIconLauncher.getImage("TOTALENERGIES");
         lblImg = new JLabel(new ImageIcon(img));
         add(lblImg, new GridBagConstraints(0,y++, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 10, 0, 10), 0, 0));
         JLabel copyrightLbl = new JLabel(ResLauncher.getString("COPYRIGHT"));
         copyrightLbl.setToolTipText(ResLauncher.getString("COPYRIGHT"));
         add(copyrightLbl, new GridBagConstraints(0,y, 1, 1, 0, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 10, 10), 0, 0));
         
    }
    
    private void openDocumentation() {
        
        LauncherModuleSelectionPanel panel = new LauncherModuleSelectionPanel();
        // Closing or cancelling the dialog returns without opening anything.
        int res = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), panel, ResLauncher.getString("OPEN_DOCUMENTATION"), JOptionPane.OK_CANCEL_OPTION);
        if (res != JOptionPane.OK_OPTION) {
            return;
        }
        QuabeVanUtils.GRIFModule module = panel.getSelectedModule();
        // Path is relative to the working directory; for a module with tag T and a French default
        // locale it is ".\Bin\T\Help\fr\" on Windows and "./T/Help/fr/" elsewhere.
        StringBuilder path = new StringBuilder();
        path.append(".");
        path.append(File.separator);
        if (CvtDesktop.isWindows()) {
            path.append("Bin");
            path.append(File.separator);
        }
        path.append(module.getTag());
        path.append(File.separator);
        path.append("Help");
        path.append(File.separator);
        // Only the language is compared, so a French locale from any country gives "fr"; every
        // other language falls back to "en".
        if (Locale.FRENCH.getLanguage().equals(Locale.getDefault().getLanguage())) {
            path.append("fr");    
        } else {
            path.append("en");
        }
        path.append(File.separator);
        File folderDoc = new File(path.toString());
        // A missing path or a plain file both show the not-found message with the absolute path.
        if (!folderDoc.exists() || !folderDoc.isDirectory()) {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), ResLauncher.msgFormat("NO_DOC_FOUND_MF", folderDoc.getAbsolutePath()));
            return;
        }
        File pdfFile = null;
        // Takes the first name ending in ".pdf" in listing order; the match is case-sensitive, so
        // ".PDF" is skipped.
        for(File file : folderDoc.listFiles()) {
            if (file.getName().endsWith(".pdf")) {
                pdfFile = file;
                break;
            }
        }
        if (pdfFile != null) {
            FileUtility.open(pdfFile);
        } else {
            JOptionPane.showMessageDialog(SwingUtilities.getWindowAncestor(this), ResLauncher.msgFormat("NO_DOC_FOUND_MF", folderDoc.getAbsolutePath()));
        }
    }

        /**
         * Buttons are checked in group order; if none is selected, no card change is requested.
         */
        private void updateDisplayedPanel() {
            if (_btnHome.isSelected()) {
                _mainPanel.updateDisplayedPanel(LauncherMainPanel.HOME);
            } else if (_btnNewProject.isSelected()) {
                _mainPanel.updateDisplayedPanel(LauncherMainPanel.NEWPROJ);
            } else if (_btnOpen.isSelected()) {
                _mainPanel.updateDisplayedPanel(LauncherMainPanel.OPEN);
            } else if (_btnShare.isSelected()) {
                _mainPanel.updateDisplayedPanel(LauncherMainPanel.SHARE);
            }
            
        }
        
        private void sendSupportEmail() {
            String adress;    
            // The support recipient depends on the application's isVersionTotal flag.
            if (((QuabeVanAppl)Application.getApplication()).isVersionTotal()) {
                adress = "helpdesk@partner.example";    
            } else {
                adress = "maintenance@software.example";
            }
            CvtDesktop.sendFileEmail(null, false, "", "", adress);
        }
}
