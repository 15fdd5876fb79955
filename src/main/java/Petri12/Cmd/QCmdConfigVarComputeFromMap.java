/*
 * Builds one property-change command per map entry, with the key as the property name and the
 * value as the new value, all grouped in one modifier array. An empty map gives an empty array.
 */
package Petri12.Cmd;

import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdModifierArray;
import Cvt.Document;
import Cvt.Logical.Logical;

import java.util.Map;

/**
 * Sets the statistic settings of a variable or a table (WithEtatStat properties) from a map, in
 * one undoable step; the unchanged ones are left as they are.
 */
public class QCmdConfigVarComputeFromMap extends CmdModifierArray
{
	public QCmdConfigVarComputeFromMap(Document doc, Logical log, Map<String, Object> map)
	{
		super(doc);
		for (Map.Entry<String, Object> e : map.entrySet())
			add(new CmdLogChgDataProperty(doc, log, e.getKey(), e.getValue()));
	}
}
