/*
 * Base for upgraders that maintain the updates.xml file of update entries. checkUpdateXML
 * validates the current state, incUpdateXML appends a new entry and rewrites the file, and
 * getFiles lists the local paths of one entry. Subclasses can choose the source file and supply
 * each new entry's files through getUpdateFiles.
 */
package Ext.Version;

import Util.IO.IndentWriter;
import Util.Update.Update;
import Util.Update.UpdateFile;
import Util.Update.Updates;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class UpgraderUpdateXML extends UpgraderAbstract {
	protected static final String SITE = "https://download.vendor.example/updates/";
	
	@Override
	public File getSrcFile() {
		return new File(getWorkspaceProjectDir(), "updates.xml");
	}
	
	@Override
	public final boolean isCorrect() {	
		return checkUpdateXML(getSrcFile());
	}

	/**
	 * Returns an empty list, never null, when the file cannot be parsed or has no entry for
	 * version; otherwise it returns one local relative path for each file matching os and arch.
	 */
	public final List<String> getFiles(String version, String os, String arch) {
		List<String> files = new ArrayList<String>();
		
		File file = getSrcFile(); 
		Updates updates = Updates.getUpdateXML(file);
		if (updates==null) {
			System.err.println("Error while parse "+file.getAbsolutePath());
			return files;
		}
		Update u = updates.getUpdate(version);
		if (u==null) {
			System.err.println(file.getName()+": missing update for up to "+version);
			return files;
		}
		Collection<UpdateFile>updateFiles = u.getFiles(os, arch);
		for(UpdateFile updateFile: updateFiles) {
			files.add(updateFile.getLocalRelativPath());
		}
		return files;
	}

	protected final boolean checkUpdateXML(final File updateFile) {
		Updates updates = Updates.getUpdateXML(updateFile);
		if (updates==null) {
			System.err.println("Error while parse "+updateFile.getAbsolutePath());
			return false;
		}
		if (updates.size() > 0) {
			// Non empty updates
			if (!"14.26.0.0".equals(updates.getRemoteVersion())) {
				System.err.println(updateFile.getName()+": incorrect current remote version "+updates.getRemoteVersion()+" vs 14.26.0.0");
				return false;
			}
			Update u = updates.getUpdate("14.26.0.0");
			if (u==null) {
				System.err.println(updateFile.getName()+": missing update for up to 14.26.0.0");
				return false;
			}
		}
		return true;
	}

	protected final boolean incUpdateXML(final File updateFile, String newDefaultVersion) {
		Updates updates = Updates.getUpdateXML(updateFile);
		if (updates==null) {
			System.err.println("Error while parse "+updateFile.getAbsolutePath());
			return false;
		}
		// Refuses duplicates: when an entry for the new version already exists, false is returned
		// and the file is left untouched.
		Update u = updates.getUpdate(newDefaultVersion);
		if (u != null) {
			System.err.println(updateFile.getName()+": update already exist : "+newDefaultVersion);
			return false;
		}
		// OK
		updates.setRemoteVersion(newDefaultVersion);

		// Add entry
		u = new Update();
		// Name and number are set before getUpdateFiles runs, and that method receives this entry
		// before it is added to updates.
		u.setVersionName(getUpdateVersionName(newDefaultVersion));
		u.setVersionNumber(newDefaultVersion);
		List<UpdateFile> updateFiles = getUpdateFiles(u);		
		for(UpdateFile file : updateFiles) {
			u.addFile(file); 
		}
		updates.addUpdate(u);
		
		// Write file
		try (FileWriter export =  new FileWriter(updateFile);
				IndentWriter iw = new IndentWriter(export)){
			// The whole document is rewritten. FileWriter truncates the file when it is opened, so
			// an error while writing leaves the file incomplete.
			updates.writeToXML(iw);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	private String getUpdateVersionName(String newDefaultVersion) {
		return "GRIF 2022 ("+newDefaultVersion+")";
	}

	/**
	 * Called once per incUpdateXML; the order of the returned list is the order in which files are
	 * added to the entry.
	 */
	protected abstract List<UpdateFile> getUpdateFiles(Update update);

}
