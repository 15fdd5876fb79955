/*
 * Scans every logical and, for each component whose "AutoName" is true, sets "Name" to its export
 * ID. Components with AutoName off keep their names. change skips names that already match, so
 * only differing names get a command, which runs at once and is stored.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Petro.Doc.OComponent;

import java.util.Iterator;

/**
 * Repairs the names of the components named automatically: the base name of their kind followed by their ID.
 */
public class OCmdRepearVarNames extends CmdArray
{
	public OCmdRepearVarNames(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(0); it.hasNext();)
		{
			Logical log = it.next();
			if (log instanceof OComponent && log.getBoolProperty("AutoName"))
				change(log, "Name", log.getExportID());
		}
	}

	private void change(Logical log, String key, Object value)
	{
		if (Cvt.Logical.CvtProperties.equals(log.getProperty(key), value))
			return;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, key, value);
		cmd.firstdo();
		add(cmd);
	}
}
