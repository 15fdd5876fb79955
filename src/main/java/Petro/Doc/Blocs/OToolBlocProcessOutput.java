/*
 * Drawing tool of the process output. getIcon draws an OutputIcon whose width and height are both
 * cfg.getSize(), and clone builds a new instance and passes this one to its copy.
 */
package Petro.Doc.Blocs;

import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;

import Petro.Doc.OToolBloc;

import javax.swing.Icon;

/**
 * Output of the production.
 */
public class OToolBlocProcessOutput extends OToolBloc
{
	/** @return the icon of the tool sized for where it is shown */
	public static Icon getIcon(ToolIcon.IconConfiguration cfg)
	{
		// Only the third argument differs from OToolBlocUtilityOutput, which passes "U".
		return new OutputIcon(cfg.getSize(), cfg.getSize(), "");
	}

	@Override
	public Object clone()
	{
		OToolBlocProcessOutput clone = new OToolBlocProcessOutput();
		clone.copy(this);
		return clone;
	}
}
