/*
 * Bumps the two version constants in the GRIFVersions Java source under the workspace by rewriting
 * their declaration lines as text.
 */
package Ext.Version;

import Cvt.GRIFVersions;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class UpgraderGRIFVersionJava  extends UpgraderAbstract {

	@Override
	public File getSrcFile() {
		return new File(getWorkspaceProjectDir(), getSrcPath());
	}

	/**
	 * Builds the path from the canonical class name, so Cvt.GRIFVersions becomes
	 * src/Cvt/GRIFVersions.java, joined with the platform separator.
	 */
	public static String getSrcPath() {
		String pathFile = GRIFVersions.class.getCanonicalName();
		pathFile = pathFile.replace('.', 	File.separatorChar);
		pathFile = "src" + File.separator + pathFile + ".java";
		return pathFile;
	}

	@Override
	public boolean isCorrect() {
		return true;
	}

	@Override
	public boolean upgrade() {
		return incVersionGRIFVersion(getSrcFile());
	}

	public static boolean incVersionGRIFVersion(File srcFile) {
		Path path = srcFile.toPath();
		// ISO-8859-1 maps every byte to exactly one character, so bytes outside the edited lines
		// are written back unchanged.
		Charset charset = StandardCharsets.ISO_8859_1;

		try {
			String content = new String(Files.readAllBytes(path), charset);
			content = content.replaceAll("(public static final String DEFAULT_VERSION_COM =)(.*)", "$1 \""+incSuffix("2022.26")+"\";");
			content = content.replaceAll("(public static final String DEFAULT_VERSION =)(.*)", "$1 \""+incSuffix("14.26.0.0")+"\";");
			Files.write(path, content.getBytes(charset));
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

}
