/*
 * Contract for a version-bump step applied to one file under a workspace root.
 */
package Ext.Version;

import java.io.File;

public interface Upgrader {
	public File getSrcFile();
	public void setWorkspaceProjectDir(String rootDir);

	public boolean isCorrect();
	public boolean upgrade();
}
