/*
 * Drawing tool of a generic bloc. getIcon configures a new DefaultBlocIcon with cfg, and clone
 * builds this exact class and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Bloc of a generic component, whose behaviour is the model of its Petri file.
 */
public class OToolBlocGeneric extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		return new DefaultBlocIcon().configure(cfg);
	}

	@Override
	public Object clone()
	{
		// Subclasses must override clone, because this one always returns an OToolBlocGeneric.
		OToolBlocGeneric clone = new OToolBlocGeneric();
		clone.copy(this);
		return clone;
	}
}
