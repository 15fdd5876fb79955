/*
 * Indenting writer, over the given Writer, used to write a document's XML.
 */
package Cvt.Util.IO;

import Util.IO.IndentWriter;

import java.io.Writer;

/**
 * Writer of the XML of a document (scripts, formulas): an indented writer.
 */
public class DocumentWriter extends IndentWriter {

	public DocumentWriter(Writer out) {
		super(out);
	}
}
