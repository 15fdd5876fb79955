/*
 * Drawing tool of the torch. getIcon configures a new DefaultBlocIcon with cfg, so it shares the
 * default look, and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Torch (flare) burning the flows in excess.
 */
public class OToolBlocTorch extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new DefaultBlocIcon().configure(cfg);
	}

	@Override
	public Object clone()
	{
		OToolBlocTorch clone = new OToolBlocTorch();
		clone.copy(this);
		return clone;
	}
}
