/*
 * Wraps another Writer and writes as many tabs as the current indent before the first character of
 * each line; callers raise and lower the level with addIndent around nested content. The tabs are
 * written at the first character after a newline, so an indent change made before that character
 * still applies to its line.
 */
package Util.IO;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer of indented XML: each line begins with as many tabs as the current indent, which the
 * writer of each element raises and lowers with addIndent around its content.
 */
public class IndentWriter extends Writer {
	private final Writer _out;
	private int _indent = 0;
	private boolean _lineStart = true;

	public IndentWriter(Writer out) {
		super(out);
		_out = out;
	}

	/**
	 * Adds delta (which may be negative) to the indent of the next lines.
	 */
	public void addIndent(int delta) {
		// Clamped at zero, so an extra decrease leaves the level at zero.
		_indent = Math.max(0, _indent + delta);
	}

	@Override
	public void write(char[] cbuf, int off, int len) throws IOException {
		for (int i = off; i < off + len; i++) {
			char c = cbuf[i];
			// A newline right after a newline gets no tabs, so empty lines stay empty.
			if (_lineStart && c != '\n') {
				for (int t = 0; t < _indent; t++)
					_out.write('\t');
				_lineStart = false;
			}
			_out.write(c);
			if (c == '\n')
				_lineStart = true;
		}
	}

	@Override
	public void flush() throws IOException {
		_out.flush();
	}

	@Override
	public void close() throws IOException {
		_out.close();
	}

	/**
	 * The text written, when the underlying writer keeps it (a StringWriter).
	 */
	@Override
	public String toString() {
		return _out.toString();
	}
}
