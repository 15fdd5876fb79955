/*
 * Pairs a value's text form for an HTML table cell with the inverse that rebuilds the value.
 */
package Util.Xml;

import Util.Exception.GrifException;

/**
 * A value that can be copied as text into an HTML table (the clipboard) and read back from it.
 */
public interface HTMLExportable {
	String toHTML();

	/**
	 * The value read from the text of toHTML.
	 */
	HTMLExportable fromHTML(String s) throws GrifException;
}
