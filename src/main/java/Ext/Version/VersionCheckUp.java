package Ext.Version;

import Util.File.FileUtility;

import java.io.File;
import java.util.List;

/**
 * Command line version tool.
 */
public class VersionCheckUp {

	/** the file upgrader List **/
	private static final Upgrader[] __upgraders = { new UpgraderUpdateXMLGitDiff(),
			new UpgraderGRIFVersionJava(), new UpgraderVersionXML()
	};

	/**
	 * Main
	 * @param args contain the main workspace path and the action to perform (-c for check, -i for increment)
	 */
	public static void main(String[] args) {
		// With no arguments the tool exits with status 1 before args[0] is read. Every other
		// action reads its operands by position, so they must be present.
		if (args == null || args.length == 0) {
			System.exit(1);
		}
		String action = args[0];
		if ("-c".equals(action)) {
			String root = args[1];
			actionCheck(root);
			System.exit(0); //SUCCESS we are here
		}
		if ("-i".equals(action)) {
			String root = args[1];
			actionInc(root);
			System.exit(0); //SUCCESS we are here
		}
		if ("-v".equals(action)) { // compute the next version from the given one
			String oldVersion = args[1];
			String newVersion = UpgraderAbstract.incSuffix(oldVersion);
			System.out.println(newVersion);
			System.exit(0); //SUCCESS we are here
		}
		if ("-p".equals(action)) {
			String root = args[1];
			String version = args[2];
			
			String os = null;
			String arch = null;
			// Optional os=/arch= arguments start at index 3. Unknown ones are ignored, a later one
			// overrides an earlier one, and an absent one stays null when passed to getFiles.
			for (int i = 3; i < args.length; i++) {
				if (args[i].startsWith("os=")) { 
					os = args[i].substring("os=".length());
					if ((!os.equals("win") && (!os.equals("linux"))) && !os.equals("macos") ) {
						System.err.println("os argument non reconnue. [win|linux|macos]" + os);
						System.exit(1);
					}
				}
				else if (args[i].startsWith("arch=")) {
					arch = args[i].substring("arch=".length());
					if (!arch.equals("32") && !arch.equals("64") ) {
						System.err.println("arch argument non reconnue. [32|64]" + arch);
						System.exit(1);
					}
				}
			}
			actionPrint(root, version, os, arch);
			System.exit(0); //SUCCESS we are here
		}
		if ("-diff".equals(action)) {
			String zipOld = args[1];
			String zipNew = args[2];
			String diffPath = args[3];

			// The diff status becomes the process exit code as is.
			int status = actionDiff(zipOld, zipNew, diffPath);
			System.exit(status); 
		}
		if ("-update".equals(action)) {
			String diffPath = args[1];
			String updatePath = args[2];

			int status = actionUpdate(diffPath, updatePath);
			System.exit(status); 
		}
		// An unrecognised action exits with status 1.
		System.exit(1); // FAILURE
	}
	
	
	/**
	 * Check version.
	 */
	private static void actionCheck(String rootPath) {
		boolean ok = true;
		for (Upgrader up : __upgraders) {
			// isCorrect() is called before the && so every upgrader runs and reports, even after
			// an earlier failure.
			up.setWorkspaceProjectDir(rootPath);
			ok = up.isCorrect() && ok;
		}
		if (!ok) {
			System.exit(1); // FAILURE
		}
	}
	
	/**
	 * Increment version.
	 */
	private static void actionInc(String rootPath) {
		final String defaultVersion = "14.26.0.0";
		// The incremented version is only printed; the upgraders never receive it.
		String newDefaultVersion = UpgraderAbstract.incSuffix(defaultVersion);
		System.out.println("Change GRIF version from " + defaultVersion + " to " + newDefaultVersion);
		
		boolean ok = true;
		for (Upgrader up : __upgraders) {
			// upgrade() comes first in the && so all upgraders run even after one fails.
			up.setWorkspaceProjectDir(rootPath);
			ok = up.upgrade() && ok;
		}
		if (!ok) {
			System.exit(1); // FAILURE
		}
	}
	
	/**
	 * Print version.
	 */
	private static void actionPrint( String rootPath, String version, String os, String arch) {
		// This trace goes to stderr so that stdout carries only the file list.
		System.err.println("actionPrint " + version + " " + os + " " + arch);	
		
		UpgraderUpdateXML up = new UpgraderUpdateXMLGitDiff();
		up.setWorkspaceProjectDir(rootPath);
		List<String> files = up.getFiles(version, os, arch);
		
		// One file per line, each followed by '\n', including the last.
		StringBuilder sb = new StringBuilder();
		for (String s : files) {
			sb.append(s).append('\n');
		}
		System.out.print(sb.toString());
	}
	
	/**
	 * -diff
	 * 
	 * Creates a diff file from an old and a new zip file.
	 */
	private static int actionDiff(String oldZip, String newZip, String diffPath) {
		File l = new File(oldZip);
		File r = new File(newZip);
		if (!l.exists() || !r.exists()) {
			System.err.println("parameters files does not exists " + oldZip + " or " + newZip);
			return 1;
		}

		File diff = new File(diffPath);
		// Any existing diff file is removed before createDiffFromZip writes to that path.
		if (diff.exists()) {
			diff.delete();
		}

		return FileUtility.createDiffFromZip(l, r, diff);
	}
	
	/**
	 * -update
	 * 
	 * Applies a diff file to the update file.
	 */
	private static int actionUpdate(String diffPath, String updatePath) {
		File diff = new File(diffPath);
		File update = new File(updatePath);
		if (!diff.exists() || !update.exists()) {
			System.err.println("parameters files does not exists " + diff + " or " + update);
			return 1;
		}

		UpgraderUpdateXML up = new UpgraderUpdateXMLFSDiff(diff, update);
		if (!up.upgrade()) {
			return 1;
		}
		return 0;
	}
	
	
}
