/*
 * A tabbed pane that is itself an ICvtTabbedablePanel, so panes can be nested as tabs of one
 * another. It keeps a title key and an icon for when it is placed as a tab. refreshUI goes to
 * custom tab header components. Enabling spreads to tab headers and contents. containsData and
 * removeEmptyTabs walk nested panes recursively.
 */
package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JTabbedPane;

public class CvtJTabbedPane extends JTabbedPane implements ICvtTabbedablePanel, LanguageChangeListener {
    /**
     * These are only stored and returned here; nothing in this class reads them.
     */
    protected String _keyTitle;
    protected Icon _icon;

    public final String getKeyTitle() { return _keyTitle; }
    public final void setKeyTitle(String title) { _keyTitle = title; }
    public final Icon getIcon() { return _icon; }
    public final void setIcon(Icon icon) { _icon = icon;  }

    public void refreshUI() {
        for (int i = 0; i < getTabCount(); i++) {
            // Only custom header components set with setTabComponentAt are refreshed; plain string
            // titles and tab contents are not.
            Component comp = getTabComponentAt(i);
            if (comp instanceof LanguageChangeListener) {
                ((LanguageChangeListener)comp).refreshUI();
            }
        }
    }
    @Override
    public final void setEnabled(boolean enabled) {
        // The method is final, so every subclass keeps this spread. A content that is itself a
        // CvtJTabbedPane goes on to its own tabs.
        super.setEnabled(enabled);

        // par défaut, ne fait pas le lien avec les onglets
        for (int i = 0;i <getTabCount();i++)
        {
            final Component comp = getTabComponentAt(i);
            if (comp != null)
                comp.setEnabled(enabled);
        }
        for (int i = 0;i <getTabCount();i++)
        {
            final Component comp = getComponentAt(i);
            if (comp != null)
                comp.setEnabled(enabled);
        }
    }
    @Override
    public Component add(String title, Component component) {
        // The null check only rejects a component when assertions are enabled.
        assert (component != null);
        return super.add(title, component);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        assert (component != null);
        super.insertTab(title, icon, component, tip, index);
    }

    public boolean containsData() {
        boolean containsData = false;
        for (int i = 0; i < getTabCount(); i++) {
            Component comp = getComponentAt(i);
            // A tab whose content is missing or is not an ICvtTabbedablePanel counts as holding
            // data, so the answer is true at once. With no tabs, the result is false.
            if (comp == null || (!(comp instanceof ICvtTabbedablePanel)))
                return true;
            // The OR keeps the result true once any tab reports data, while the loop still checks
            // later tabs for the early return.
            containsData |= ((ICvtTabbedablePanel) comp).containsData();
        }
        return containsData;
    }

    public void removeEmptyTabs() {
        // Tabs are collected first and removed afterwards; removing inside the loop would shift
        // the indexes and skip the tab after each removed one.
        List<Component> toBeRemoved = new ArrayList<Component>();
        for (int i = 0; i < getTabCount(); i++) {
            final Component comp = getComponentAt(i);
            // Nested panes are pruned first. A nested pane left with no tabs then reports no data
            // and is removed here as well.
            if(comp instanceof CvtJTabbedPane)
                ((CvtJTabbedPane)comp).removeEmptyTabs();
            // Components that are not ICvtTabbedablePanel are never removed.
            if (comp instanceof ICvtTabbedablePanel && !((ICvtTabbedablePanel) comp).containsData()) {
                toBeRemoved.add(comp);
            }
        }
        for (Component component : toBeRemoved) {
            remove(component);
        }
    }
}
