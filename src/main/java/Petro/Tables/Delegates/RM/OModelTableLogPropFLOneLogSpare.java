/*
 * Fixes data type 83 for the base, so the combo editor offers only logicals of that type; display
 * and edits come from the base.
 */
package Petro.Tables.Delegates.RM;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of a property naming one stock of spare parts, chosen among those of the document.
 */
public class OModelTableLogPropFLOneLogSpare extends OModelTableLogPropFLOneLog
{
	public OModelTableLogPropFLOneLogSpare(ModelTableLogAbstract model, String nameKey, String propKey)
	{
		super(model, nameKey, propKey, 83);
	}
}
