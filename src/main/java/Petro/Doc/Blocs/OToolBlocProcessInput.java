/*
 * Drawing tool of the process input. getIcon draws an InputIcon whose width and height are both
 * cfg.getSize(), and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Input of the production.
 */
public class OToolBlocProcessInput extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		// Only the third argument differs from OToolBlocUtilityInput, which passes "U".
		return new InputIcon(cfg.getSize(), cfg.getSize(), "");
	}

	@Override
	public Object clone()
	{
		OToolBlocProcessInput clone = new OToolBlocProcessInput();
		clone.copy(this);
		return clone;
	}
}
