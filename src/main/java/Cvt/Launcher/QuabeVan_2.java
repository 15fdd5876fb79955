package Cvt.Launcher;

import Cvt.Util.File.GrifDirectories;

import Util.Action.CopyTxtStreamThread;
import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Cette classe permet de lancer un autre module de GRIF<br>
 */
public class QuabeVan_2{

    /**
     * Indique le nom du package des boolean
     */
    public static final String BOOLEAN_PACKAGE="Boolean";

    /**
     * Indique le nom du package des simulations
     */
    public static final String SIMULATION_PACKAGE="Simulation";

    /**
     * Indique le nom du module TalveVel
     */
    public static final String TALVEVEL_MODULE="TalveVel";

    /**
     * Indique le nom du module BStoK
     */
    public static final String BSTOK_MODULE="BStoK";

    /**
     * Indique le nom du module BStoK en version BStoK2
     */
    public static final String BSTOK2_MODULE="BStoK2";

    /**
     * Indique le nom du module Markov
     */
    public static final String MARKOV_MODULE="Markov";
    
    /**
     * Indique le nom du module Petri 1-2
     */
    public static final String PETRI12_MODULE="Petri12";
    
    /**
     * Indique le nom du module Petro
     */
    public static final String PETRO_MODULE="Petro";

    /**
     * Indique le nom du module Flex
     */
    public static final String FLEX_MODULE="Flex";
    
    /**
     * Indique le nom du module Torsalio
     */
    public static final String TORSALIO_MODULE="Torsalio";

	/**
	 * Indique le nom du module SIL
	 */
	public static final String SIL_MODULE="SIL";
    
    /**
     * Indique le nom du module Tree
     */
    public static final String TREE_MODULE="Tree";

	/**
	 * Indique le nom du module Bool
	 */
	public static final String BOOL_MODULE="Bool";
    
    /**
     * Indique le nom du module GRIF Launcher
     */
    public static final String LAUNCHER_MODULE="GRIF-Launcher";

    /**
     * Indique le nom du module ETree
     */
    public static final String ETREE_MODULE="ETree";
    
    /**
     * Indique le nom du module Moca
     */
    public static final String MOCA_LAUNCHER_MODULE="Moca-Launcher";
    
    /**
     * Indique le nom du module Albizia
     */
    public static final String ALBIZIA_LAUNCHER_MODULE="Albizia-Launcher";

    /**
     * Indique le nom du module Risk
     */
    public static final String RISK_MODULE="Risk";
    
    /**
     * Lists the modules that live in the Boolean package on Windows. The match is exact and
     * case-sensitive, and a null id returns false.
     */
    public static boolean isBooleanModule(String moduleID){
        if (TALVEVEL_MODULE.equals(moduleID))
            return true;
        if (TORSALIO_MODULE.equals(moduleID))
            return true;
		if (SIL_MODULE.equals(moduleID))
			return true;
        if (TREE_MODULE.equals(moduleID))
            return true;
		if (BOOL_MODULE.equals(moduleID))
			return true;
        if (ETREE_MODULE.equals(moduleID))
            return true;
        if (RISK_MODULE.equals(moduleID))
            return true;
        return false;
    }
    
    /**
     * Lists the modules that live in the Simulation package on Windows. BStoK2 shares that package
     * with BStoK.
     */
    public static boolean isSimulationModule(String moduleID){
        if (BSTOK_MODULE.equals(moduleID))
            return true;
        if (BSTOK2_MODULE.equals(moduleID))
            return true;
        if (PETRI12_MODULE.equals(moduleID))
            return true;
        if (PETRO_MODULE.equals(moduleID))
            return true;
        if (FLEX_MODULE.equals(moduleID))
            return true;
        return false;
    }
    
    /**
     * Outside Windows each module has its own directory named after its id. On Windows, modules
     * are grouped: "Petro" gives "Simulation", "Tree" gives "Boolean", and any other id, including
     * the launcher, gives "Markov".
     */
    public static String getPackageIDFromModule(String moduleID){
        if (!CvtDesktop.isWindows())
            return moduleID;
        if (isSimulationModule(moduleID))
            return SIMULATION_PACKAGE;
        if (isBooleanModule(moduleID))
            return BOOLEAN_PACKAGE;
        return MARKOV_MODULE;
    }

    private static void startModuleChooser(){
        try{
            launchModule(LAUNCHER_MODULE, null, false);
        } catch(IOException e){
            Loggeur.log(e);
        }
    }

    
    
    /**
     * The list is fixed-size and backed by the array, so add or remove throws
     * UnsupportedOperationException.
     */
    public static List<String> getListModules(){
        String[] allModules={TALVEVEL_MODULE,TORSALIO_MODULE,SIL_MODULE,TREE_MODULE,BOOL_MODULE,ETREE_MODULE,RISK_MODULE,
                BSTOK_MODULE, PETRI12_MODULE, PETRO_MODULE, FLEX_MODULE,
				MARKOV_MODULE,LAUNCHER_MODULE};
        return Arrays.asList(allModules);
    }
    
    ///////////////////////////////////////////////////////////////////////////
	// Methode main pour lancer le lanceur de module
	///////////////////////////////////////////////////////////////////////////
    /** Methode main du programme.*/
	public static void main(String[] args){
		// Si le repertoire de base n'existe pas on le cree
		File launcherUserDir = new File(GrifDirectories.getGrifHomeForUser(),LAUNCHER_MODULE);
		// This runs before the arguments are checked, so the launcher user directory exists even
		// when no file is passed.
		if (!launcherUserDir.exists())
			launcherUserDir.mkdirs();
		
		if (args==null || args.length==0){
			// Aucun fichier a ouvrir: on affiche la fenetre de selection des modules
			startModuleChooser();
			return;
		}
        // Only the first argument is used, and any others are ignored.
        String fileToOpen = args[0];
        File file=new File(fileToOpen);
        
        if (!file.exists()){
            Loggeur.log(Loggeur.WARNING, "File does not exist "+fileToOpen);
            startModuleChooser();
            return;
        }
        try{
            openFile(file);
        } catch(IOException e){
            Loggeur.log(e);
        }
	}
    
    // ---------------------------------------------------------------------- //
    // Gestion du lancement d'un module de GRIF                               //
    // ---------------------------------------------------------------------- //
    /**
     * Ouvre un fichier grif.
     */
    public static void openFile(File grifFile)throws IOException{
        openFile(grifFile, GrifDirectories.getGRIFInstallDir());
    }

    /**
     * Ouvre un fichier grif.
     */
    public static void openFile(File grifFile, File installDir)throws IOException{
        // Determine le module associe a cet extension
		String module=GRIFFileExtension.getModuleToUse(grifFile);
      	// Dans le cas ou il faut mettre a jour l'extension de lock
        // rempli la liste des fichiers qui n'ont pas ete supprimes
    	List<File> remainingLockfiles=LockUtility.refreshLock(module);
    	
        String lockNameToUse=null;
        // A remaining lock file means the module is already running. The file path is written to
        // that instance's launch file instead of starting another process.
        if (!remainingLockfiles.isEmpty()){
            // When several lock files remain, only the first one returned is used.
            lockNameToUse=remainingLockfiles.get(0).getName();
			// Extrait le lockID du nom du fichier indiquant l'etat du module
			StringTokenizer st=new StringTokenizer(lockNameToUse,".");
			// The lock id is the part of the name before the first dot, so "1234.lock" gives
			// "1234". A name made only of dots has no token, and this throws
			// NoSuchElementException.
			String lockID=st.nextToken();
			
			// Le module est deja lance: on met a jour le fichier launch correspondant au lockId
	        File moduleUserDir=GrifDirectories.getModuleHomeForUser(module);
			File launchFile=new File(moduleUserDir,lockID+".launch");
			// The launch file is overwritten, so a path still pending in it is replaced. It is
			// written in the platform default charset.
			FileWriter fr=new FileWriter(launchFile);
			fr.write(grifFile.getAbsolutePath());
			fr.close();
        } else{
	        // Lance le module pour ouvrir le fichier
	        launchModule(module, installDir, new String[]{grifFile.getAbsolutePath()}, false);
        }
    }

    // ---------------------------------------------------------------------- //
    // Open Grif module
    // ---------------------------------------------------------------------- //
	/**
	 * Lance un module de GRIF avec la commande fournie en parametres.<BR>
	 */
	public static final int launchModule(String module, String[] args, boolean waitProcess)throws IOException{
        return launchModule(module, GrifDirectories.getGRIFInstallDir(), args, waitProcess);
    }
    
    /**
     * Lance un module de GRIF avec la commande fournie en parametres.<BR>
     */
    public static final int launchModule(String module, File installDir, String[] args, boolean waitProcess)throws IOException{
        // For example, Petro on Windows resolves to <installDir>/Simulation/Petro plus the binary
        // suffix.
        File packageDir=new File(installDir, getPackageIDFromModule(module));
        //      Composition de la ligne de commande
        File launcherExe=new File (packageDir, module+CvtDesktop.getBinarySuffix());
		
		List<String> cmdsLst=new ArrayList<String>();
		// Outside Windows the module binary is a shell script, so it is run through sh.
		if (!CvtDesktop.isWindows())
			cmdsLst.add("sh");
		cmdsLst.add(launcherExe.getAbsolutePath());
		if (args!=null){
			for (int i=0; i<args.length; i++)
				cmdsLst.add(args[i]);
		}
        Loggeur.log(Loggeur.FINE, "->"+cmdsLst.toString());
		
		String[] cmds=cmdsLst.toArray(new String[0]);

		ByteArrayOutputStream out=null;
		// This value is never returned as-is, because the try either assigns res or throws.
		int res=Integer.MAX_VALUE;
        try{
        	out=new ByteArrayOutputStream(256);
            if (waitProcess)
                res=CopyTxtStreamThread.waitProcess(cmds, out);
            else
                res=CopyTxtStreamThread.launchProcess(cmds, out);
        } catch(InterruptedException e){
            Loggeur.log(e);
            // The InterruptedException is wrapped so that callers only have to handle IOException.
            throw new IOException(e);
        }
        // A nonzero code is only logged at FINE, and the caller decides what it means.
        if (res!=0)
    		Loggeur.log(Loggeur.FINE, "Return value="+res+" for "+launcherExe);
        return res;
    }
}
