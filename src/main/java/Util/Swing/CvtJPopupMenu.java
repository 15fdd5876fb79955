/*
 * A popup menu whose title is kept as a resource key so it can be translated again. refreshUI
 * looks the title up again and forwards the refresh to each menu element that handles language
 * changes, either itself or through its menu item's Action.
 */
package Util.Swing;

import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

public class CvtJPopupMenu extends JPopupMenu implements LanguageChangeListener {

	private String _keyTitle = null;

    /**
     * With no key, _keyTitle stays null, so refreshUI leaves the label alone.
     */
    public CvtJPopupMenu() { super(); }
    public CvtJPopupMenu(String keyTitle)  {
		super(ResCvt.getString(keyTitle));
		_keyTitle = keyTitle;
	}
	public void refreshUI() {
        if(_keyTitle != null)
            setLabel(ResCvt.getString(_keyTitle));
		MenuElement[] elements = getSubElements();
		for (int i = 0; i < elements.length; i++)
		{
			MenuElement menuElement = elements[i];
			if(menuElement instanceof LanguageChangeListener) {
				((LanguageChangeListener) menuElement).refreshUI();
            }
			else if( menuElement instanceof JMenuItem) {
                // A menu item that does not handle language changes itself is refreshed through
                // its Action, if that Action does.
                Action action = ((JMenuItem)menuElement).getAction();
                if(action != null && action instanceof LanguageChangeListener)
                    ((LanguageChangeListener) action).refreshUI();
            }
        }
	}
}
