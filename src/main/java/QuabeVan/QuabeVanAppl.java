/*
 * Launcher application entry point. main registers the instance, sets up logging, takes the
 * GRIF-Launcher lock, loads default-locale strings and fills the recent-files manager, then builds
 * the window on the event-dispatch thread. Closing the window removes the lock and exits the
 * process. The recent-files manager is one static, lazily created instance shared through
 * getRecentFilesManager. getLatestVersion queries a statistics service over HTTP, and the option
 * accessors return null.
 */
package QuabeVan;

import Aladdin.CvtHasp;

import Cvt.Launcher.LockUtility;
import Cvt.Util.File.GrifDirectories;

import QuabeVan.Data.LauncherRecentFiles;
import QuabeVan.Ihm.LauncherMainPanel;
import QuabeVan.Res.ResIconLauncher;
import QuabeVan.Res.ResLauncher;

import Util.Appl.Application;
import Util.Appl.Option.OptionsToolsInterface;
import Util.File.TemporaryFileCreator;
import Util.Logging.CvtHandler;
import Util.Logging.Loggeur;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFrame;

public class QuabeVanAppl extends Application {

	private final Frame _frame;
	/**
	 * Created on the first call to getRecentFilesManager and shared by every caller; main fills it
	 * through initialize before the window is scheduled.
	 */
	private static LauncherRecentFiles _recentFiles;

	public QuabeVanAppl() {
		super();
		_frame = new JFrame();
	}

	public static void main(String[] args) {
		final QuabeVanAppl appl = new QuabeVanAppl();
		// Registered before initLogs, which hands Application.getApplication() to the logger
		// configuration.
		setAppl(appl);

		initLogs();

		// Create a new Lock
		LockUtility.createLock("GRIF-Launcher");

		// ressources par defaut
		updateRessources();

		// Locate recent files
		getRecentFilesManager().initialize();

		// This is the JFrame created in the constructor. Everything that touches it is deferred to
		// the event-dispatch thread, as Swing requires.
		final JFrame frame = (JFrame) appl.getFrame();
		// Schedule a job for the event-dispatching thread:
		// creating and showing this application's GUI.
		EventQueue.invokeLater(() -> {
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					// Releases the lock taken in main. Listeners receive windowClosing before
					// EXIT_ON_CLOSE ends the process.
					LockUtility.removeLock("GRIF-Launcher");
				}
			});
			frame.getContentPane().add(new LauncherMainPanel());
			frame.setSize(new Dimension(1100, 700));
			frame.setIconImage(ResIconLauncher.getImage("GRIFLOGO"));
			frame.setTitle(ResLauncher.getString("GRIF"));
			frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			// Passing null centres the window on the screen.
			frame.setLocationRelativeTo(null);

			// Display the window.
			frame.setVisible(true);
		});
	}

	/**
	 * Points the log root at the launcher's per-user folder before loading the config. It then
	 * writes a banner with the version, the system configuration and the directories in use.
	 */
	private static void initLogs() {
		CvtHandler.setLogRoot(GrifDirectories.getModuleHomeForUser("GRIF-Launcher"));

		Loggeur.loadConfig(Application.getApplication());

		Loggeur.log(Loggeur.INFO, "###############################################################");
		StringBuilder versionAndCopyright = new StringBuilder();
		versionAndCopyright.append("GRIF version ").append("2022.26");
		versionAndCopyright.append(" (").append("14.26.0.0").append(") ");
		Loggeur.log(Loggeur.INFO, versionAndCopyright);
		Loggeur.log(Loggeur.INFO, "Module : GRIF-Launcher");
		Loggeur.logSystemConfig();
		Loggeur.log(Loggeur.INFO, "ModuleHomeForUser : " + GrifDirectories.getModuleHomeForUser("GRIF-Launcher").getAbsolutePath());
		Loggeur.log(Loggeur.INFO, "ModuleExecutionPath : " + GrifDirectories.getModuleExecutionPath());
		Loggeur.log(Loggeur.INFO, "TmpPath : " + TemporaryFileCreator.getTmpDir().getAbsolutePath());
	}

	/**
	 * Switches the launcher strings to the JVM default locale; main calls this before building the
	 * GUI.
	 */
	public static final void updateRessources() {
		// ressources par defaut
		ResLauncher.getInstance().updateLocale(Locale.getDefault());
	}

	/** Interroge le serveur de statistiques pour connaître la dernière version publiée */
	public String getLatestVersion() {
		// Returns the versionID value from the service's JSON, or null on any failure. A non-200
		// status throws inside the try, and every exception is logged and turned into null.
		final String str;
		try {
			URL url = new URL("https://stats.example/api/versions/last");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setRequestProperty("Accept", "application/json");
			String auth = "<user>:<api-key>";
			// The credentials string is UTF-8 encoded, Base64 encoded and sent as an HTTP Basic
			// Authorization header.
			byte[] encodedAuth = Base64.getEncoder().encode(auth.getBytes(StandardCharsets.UTF_8));
			String authHeaderValue = "Basic " + new String(encodedAuth);
			conn.setRequestProperty("Authorization", authHeaderValue);
			if (conn.getResponseCode() != 200) {
				throw new RuntimeException("Failed : HTTP Error code : " + conn.getResponseCode());
			}
			InputStreamReader in = new InputStreamReader(conn.getInputStream());
			BufferedReader br = new BufferedReader(in);
			String json = null;
			String output;
			// Every line is logged at FINEST, but only the last one is kept, so the JSON must
			// arrive on its final line. An empty body leaves json null, the matcher call then
			// throws, and the method returns null.
			while ((output = br.readLine()) != null) {
				Loggeur.log(Level.FINEST, output);
				json = output;
			}            
			conn.disconnect();

			// Captures the quoted value after versionID up to the quote before the next comma, so
			// {"versionID":"5.1","x":1} gives 5.1. A value followed directly by } does not match
			// and yields null.
			Pattern codePattern = Pattern.compile("\"versionID\"\\s*:\\s*\"([^,]*)\",");
			Matcher code_matcher = codePattern.matcher(json);
			if (code_matcher.find() == false) {
				return null;
			}
			str = code_matcher.group(1);

		} catch (Exception e) {
			Loggeur.log(e);
			return null;
		}

		return str;
	}

	/**
	 * Creates the manager on first use and returns that same instance on every later call.
	 */
	public static final LauncherRecentFiles getRecentFilesManager() {
		if (_recentFiles == null) {
			_recentFiles = new LauncherRecentFiles();
		}
		return _recentFiles;
	}

	/** Indique si la version courante est une version totale */
	public boolean isVersionTotal() {
		// True only when CvtHasp reports the TOTAL version.
		return CvtHasp.getVersion() == CvtHasp.GRIFVersion.TOTAL;
	}

	@Override
	public OptionsToolsInterface getApplOptions() {
		return null;
	}

	@Override
	public OptionsToolsInterface getDocOptions() {
		return null;
	}

	@Override
	public OptionsToolsInterface getOptionsTools(int type) {
		return null;
	}

	@Override
	public Frame getFrame() {
		return _frame;
	}

	@Override
	public String getUserHomeDir() {
		return "GRIF";
	}

	/**
	 * File path to the log.properties file.
	 */
	@Override
	public String getLogPropertiesPath() {
		// Resolved against the process working directory, so the file is looked up at
		// ./Bin/log.properties relative to wherever the launcher was started.
		File rootFolder = new File(".");
		File binFolder = new File(rootFolder, "Bin");
		return new File(binFolder, "log.properties").getAbsolutePath();
	}
}
