/*
 * Holds one version's name, number and files, hands out the files that apply to a given system and
 * architecture, and writes itself as one update element of the updates file.
 */
package Util.Update;

import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One version of the updates: its name, its number and its files.
 */
public class Update {
	private String _versionName;
	private String _versionNumber;
	private final List<UpdateFile> _files = new ArrayList<UpdateFile>();

	public void setVersionName(String versionName) {
		_versionName = versionName;
	}

	public void setVersionNumber(String versionNumber) {
		_versionNumber = versionNumber;
	}

	public String getVersionNumber() {
		return _versionNumber;
	}

	public void addFile(UpdateFile file) {
		_files.add(file);
	}

	/**
	 * The files of the update for the system and architecture.
	 */
	public List<UpdateFile> getFiles(String os, String arch) {
		// Builds a new list on each call, so callers may change it freely; a file with no system
		// or architecture set matches every request.
		List<UpdateFile> files = new ArrayList<UpdateFile>();
		for (UpdateFile file : _files) {
			if (file.isFor(os, arch))
				files.add(file);
		}
		return files;
	}

	/**
	 * The files' elements are written one indent level deeper than the update element, and the
	 * indent is restored before the closing tag.
	 */
	void writeToXML(IndentWriter out) throws IOException {
		out.write("<update version-name=\"" + XMLEscape.toXML(_versionName) + "\" version-number=\""
				+ XMLEscape.toXML(_versionNumber) + "\">\n");
		out.addIndent(1);
		for (UpdateFile file : _files)
			out.write(file.toXML());
		out.addIndent(-1);
		out.write("</update>\n");
	}
}
