/*
 * Fixes data type 84 for the base, so the combo editor offers only logicals of that type; display
 * and edits come from the base.
 */
package Petro.Tables.Delegates.RM;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of a property naming one team of repairers, chosen among those of the document.
 */
public class OModelTableLogPropFLOneLogTeam extends OModelTableLogPropFLOneLog
{
	public OModelTableLogPropFLOneLogTeam(ModelTableLogAbstract model, String nameKey, String propKey)
	{
		super(model, nameKey, propKey, 84);
	}
}
