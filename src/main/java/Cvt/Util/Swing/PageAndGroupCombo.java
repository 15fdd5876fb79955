/*
 * A combo box listing the document's pages and groups through PageAndGroupComboModel, with a
 * renderer that indents each group by its depth. The combo enables or disables itself on every
 * document change, depending on whether a document is open. When the model does not follow graph
 * events, the list is rebuilt each time the popup opens.
 */
package Cvt.Util.Swing;

import Cvt.Appl;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;

import Util.Swing.CvtComboBox;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class PageAndGroupCombo extends CvtComboBox {
    /**
     * When true, the renderer shows each group's full name in the open list instead of an indented
     * short name.
     */
    boolean _fullGroupName = false;

    public PageAndGroupCombo(Appl appl, boolean listenGraphMng){
        super(new PageAndGroupComboModel(appl, listenGraphMng));
        setDropDownListMode(-4);
        setRenderer(new PageAndGroupComboRenderer());
        setPreferredSize(new Dimension(120, 20));
        appl.getDoc().addChangeListener(new ChangeListener()
                                        {
                                            public void stateChanged(ChangeEvent e)
                                            {
                                                PageAndGroupCombo.this.setEnabled(
                                                        Appl.getAppl().getDocument() != null);
                                            }
                                        });
                // Without graph listening, the model's pages listener can shrink the list to the
                // current page alone, so rebuilding as the popup opens restores the full list
                // before the user sees it.
                if(!listenGraphMng){
                    this.addPopupMenuListener(new PopupMenuListener()
                    {
                        public void popupMenuWillBecomeVisible(PopupMenuEvent e){
                            ((PageAndGroupComboModel)getModel()).reconstruct();
                        }

                        public void popupMenuWillBecomeInvisible(PopupMenuEvent e){}

                        public void popupMenuCanceled(PopupMenuEvent e){}

                    });
                }
    }

    class PageAndGroupComboRenderer extends BasicComboBoxRenderer{

       public PageAndGroupComboRenderer(){}

      public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus){
        JLabel lbl = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        if(value instanceof Group){
          StringBuilder sb = new StringBuilder();
          Group grp = (Group)value;
          // Index -1 is the closed combo's own display, so the selected group shows its short name
          // without indentation.
          if(index == -1){
            lbl.setText(grp.getName());
            return lbl;
          }
          if(_fullGroupName){
            lbl.setText(grp.getFullName());
            return lbl;
          }
          /*indentation selon la profondeur du groupe*/
          Page parent = grp;
          while((parent = parent.getParentPage()) != null)
            sb.append("     ");
          sb.append("|-- ");
          sb.append(grp.getName());
          lbl.setText(sb.toString());
        }
        return lbl;
      }
    }
}
