/*
 * Messages about a logical. The source is the file name of the logical's document, or null when it
 * has none, and the location is the logical's user-understandable name. The static helpers build
 * one at a given level and add it to a GRIFMessages list.
 */
package Cvt.Logging;

import Cvt.Document;
import Cvt.Logical.Logical;

import Util.Logging.GRIFMessageEx;
import Util.Logging.GRIFMessages;

import java.util.logging.Level;

/**
 * A message about a logical: its source is the logical's document, its place the logical's name.
 */
public class GRIFMessageLog extends GRIFMessageEx {

	public GRIFMessageLog(Logical log, Level level, String text) {
		// getSource is static so that it can run inside the super call, before the object exists.
		super(level, getSource(log), log.getUserUnderstandableName(), text);
	}

	/** An error about the logical. */
	public GRIFMessageLog(Logical log, String text) {
		this(log, Level.SEVERE, text);
	}

	private static String getSource(Logical log) {
		Document doc = log.getDoc();
		return doc == null ? null : doc.getFileName();
	}

	public static void addLogicalMessage(GRIFMessages mess, Logical log, CharSequence text, Level level) {
		// A CharSequence such as a StringBuilder is turned into a string now, so later changes to
		// it do not reach the message.
		mess.addMessage(new GRIFMessageLog(log, level, text.toString()));
	}

	public static void addLogicalError(GRIFMessages mess, Logical log, CharSequence text) {
		addLogicalMessage(mess, log, text, Level.SEVERE);
	}

	public static void addLogicalWarning(GRIFMessages mess, Logical log, CharSequence text) {
		addLogicalMessage(mess, log, text, Level.WARNING);
	}
}
