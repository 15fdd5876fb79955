/*
 * Holds an application's command-line arguments. Only the first is read, as the path of a file to
 * open, and the file type is always empty. A null array becomes empty, so getFile then returns
 * null.
 */
package Cvt;

import java.io.File;

/**
 * The arguments of the command line of an application: the file to open, if any.
 */
public class ArgumentReader {

	protected final Appl _appl;

	protected final String[] _args;

	public ArgumentReader(Appl appl, String[] args) {
		_appl = appl;
		_args = args == null ? new String[0] : args;
	}

	/** @return the file given to open, or null */
	public File getFile() {
		return _args.length > 0 ? new File(_args[0]) : null;
	}

	/** @return the type of the file given, empty for the type of its suffix */
	public String getFileType() {
		return "";
	}
}
