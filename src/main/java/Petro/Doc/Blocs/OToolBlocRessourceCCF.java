/*
 * Drawing tool of the common cause failure resource. getIcon configures a new ResourceCCF icon
 * with cfg, and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.ResourceCCF;

import javax.swing.Icon;

/**
 * Common cause of failure.
 */
public class OToolBlocRessourceCCF extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new ResourceCCF().configure(cfg);
	}

	@Override
	public Object clone()
	{
		OToolBlocRessourceCCF clone = new OToolBlocRessourceCCF();
		clone.copy(this);
		return clone;
	}
}
