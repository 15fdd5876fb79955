/*
 * Opens a JFileChooser, filtered on one extension, as an open or save dialog and returns the
 * chosen file or folder. The extension is first cut to the part after its last dot. The save
 * variant then appends it to a chosen name that lacks it.
 */
package Util.File;

import java.awt.Component;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * File choosers of the program. An extension may be written "xlsx", ".xlsx" or "*.xlsx"; null
 * shows every file. The starting folder may be null.
 */
public final class FileChooserUtility {
	private FileChooserUtility() {
	}

	/**
	 * The file chosen to open, or null when cancelled.
	 */
	public static File chooserOpenFile(Component parent, String extension, String dir) {
		JFileChooser chooser = create(extension, dir);
		return chooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/**
	 * The file chosen to save into, given the extension when it has none, or null when cancelled.
	 */
	public static File chooserSaveAsFile(Component parent, String extension, String dir) {
		JFileChooser chooser = create(extension, dir);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return null;
		File file = chooser.getSelectedFile();
		String ext = clean(extension);
		// The test ignores case: "Report.XLSX" is kept, "report" becomes "report.xlsx", and
		// "a.xls" becomes "a.xls.xlsx".
		if (ext != null && !file.getName().toLowerCase().endsWith("." + ext.toLowerCase()))
			file = new File(file.getParentFile(), file.getName() + "." + ext);
		return file;
	}

	/**
	 * The folder chosen, or null when cancelled.
	 */
	public static File chooserSaveAsDirectory(Component parent, String dir) {
		JFileChooser chooser = create(null, dir);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		return chooser.showSaveDialog(parent) == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	private static JFileChooser create(String extension, String dir) {
		// A null folder starts the chooser in the user's default folder.
		JFileChooser chooser = new JFileChooser(dir);
		String ext = clean(extension);
		if (ext != null)
			chooser.setFileFilter(new FileNameExtensionFilter("*." + ext, ext));
		return chooser;
	}

	private static String clean(String extension) {
		if (extension == null || extension.isEmpty())
			return null;
		// With no dot, lastIndexOf gives -1 and the whole text is kept, so "*.xlsx", ".xlsx" and
		// "xlsx" all give "xlsx".
		return extension.substring(extension.lastIndexOf('.') + 1);
	}
}
