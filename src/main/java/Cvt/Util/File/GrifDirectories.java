package Cvt.Util.File;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers locating install and per-user folders; install paths derive from the "modulePath"
 * system property, user paths from the user home.
 */
public abstract class GrifDirectories {
	public static final String GRIF_HOME_DIR_NAME = "GRIF";
	public static final String GRIF_TOOLS_DIR = "Tools";
	public static final String GRIF_PLUGINS_DIR = "Plugins";
	public static final String LOG_DIR = "log";

	private GrifDirectories() {}

	/**
	 * renvoie le chemin du repertoire d'execution du module
	 * @return le chemin du repertoire d'execution du module
	 */
	public static String getModuleExecutionPath() {
		String modulePath = System.getProperty("modulePath");
		if (modulePath != null && modulePath.length() != 0) {
			return modulePath;
		}
		// Storing the fallback makes later readers of the property see "." too, instead of an
		// absent value.
		System.setProperty("modulePath", ".");
		return ".";
	}

    /**
     * renvoie le repertoire grif/bin ou se trouve le jar
     * @return  le repertoire grif/bin ou se trouve le jar
     */
    public static File getGRIFBinDir() {
        try {
            // Canonicalizing first gives "." a real parent, since new File(".").getParentFile()
            // alone is null. For example, modulePath "/opt/GRIF/bin/Module" gives "/opt/GRIF/bin".
            return new File(getModuleExecutionPath()).getCanonicalFile().getParentFile();
        }
        catch(IOException e) {
            Loggeur.log(e);
            // On failure this falls back to the working directory rather than null, so callers
            // never get null here.
            return new File(".");
        }
    }
    /**
     * renvoie le repertoire d'installation de grif
     * @return le repertoire d'installation de grif
     */
    public static File getGRIFInstallDir() {
        File bin = getGRIFBinDir();
        // A "run" folder is the install dir on every platform; otherwise Windows goes one level up
        // and other systems keep the bin folder.
        if("run".equals(bin.getName())) {
        	return bin;
        }
        if(CvtDesktop.isWindows()) {
            return bin.getParentFile();
        }
        return bin;
    }
    /**
     * renvoie le dossier grif/lib
     * @return le dossier grif/lib
     */
    public static File getLibDir() {
        return new File(getGRIFBinDir(), "Lib");
    }
    /**
     * renvoie le fichier jar
     * @return le fichier jar
     */
    public static File getLibGrifJar() {
        return new File(getLibDir(), "grif.jar");
    }
	
    /**
     * déterminer le répertoire racine d'installation des plugins de GRIF 
     * @return le répertoire racine d'installation des plugins de GRIF 
     */
	public static File getPluginInstallDir() {
		// Returns null when the path cannot be resolved or the folder cannot be created, so
		// callers must check for it.
		File module = null;
		try {
			module = new File(getModuleExecutionPath()).getCanonicalFile();
		}
		catch (IOException e) {
			Loggeur.log(e);
			return null;
		}
		File pluginDir = new File(module.getParent(), GRIF_PLUGINS_DIR);
		if (!pluginDir.exists()) {
			boolean created = pluginDir.mkdirs();
			if (!created) {
				return null;
			}
		}
		return pluginDir;
	}

	/**
     * déterminer le répertoire racine d'installation des plugins de GRIF 
	 * @param pluginID identifiant de plugin
	 * @return le répertoire d'installation du plugin dont identifiant est donné
	 */
	public static File getPluginInstallDir(String pluginID) {
		// A null root makes new File resolve pluginID against the working directory.
		File pluginInstallDir = getPluginInstallDir();
		File pluginHome = new File(pluginInstallDir, pluginID);
		if (!pluginHome.exists()) {
			// mkdir creates only the last level and its result is ignored, so the returned folder
			// may not exist.
			pluginHome.mkdir();
		}
		return pluginHome;
	}
	
	/**
	 * déterminer le répertoire personnel de données du plugin de pour l'utilisateur
	 * @param pluginID identifiant de plugin
	 * @return le répertoire de données du plugin pour l'utilisateur
	 */
	public static File getPluginUserDir(String pluginID) {
		// Going through getModuleHomeForUser also creates a "log" folder under the user Plugins
		// folder.
		File pluginUserDir = getModuleHomeForUser(GRIF_PLUGINS_DIR);
		File pluginHome = new File(pluginUserDir, pluginID);
		if (!pluginHome.exists()) {
			pluginHome.mkdir();
		}
		return pluginHome;
	}
	
	/**
	 * /GRIF/Tools dont le chemin absolu enleve le nom du jar
	 * @return /GRIF/Tools dont le chemin absolu enleve le nom du jar
	 */
	public static File getToolsInstallDir() {
		File module = null;
		try {
			module = new File(getModuleExecutionPath()).getCanonicalFile();
		}
		catch (IOException e) {
			Loggeur.log(e);
			return null;
		}
		return new File(module.getParent(), GRIF_TOOLS_DIR);
	}

	/**
	 * renvoie le repertoire home de grif pour l'utilisateur
	 * @return  le repertoire home de grif pour l'utilisateur
	 */
	public static File getGrifHomeForUser() {
		String userDir = CvtDesktop.getUserHome();
		File homeUser = new File(userDir);
		File grifHome = new File(homeUser, GRIF_HOME_DIR_NAME);
		if (!grifHome.exists()) {
				grifHome.mkdir();
		}
		// User data lives under <home>/GRIF/2022; each level uses mkdir, so nothing is created if
		// the level above is missing.
		File grifVersion = new File(grifHome, String.valueOf(2022));
		if (!grifVersion.exists()) {
			grifVersion.mkdir();
		}
		return grifVersion;
	}
	
	/**
	 * renvoie le repertoire grif/module pour l'utilisateur
	 * @param applID identifiant de module
	 * @return  le repertoire grif/module pour l'utilisateur
	 */
	public static File getModuleHomeForUser(String applID) {
		File moduleHomeUser = new File(getGrifHomeForUser(), applID);
		if (!moduleHomeUser.exists()) {
				moduleHomeUser.mkdir();
		}
		// Every module home gets a "log" subfolder as a side effect of this lookup.
		File logDir = new File(moduleHomeUser, LOG_DIR);
		if (!logDir.exists()) {
			logDir.mkdir();
		}
		return moduleHomeUser;
	}

	private static final String TEMPLATES = "Templates";
	
	/**
	 * renvoie le repertoir des templates de l'utilisateur
	 * @param applID identifiant de module
	 * @return  le repertoir des templates de l'utilisateur
	 */
	public static File getUserTemplateDir(String applID) {
		File templatesDir = new File(getModuleHomeForUser(applID), TEMPLATES);
		if (!templatesDir.exists()) {
			templatesDir.mkdir(); 
		}
		return templatesDir;
	}
	
	/**
	 * renvoie le repertoir des templates intégrés au module
	 * @return  le repertoir des templates intégrés au module
	 */
	public static File getBuiltInTemplateDir() {
		// Not canonicalized, so with the "." fallback this resolves against the working directory.
		File templatesDir = new File(getModuleExecutionPath(), TEMPLATES);
		if (!templatesDir.exists()) {
			templatesDir.mkdir(); 
		}
		return templatesDir;
	}

    private static final String TOTAL_DEFAULT_TEMPLATE = "TOTAL-default";
	
	/**
	 * récupère le template de document par défaut dans le répertoire donné
	 * @param dir directory
	 * @param docExtension l'extension du document
	 * @return le template de document par défaut dans le répertoire donné
	 */
	public static File getTotalDefaultTemplate(File dir, String docExtension) {
		
		// Returns the first name starting with "TOTAL-default" and ending with the extension,
		// compared case-sensitively, e.g. "TOTAL-default.xml" for ".xml". listFiles order is
		// unspecified, so with several matches the choice is arbitrary.
		if (!dir.isDirectory()) return null;
		File[] files = dir.listFiles(); 
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.getName().endsWith(docExtension) && file.getName().startsWith(TOTAL_DEFAULT_TEMPLATE)) return file;
		}
		return null;
	}
	
	/**
	 * renvoie la liste de fichiers ayant l'extension donnée dans le répertoire donné 
	 * @param dir repertoire
	 * @param docExtension l'entension à rechercher
	 * @return la liste de fichiers ayant l'extension donnée dans le répertoire donné
	 */
	public static List<File> getDocFiles(File dir, String docExtension) {
		
		List<File> docs = new ArrayList<File>();
		// A non-directory gives an empty list, never null.
		if (!dir.isDirectory()) return docs;
		File[] files = dir.listFiles(); 
		for (int i = 0; i < files.length; i++) {
			File file = files[i];
			if (file.getName().endsWith(docExtension)) docs.add(file);
		}
		return docs;
	}
	
	/**
	 * Méthode utilitaire qui renvoie le fichier d'une ressource donnée
	 * 
	 * @param clazz classe portant le package de la ressource
	 * @param fileName nom de la ressource
	 * @return fichier de la ressource donnée
	 */
	public static File getResource(Class clazz, String fileName) {
		URL url = clazz.getResource(fileName);
		// Asserts only run with -ea; otherwise a missing resource just returns null.
		assert url != null : "ressource non trouvée : (" + clazz.getCanonicalName() + ") " + fileName;
		if (url == null) {
			return null;
		}
		try {
			URI uri = url.toURI();
			// File(URI) accepts only "file:" URIs, so a resource packed in a jar throws an
			// IllegalArgumentException here, which leads to a null result.
			File f = new File(uri);
			assert f.exists() : "File does not exist : " + fileName;
			return f;
		}
		catch (URISyntaxException e) {
			Loggeur.log(e);
			return null;
		}
		catch (IllegalArgumentException e) {
			Loggeur.log(e);
			return null;
		}
	}
}
