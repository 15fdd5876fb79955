/*
 * Reads a plugin's Java source as plain text, pulls out two quoted values and prints them on
 * standard output, version first. main handles only the -getInfos command, with the file path as
 * the second argument. getInfo scans the file line by line, and getData cuts each value out from
 * between the outer double quotes of a line. Nothing is printed unless both values are found.
 */
package Ext;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.regex.Pattern;

/**
 * Prints the version and the secret UUID declared in a plugin source file.
 */
public class PluginCheckUp {

	/**
	 * Exactly two arguments are required, a command and a file path; any other count prints an
	 * error and returns before any file is read.
	 */
	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("Args must be 2");
			return;
		}

		String cmd = args[0];
		String file =args[1];
		if (cmd.equals("-getInfos")) {
			getInfo(file);
		} else if (cmd.equals("")) {

		}
	}

	private static void getInfo(String file) {
		File f = new File(file);
		if (!f.exists() || !f.isFile()) {
			System.err.println("File "+file+" does not exist or is not a file.");
			return;
		}
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(f));
			String line = null;
			String version = null;

			String uuid = null;
			// Set when the marker line containing getSecretUUID() is seen, so the UUID is read
			// from a following line and not from the marker itself. The flag stays set, so a
			// following line without quotes gives null and the next line is tried.
			boolean uuidNextLine = false;
			Pattern p = Pattern.compile(".*VERSION.*=.*\"[0-9]+\\.[0-9]+\\.[0-9]+\\.[0-9]+\".*");
			while ((line = reader.readLine())!=null) {
				if (version==null && p.matcher(line).matches()) {
					version = getData(line);
				}
				else if (uuid==null && line.contains("getSecretUUID()")) {
					uuidNextLine=true;
				} else if (uuidNextLine) {
					uuid = getData(line);
				}
				// Output only once both values have been found
				if (version != null && uuid!=null) {
					System.out.println(version);
					System.out.println(uuid);
					break;
				}
			}
		} catch (IOException error) {
			System.err.println(error);
		} finally {
			// Closing is attempted even after a read error; a failure to close is ignored.
			if (reader!=null) {
				try {
					reader.close();
				} catch (IOException error2) {
				}
			}

		}
	}

	private static final String getData(final String line) {
		final int firstIdx = line.indexOf('"');
		final int lastIdx = line.lastIndexOf('"');
		return (firstIdx!=-1 && lastIdx!=-1) ? line.substring(firstIdx+1, lastIdx):null;
	}
}
