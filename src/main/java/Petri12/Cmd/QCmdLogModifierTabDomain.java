/*
 * Changes only the Domain property of a table logical. The one-argument constructor sets only the
 * key, leaving the logical and the value unset. clone builds a new command from the current
 * logical and new value.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdLogChgPropertyEX;
import Cvt.Document;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.Logical;

/**
 * Changes the domain of the values of a table; its cells are definitions, so only the domain
 * changes.
 */
public class QCmdLogModifierTabDomain extends CmdLogChgPropertyEX
{
	public QCmdLogModifierTabDomain(Document doc)
	{
		super(doc);
		_key = "Domain";
	}

	public QCmdLogModifierTabDomain(Document doc, Logical log, CvtDomain domain)
	{
		super(doc, log, "Domain", domain);
	}

	@Override
	public QCmdLogModifierTabDomain clone()
	{
		return new QCmdLogModifierTabDomain(_doc, _log, (CvtDomain) _nVal);
	}
}
