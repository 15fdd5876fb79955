/*
 * Drawing tool of a piquage bloc. getIcon configures a new DefaultBlocIcon with cfg, and clone
 * builds a new OToolBlocPiquage and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Piquage: a tap on a link.
 */
public class OToolBlocPiquage extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new DefaultBlocIcon().configure(cfg);
	}

	@Override
	public Object clone()
	{
		OToolBlocPiquage clone = new OToolBlocPiquage();
		clone.copy(this);
		return clone;
	}
}
