/*
 * Drawing tool of a utility input. getIcon draws an InputIcon whose width and height are both
 * cfg.getSize(), and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Input of a utility.
 */
public class OToolBlocUtilityInput extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		// The only difference from OToolBlocProcessInput is the "U" label.
		return new InputIcon(cfg.getSize(), cfg.getSize(), "U");
	}

	@Override
	public Object clone()
	{
		OToolBlocUtilityInput clone = new OToolBlocUtilityInput();
		clone.copy(this);
		return clone;
	}
}
