package Ext.Version;

import Util.Logging.Loggeur;
import Util.Update.Update;
import Util.Update.UpdateFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jgit.api.BlameCommand;
import org.eclipse.jgit.api.DiffCommand;
import org.eclipse.jgit.api.Git;
import org.eclipse.jgit.api.errors.GitAPIException;
import org.eclipse.jgit.blame.BlameResult;
import org.eclipse.jgit.diff.DiffEntry;
import org.eclipse.jgit.lib.ObjectId;
import org.eclipse.jgit.lib.ObjectReader;
import org.eclipse.jgit.lib.Repository;
import org.eclipse.jgit.revwalk.RevCommit;
import org.eclipse.jgit.treewalk.CanonicalTreeParser;

public class UpgraderUpdateXMLGitDiff extends UpgraderUpdateXML {

	/**
	 * Repository path prefixes dropped from the diff; they are compared with startsWith against
	 * git paths, which use forward slashes.
	 */
	public static final String []__excludeDirs = {
		"src/", "doc/", "tmp/", "bin/", "run/", "build/",
		"lib/",
		"install/res/", "RegressTest/","native/",
		"UpdateTest/", "log/", "conf/",
		".settings/", ".externalToolBuilders/",
		"install/pack32/", "install/pack64/", "install/izpack/",
		"install/jpackage/", "install/l4j/", "install/wix/"
	};
	/**
	 * Dropped by suffix with endsWith, so a bare name also drops any longer path ending with it:
	 * build.xml drops tools/prebuild.xml as well.
	 */
	public static final String []__excludeFiles = {
		".classpath", ".project", ".gitignore",
		"defines.xml", "build.xml", "build-TU.xml", "build-archive.xml",
		"docbook.xml", "version.xml","versionChanges.log", "updates.xml", "regressTest.xml",
		"build-number.txt",
		"install/install.xml", "install/install-launch4j.xml",
		"install/install-update-admin.xml", "install/install-update-normal.xml"
	};

	/** Repository path prefix to local path prefix */
	private final static String [][]__patternMapping = {
		{"install/bin/", "Bin/"}
	};
	
	@Override
	public boolean upgrade() {
		String defaultVersion = "14.26.0.0";
		String newDefaultVersion = incSuffix(defaultVersion);
		return incUpdateXML(getSrcFile(), newDefaultVersion);
	}

	/**
	 * Returns the zero-based index of the first line containing txt, or -1 when there is none or
	 * reading fails; zero-based is the index form that BlameResult.getSourceCommit takes.
	 */
	private static int lineOf(File srcFile, String txt) {
		BufferedReader reader = null;
		try {
			FileReader fReader = new FileReader(srcFile);
			reader = new BufferedReader(fReader);
			String line;
			int lineNum = 0;
			while ((line = reader.readLine()) != null) {	
				if (line.contains(txt)) {
					return lineNum;
				}
				lineNum++;
			}
		} catch (IOException e) {
			Loggeur.log(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					Loggeur.log(e);
				}
			}
		}
		return -1;
	}

	@Override
	protected List<UpdateFile> getUpdateFiles(Update update) {
		List<UpdateFile> updates = new ArrayList<UpdateFile>();

		UpdateFile updateFile;

		// The three jars are always listed first, even when the git diff fails and nothing else is
		// added.
		updateFile = new UpdateFile(update);
		String localUrl = "Bin/Lib/grif.jar";
		updateFile.setLocalURL(localUrl);
		updates.add(updateFile);

		updateFile = new UpdateFile(update);
		localUrl = "Bin/Lib/grif-monitoring.jar";
		updateFile.setLocalURL(localUrl);
		updates.add(updateFile);

		updateFile = new UpdateFile(update);
		localUrl = "Bin/Lib/grif-monitoring/lib/grif-monitoring-core-1.0.jar";
		updateFile.setLocalURL(localUrl);
		updates.add(updateFile);

		// Get Modified Git Files
		List<String> modifiedFiles;
		try {
			modifiedFiles = getModifiedFilesGITDiff();
		} catch (Exception e) {
			e.printStackTrace();
			modifiedFiles = new ArrayList<String>();
		}
		for(String path :modifiedFiles) {
			// Existence is checked on the unmapped repository path under the workspace root; a
			// path missing there is reported and skipped.
			File f = new File(getWorkspaceProjectDir(), path);
			if (!f.exists()) {
				System.err.println("File not found in workspace :"+f.getAbsolutePath());
				continue;
			}
			localUrl = toLocalUrl(path);
			updateFile = new UpdateFile(update);
			updateFile.setLocalURL(localUrl);
			if (localUrl.endsWith(".exe")) {
				updateFile.setZipped(true);
			}
			updates.add(updateFile);
		}
		
		// return result
		return updates;
	}

	private List<String> getModifiedFilesGITDiff() throws IOException, GitAPIException {
		String grifVersionPath = UpgraderGRIFVersionJava.getSrcPath();
		File grifVersionFile = new File(getWorkspaceProjectDir(), grifVersionPath);
		// find the line holding the current version
		int lineOf = lineOf(grifVersionFile, "2022.26");
		// With assertions enabled, an index other than 12 stops here; otherwise the found index is
		// used as it is.
		if (lineOf != 12) {
			assert lineOf == 12;
		}
		
		// Init git
		File repoDir = getRepository();
		System.out.println(".git path : "+repoDir.getAbsolutePath());
		Git git = Git.open(repoDir);
	    final Repository repo = git.getRepository(); 

	    ObjectId head = repo.resolve("HEAD");

	    /* Get the commit that last changed the version line */
	    BlameCommand blamer = git.blame();
	    blamer.setStartCommit(head);
	    blamer.setFollowFileRenames(true);
	    // Git paths use forward slashes while getSrcPath uses the platform separator, so
	    // backslashes are converted.
	    blamer.setFilePath(grifVersionPath.replace('\\', '/'));
	    final BlameResult blame = blamer.call();
	    // The commit that last changed the version line; diffing from its tree yields everything
	    // changed since the version was last set.
	    final RevCommit commitRef = blame.getSourceCommit(lineOf);
	    System.out.println("Commit Ref: " + commitRef.getShortMessage() + " - "
				+ commitRef);	
	    /* Diff everything */
		CanonicalTreeParser refTreeIt = new CanonicalTreeParser();
		try (ObjectReader reader = repo.newObjectReader()){
			refTreeIt.reset(reader, commitRef.getTree().getId());
		}
		
		CanonicalTreeParser newTreeIt = new CanonicalTreeParser();
		// Comparing two commit trees covers committed changes only, so uncommitted workspace edits
		// are not listed.
		ObjectId headTree = repo.resolve("HEAD^{tree}");
		try (ObjectReader reader = repo.newObjectReader()) {
			newTreeIt.reset(reader, headTree);
		}
		
		DiffCommand diff = git.diff();
		diff.setOldTree(refTreeIt);
		diff.setNewTree(newTreeIt);
		// Only paths and change types are needed, so no content diff is computed.
		diff.setShowNameAndStatusOnly(true);
		List<DiffEntry> diffs = diff.call();
		
		List<String> newPaths = new ArrayList<String>();
		for (DiffEntry entry : diffs) {
			if (exclude(entry)) {
				continue;
			}
		   System.out.println(entry.toString());
		   newPaths.add(entry.getNewPath());
		}
		
		return newPaths;
	}

	/**
	 * True for deleted entries, whose new path is no real file, and for paths matching
	 * __excludeDirs by prefix or __excludeFiles by suffix.
	 */
	private boolean exclude(DiffEntry e) {
		// Remove deleted
		if (DiffEntry.ChangeType.DELETE.equals(e.getChangeType())) {
			return true;
		}
		
		String newPath = e.getNewPath();
		// Remove dir
		for(String excludeDir : __excludeDirs) {
			if (newPath.startsWith(excludeDir)) {
				return true;
			}
		}

		// Remove File
		for(String excludeFile : __excludeFiles) {
			if (newPath.endsWith(excludeFile)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rewrites the first mapped prefix found anywhere in the path, e.g. install/bin/Lib/x.dll
	 * becomes Bin/Lib/x.dll; replaceFirst reads the prefix as a regex. Unmapped paths are returned
	 * unchanged.
	 */
	private String toLocalUrl(String path) {
		for(String []mapper:__patternMapping) {
			if (path.contains(mapper[0])) {
				return path.replaceFirst(mapper[0], mapper[1]); 
			}
		}
		return path.toString();
	}	
}
