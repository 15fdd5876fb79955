package Petro.Res.Blocs.Misc;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import javax.swing.Icon;

/**
 * Icon of a resource: spare: no image of its own, the bloc shape.
 */
public class ResourceSpare extends DefaultBlocIcon
{
	/** Icon of the buttons creating one */
	public static final Icon NEW_SPARE_ICON = new ResourceSpare().configure(ToolIcon.IconConfiguration.BUTTON);
}
