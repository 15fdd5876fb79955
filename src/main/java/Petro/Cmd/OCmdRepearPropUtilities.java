/*
 * Walks every logical from iterator(0) and keeps only components drawn on a page. For each one it
 * climbs to the top page and sets PROP_UTILITY to whether that page is of the utility type. Each
 * needed change runs at once and is stored in the array.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Document;
import Cvt.Logical.Logical;

import Cvt.Graphic.ToolGraph;

import Petro.Doc.OComponent;
import Petro.Doc.PetroDoc;

import Util.Bean.CvtBool;

import java.util.Iterator;

/**
 * Repairs the property "Utility" of the components: a component drawn on a page of the utilities belongs to them, the others to the process.
 */
public class OCmdRepearPropUtilities extends CmdArray
{
	public OCmdRepearPropUtilities(Document doc)
	{
		super(doc);
	}

	@Override
	public void firstdo()
	{
		for (Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(0); it.hasNext();)
		{
			Logical log = it.next();
			ToolGraph tg = _doc.getMediator().getGraph(log);
			if (!(log instanceof OComponent) || tg == null || tg.getParentPage() == null)
				continue;
			Cvt.Graphic.Page page = tg.getParentPage();
			// Pages are climbed to the root, so a component inside a sub-page takes the type of
			// its top page.
			while (page.getParentPage() != null)
				page = page.getParentPage();
			change(log, OComponent.PROP_UTILITY, new CvtBool(page.getPageType() == PetroDoc.PAGE_TYPE_UTILITY));
		}
	}

	private void change(Logical log, String key, Object value)
	{
		// A value already equal is skipped, so a second run adds no commands.
		if (Cvt.Logical.CvtProperties.equals(log.getProperty(key), value))
			return;
		CmdLogChgDataProperty cmd = new CmdLogChgDataProperty(_doc, log, key, value);
		cmd.firstdo();
		add(cmd);
	}
}
