/*
 * Table model listing the logicals of data type 108, with three delegate columns: name,
 * description, and the domain as an enum choice.
 */
package Cvt.Att.Tables;

import Cvt.Appl;
import Cvt.Att.Attribut;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.Delegates.ModelTableLogPropDesc;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropName;

/**
 * Table of the attributes (data type 108): name, description and domain.
 */
public class ModelTableAttribut extends ModelTableLogWithDelegates
{
	public ModelTableAttribut(Appl appl)
	{
		// The type passed here sets which logicals the table lists.
		super(appl, 108);
	}

	@Override
	protected void addDelegates()
	{
		addDelegate(new ModelTableLogPropName(this));
		addDelegate(new ModelTableLogPropDesc(this));
		// Offers the values of Attribut.AttDomain for the PROP_DOMAIN property.
		addDelegate(new ModelTableLogPropEnum(this, "GLOBAL_DOMAIN", Attribut.PROP_DOMAIN, Attribut.AttDomain.class));
	}
}
