package Petro.Res.Blocs.Misc;

import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Res.Icon.ToolIcon;

import javax.swing.Icon;

/**
 * Icon of a common cause of failure: no image of its own, the bloc shape.
 */
public class ResourceCCF extends DefaultBlocIcon
{
	/** Icon of the buttons creating one */
	public static final Icon NEW_CCF_ICON = new ResourceCCF().configure(ToolIcon.IconConfiguration.BUTTON);
}
