/*
 * Gives production diagrams their own link class, with a clone of the same type and a check for
 * links ending on a piquage.
 */
package Petro.Doc;

import Cvt.Bloc.ToolBLink;

import Petro.Doc.Blocs.OToolBlocPiquage;

/**
 * Link of a production diagram: the flows go from its source to its destination.
 */
public class OToolLink extends ToolBLink
{
	@Override
	public Object clone()
	{
		// The clone is built as an OToolLink so hasPiquageOnLink remains available on copies.
		OToolLink clone = new OToolLink();
		clone.copy(this);
		return clone;
	}

	/** @return true if one end of the link is a piquage */
	public boolean hasPiquageOnLink()
	{
		// Both ends are tested, so a link is counted whether the piquage is its source or its
		// destination.
		return getSource() instanceof OToolBlocPiquage || getDestination() instanceof OToolBlocPiquage;
	}
}
