/*
 * Sets a collection property like its parent command, but first compiles the formats found in the
 * items as expressions for the logical, using the shared OCompilHelper. The first format that
 * fails to compile makes the whole command have no effect, and the collection is not set. Formats
 * with an empty text, or that already hold logicals, are not compiled.
 */
package Petro.Cmd;

import Cvt.Cmd.CmdLogModifierVirtualCollections;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petro.Util.Compiler.OCompilHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Changes a property holding a collection of items with formats (the events of a statistical
 * bloc): the formats are compiled as expressions for the logical before the collection is set.
 */
public class CmdLogModifierVirtualCollectionsOParamCompiler extends CmdLogModifierVirtualCollections
{
	public CmdLogModifierVirtualCollectionsOParamCompiler(Document doc, Logical log, String key, Collection<?> newVal)
	{
		super(doc, log, key, newVal);
	}

	@Override
	public CmdLogModifierVirtualCollectionsOParamCompiler clone()
	{
		return new CmdLogModifierVirtualCollectionsOParamCompiler(_doc, _log, _key, (Collection<?>) _nVal);
	}

	@Override
	public void firstdo()
	{
		List<FormatLogicals> fls = new ArrayList<FormatLogicals>();
		// The formats of the items in the new collection are gathered into fls before any of them
		// is compiled.
		collect((Collection<?>) _nVal, fls);
		OCompilHelper helper = CmdLogModifierCollectionFLOParamCompiler.getCompilHelper();
		helper.init(_doc.getLogicalManager(), _log);
		helper.setParsingType(OCompilHelper.PARSING_EXPRESSION);
		// These are the same settings as the default ones of CmdLogModifierFLOParamCompiler.
		helper.setTarget(1);
		for (FormatLogicals fl : fls)
		{
			fl.setParent(_log);
			// a format already compiled (a team, components...) keeps its logicals
			if (fl.getText() != null && !fl.getText().isEmpty() && fl.getLogicals().isEmpty() && !helper.action(fl))
			{
				// There is no check mode here: any failure stops the command before the collection
				// is set.
				withoutEffect = true;
				return;
			}
		}
		super.firstdo();
	}
}
