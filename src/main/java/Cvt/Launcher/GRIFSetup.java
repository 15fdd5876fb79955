/*
 * Process-wide store for the application's setup.ini options, created lazily by the first
 * getInstance call and shared through getProperties. getIniFile resolves the file location. A path
 * in the grif.config.file system property wins; otherwise the per-user copy is refreshed from the
 * install copy under GRIF-Launcher when it is missing or older, and the user copy is used. Loading
 * falls back to built-in defaults on any failure, saving writes to the resolved file or the user
 * file, and initConfig replaces all options and saves. The class also decides whether the
 * monitoring plugin is enabled from an option, the license and the run mode.
 */
package Cvt.Launcher;

import Aladdin.CvtHasp;

import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.CvtDesktop;
import Util.File.FileUtility;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * 
 * Classe permettant la gestion des options pour le projet GRIF
 * 
 * 
 */
public class GRIFSetup
{
    /**
     * System property whose value, when set, is taken as the setup file path, bypassing the user
     * and install lookup.
     */
    public static final String SYSTEM_PROP_HASP_INI = "grif.config.file";

    private static final String SETUP_FILE_NAME = "setup.ini";

    public static final String FILE_ASSOC_BAT = "GRIF-File-Association.bat";

    public static final String FILE_ASSOC_EXE = "GRIF-File-Association.exe";

    public static final String FILE_ASSOC_INSTALL_EXE = "GRIF-File-Association-Install.exe";

    /**
     * The single option table for the process; getProperties hands out this same instance, so
     * every holder sees changes made through it.
     */
    private final Properties _props;

    public static final String OPTION_SETUP_LANGUAGE = "Appl.Language";

    /** OLD */
    @Deprecated
    public static final String OPTION_SETUP_FILEASSOC = "Appl.FileAssociation";

    public static final String OPTION_SETUP_NET = "Options.Netkey";

    public static final String OPTION_SETUP_NETIPAUTO = "Options.NetIpAuto";

    public static final String OPTION_SETUP_NETIP = "Options.NetIp";

    public static final String OPTION_NETWORK = "Network";

    public static final String OPTION_NETWORK_MODE = "Network.Mode";

    public static final String OPTION_NETWORK_USE_PROXY = "Network.UseProxy";

    public static final String OPTION_NETWORK_PROXY_ADD = "Network.ProxyAdd";

    public static final String OPTION_NETWORK_PROXY_PORT = "Network.ProxyPort";

    public static final String OPTION_NETWORK_PROXY_LOGIN = "Network.ProxyLogin";

    public static final String OPTION_NETWORK_PROXY_PASS = "Network.ProxyPass";

    public static final String OPTION_NETWORK_UPDATE_WEBSITE = "Network.UpdateWebSite";

    public static final String OPTION_NB_HOURS_PER_YEAR = "Options.YearLength";

    public static final String OPTION_PLUGIN_GRIFMONITORING_IGNORE = "plugin.grifmonitoring.ignore";

    private static GRIFSetup __instance = null;

    private GRIFSetup()
    {
        this._props = new Properties();
    }

    public static GRIFSetup getInstance()
    {
        return getInstance(false);
    }

    /**
     * fromLauncher matters only on the first call, when it chooses the install file location; once
     * the instance exists, the argument is ignored.
     */
    public static GRIFSetup getInstance(boolean fromLauncher)
    {
        if (__instance == null)
        {
            __instance = new GRIFSetup();

            __instance.loadProperties(fromLauncher);
        }

        return __instance;
    }

    private void loadProperties(boolean fromLauncher)
    {
        try
        {
            File iniOfInstall = getIniFile(fromLauncher);

            // If getIniFile returns null because neither file exists, opening the stream throws
            // and the catch below applies the defaults.
            FileInputStream in = new FileInputStream(iniOfInstall);

            this._props.load(in);

            in.close();
        }
        catch (Exception e)
        {

            // Any failure, whether a missing file or a read error, is logged and shown in a dialog
            // before the defaults are put.
            Loggeur.log(Loggeur.SEVERE, e.getMessage());
            CvtOptionPane.showMessageDialog(null, e.getMessage());

            // valeurs par defaut
            this._props.put(OPTION_SETUP_NET, "false");
            this._props.put(OPTION_SETUP_NETIPAUTO, "false");
            this._props.put(OPTION_SETUP_NETIP, "127.0.0.1");
            // 8760 is 365 days times 24 hours.
            this._props.put(OPTION_NB_HOURS_PER_YEAR, "8760");
        }
    }

    public Properties getProperties()
    {
        return this._props;
    }

    public void saveProperties() throws IOException
    {
        saveProperties(false);
    }

    /**
     * Resolving the file may itself copy the install file over the user file; when no file is
     * found at all, the user file is created.
     */
    public void saveProperties(boolean fromLauncher) throws IOException
    {
        File iniOfInstall = getIniFile(fromLauncher);

        if (iniOfInstall == null)
        {
            iniOfInstall = getUserIniFile();
        }

        FileOutputStream out = new FileOutputStream(iniOfInstall);

        // store writes every entry after an empty comment line and a timestamp line.
        this._props.store(out, "");

        out.close();
    }

    /**
     * Copies the per-user file over the install copy. When the copy fails, it shows both paths in
     * an error dialog and returns false.
     */
    public boolean copyUserPropertiesInInstall(boolean fromLauncher)
    {
        File userFile = getUserIniFile();

        File installFile = getInstallIniFile(fromLauncher);

        try
        {
            FileUtility.copyFile(userFile, installFile);

            return true;
        }
        catch (IOException e)
        {
            CvtOptionPane.showErrorDialog(null,
                    ResCvt.msgFormat("OPTION_APPLY_FOR_ALL_USER_MSG", installFile.getAbsolutePath(), userFile.getAbsolutePath()));

            return false;
        }
    }

    private static File getUserIniFile()
    {
        return new File(GrifDirectories.getGrifHomeForUser(), SETUP_FILE_NAME);
    }

    private static File getInstallIniFile(boolean fromLauncher)
    {
        // With fromLauncher set, the path is relative to the launcher's working directory, the
        // install dir: ./Bin/GRIF-Launcher/setup.ini on Windows, ./GRIF-Launcher/setup.ini elsewhere.
        File parentFile = fromLauncher ? new File(CvtDesktop.isWindows() ? "./Bin/" : ".") : GrifDirectories.getGRIFBinDir();
        File launcherDIr = new File(parentFile, "GRIF-Launcher");
        return new File(launcherDIr, SETUP_FILE_NAME);
    }

    public static File getIniFile(boolean fromLauncher) throws IOException
    {
        if (System.getProperty(SYSTEM_PROP_HASP_INI) == null)
        {

            File userFile = getUserIniFile();

            File installFile = getInstallIniFile(fromLauncher);

            // When neither file exists, the result is null, which callers must handle;
            // saveProperties substitutes the user file.
            if (userFile.exists() || installFile.exists())
            {
                // lecture des properties de l'emplacement da l'install par defaut
                if (!userFile.exists())
                {
                    FileUtility.copyFile(installFile, userFile);

                    return userFile;
                }
                else
                {
                    // file exist
                    if (userFile.lastModified() < installFile.lastModified())
                    {
                        FileUtility.copyFile(installFile, userFile);

                        // file exist but not same updated
                        return userFile;
                    }
                    else
                    {
                        return userFile;
                    }
                }

            }
            else
            {
                return null;
            }

        }
        else
        {
            // The property's path is returned without checking that it exists.
            return new File(System.getProperty(SYSTEM_PROP_HASP_INI));
        }
    }

    @Deprecated
    public static void main(String[] args)
    {
        GRIFSetupBoxAction.main(args);
    }

    /**
     * @param props
     * @return true si le fichier a etait enregistre
     */
    public boolean initConfig(Properties props)
    {
        return initConfig(props, false);
    }

    /**
     * Replaces every option with the given ones, then saves. props must be a separate object,
     * since passing getProperties() itself would clear it before copying.
     */
    public boolean initConfig(Properties props, boolean fromLauncher)
    {
        Properties setupProperties = getProperties();

        setupProperties.clear();
        setupProperties.putAll(props);

        try
        {
            saveProperties(fromLauncher);

            return true;
        }
        catch (IOException e1)
        {
            Loggeur.log(e1);

            CvtOptionPane.showErrorDialog(null, e1.getMessage());

            return false;
        }
    }

    /**
     * Indique si le plugin monitoring est disponible
     * 
     * @return <code>true</code> si le plugin monitoring est disponible
     */
    public boolean withGRIFMonitoringPlugin()
    {
        // recuperation des options dans le fichier
        Boolean grifMonitoringIgnore = Boolean.valueOf(getProperties().getProperty(OPTION_PLUGIN_GRIFMONITORING_IGNORE, Boolean.FALSE.toString()));

        // False in either TU mode. Otherwise true unless the license is full standard and the
        // ignore flag is "true"; for example, full standard with ignore=true gives false, while
        // any other license gives true whatever the flag. A missing flag, or any text other than
        // "true", counts as false.
        return !CvtDesktop.isTUMode() && !CvtDesktop.isExternalTUMode()
                && (!CvtHasp.getInstance().isVersionFullStandard() || !grifMonitoringIgnore);
    }

}
