package Cvt.Box.Update;

import Cvt.Appl;
import Cvt.GRIFVersions;
import Cvt.Res.ResCvt;

import Util.BoxDialog.BoxDialogEX;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;

/**
 * This dialog box allows update information between 2 version to be shown as HTML.
 */
public class GRIFUpdatesBox extends BoxDialogEX {

    /** Availabel version identifier. */
    private final String _availableVersion;
    /** List of updates. */
    private final String _updates;

    /**
     * Constructor.
     *
     * @param appl    the Appl.
     * @param availableVersion    the version identifer of the available version (compared to version of the appication).
     * @param updates   List of updates to show
     */
    public GRIFUpdatesBox(Appl appl, String availableVersion, Map<Integer, String> updates) {
        super(appl.getFrame());
        // A missing entry for the current language leaves _updates null, and doCreate handles that
        // by leaving out the notes area.
        _updates = (updates == null) ? "" : updates.get( appl.getLanguage());
        // A null version falls back to the application's version, which the current-version label
        // shows, so both labels then read the same.
        _availableVersion = (availableVersion == null) ? GRIFVersions.DEFAULT_VERSION : availableVersion;

        setLocationRelativeTo(appl.getFrame());
        setResizable(false);
        setTitle(ResCvt.getString("DLG_UPDATE_TITLE"));
    }

    /** {@inheritDoc} */
    @Override
    protected void doCreate() {


        JPanel panel = new CvtJPanel();
        JLabel newUpdateLbl = new JLabel( ResCvt.getString( "DLG_UPDATE_NEW_UPDATE_AVAILABLE"));
        Font oldFont = newUpdateLbl.getFont();
        newUpdateLbl.setFont(new Font(oldFont.getName(), Font.BOLD, oldFont.getSize() + 2));
        JLabel currentVersionLbl = new JLabel ( ResCvt.msgFormat("DLG_UPDATE_CURRENT_VERSION_MF", GRIFVersions.DEFAULT_VERSION));
        JLabel availableVersionLbl = new JLabel ( ResCvt.msgFormat("DLG_UPDATE_AVAILABLE_VERSION_MF", _availableVersion));


        JScrollPane pane = null;
        // The scroll pane is built only when the notes hold non-blank text; otherwise it stays
        // null and its layout row is skipped.
        if (_updates != null && ! _updates.trim().isEmpty()){
            JTextPane area = new JTextPane();

            area.setContentType("text/html");

            area.setText( _updates);
            area.setBackground(getBackground());

            // Moving the caret to the start after setText keeps the scroll view on the top of the
            // notes.
            area.setCaretPosition(0);

            area.setBorder(BorderFactory.createLineBorder (Color.BLACK,1));

            // This makes the HTML use the component's own font and colours instead of the HTML kit
            // defaults.
            area.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, true);

            pane = new JScrollPane(area);
            pane.setBorder(null);


            pane.getHorizontalScrollBar().setBackground(getBackground());
            pane.getVerticalScrollBar().setBackground(getBackground());
        }

        JLabel confirmLbl = new JLabel( ResCvt.getString( "DLG_UPDATE_ASK_FOR_UPDATE"));
        // Add components to Panel: see position properties
        int y = 0;
        panel.add(newUpdateLbl, new GBC(0, y++ ).setWeight(100.0, 0.0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));

        panel.add(currentVersionLbl, new GBC(0, y++ ).setWeight(100.0, 0.0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));

        panel.add(availableVersionLbl, new GBC(0, y++ ).setWeight(100.0, 0.0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.HORIZONTAL));

        if ( pane != null){
            // This is the only row with vertical weight, so it takes all extra height.
            panel.add(pane, new GBC(0, y++).setWeight(100.0, 100.0).setAnchor(GBC.CENTER).setInsets(5).setFill(GBC.BOTH));
        }

        panel.add(confirmLbl, new GBC(0, y++ ).setWeight(0.0, 0.0).setAnchor(GBC.WEST).setInsets(5).setFill(GBC.NONE));

        classicInit(panel);
        pack();
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(500, 600);
    }
}
