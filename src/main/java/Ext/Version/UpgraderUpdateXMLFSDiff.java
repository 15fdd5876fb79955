/*
 * Upgrader that adds an entry to a given updates file, listing every file found under a diff
 * directory.
 */
package Ext.Version;

import Util.Logging.Loggeur;
import Util.Update.Update;
import Util.Update.UpdateFile;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileVisitResult;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.SimpleFileVisitor;
import java.nio.file.attribute.BasicFileAttributes;
import java.util.ArrayList;
import java.util.List;

public class UpgraderUpdateXMLFSDiff extends UpgraderUpdateXML {
	private final File _diffFile;
	private final File _updateFile;
	
	/**
	 * Both files are used exactly as given, and getSrcFile ignores the workspace root.
	 */
	public UpgraderUpdateXMLFSDiff(File diffFile, File updateFile) {
		_diffFile = diffFile;
		_updateFile = updateFile;
	}
	
	@Override
	public File getSrcFile() {
		return _updateFile;
	}

	@Override
	public boolean upgrade() {
		return incUpdateXML(getSrcFile(), "14.26.0.0");		
	}

	@Override
	protected List<UpdateFile> getUpdateFiles(Update update) {
		List<UpdateFile> files = new ArrayList<UpdateFile>();

		final Path root = _diffFile.toPath();
		try {
			Files.walkFileTree(root, new SimpleFileVisitor<Path>() {
				@Override
				public FileVisitResult visitFile(Path file, BasicFileAttributes attrs) throws IOException {
					UpdateFile u = new UpdateFile(update);
					// The local URL is the path relative to the diff root, e.g.
					// <root>/Bin/Lib/a.jar gives Bin/Lib/a.jar with the platform separator;
					// directories get no entry.
					u.setLocalURL(root.relativize(file).toString());
					files.add(u);
					return FileVisitResult.CONTINUE;
				}
			});
		} catch (IOException e) {
			// A walk error is logged, and the files collected up to that point are still returned.
			Loggeur.log(e);
		}
		
		return files;
	}
}
