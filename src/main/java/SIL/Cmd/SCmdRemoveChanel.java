/*
 * Passes the channel unchanged to SCmdBDDVarsRemove, which does all the work.
 */
package SIL.Cmd;

import Cvt.Document;

import SIL.Doc.SChanel;

/**
 * Removes a channel from its part, with its components.
 */
public class SCmdRemoveChanel extends SCmdBDDVarsRemove {

	public SCmdRemoveChanel(Document doc, SChanel chanel) {
		super(doc, chanel);
	}
}
