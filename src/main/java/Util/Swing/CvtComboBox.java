/*
 * A combo box with two kinds of action listener: plain Swing ones added through the deprecated
 * addActionListener, and user listeners added through addUserActionListener. A counter guarded by
 * _lock marks selection changes made by setSelectedIndexCvt, setSelectedItemCvt or a model
 * contents change. fireActionEvent first notifies the Swing listeners as usual, then notifies the
 * user listeners only when no marked change is in progress. The class also installs a Metal UI
 * whose popup width follows one of four modes, a renderer fed with per-item tooltips, and a
 * tooltip taken from the selected item.
 */
package Util.Swing;

import Cvt.Appl;
import Cvt.Ctrl.TooltipComboBoxRenderer;

import java.awt.AWTEvent;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.ToolTipManager;
import javax.swing.event.ListDataEvent;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.plaf.metal.MetalComboBoxUI;

/**
 * @brief Combobox Cvt :
 * Lors d'un changement de choix provenant du logiciel, les user listeners ne sont pas appelés
 */
public class CvtComboBox<T> extends JComboBox<T> {

    /**
     * The mode values are negative so they cannot be confused with a pixel width.
     * DROPDOWN_WITH_COMBO_SIZE keeps the default Swing popup width, and
     * DROPDOWN_WITH_PREFERED_SIZE uses the combo's preferred width.
     */
    public static final int DROPDOWN_WITH_COMBO_SIZE    = -1 ;
    public static final int DROPDOWN_WITH_PREFERED_SIZE = -2 ;

    /**
     * FORCED uses the larger of _popupListWidth and the combo's width; AUTOFIT does the same, but
     * first recomputes _popupListWidth from the item texts each time the popup is laid out.
     */
    public static final int DROPDOWN_FORCED             = -3 ;
    public static final int DROPDOWN_AUTOFIT            = -4 ;

    private int _mode = DROPDOWN_WITH_COMBO_SIZE;
    /**
     * Width in pixels for FORCED and AUTOFIT. At -1 the combo's own width always wins in the
     * Math.max.
     */
    private int _popupListWidth = -1;
    private final List<ActionListener> _userListeners = new ArrayList<>() ;
    private final Object _lock = new Object();
    /**
     * Depth of marked changes in progress; user listeners are skipped while it is above zero. It
     * is a counter rather than a flag so that a nested marked call (synchronized is reentrant)
     * does not clear the mark for the outer one.
     */
    private int _bySoftware = 0 ;

    /**
     * Per-item tooltips for the renderer. Only the four-argument constructor sets them; the other
     * constructors leave them null.
     */
    private String[] _toolTips;
    private boolean _keyToolTips;

    public CvtComboBox() { init(); }
    public CvtComboBox(ComboBoxModel aModel) {
        super(aModel);
        init();
    }
    public CvtComboBox(T[] items) {
        super(items);
        init();
    }
    public CvtComboBox(T[] items, String[] toolTips, boolean keyToolTips) {
        super(items);
        // These must be assigned before init(), because init hands them to the renderer.
        _toolTips = toolTips;
        _keyToolTips = keyToolTips;
        init();
    }

    private void init() {
        setUI( new GoodListWidthComboBoxUI() );
        setRenderer(new TooltipComboBoxRenderer(_toolTips, _keyToolTips ));
        ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
        // Registering makes Swing ask getToolTipText even when no tooltip text was ever set on the
        // combo.
        toolTipManager.registerComponent( this );
    }

    @Override
    public String getToolTipText() {
        Object o = getSelectedItem();
        // An item implementing WithToolTip supplies the tooltip; any other item, or no selection,
        // falls back to the component's own tooltip text.
        if(o != null && o instanceof WithToolTip)
            return ((WithToolTip)o).getToolTip();
        return super.getToolTipText();
    }

    @Deprecated
    @Override
    public void addItemListener(ItemListener aListener) {
        // The deprecated overrides behave exactly like JComboBox. Listeners added this way hear
        // every change, including changes made by software.
        super.addItemListener(aListener);
    }

    //--- Backup des listeners pour refaire notre addActionEvent
    @Deprecated
    @Override public void removeActionListener(ActionListener l) { super.removeActionListener(l); }
    public void removeUserActionListener(ActionListener userActionListener) {
        // User listeners live only in this list, which is read by fireActionEvent.
        _userListeners.remove(userActionListener);
    }
    @Deprecated
    @Override
    public void addActionListener(ActionListener l) {
        super.addActionListener(l);
    }
    public void addUserActionListener(ActionListener userActionListener) {
        _userListeners.add(userActionListener);
    }

    //--- Interprétateur :  gère quand l'action n'est pas saisi par le logiciel lui-même
    @Deprecated @Override public void setSelectedIndex(int anIndex) { super.setSelectedIndex(anIndex); }
    @Deprecated @Override public void setSelectedItem(Object anObject) { super.setSelectedItem(anObject); }
    public void setSelectedIndexCvt(int anIndex) {
        synchronized (_lock) {
            _bySoftware++;
            // JComboBox fires its action event synchronously inside this call, so fireActionEvent
            // sees the counter above zero and skips the user listeners.
            super.setSelectedIndex(anIndex);
            _bySoftware--;
        }
    }
    public void setSelectedItemCvt(Object anObject) {
        synchronized (_lock) {
            _bySoftware++;
            super.setSelectedItem(anObject);
            _bySoftware--;
        }
    }

    //--- Lock : un changement du contenu ne déclenche pas les user listeners
    @Override
    public void contentsChanged(ListDataEvent e) {
        synchronized (_lock) {
            _bySoftware++;
            // Items being added, removed or replaced can shift the selection; marking the call
            // keeps that shift from reaching the user listeners.
            super.contentsChanged(e);
            _bySoftware--;
        }
    }
    @Override
    protected void fireActionEvent() {
        super.fireActionEvent();
        synchronized (_lock) {
            if (_bySoftware == 0) {
                // The event copies the time and modifiers of the AWT event being dispatched, so a
                // user listener can tell, for example, that Ctrl was held. Any other event leaves
                // the modifiers at 0.
                long mostRecentEventTime = EventQueue.getMostRecentEventTime();
                int modifiers = 0;
                AWTEvent currentEvent = EventQueue.getCurrentEvent();
                if (currentEvent instanceof InputEvent) {
                    modifiers = ((InputEvent) currentEvent).getModifiers();
                }
                else if (currentEvent instanceof ActionEvent) {
                    modifiers = ((ActionEvent) currentEvent).getModifiers();
                }
                ActionEvent e = new ActionEvent( this, ActionEvent.ACTION_PERFORMED, getActionCommand(), mostRecentEventTime, modifiers);
                for(ActionListener listener:_userListeners)
                    listener.actionPerformed(e);
            }
        }
    }

    public void setDropDownListMode(int mode) {
        // The mode is read each time the popup bounds are computed, so a change takes effect at
        // the next opening.
        _mode = mode;
    }

    public void setDropDownListWitdh(int width) {
        // AUTOFIT overwrites this value on every opening, so a width set here only lasts in FORCED
        // mode.
        _popupListWidth = width;
    }

    //---------------- UI / Popup ----------------
    // customize the MetalComboBoxUI to return our ComboPopup implementation
    class GoodListWidthComboBoxUI extends MetalComboBoxUI {
        @Override
        protected ComboPopup createPopup() {
            // The anonymous popup reads the outer _mode and _popupListWidth live, rather than
            // copies of them.
            final BasicComboPopup newPopup = new BasicComboPopup(comboBox) {
                @Override
                protected Rectangle computePopupBounds(int px, int py, int pw, int ph) {
                    if ( _mode == DROPDOWN_WITH_COMBO_SIZE ) {
                        return super.computePopupBounds(px, py, pw, ph);
                    } else if ( _mode == DROPDOWN_WITH_PREFERED_SIZE ) {
                        return super.computePopupBounds(px, py, (int) comboBox.getPreferredSize().getWidth(), ph);
                    } else if ( _mode == DROPDOWN_FORCED ) {
                        // Example: _popupListWidth 300 on a combo 150 wide gives a 300-pixel
                        // popup; at -1 the popup is 150 wide.
                        return super.computePopupBounds(px, py, (int) Math.max( _popupListWidth , comboBox.getSize().getWidth()), ph);
                    } else if ( _mode == DROPDOWN_AUTOFIT ) {
                        updateDropDownListSize();
                        return super.computePopupBounds(px, py, (int) Math.max( _popupListWidth , comboBox.getSize().getWidth()), ph);
                    } else {
                        assert (false) ;
                        // When assertions are disabled, an unknown mode falls back to the default
                        // width.
                        return super.computePopupBounds(px, py, pw, ph);
                    }
                }
            };
            newPopup.getAccessibleContext().setAccessibleParent(comboBox);
            return newPopup;
        }
    }

    /**
     * Renders every item, measures its label text with the font metrics of the application frame's
     * graphics, keeps the widest and adds 25 px. For example, a widest text of 180 px gives 205.
     * An empty model gives -1 + 25 = 24, so the combo width wins. The renderer's component must be
     * a JLabel, or the cast throws ClassCastException.
     */
    public void updateDropDownListSize() {
        // This throwaway list exists only to fill the renderer's list parameter; each item is
        // rendered as selected and focused.
        JList tmp = new JList();
        ListCellRenderer comboRenderer = this.getRenderer() ;
        int popupListWidth = -1 ;
        for (int i = 0; i < this.getModel().getSize(); i++) {
            JLabel lbl = (JLabel)comboRenderer.getListCellRendererComponent(tmp,this.getItemAt(i),i,true,true) ;
            String txt = lbl.getText() ;
            if(txt != null)
                popupListWidth = Math.max( Appl.getAppl().getFrame().getGraphics().getFontMetrics().stringWidth(txt), popupListWidth );
        }
        this.setDropDownListWitdh( popupListWidth + 25) ;
    }
}
