/*
 * Drawing tool of the repair team resource. getIcon configures a new ResourceTeam icon with cfg,
 * and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;
import Petro.Res.Blocs.Misc.ResourceTeam;

import javax.swing.Icon;

/**
 * Team of repairers.
 */
public class OToolBlocRessourceTeam extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new ResourceTeam().configure(cfg);
	}

	@Override
	public Object clone()
	{
		OToolBlocRessourceTeam clone = new OToolBlocRessourceTeam();
		clone.copy(this);
		return clone;
	}
}
