/*
 * A message with a fixed level, source and location, and a text buffer that append can grow after
 * the message is built, even after it has been added to a GRIFMessages list. isError drives
 * GRIFMessages.containsErrors.
 */
package Util.Logging;

import java.util.logging.Level;

/**
 * One message of a GRIFMessages list: a level, the source it comes from (a file, a document), the
 * place inside that source (a case, a sheet, a logical) and the text, which may be completed with
 * append.
 */
public class GRIFMessageEx {
	private final Level _level;
	private final String _source;
	private final String _location;
	private final StringBuilder _text;

	public GRIFMessageEx(Level level, String source, String location, String text) {
		_level = level;
		_source = source;
		_location = location;
		// A null text starts an empty buffer, so getText never returns null.
		_text = new StringBuilder(text == null ? "" : text);
	}

	public Level getLevel() {
		return _level;
	}

	public String getSource() {
		return _source;
	}

	public String getLocation() {
		return _location;
	}

	public String getText() {
		return _text.toString();
	}

	public GRIFMessageEx append(Object text) {
		_text.append(text);
		return this;
	}

	/**
	 * SEVERE and above are errors; the rest are warnings or information.
	 */
	public boolean isError() {
		// Compares numeric level values, so a custom level above SEVERE also counts as an error.
		return _level.intValue() >= Level.SEVERE.intValue();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// Source "a.xml", location "Sheet1" and text "bad" give "a.xml : Sheet1 : bad"; an empty
		// part is left out with its separator.
		if (_source != null && !_source.isEmpty())
			sb.append(_source).append(" : ");
		if (_location != null && !_location.isEmpty())
			sb.append(_location).append(" : ");
		return sb.append(_text).toString();
	}
}
