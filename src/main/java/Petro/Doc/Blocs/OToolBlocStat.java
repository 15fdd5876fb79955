/*
 * Drawing tool of the statistic bloc. getIcon configures a new DefaultBlocIcon with cfg, so it
 * shares the default look, and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Statistic bloc stopping components at random.
 */
public class OToolBlocStat extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new DefaultBlocIcon().configure(cfg);
	}

	@Override
	public Object clone()
	{
		OToolBlocStat clone = new OToolBlocStat();
		clone.copy(this);
		return clone;
	}
}
