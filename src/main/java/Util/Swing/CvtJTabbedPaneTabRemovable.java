/*
 * A tabbed pane in which every inserted tab gets a header with a title label and a close button.
 * The button runs the shared remove action, which works on the selected tab. Each tab's wrapper
 * therefore briefly selects its own tab, runs the shared action, and then restores the previous
 * selection when that was another tab.
 */
package Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;

public class CvtJTabbedPaneTabRemovable extends CvtJTabbedPane {

    /**
     * The shared action is given at construction. Each button copies its key and small icon, and
     * this action does the actual removal.
     */
    private GrifAbstractAction _removeAction;

    public CvtJTabbedPaneTabRemovable(GrifAbstractAction removeAction) {
        super();
        _removeAction = removeAction;
    }

    @Override
    public void insertTab(String title, Icon icon, final Component component, String tip, int index) {
        // The header is set after the insert because setTabComponentAt needs a tab to exist at
        // that index.
        super.insertTab(title, icon, component, tip, index);


        // "SmallIcon" is the key of Action.SMALL_ICON.
        Icon actionIcon = (Icon)_removeAction.getValue("SmallIcon");
        // The title is captured as a fixed string in the label. Since a tab component takes over
        // rendering the title, a later setTitleAt will not change what is shown.
        setTabComponentAt(index, new JTabbedPaneTabComponentRemovable(title,  new GrifAbstractAction(_removeAction.getKey(),actionIcon ){
            @Override
            public void actionPerformed(ActionEvent e) {
                // On sélectionne le composant de l'onglet le temps de déclencher l'action, puis on restaure la sélection.
                Component oldSelect = CvtJTabbedPaneTabRemovable.this.getSelectedComponent();
                CvtJTabbedPaneTabRemovable.this.setSelectedComponent(component);
                _removeAction.actionPerformed(e);
                // If the closed tab was the one already selected, the selection after removal is
                // left to the pane; otherwise the earlier selection comes back.
                if(oldSelect != component)
                    CvtJTabbedPaneTabRemovable.this.setSelectedComponent(oldSelect);
            }
        }));
    }

    /**
     * A transparent header panel with a stretching title on the left and a fixed-size button on
     * the right.
     */
    private class JTabbedPaneTabComponentRemovable extends CvtJPanel {

        public JTabbedPaneTabComponentRemovable(String title, GrifAbstractAction removeAction){
            super();
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0,0,0,0) );

            // c1
            {
                JLabel titleLbl = new JLabel(title);
                // A weight of 100 against the button's 10 gives the label nearly all the extra
                // width.
                add(titleLbl,new GBC(0, 0).setInsets(0, 0, 0, 5).setAnchor(GridBagConstraints.WEST).setWeight(100, 0)
                        .setFill(GridBagConstraints.HORIZONTAL).setAnchor(GridBagConstraints.CENTER));
            }

            // c2
            if(removeAction != null) {
                AbstractButton but = removeAction.createButton() ;
                but.setHideActionText(true);
                but.setBorder(BorderFactory.createEtchedBorder());
                // The button is square at 90% of the icon size; for example, an icon size of 20
                // gives 18 × 18.
                but.setPreferredSize(new Dimension((int)(ResIcon.getIconSize()*0.9),(int)(ResIcon.getIconSize()*0.9)));
                add(but, new GBC(1,0).setInsets(0, 10, 0, 0).setAnchor(GridBagConstraints.EAST).
                        setWeight(10, 0).setFill(GridBagConstraints.NONE).setAnchor(GridBagConstraints.EAST));
            }
        }

        @Override
        public Dimension getMaximumSize() {
            Dimension size = super.getMaximumSize();
            // Both heights are pinned to the icon size, so every header has the same height
            // whatever the label font.
            size.height = ResIcon.getIconSize();
            return size;
        }
        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            size.height = ResIcon.getIconSize();
            return size;
        }
    }
}
