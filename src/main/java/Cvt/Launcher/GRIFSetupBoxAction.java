/*
 * Moves setup options between the GRIFSetup property table and a GRIFSetupBox dialog. It also
 * offers a standalone entry point that shows the dialog, saves the edited options and, if asked,
 * starts the file-association script. copyToCtrl must run before the dialog is shown and
 * copyFromCtrl only after it is confirmed, both against the same GRIFSetup instance.
 */
package Cvt.Launcher;

import Cvt.Box.DefaultBoxDialogEx;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.IOException;
import java.util.Locale;
import java.util.Properties;

import javax.swing.JDialog;

/**
 * 
 * Classe permettant la gestion des options pour le projet GRIF
 * 
 */
public class GRIFSetupBoxAction
{

    /**
     * Missing keys get defaults: file association off, language 0, network key off, automatic IP
     * on and IP 127.0.0.1. Automatic IP defaults to true here, while GRIFSetup's fallback on a
     * failed load stores false, so this default applies only when a loaded file lacks the key.
     */
    protected void copyToCtrl(GRIFSetup setup, GRIFSetupBox dlg)
    {
        Properties props = setup.getProperties();

        dlg.fileAssociation = Boolean.parseBoolean(props.getProperty(GRIFSetup.OPTION_SETUP_FILEASSOC, "false"));
        // A non-numeric language value makes parseInt throw NumberFormatException.
        dlg.lgg = Integer.parseInt(props.getProperty(GRIFSetup.OPTION_SETUP_LANGUAGE, String.valueOf(0)));

        dlg._paneLicense.netHasp = Boolean.parseBoolean(props.getProperty(GRIFSetup.OPTION_SETUP_NET, "false"));
        dlg._paneLicense.licenseAuto = Boolean.parseBoolean(props.getProperty(GRIFSetup.OPTION_SETUP_NETIPAUTO, "true"));
        dlg._paneLicense.licenseIp = props.getProperty(GRIFSetup.OPTION_SETUP_NETIP, "127.0.0.1");
    }

    /**
     * Writes every dialog value back as text into the shared table without saving it; a null IP is
     * stored as the text "null".
     */
    protected void copyFromCtrl(GRIFSetup setup, GRIFSetupBox dlg)
    {
        Properties props = setup.getProperties();

        props.setProperty(GRIFSetup.OPTION_SETUP_FILEASSOC, String.valueOf(dlg.fileAssociation));
        props.setProperty(GRIFSetup.OPTION_SETUP_LANGUAGE, String.valueOf(dlg.lgg));

        props.setProperty(GRIFSetup.OPTION_SETUP_NET, String.valueOf(dlg._paneLicense.netHasp));
        props.setProperty(GRIFSetup.OPTION_SETUP_NETIPAUTO, String.valueOf(dlg._paneLicense.licenseAuto));
        props.setProperty(GRIFSetup.OPTION_SETUP_NETIP, String.valueOf(dlg._paneLicense.licenseIp));
    }

    @Deprecated
    public static void main(String[] args)
    {
        Locale.setDefault(java.util.Locale.ENGLISH);

        GRIFSetup setup = GRIFSetup.getInstance();

        GRIFSetupBoxAction action = new GRIFSetupBoxAction();
        GRIFSetupBox setupBox = new GRIFSetupBox();

        action.copyToCtrl(setup, setupBox); // charge la boite de dialogue avec les valeurs du
        // "setup.ini"

        DefaultBoxDialogEx box = new DefaultBoxDialogEx((JDialog) null, setupBox)
        {
            @Override
            protected void addButtons()
            {
                addButtons(true, false, false);
            }
        };

        box.setAlwaysOnTop(true);

        // Cancelling disposes the box and returns without saving and without reaching System.exit.
        if (!box.DoModal())
        {
            box.dispose();
            return;
        }

        // Grif file
        action.copyFromCtrl(setup, setupBox); // sauvegarde les valeurs de la boite de dialogue
        // dans le setup.ini

        // Sauvegarde dans fichier
        try
        {
            // Save errors are logged and shown, but the flow goes on to the file-association step
            // and the exit.
            setup.saveProperties();
        }
        catch (Exception e)
        {
            Loggeur.log(Loggeur.SEVERE, e.getMessage());
            CvtOptionPane.showMessageDialog(box, e.getMessage());

        }

        box.dispose();

        boolean fileAssoc = Boolean.parseBoolean(setup.getProperties().getProperty(GRIFSetup.OPTION_SETUP_FILEASSOC));

        // File Association
        if (fileAssoc)
        {
            // Creation de la commande a lancer
            Runtime rt = Runtime.getRuntime();

            // Runs the batch file through the Windows command shell's start command; exec does not
            // wait for it to finish.
            String[] command = { "cmd.exe", "/C", "Start", GRIFSetup.FILE_ASSOC_BAT };

            try
            {
                // Lance la conmmande
                rt.exec(command);
            }
            catch (IOException e)
            {
                Loggeur.log(Loggeur.SEVERE, e.getMessage());
                CvtOptionPane.showMessageDialog(null, e.getMessage());

            }
        }

        // Ends the JVM after a confirmed run.
        System.exit(0);

    }
}
