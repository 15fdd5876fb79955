/*
 * Reads the command-line arguments, taking "-type" and its following value as the file type and
 * any other argument as the file.
 */
package Bool;

import Cvt.ArgumentReader;

import java.io.File;

/**
 * The command line of the boolean modules: "[-type TYPE] [file]", where the type (dag, kb3,
 * opsa-mef...) says how to read a file whose suffix does not.
 */
public class BoolArgumentReader extends ArgumentReader {

	private String _type = "";
	private File _file;

	public BoolArgumentReader(ApplAralia appl, String[] args) {
		super(appl, args);
		// A later plain argument replaces an earlier file, and a trailing "-type" with no value is
		// taken as a file name. With no file, getFile returns null and the type stays empty.
		for (int i = 0; i < _args.length; i++) {
			if (_args[i].equals("-type") && i + 1 < _args.length)
				_type = _args[++i];
			else
				_file = new File(_args[i]);
		}
	}

	@Override
	public File getFile() {
		return _file;
	}

	@Override
	public String getFileType() {
		return _type;
	}
}
