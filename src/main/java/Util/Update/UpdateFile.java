/*
 * Describes one file of an update and decides whether it applies to a system and architecture. It
 * also writes itself as a self-closing file element, which Updates reads back.
 */
package Util.Update;

import Util.Xml.XMLEscape;

/**
 * A file of an update: its path in the installation, whether it is sent zipped, and the system and
 * architecture it is for (null: all).
 */
public class UpdateFile {
	private final Update _update;
	private String _localURL;
	private boolean _zipped = false;
	private String _os;
	private String _arch;

	public UpdateFile(Update update) {
		_update = update;
	}

	/**
	 * The path of the file in the installation, such as "Bin/Lib/grif.jar".
	 */
	public void setLocalURL(String localURL) {
		_localURL = localURL;
	}

	public String getLocalRelativPath() {
		return _localURL;
	}

	public void setZipped(boolean zipped) {
		_zipped = zipped;
	}

	void setTarget(String os, String arch) {
		_os = os;
		_arch = arch;
	}

	/**
	 * Whether the file is for the system and architecture.
	 */
	boolean isFor(String os, String arch) {
		// A null target matches anything, so a file with only os set, such as os "linux", is kept
		// for every architecture of that system.
		return (_os == null || _os.equals(os)) && (_arch == null || _arch.equals(arch));
	}

	/**
	 * Optional attributes are written only when set, so reading the element back gives null for
	 * them again and the file still matches everything.
	 */
	String toXML() {
		StringBuilder sb = new StringBuilder("<file local-url=\"").append(XMLEscape.toXML(_localURL)).append('"');
		if (_zipped)
			sb.append(" zipped=\"true\"");
		if (_os != null)
			sb.append(" os=\"").append(XMLEscape.toXML(_os)).append('"');
		if (_arch != null)
			sb.append(" arch=\"").append(XMLEscape.toXML(_arch)).append('"');
		return sb.append("/>\n").toString();
	}
}
