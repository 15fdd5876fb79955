/*
 * Fixes data type 89 for the base, so the combo editor offers only logicals of that type; display
 * and edits come from the base.
 */
package Petro.Tables.Delegates.RM;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of a property naming one flow, chosen among those of the document.
 */
public class OModelTableLogPropFLOneLogFlow extends OModelTableLogPropFLOneLog
{
	public OModelTableLogPropFLOneLogFlow(ModelTableLogAbstract model, String nameKey, String propKey)
	{
		super(model, nameKey, propKey, 89);
	}
}
