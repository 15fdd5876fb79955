package Petro.Doc;

import Cvt.Res.Icon.ToolIcon;

/**
 * Kind of a bloc drawn with its own icon.
 */
public interface BlocTypeWithIcon extends BlocType
{
	/** @return a new icon of the kind, null for none */
	public ToolIcon createIcon();
}
