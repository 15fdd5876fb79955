/*
 * Keeps the three data tabs of a generic bloc editor in step with what each panel holds. A tab is
 * removed when its panel's hasDiffData is false. It is appended at the end, titled from the
 * resources, when the panel has data and the tab is not yet in the pane.
 */
package Petro.Box;

import Petro.Res.ResPetro;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Edition of generic blocs: the tabs of the data of their model.
 */
public class OBoxEditBlocGeneric
{
	/**
	 * Shows the tabs of the variables, constants and resources of the model that it has, at the end
	 * of the tabs; removes the others.
	 */
	public static void updateTabbedPane(JTabbedPane tabs, OPanelEditGenericLogVar vars, OPanelEditGenericLogVar csts, OPanelEditGenericRessources ressources)
	{
		update(tabs, vars, vars.hasDiffData(), "DLG_EDIT_GENERIC_VARS");
		update(tabs, csts, csts.hasDiffData(), "DLG_EDIT_GENERIC_CSTS");
		update(tabs, ressources, ressources.hasDiffData(), "DLG_EDIT_GENERIC_RESSOURCES");
	}

	/**
	 * Adding only when indexOfComponent is -1 means repeated calls never add the same tab twice,
	 * so this can run after every change.
	 */
	private static void update(JTabbedPane tabs, Component tab, boolean shown, String titleKey)
	{
		if (!shown)
			tabs.remove(tab);
		else if (tabs.indexOfComponent(tab) == -1)
			tabs.addTab(ResPetro.getString(titleKey), tab);
	}
}
