/*
 * Drawing tool of the ramp-up bloc. getIcon configures a new DefaultBlocIcon with cfg, so it
 * shares the default look, and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Ramp up of the production after a stop.
 */
public class OToolBlocRampUp extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new DefaultBlocIcon().configure(cfg);
	}

	@Override
	public Object clone()
	{
		OToolBlocRampUp clone = new OToolBlocRampUp();
		clone.copy(this);
		return clone;
	}
}
