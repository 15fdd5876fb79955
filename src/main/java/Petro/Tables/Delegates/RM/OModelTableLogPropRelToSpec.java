/*
 * Fixes the title key, the property NkSpecComp and the value 80 passed to
 * OModelTableLogPropFLOneLog, which does all the reading and editing.
 */
package Petro.Tables.Delegates.RM;

import Cvt.TableLog.ModelTableLogAbstract;

/**
 * Column of the machine whose capacity is the reference of a relative capacity.
 */
public class OModelTableLogPropRelToSpec extends OModelTableLogPropFLOneLog
{
	public OModelTableLogPropRelToSpec(ModelTableLogAbstract model)
	{
		super(model, "TABLEMODEL_ROTATINGMACHINE_CAPACITY_SPEC_COMP", "NkSpecComp", 80);
	}
}
