/*
 * Editable zoom combo box kept in step with a shared CentralizedZoom in both directions. Choosing
 * or typing an entry parses it into a zoom factor and sets it on the zoom object. Changes coming
 * from the zoom object arrive through stateChanged and rewrite the shown text using displayValue.
 */
package Cvt.Ctrl;

import Cvt.CentralizedZoom;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.Swing.CvtOptionPane;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CvtComboZoom
    extends JComboBox
    implements ChangeListener{

    private CentralizedZoom _data;

    public CvtComboZoom(final CentralizedZoom data) {
        CvtHelp.setHelpID(this, "Presentation.Iconsbar");

        _data = data;

        addItem("33%");
        addItem("66%");
        addItem("75%");
        addItem("Normal");
        addItem("150%");
        addItem("175%");
        addItem("200%");
        setEditable(true);

        addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) {
                    return;
                }

                float value = 0;

                // "Normal" means a factor of 1. Other text is cut at its first '%' and divided by
                // 100: "150%" gives 1.5, and a typed "80" gives 0.8.
                String cur = (String) getSelectedItem();
                if (cur.compareTo("Normal") == 0) {
                    value = 1;
                    _data.setValue(value);
                }
                else {
                    int idx = cur.indexOf("%");
                    if (idx != -1) {
                        cur = cur.substring(0, idx);
                    }
                    try {
                        value = Float.parseFloat(cur);
                        // Zero or negative values go down the same path as unparsable text. The
                        // error dialog is followed by restoring the text of the current zoom.
                        if (value <= 0.0) {
                            throw new NumberFormatException("Zoom > 0.");
                        }
                        _data.setValue(value / 100.0f);
                    }
                    catch (NumberFormatException excep) {
                      CvtOptionPane.showMessageDialog(null,
                      ResCvt.getString("DLG_MSG_INVALID_ZOOM"),
                      ResCvt.getString("GLOBAL_ERROR"),
                      JOptionPane.ERROR_MESSAGE);
                        setSelectedItem(displayValue());
                    }
                }
            }
        });

        // The listener is registered before the initial selection. Selecting the initial text
        // fires the item listener, which parses it and sets the same value back.
        _data.addChangeListener(this);
        setSelectedItem(displayValue());
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        if (e.getSource() != _data) {
            return;
        }

        setSelectedItem(displayValue());

    }

    protected String displayValue() {
        // Only an exact factor of 1.0 shows "Normal". Other factors are rounded to whole percents,
        // for example 0.333 shows as "33%".
        if (_data.doubleValue() == 1.0) {
            return "Normal";
        }
        return String.valueOf(Math.round(_data.doubleValue() * 100.0)) + "%";
    }
}
