/*
 * Writes and reads the attributes of the logicals-manager element of a model file.
 * writeAttributXML opens the element with the next creation index and the language version, then
 * raises the indentation so the elements written after it nest inside until the footer closes it.
 * readAttributXML only compares the version read with MOCA_VERSION.
 */
package Moca;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;

import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import java.io.IOException;
import java.util.Map;

/**
 * Header of the logical manager of a model computed by the simulation engine: the next
 * creation index and the version of the engine's language the model is written in.
 */
public class Moca12XMLUtility {
	/** Version of the engine's language written by this program */
	public static final String MOCA_VERSION = "12";

	private Moca12XMLUtility() {
	}

	/** Opens the logicals-manager element (closed by DataManager.writeFooterXML). */
	public static void writeAttributXML(DataManager mng, long nextIdx, IndentWriter out) throws IOException {
		// For nextIdx 42 the line written is <logicals-manager next-id="42" moca="12"> followed by
		// a newline.
		out.write("<logicals-manager next-id=\"");
		out.write(Long.toString(nextIdx));
		out.write("\" moca=\"");
		out.write(MOCA_VERSION);
		out.write("\">\n");
		out.addIndent(1);
	}

	/** Reads the version of the language of the model; another one is reported in the log. */
	public static void readAttributXML(Map attribMap, XMLHelperReader helper, DataManager mng) {
		// A missing moca attribute is accepted silently, and a different value such as "11" only
		// logs a warning while reading goes on.
		Object version = attribMap.get("moca");
		if (version != null && !MOCA_VERSION.equals(version.toString()))
			Loggeur.log(Loggeur.WARNING, "Model written for Moca " + version + ", read for Moca " + MOCA_VERSION);
	}
}
