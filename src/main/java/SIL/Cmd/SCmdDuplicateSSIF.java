/*
 * Runs the SIF creation command on the SIF held by the given graphic.
 */
package SIL.Cmd;

import Cvt.Document;

import SIL.Doc.ToolSIF;

/**
 * Copies the SIF of a graphic, on a new page.
 */
public class SCmdDuplicateSSIF extends SCmdCreateSSIF {

	public SCmdDuplicateSSIF(Document doc, ToolSIF toolSif) {
		super(doc, toolSif.getSif());
	}
}
