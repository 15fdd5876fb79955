/*
 * Create pass for Petri10 documents. It inherits the Petri12 element factory unchanged, so every
 * element becomes a Petri12 logical or graphic.
 */
package Petri12.Import;

import Petri12.QDoc;

/**
 * First pass of the reading of a Petri10 document into a Petri12 one: its elements are those of
 * Petri12; the logicals of Petri12 turn the numbers and texts of Petri10 (weights, priorities,
 * equiprobabilities) into expressions as they read them.
 */
public class QPXMLDocCreateHandler extends QXMLDocCreateHandler
{
	public QPXMLDocCreateHandler(QDoc doc, String version, String baseVersion)
	{
		super(doc, version, baseVersion);
	}
}
