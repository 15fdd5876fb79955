/*
 * Builds the right-hand page for opening existing files: a title, an open-from button with a
 * folder icon, a separator, then buttons for recently opened files. Both routes end in
 * QuabeVan_2.openFile with the working directory. The recent-file buttons get there through the
 * inherited double-click listener. The open-from button gets there through openFile, which shows a
 * file chooser limited to directories and to files whose extension maps to a module.
 */
package QuabeVan.Ihm;

import Cvt.Launcher.GRIFFileExtension;
import Cvt.Launcher.QuabeVan_2;

import QuabeVan.Ihm.Utils.LauncherButtonFactory;
import QuabeVan.Ihm.Utils.LinePanel;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;
import QuabeVan.Utils.QuabeVanUtils;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * Panel affichant les fichiers récemment ouvert et un pour ouvrir des fichiers sur la partie droite du launcher
 *
 */
public class LauncherOpenPanel extends LauncherRightPanel {

    @Override
    protected void doCreate() {

        // Ligne d'index
        int y = 0;

        // Titre
        // -----
        JLabel openLbl = new JLabel( ResLauncher.getString( "OPEN" ) );
        openLbl.setFont( FONT_TITLE );
        openLbl.setForeground( COLOR_TITLE );
        add( openLbl, new GridBagConstraints( 0, y++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 40, 40, 2, 2 ), 0, 0 ) );

        // Bouton "Ouvrir depuis"
        // ----------------------
        ImageIcon resizedIcon = new ImageIcon( ResIconLauncher.getImage( "FOLDER" ).getScaledInstance( 50, -1, java.awt.Image.SCALE_SMOOTH ) );
        JButton openFromBtn = new JButton( ResLauncher.getString( "OPEN_FROM" ),resizedIcon );
        openFromBtn.setBackground(getBackground());
        openFromBtn.setBorder(null);
        // This button reacts to a plain click, unlike the recent-file buttons, which need a double
        // left click.
        openFromBtn.addActionListener(e->openFile());
        add( openFromBtn, new GridBagConstraints( 0, y++, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets( 2, 40, 2, 2 ), 0, 0 ) );
                  
       
        // Ligne de séparation
        // -------------------
        LinePanel panel = new LinePanel( Color.LIGHT_GRAY, getBackground() );
        add( panel, new GridBagConstraints( 0, y++, 1, 1, 100, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets( 2, 2, 2, 2 ), 0, 0 ) );

        // Fichiers récemment ouvert
        // -------------------------
        JPanel openRecentlyPanel = new JPanel( new GridBagLayout() );
        openRecentlyPanel.setBackground( getBackground() );
        // Recent files of all packages are listed, and the 3 and 7 go to the factory unchanged;
        // each file gets the inherited double-click open listener.
        LauncherButtonFactory.fillPanelWithRecentlyOpenFiles( openRecentlyPanel, QuabeVanUtils.GRIFPackage.ALL, createActionOpenFile(),3,7 );
        add( openRecentlyPanel, new GridBagConstraints( 0, y, 1, 1, 100, 100, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets( 40, 40, 40, 40 ), 0, 0 ) );

    }
    
    
    /**
     * Opens one file picked by the user, starting in the user's home directory. A failed or
     * interrupted launch is logged and reported in an error dialog that names the file's absolute
     * path.
     */
    private void openFile() {
                 
        JFileChooser fileChooser = new JFileChooser(CvtDesktop.getUserHome());

        // Filtre sur les extensions des modules GRIF
        FileFilter filter = new FileFilter() {

           // Joins the main extension of every module as '.*ext;' and then drops the trailing
           // separator, so modules with extensions abc and xyz give '.*abc;.*xyz'.
           public String getDescription() {
               QuabeVanUtils.GRIFModule[] modules=QuabeVanUtils.GRIFModule.values();
               StringBuilder sb=new StringBuilder();
               for (QuabeVanUtils.GRIFModule module:modules) {
                   sb.append(".*"); 
                   sb.append(GRIFFileExtension.getMainExtension(module.getTag()));
                   sb.append(';');                 
               }                
               sb.setLength(sb.length()-1);
               return sb.toString();
           }

           // Directories are always accepted so the user can browse into them. Other files need a
           // dot, and the text after the last dot must map to a module: 'plan.abc' looks up 'abc',
           // while 'README' is rejected.
           public boolean accept(File f) {
               if (f.isDirectory()) {
                   return true;
               } else {
                   int idx=f.getName().lastIndexOf('.');
                   if ((idx==-1)||(idx>=f.getName().length())) {
                       return false;
                   };
                   return GRIFFileExtension.getModuleToUseByExtension(f.getName().substring(idx+1))!=null;
               }
           }
        };
        
        fileChooser.setFileFilter(filter);
        fileChooser.setMultiSelectionEnabled(false);
        // A dialog result other than approval, or a null selected file, is what stops the method
        // below.
        int result = fileChooser.showOpenDialog(SwingUtilities.getWindowAncestor(this));

        File file = fileChooser.getSelectedFile();
        if (result!=JFileChooser.APPROVE_OPTION || file==null) {
            return;
        }

        try {
            QuabeVan_2.openFile(file, new File("."));
            // Keeps the calling thread busy for one extra second after the launch call returns; an
            // interruption during that pause is handled like an open failure.
            TimeUnit.SECONDS.sleep( 1 );
        }
        catch (IOException | InterruptedException err ) {
            Loggeur.log( Level.SEVERE, err.getMessage() );
            JOptionPane.showMessageDialog( SwingUtilities.getWindowAncestor( this ), ResLauncher.msgFormat( "CANT_OPEN_FILE_MF", file.getAbsolutePath() ), ResLauncher.getString( "CANT_OPEN_FILE_ERROR" ), JOptionPane.ERROR_MESSAGE );

        }
    
    }

    

}
