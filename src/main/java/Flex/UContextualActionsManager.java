/*
 * Gives Flex Petro's context menu behaviour unchanged; the constructor only forwards the
 * application.
 */
package Flex;

import Cvt.Appl;

import Petro.OContextualActionsManager;

/**
 * Context menus of Flex: those of Petro.
 */
public class UContextualActionsManager extends OContextualActionsManager
{
	public UContextualActionsManager(Appl appl)
	{
		super(appl);
	}
}
