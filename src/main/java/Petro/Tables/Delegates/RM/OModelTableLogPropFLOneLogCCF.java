/*
 * Fixes data type 82 for the base, so the combo editor offers only logicals of that type; display
 * and edits come from the base.
 */
package Petro.Tables.Delegates.RM;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of a property naming one common cause of failures, chosen among those of the document.
 */
public class OModelTableLogPropFLOneLogCCF extends OModelTableLogPropFLOneLog
{
	public OModelTableLogPropFLOneLogCCF(ModelTableLogAbstract model, String nameKey, String propKey)
	{
		super(model, nameKey, propKey, 82);
	}
}
