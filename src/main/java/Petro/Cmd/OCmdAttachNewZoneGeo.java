/*
 * Creates a new geographic zone and puts in it the selected components that implement
 * OComponentWithZoneGeo. Both the creation of the zone and the setting of its logicals are run at
 * once and kept in this array.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.LogZoneGeo;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithZoneGeo;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates a new geographic zone holding the selected components.
 */
public class OCmdAttachNewZoneGeo extends CmdArray
{
	private final List<ToolGraph> _graphs;

	public OCmdAttachNewZoneGeo(Document doc, List<ToolGraph> graphs)
	{
		super(doc);
		_graphs = graphs;
	}

	@Override
	public void firstdo()
	{
		List<Logical> logs = new ArrayList<Logical>();
		for (ToolGraph tg : _graphs)
		{
			Logical log = _doc.getMediator().getLogical(tg);
			// Components that cannot take a zone are skipped; when none qualifies, the zone is
			// still created and left empty.
			if (log instanceof OComponentWithZoneGeo)
				logs.add(log);
		}
		LogZoneGeo zone = new LogZoneGeo();
		zone.setDoc(_doc);
		// The name comes from findAvailableName so it does not clash with an existing zone; the ID
		// is one above the last ID the manager reports.
		zone.setProperty("Name", _doc.getLogicalManager().findAvailableName("Zone", 54, 1));
		zone.setProperty("ID", new CvtLong(_doc.getLogicalManager().getLastID(54) + 1));
		CmdLogDataAdd add = new CmdLogDataAdd(_doc, _doc.getLogicalManager(), zone);
		add.firstdo();
		// The zone is added to the manager before its list of logicals is set.
		add(add);
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(_doc, zone, LogZoneGeo.PROP_LOGICALS, logs);
		cmd.firstdo();
		add(cmd);
	}
}
