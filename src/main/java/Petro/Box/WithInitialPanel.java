/*
 * Lets a panel of tabs be opened on the tab whose title key is given.
 */
package Petro.Box;

import javax.swing.JComponent;

/**
 * Panel of tabs that may open on one of them, known by its title key.
 */
public interface WithInitialPanel
{
	/** Shows the tab of that title key. @return the component of the tab, null when none */
	public JComponent displayPanel(String titleKey);

	/** The panel shows the tab of that title key (at once, unless it is filled later). */
	public default void setInitialPanel(String titleKey)
	{
		// By default the tab is shown at once and the returned component is ignored; an
		// implementation that fills its tabs later overrides this.
		displayPanel(titleKey);
	}
}
