/*
 * Drawing tool of the spare parts resource. getIcon configures a new ResourceSpare icon with cfg,
 * and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.ResourceSpare;

import javax.swing.Icon;

/**
 * Stock of spare parts.
 */
public class OToolBlocRessourceSpare extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new ResourceSpare().configure(cfg);
	}

	@Override
	public Object clone()
	{
		OToolBlocRessourceSpare clone = new OToolBlocRessourceSpare();
		clone.copy(this);
		return clone;
	}
}
