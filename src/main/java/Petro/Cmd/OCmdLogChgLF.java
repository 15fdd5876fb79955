package Petro.Cmd;

import Cvt.Document;

import Petri12.Cmd.QCmdVarChgFL;

import Petro.Doc.OLogVar;

/**
 * Changes the definition of a variable of a production document from its text, as for a variable
 * of a Petri12 net.
 */
public class OCmdLogChgLF extends QCmdVarChgFL
{
	public OCmdLogChgLF(Document doc, OLogVar log, String code)
	{
		super(doc, log, code);
	}
}
