package Petro.Res.Blocs.Misc;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import javax.swing.Icon;

/**
 * Icon of a resource: team: no image of its own, the bloc shape.
 */
public class ResourceTeam extends DefaultBlocIcon
{
	/** Icon of the buttons creating one */
	public static final Icon NEW_TEAM_ICON = new ResourceTeam().configure(ToolIcon.IconConfiguration.BUTTON);
}
