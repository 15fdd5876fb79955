/*
 * A SAXException used as a stop signal: readHeader throws it after the first elements and catches
 * it itself.
 */
package Cvt.Import;

import org.xml.sax.SAXException;

/**
 * Thrown by a handler to stop parsing once it has read what it needs; the caller takes it as a
 * success.
 */
public class BreakParsingSAXException extends SAXException {

	private static final long serialVersionUID = 1L;

	public BreakParsingSAXException() {
		super("parsing stopped");
	}
}
